/*
 * Robolectric tests for AI speakers and lights. setUp resets AppHost, starts its cloud, grants
 * location and Bluetooth permissions and enables GPS, so every test starts from the same state.
 * The first test walks the whole add path. It runs from the category pick through phone sign-in
 * and a Bluetooth scan and connect. Then Wi-Fi settings are written to the device and its notify
 * reply is read. It ends at the stored record and the cloud binding. The other tests do four
 * things: control a device already bound in the cloud from its tile, check that unbound devices
 * are refused, check the bind rules, and check how NetSetActivity parses device replies. The
 * helpers at the end act on widgets by setting text or calling listeners directly.
 */
package com.cn.prilaza;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.cn.prilaza.activity.AIMengdouActivity;
import com.cn.prilaza.activity.BluetoothConnectionActivity;
import com.cn.prilaza.activity.CategoryActivity;
import com.cn.prilaza.activity.NetSetActivity;
import com.cn.prilaza.activity.RegistrationAiActivity;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.model.AllDevicelistModal;
import com.google.gson.JsonObject;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AI speakers and lights: added over Bluetooth and bound in the AI cloud, then controlled from their tile. */
@RunWith(RobolectricTestRunner.class)
public class AiDeviceTest {
	/**
	 * The phone used for sign-in. AppHost.cloud.userId(PHONE) gives the user id that bindings,
	 * records and intents carry.
	 */
	private static final String PHONE = "13800000001";

	@Before
	public void setUp() throws Exception {
		// Reset comes before startCloud, so the cloud each test uses is started after the reset.
		AppHost.reset();
		AppHost.startCloud();
		Application app = RuntimeEnvironment.getApplication();
		// Granted for every test, so no test depends on a permission prompt or a disabled location
		// provider.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@Test
	public void speakerAddedOverBluetoothIsBoundAndShowsOnTheRoomPage() throws Exception {
		MainActivity main = AppHost.loginToMain();
		main.findViewById(R.id.Find_iv_tianjia).performClick();
		CategoryActivity category = AppHost.next(main, CategoryActivity.class);
		AppHost.pick(category, "智能音箱", "萌豆音箱");
		final RegistrationAiActivity sign = AppHost.next(category, RegistrationAiActivity.class);
		type(sign, R.id.registration_et_shouji, PHONE);
		sign.findViewById(R.id.registration_tv_yanzhengma).performClick();
		// The code is read from the cloud only after the toast confirms it was sent.
		AppHost.waitFor(() -> "验证码已发送。".equals(ShadowToast.getTextOfLatestToast()));
		type(sign, R.id.registration_et_yanzhengma, AppHost.cloud.code(PHONE));
		sign.findViewById(R.id.registration_tv_denglu).performClick();
		// The login answer arrives asynchronously, so the test polls for the next started activity
		// instead of checking right after the click.
		AppHost.waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null);
		final BluetoothConnectionActivity bt = AppHost.next(sign, BluetoothConnectionActivity.class);

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The scan is first tried with the adapter off to see the toast, then again with it on.
		shadowOf(adapter).setEnabled(false);
		bt.findViewById(R.id.bluetooth_tv_saomiao).performClick();
		assertEquals("请先打开蓝牙", ShadowToast.getTextOfLatestToast());
		shadowOf(adapter).setEnabled(true);
		bt.findViewById(R.id.bluetooth_tv_saomiao).performClick();
		BluetoothDevice speaker = AppHost.bleDevice("A4:C1:38:00:00:01", "Mengdou-01");
		// The scan result is delivered by calling the adapter's LE scan callback directly, with
		// RSSI -48 and an empty scan record.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(speaker, -48, new byte[0]);
		AppHost.waitFor(() -> ((ListView) bt.findViewById(R.id.list_device)).getCount() == 1);
		row(bt, R.id.item_bluetooth_tv_lianjie).performClick();
		// The detail button turns visible once the connection completes, which happens later than
		// the click.
		AppHost.waitFor(() -> row(bt, R.id.item_bluetooth_tv_xiangqing).getVisibility() == View.VISIBLE);
		row(bt, R.id.item_bluetooth_tv_xiangqing).performClick();

		final NetSetActivity net = AppHost.next(bt, NetSetActivity.class);
		net.findViewById(R.id.netset_tv_zhuce).performClick();
		// Submitting with an empty Wi-Fi name only gives this toast.
		assertEquals("wifi名不能为空！", ShadowToast.getTextOfLatestToast());
		type(net, R.id.netset_et_wifi, "HomeWifi");
		type(net, R.id.netset_et_mima, "12345678");
		net.findViewById(R.id.netset_tv_zhuce).performClick();
		// The Wi-Fi name, password and a uid are written to the speaker as one query string.
		assertEquals("ssid=HomeWifi&pwd=12345678&uid=10000000000", AppHost.bleWritten(speaker));
		// The notify reply holds all six keys, which NetSetActivity needs before it finishes, as
		// netSetReadsTheDeviceRepliesByType shows.
		AppHost.bleNotify(speaker, "ClientID=c01&MAC=A4C138000001&Vendor=soundai&Cagegory=speaker&productId=P100&CUEI=u01");
		AppHost.waitFor(net::isFinishing);
		// returnResult hands the finished NetSetActivity's result back to bt. bt then shows the
		// MAC from the reply.
		AppHost.returnResult(bt, net);
		assertEquals("A4C138000001", ((TextView) bt.findViewById(R.id.bluetooth_tv_sn)).getText().toString());

		// Next binds in the cloud and returns to MainActivity. The new tile is named after the
		// Bluetooth device name.
		bt.findViewById(R.id.bluetooth_tv_xiayibu).performClick();
		AppHost.waitFor(() -> shadowOf(bt).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(bt).getNextStartedActivity().getComponent().getClassName());
		AppHost.waitFor(() -> AppHost.tile(main, "Mengdou-01") != null);
		// The record's mac is looked up as a cloud device id and must be the device with the
		// scanned SN. Its port must hold the user id.
		AllDevicelistModal record = Constant.AllDeviceList.get(0);
		JsonObject bound = AppHost.cloud.device(record.getDevmac());
		System.out.println("AI speaker added: " + record.getDevtype() + " " + record.getDevchannel() + " bound as " + bound);
		assertEquals("AI_Mengdou", record.getDevtype());
		assertEquals(AppHost.cloud.userId(PHONE), record.getDevport());
		assertEquals("A4C138000001", bound.get("deviceSN").getAsString());
		assertFalse(Constant.bRefresh);
	}

