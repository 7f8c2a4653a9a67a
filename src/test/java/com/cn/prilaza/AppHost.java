package com.cn.prilaza;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.activity.LoginActivity;
import com.cn.prilaza.util.ConstServer;
import com.cn.syretro.SocketClientLong;
import com.cn.syretro.SocketThreadManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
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

	// ---- home, rooms, settings and users ----
	/** What the app sent on the socket broadcast and got on the task broadcast since record(): "cmd text". */
	public static final List<String> sent = new ArrayList<String>(), replies = new ArrayList<String>();

	public static void record() {
		sent.clear();
		replies.clear();
		IntentFilter filter = new IntentFilter("android.intent.action.socket");
		filter.addAction("android.intent.action.task");
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String text = intent.hasExtra("value") ? intent.getStringExtra("value") : intent.getStringExtra("str");
				(intent.getAction().equals("android.intent.action.socket") ? sent : replies).add(intent.getIntExtra("cmd", 0) + " " + text);
			}
		}, filter);
	}

	/** Runs the main looper until a reply starting with the given text ("cmd text") has come. */
	public static void waitReply(final String start) throws Exception {
		waitFor(() -> {
			for (String reply : replies) if (reply.startsWith(start)) return true;
			return false;
		});
	}

	/** Logs in as admin/admin and gives the main screen once its first device list has come. */
	public static MainActivity main() throws Exception {
		record();
		final LoginActivity login = login("admin", "admin");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = next(login, MainActivity.class);
		waitReply("815 ");
		return main;
	}

	/** Sends request lines straight to the gateway stand-in, as the app would have sent them before. */
	public static void seed(String... lines) throws Exception {
		Socket socket = new Socket("127.0.0.1", 9002);
		OutputStream out = socket.getOutputStream();
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		for (String line : lines) {
			out.write((line + "\r\n").getBytes("UTF-8"));
			in.readLine();
		}
		socket.close();
	}

	/** Base64 of the gzip of a text, as requests carry their records. */
	public static String z(String text) {
		return Base64Util.encode(Base64Util.compress(text));
	}

	/** Hands the result that child set to from, which started it for a result. */
	public static void result(Activity from, Activity child) {
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Row i of a list, after laying the list out. */
	public static View row(RecyclerView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.findViewHolderForAdapterPosition(i).itemView;
	}
}
