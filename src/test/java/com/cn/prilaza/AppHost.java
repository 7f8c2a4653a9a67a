package com.cn.prilaza;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.activity.LoginActivity;
import com.cn.prilaza.util.ConstServer;
import com.cn.syretro.DeviceManager;
import com.cn.syretro.SocketClientLong;
import com.cn.syretro.SocketThreadManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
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

	// --- scenes, skills and bindings: the stand-in's state set directly, lists laid out, the app's link

	/** Sends one request line to the gateway stand-in and returns its reply's text. */
	public static String ask(String line) throws IOException {
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), gateway.getPort());
		try {
			socket.getOutputStream().write((line + "\r\n").getBytes("UTF-8"));
			String reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
			return DeviceManager.decompress(Base64Util.decode(reply.split(";")[4]));
		} finally {
			socket.close();
		}
	}

	/** A message body as the app sends one: gzip, then Base64. */
	public static String zip(String text) {
		return Base64Util.encode(Base64Util.compress(text));
	}

	/** Lays a view out at phone size, as a frame does, so pagers and lists make their pages and rows. */
	public static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 1920);
	}

	/** Row i of a list, laid out. */
	public static View row(RecyclerView list, int i) {
		layout(list);
		return list.findViewHolderForAdapterPosition(i).itemView;
	}

	/** Logs in as admin and returns the main screen that the login opens. */
	public static MainActivity mainScreen() throws Exception {
		final LoginActivity login = login("admin", "admin");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, MainActivity.class);
	}

	/** Pulls a list down: the spinner turns and the layout's refresh listener runs. */
	public static void pull(SwipeRefreshLayout layout) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		layout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	/** Sends a request as the screens do and returns its reply; all earlier replies have come by then. */
	public static String send(String line) throws Exception {
		final int cmd = Integer.parseInt(line.split(";")[1]);
		final String[] reply = new String[1];
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getIntExtra("cmd", 0) == cmd) reply[0] = intent.getStringExtra("value");
			}
		};
		LocalBroadcastManager links = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		links.registerReceiver(receiver, new IntentFilter("android.intent.action.task"));
		links.sendBroadcast(new Intent("android.intent.action.socket").putExtra("cmd", 888).putExtra("value", line));
		waitFor(() -> reply[0] != null);
		links.unregisterReceiver(receiver);
		return reply[0];
	}
}
