package com.cn.prilaza;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.jalnenex.Base64Util;
import com.cn.jalnenex.ZipUtil;
import com.cn.prilaza.activity.LoginActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The device tests' way into the app: the main screen after a login, the traffic, the room page. */
class Devices {
	/** Requests the screens sent (socket "value") and the cmds of the replies they got, in order. */
	static final List<String> sent = new ArrayList<>();
	static final List<Integer> got = new ArrayList<>();

	/** A fresh gateway stand-in, then a login as admin; the main screen once its room page has loaded. */
	static MainActivity main() throws Exception {
		AppHost.reset();
		sent.clear();
		got.clear();
		LocalBroadcastManager link = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		link.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent.add(intent.getStringExtra("value"));
			}
		}, new IntentFilter("android.intent.action.socket"));
		link.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent.getIntExtra("cmd", 0));
			}
		}, new IntentFilter("android.intent.action.task"));
		final LoginActivity login = AppHost.login("admin", "admin");
		AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = AppHost.next(login, MainActivity.class);
		AppHost.waitFor(() -> got.contains(815));
		return main;
	}

	/** Waits for the next reply with this cmd (counting from the call). */
	static void reply(int cmd) throws Exception {
		final int from = got.size();
		AppHost.waitFor(() -> got.subList(from, got.size()).contains(cmd));
	}

	/** The last request sent whose text starts with the prefix. */
	static String request(String prefix) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i) != null && sent.get(i).startsWith(prefix)) return sent.get(i);
		}
		return null;
	}

	/** The JSON in a request's payload field, as the gateway unpacks it. */
	static String payload(String request, int field) throws Exception {
		return ZipUtil.uncompress(Base64Util.decode(request.split(";")[field]));
	}

	/** Stores a device record in the gateway the way the add screens do (8211), then waits for its tile. */
	static void store(Activity main, String json) throws Exception {
		Intent intent = new Intent("android.intent.action.socket");
		intent.putExtra("cmd", 888);
		intent.putExtra("value", "8;8211;ALL;" + Base64Util.encode(Base64Util.compress("[" + json + "]")));
		com.cn.prilaza.common.Constant.bRefresh = true;
		LocalBroadcastManager.getInstance(main).sendBroadcast(intent);
		final String name = json.replaceAll(".*\"chinaname\":\"([^\"]*)\".*", "$1");
		AppHost.waitFor(() -> tiles(main).contains(name));
	}

	/** The names of the tiles on the room page (我的家). */
	static List<String> tiles(Activity main) {
		List<String> names = new ArrayList<>();
		for (View tile : rows(main.findViewById(R.id.Me_room_all_list))) {
			names.add(((TextView) tile.findViewById(R.id.item_list_name)).getText().toString());
		}
		return names;
	}

	/** Taps the icon of the named tile, which opens the device's own screen. */
	static void tapTile(Activity main, String name) {
		tapTile(main, name, R.id.item_list_stateicon);
	}

	static void tapTile(Activity main, String name, int control) {
		for (View tile : rows(main.findViewById(R.id.Me_room_all_list))) {
			if (((TextView) tile.findViewById(R.id.item_list_name)).getText().toString().equals(name)) {
				tile.findViewById(control).performClick();
			}
		}
	}

	/** A screen built with the extras the category passes it. */
	static <T extends Activity> T open(Activity from, Class<T> type, String devType, String name) {
		Intent intent = new Intent(from, type).putExtra("type", devType).putExtra("name", name);
		return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Device record JSON as the add screens send it, for store(). */
	static String record(String id, String name, String devtype, String ip, String mac) {
		return "{\"deviceid\":\"" + id + "\",\"chinaname\":\"" + name + "\",\"devtype\":\"" + devtype
				+ "\",\"devip\":\"" + ip + "\",\"devmac\":\"" + mac + "\",\"devposition\":\"0\"}";
	}

	/** The rows of a list, laid out. */
	static List<View> rows(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 5000);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
		return rows;
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
