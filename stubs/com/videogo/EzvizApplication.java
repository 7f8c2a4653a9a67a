// Stand-in for the camera cloud SDK demo's Application class: only the members this app calls.
package com.videogo;

import android.app.Application;

import ezviz.ezopensdk.demo.SpTool;

public class EzvizApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Saved SDK parameters are read back through SpTool, so it is ready before any screen opens.
		SpTool.init(this);
	}
}