	@Test
	public void speakerTileLoadsItsStateAndControlsPlayback() throws Exception {
		String user = AppHost.cloud.userId(PHONE);
		// The speaker is bound in the cloud first, and the returned data.deviceId is the id the
		// tile is added with. The cloud state for that id is then edited by the test and read back
		// after each control.
		String id = AppHost.cloud.bind(user, "客厅音箱", "A4C138000002", "P100").getAsJsonObject("data").get("deviceId").getAsString();
		final JsonObject state = AppHost.cloud.device(id);
		state.addProperty("volume", 35);
		MainActivity main = AppHost.loginToMain();
		// The last argument is the SN and the name joined by #.
		AppHost.addToRoom(main, "AI_Mengdou", "客厅音箱", id, user, "A4C138000002#客厅音箱");
		AIMengdouActivity ai = AppHost.openTile(main, "客厅音箱", AIMengdouActivity.class);
		final TextView number = ai.findViewById(R.id.mengdou_seekbar_tv_baifenbi);
		// The 35 set on the cloud state before the tile opened must reach the percent label, so
		// the state is loaded on open.
		AppHost.waitFor(() -> number.getText().toString().equals("35"));

		final SeekBar volume = ai.findViewById(R.id.mengdou_seekbar_subtitle_seek);
		volume.setProgress(70);
		// setProgress alone sends nothing. onStopTrackingTouch is called as on release, and it
		// must set the cloud volume to 70.
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		AppHost.waitFor(() -> state.get("volume").getAsInt() == 70);
		// The volume icon mutes: the slider drops to 0 and the state's mute turns true.
		ai.findViewById(R.id.mengdou_seekbar_tv_yinliang).performClick();
		AppHost.waitFor(() -> volume.getProgress() == 0);
		assertTrue(state.get("mute").getAsBoolean());
		// The speaker starts out playing, so the first tap pauses it.
		ai.findViewById(R.id.mengdou_tv_bofang).performClick();
		AppHost.waitFor(() -> !state.get("playing").getAsBoolean());
		// Each next tap adds one to track and previous takes one off: 0 to 1 to 2, then back to 1.
		ai.findViewById(R.id.mengdou_tv_xiayishou).performClick();
		AppHost.waitFor(() -> state.get("track").getAsInt() == 1);
		ai.findViewById(R.id.mengdou_tv_xiayishou).performClick();
		AppHost.waitFor(() -> state.get("track").getAsInt() == 2);
		ai.findViewById(R.id.mengdou_tv_shangyishou).performClick();
		AppHost.waitFor(() -> state.get("track").getAsInt() == 1);
		System.out.println("AI speaker state: " + state);
	}

