package com.cn.prilaza;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.activity.LoginActivity;
import com.cn.prilaza.bean.CategoryInfo;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.common.MyHttpUtils;
import com.cn.prilaza.util.ConstServer;
import com.cn.syretro.DeviceManager;
import com.cn.syretro.SocketClientLong;
import com.cn.syretro.SocketThreadManager;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import standin.Gateway;
import standin.HttpCloud;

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

	// ---- AI devices, meter, music (issue 8): the HTTP stand-in, a BLE device, the room page ----
	public static HttpCloud cloud;

	/** A fresh AI cloud and blood-pressure stand-in, with MyHttpUtils and DataService pointed at it. */
	public static void startCloud() throws Exception {
		if (cloud != null) cloud.stop();
		cloud = HttpCloud.start();
		MyHttpUtils.HttpBase = cloud.getBase();
	}

	/** Logs in as admin (storage and location allowed earlier) and returns the main screen once it has asked for its first room. */
	public static MainActivity loginToMain() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
		final LoginActivity login = login("admin", "admin");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = next(login, MainActivity.class);
		waitFor(() -> Constant.Acti.equals("MainActivity"));
		return main;
	}

	/** Adds a device record to the first room through the link, as the add screens do (8;821). */
	public static void addToRoom(Activity from, String devtype, String name, String devmac, String devport, String devchannel) {
		JsonObject d = new JsonObject();
		d.addProperty("deviceid", devtype + System.nanoTime());
		d.addProperty("chinaname", name);
		d.addProperty("devtype", devtype);
		d.addProperty("classfid", "8");
		d.addProperty("devmac", devmac);
		d.addProperty("devport", devport);
		d.addProperty("devchannel", devchannel);
		d.addProperty("devposition", "0");
		Constant.Tabposition_tem = 0;
		Constant.bRefresh = true;
		Intent intent = new Intent("android.intent.action.socket");
		intent.putExtra("cmd", 888);
		intent.putExtra("value", "8;821;ALL;" + Base64Util.encode(Base64Util.compress(d.toString())));
		LocalBroadcastManager.getInstance(from).sendBroadcast(intent);
	}

	/** The icon of the room page's tile with that name, once the tile is there (null until then). */
	public static View tile(MainActivity main, String name) {
		RecyclerView rv = main.findViewById(R.id.Me_room_all_list);
		layout(rv);
		for (int i = 0; i < rv.getChildCount(); i++) {
			View row = rv.getChildAt(i);
			if (((TextView) row.findViewById(R.id.item_list_name)).getText().toString().equals(name)) return row.findViewById(R.id.item_list_stateicon);
		}
		return null;
	}

	/** Taps the tile of that name on the room page once it shows, and returns the screen it opens. */
	public static <T extends Activity> T openTile(final MainActivity main, final String name, Class<T> type) throws Exception {
		waitFor(() -> tile(main, name) != null);
		tile(main, name).performClick();
		return next(main, type);
	}

	/** Taps the entry of that group in CategoryActivity's lists. */
	public static void pick(Activity category, String group, String entry) {
		ListView groups = category.findViewById(R.id.lvCategory);
		for (int i = 0; i < groups.getCount(); i++) {
			if (((CategoryInfo) groups.getItemAtPosition(i)).getCategoryName().equals(group)) groups.performItemClick(null, i, i);
		}
		GridView entries = category.findViewById(R.id.gvCategory);
		for (int i = 0; i < entries.getCount(); i++) {
			if (((CategoryInfo) entries.getItemAtPosition(i)).getCategoryName().equals(entry)) entries.performItemClick(null, i, i);
		}
	}

	/** A BLE device in reach that offers the Wi-Fi setup service (0000180a) and accepts connections. */
	public static BluetoothDevice bleDevice(String mac, String name) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(gatt -> {
			BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
			BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
					BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
			service.addCharacteristic(c);
			shadowOf(gatt).addDiscoverableService(service);
			shadowOf(gatt).allowCharacteristicNotification(c);
			gatt.connect();
		});
		return device;
	}

	/** What the device was last sent, as text. */
	public static String bleWritten(BluetoothDevice device) {
		return new String(shadowOf(gatt(device)).getLatestWrittenBytes());
	}

	/** The device notifies the text on its setup characteristic. */
	public static void bleNotify(BluetoothDevice device, String text) {
		BluetoothGatt gatt = gatt(device);
		BluetoothGattCharacteristic c = gatt.getServices().get(0).getCharacteristics().get(0);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c, text.getBytes());
	}

	private static BluetoothGatt gatt(BluetoothDevice device) {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		return gatts.get(gatts.size() - 1);
	}

	/** Hands the result that the called screen set back to its caller. */
	public static void returnResult(Activity caller, Activity called) {
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
	}

	/** Pulls the list down as far as the refresh spinner starts. */
	public static void pull(SwipeRefreshLayout layout) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		layout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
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

	/** Row i of a list, after laying the list out. */
	public static View row(RecyclerView list, int i) {
		layout(list);
		return list.findViewHolderForAdapterPosition(i).itemView;
	}

	// ---- scenes, skills and bindings: the stand-in asked directly, views laid out, the app's link ----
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

	/** Lays a view out at phone size, as a frame does, so pagers and lists make their pages and rows. */
	public static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 1920);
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
