package com.cn.prilaza.common;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the open activities. BaseActivity pushes itself when created and removes itself when
 * destroyed.
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}
}
