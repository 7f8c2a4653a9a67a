package com.cn.prilaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.cn.prilaza.activity.LoginActivity;
import com.cn.prilaza.util.ConstServer;
import com.cn.syretro.SocketClientLong;
import com.cn.syretro.SocketThreadManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.Gateway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric, its host here, against the gateway stand-in of stubs/standin on
 * 127.0.0.1:9002, which is where the LAN search pick points ConstServer.SOCKET_SERVER.
 */
public class AppHost {
	public static Gateway gateway;
	public static ServiceController<SocketClientLong> service;

	/** A fresh gateway stand-in, and no link or local receivers left from an earlier test. */
	public static void reset() throws Exception {
		if (service != null) service.destroy();
		service = null;
		SocketThreadManager.sharedInstance().stop();
		if (gateway != null) gateway.stop();
		gateway = Gateway.start();
		ConstServer.SOCKET_SERVER = "127.0.0.1";
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Runs the main looper until the condition holds, for 10 s at most. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Starts the launcher, types host, user and password, taps 登录 and runs the service it starts. */
	public static LoginActivity login(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loading_et_home)).setText("home");
		((EditText) login.findViewById(R.id.loading_et_usename)).setText(user);
		((EditText) login.findViewById(R.id.loading_et_mm)).setText(password);
		login.findViewById(R.id.loading_bt_loading).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		service = Robolectric.buildService(SocketClientLong.class, started).create().startCommand(0, 1);
		return login;
	}

	/** The activity that the given one started last, created and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