	@Test
	public void lightTileSendsPowerBrightnessTemperatureColourAndModes() throws Exception {
		String user = AppHost.cloud.userId(PHONE);
		String id = AppHost.cloud.bind(user, "卧室台灯", "A4C138000003", "P300").getAsJsonObject("data").get("deviceId").getAsString();
		// Light settings land in the light object inside the cloud device. The volume is set on
		// the device itself, and the label shows it once the state is loaded.
		final JsonObject light = AppHost.cloud.device(id).getAsJsonObject("light");
		AppHost.cloud.device(id).addProperty("volume", 35);
		MainActivity main = AppHost.loginToMain();
		AppHost.addToRoom(main, "AI_SAILight", "卧室台灯", id, user, "A4C138000003#卧室台灯");
		AIMengdouActivity ai = AppHost.openTile(main, "卧室台灯", AIMengdouActivity.class);
		final TextView number = ai.findViewById(R.id.mengdou_seekbar_tv_baifenbi);
		AppHost.waitFor(() -> number.getText().toString().equals("35"));
		// The light controls must be visible for AI_SAILight.
		assertEquals(View.VISIBLE, ai.findViewById(R.id.mengdou_seekbar_re_sailight).getVisibility());
		// playing, at the starting volume
		assertEquals(R.drawable.ai_zanting, shadowOf(ai.findViewById(R.id.mengdou_tv_bofang).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ai_yinliang, shadowOf(ai.findViewById(R.id.mengdou_seekbar_tv_yinliang).getBackground()).getCreatedFromResId());

		// Seven settings follow: power, brightness, colour temperature, colour, and three modes
		// picked from spinners.
		ai.findViewById(R.id.mengdou_seekbar_sw_kaiguan).performClick();
		// The slider values are not sent as they are. Brightness 49 arrives as 50 and temperature
		// 1000 as 3200, as asserted below.
		slide(ai, R.id.mengdou_seekbar_sb_liangdu, 49);
		slide(ai, R.id.mengdou_seekbar_sb_sewen, 1000);
		ai.findViewById(R.id.mengdou_bu_yansexuanze).performClick();
		ColorPickerView picker = ai.findViewById(R.id.mengdou_colorpickerview);
		// The colour listener fires with 0,128,255. Then an ACTION_UP at 5,5 goes to the picker's
		// touch listener, after which light.RGB must read 0,128,255.
		picker.fireColorListener(Color.rgb(0, 128, 255), true);
		shadowOf(picker).getOnTouchListener().onTouch(picker, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		choose(ai, R.id.mengdou_seekbar_sp_richang, 2);
		choose(ai, R.id.mengdou_seekbar_sp_yinyue, 1);
		choose(ai, R.id.mengdou_seekbar_sp_qingjing, 2);
		// Polls for all seven keys and for the last mode's value before any of them is read.
		AppHost.waitFor(() -> light.size() == 7 && light.get("light.Lightshow").getAsString().equals("日光灯"));
		System.out.println("AI light settings: " + light);
		assertEquals("ON", light.get("light.power").getAsString());
		assertEquals("50", light.get("light.Brightness").getAsString());
		assertEquals("3200", light.get("light.Colortemp").getAsString());
		assertEquals("0,128,255", light.get("light.RGB").getAsString());
		assertEquals("灯光律动", light.get("light.Lightshow.Sound").getAsString());
		assertEquals("夜间模式", light.get("light.Lightshow.SepcialMode").getAsString());
	}

	@Test
	public void unboundDeviceIsRefusedBeforeAnyRequest() throws Exception {
		// DeviceId and DeviceSN are empty, so the screen holds an unbound device.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIMengdouActivity.class)
				.putExtra("UserId", AppHost.cloud.userId(PHONE)).putExtra("DeviceName", "音箱").putExtra("DeviceId", "")
				.putExtra("DeviceSN", "").putExtra("type", "AI_SAI");
		AIMengdouActivity ai = Robolectric.buildActivity(AIMengdouActivity.class, intent).setup().get();
		for (int id : new int[]{R.id.mengdou_tv_bofang, R.id.mengdou_tv_xiayishou}) {
			// The toast is reset before each click, so the assertion sees that click's toast and
			// not the previous one.
			ShadowToast.reset();
			ai.findViewById(id).performClick();
			assertEquals("要先绑定。", ShadowToast.getTextOfLatestToast());
		}
	}

	/** Bind rules: the device id comes only from the bound device whose mac is the SN; a refused bind says so. */
	@Test
	public void bindTakesTheIdOfTheMatchingBoundDeviceOnly() throws Exception {
		// The bind methods read these statics, so they are set before the activity is built.
		Constant.UserId = AppHost.cloud.userId(PHONE);
		Constant.DeviceName = "Mengdou-09";
		Constant.ProductId = "P100";
		// This user owns SN A4C138000001 and another user owns A4C138000009, so the cases below
		// can point at either one.
		String other = AppHost.cloud.bind(Constant.UserId, "旧音箱", "A4C138000001", "P100").getAsJsonObject("data").get("deviceId").getAsString();
		AppHost.cloud.bind(AppHost.cloud.userId("13900000000"), "邻居音箱", "A4C138000009", "P100");
		final BluetoothConnectionActivity bt = Robolectric.buildActivity(BluetoothConnectionActivity.class,
				new Intent().putExtra("type", "AI_Mengdou")).setup().get();

		// the SN is another user's: the cloud refuses, the dialog closes with the message
		Constant.DeviceSN = "A4C138000009";
		// The bind method is called directly rather than through a click.
		bt.onAIpostBind();
		AppHost.waitFor(() -> "绑定失败！".equals(ShadowToast.getTextOfLatestToast()));
		// A refused bind must also close the loading dialog.
		assertFalse(bt.loadingdialog.isShowing());
		// so are the speaker's and the light's binds
		type(bt, R.id.bluetooth_et_chanpinid, "P100");
		type(bt, R.id.bluetooth_et_mac, Constant.DeviceSN);
		for (Runnable bind : new Runnable[]{bt::onAIpostBindNew, bt::onAIpostBindNewSAILight}) {
			ShadowToast.reset();
			bind.run();
			AppHost.waitFor(() -> "绑定失败！".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(bt.loadingdialog.isShowing());
		}
		// no bound device has this SN: an id left from an earlier add is not taken
		ShadowToast.reset();
		Constant.DeviceSN = "A4C13800000A";
		// DeviceId still holds other's id. getBindList must not keep it when no bound device
		// matches the SN, and no activity may start.
		Constant.DeviceId = other;
		bt.getBindList();
		AppHost.waitFor(() -> "绑定失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(bt).getNextStartedActivity());
		// the SN is this user's: its id is registered
		Constant.DeviceSN = "A4C138000001";
		// With DeviceId emptied and a matching SN, getBindList sets DeviceId to that device's id
		// and moves on.
		Constant.DeviceId = "";
		bt.getBindList();
		AppHost.waitFor(() -> shadowOf(bt).peekNextStartedActivity() != null);
		assertEquals(other, Constant.DeviceId);
	}

	/** NetSetActivity's reading of the device's notify replies. */
	@Test
	public void netSetReadsTheDeviceRepliesByType() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice lamp = AppHost.bleDevice("A4:C1:38:00:00:07", "SAILight-07");
		final BleDevice ble = new BleDevice(lamp, -50);
		BleManager.getInstance().init(RuntimeEnvironment.getApplication());
		// The device is connected through BleManager with empty callbacks. The test waits until it
		// reports connected, since NetSetActivity reads replies over this connection.
		BleManager.getInstance().connect(ble, new BleGattCallback() {
			public void onStartConnect() {}
			public void onConnectFail(BleDevice d, BleException e) {}
			public void onConnectSuccess(BleDevice d, android.bluetooth.BluetoothGatt g, int s) {}
			public void onDisConnected(boolean a, BleDevice d, android.bluetooth.BluetoothGatt g, int s) {}
		});
		AppHost.waitFor(() -> BleManager.getInstance().isConnected(ble));

		// AI_SAILight: any errorcode fails; chunks are joined until their bytes reach Len
		Constant.Add_AI_Type = "AI_SAILight";
		// Add_AI_Type is a static read by NetSetActivity, so it is set before each build.
		final NetSetActivity light = Robolectric.buildActivity(NetSetActivity.class, new Intent().putExtra("key_data", ble)).setup().get();
		AppHost.bleNotify(lamp, "productId=P1");
		// A chunk with an errorcode fails the attempt, even after an earlier chunk.
		AppHost.bleNotify(lamp, "errorcode=3");
		AppHost.waitFor(() -> "配网失败".equals(ShadowToast.getTextOfLatestToast()));
		String head = "productId=P200&MAC=A4C138000007&";
		AppHost.bleNotify(lamp, head);
		// Each chunk is shown as a toast.
		AppHost.waitFor(() -> head.equals(ShadowToast.getTextOfLatestToast()));
		// The head is 32 characters and Len=38 is 6, so the two chunks together reach 38 and the
		// reply is complete.
		AppHost.bleNotify(lamp, "Len=" + (head.length() + 6));
		AppHost.waitFor(light::isFinishing);
		// The light path finishes with result code 99 and the speaker path with 8.
		assertEquals(99, shadowOf(light).getResultCode());
		assertEquals("P200", shadowOf(light).getResultIntent().getStringExtra("productId"));
		assertEquals("A4C138000007", shadowOf(light).getResultIntent().getStringExtra("deviceSN"));

		// other types: one reply must hold all six keys
		Constant.Add_AI_Type = "AI_SAI";
		final NetSetActivity speaker = Robolectric.buildActivity(NetSetActivity.class, new Intent().putExtra("key_data", ble)).setup().get();
		// With only three of the six keys the reply is shown, but the screen stays open.
		AppHost.bleNotify(lamp, "ClientID=c07&MAC=A4C138000007&productId=P200");
		AppHost.waitFor(() -> "ClientID=c07&MAC=A4C138000007&productId=P200".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(speaker.isFinishing());
		AppHost.bleNotify(lamp, "ClientID=c07&MAC=A4C138000007&Vendor=soundai&Cagegory=speaker&productId=P200&CUEI=u07");
		AppHost.waitFor(speaker::isFinishing);
		assertEquals(8, shadowOf(speaker).getResultCode());
		assertEquals("A4C138000007", Constant.DeviceSN);

		// the device goes away after the screen opened, or before: the attempt fails and says so
		NetSetActivity lost = Robolectric.buildActivity(NetSetActivity.class, new Intent().putExtra("key_data", ble)).setup().get();
		BleManager.getInstance().disconnect(ble);
		AppHost.waitFor(() -> !BleManager.getInstance().isConnected(ble));
		for (NetSetActivity net : new NetSetActivity[]{lost, Robolectric.buildActivity(NetSetActivity.class, new Intent().putExtra("key_data", ble)).setup().get()}) {
			ShadowToast.reset();
			type(net, R.id.netset_et_wifi, "HomeWifi");
			net.findViewById(R.id.netset_tv_zhuce).performClick();
			AppHost.waitFor(() -> "配网失败".equals(ShadowToast.getTextOfLatestToast()));
			// The failure must also close the loading dialog.
			assertFalse(net.lodialog.isShowing());
		}
	}

	/**
	 * Sets the text in one step, with no key events.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Asks the adapter for a fresh view of position 0 with no convertView, so the row exists even
	 * if the ListView was never laid out.
	 */
	private static View row(BluetoothConnectionActivity bt, int id) {
		ListView list = bt.findViewById(R.id.list_device);
		return list.getAdapter().getView(0, null, list).findViewById(id);
	}

	/** Drags the slider to the value and lets go. */
	private static void slide(AIMengdouActivity ai, int id, int progress) {
		SeekBar bar = ai.findViewById(id);
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	private static void choose(AIMengdouActivity ai, int id, int position) {
		Spinner spinner = ai.findViewById(id);
		// Calls the listener directly, with a null view and position used as id, instead of
		// setSelection. This way the callback runs at once, even for the spinner's current
		// position.
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
	}
}
