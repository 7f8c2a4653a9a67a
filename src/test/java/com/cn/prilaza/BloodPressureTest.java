/*
 * Covers the blood-pressure meter against the HTTP server from AppHost.startCloud and the gateway
 * from AppHost.reset. The first test adds a meter through CategoryActivity and
 * AddDeviceBloodpressureActivity. It fakes a connected Wi-Fi and hands over the module's mac and
 * ip through system properties. The other tests open BloodPressureActivity for a devmac, through a
 * room tile or directly. They check the latest reading, the history and its pull-to-refresh, the
 * status rule fed through initDataZuixin, and the toasts for failed requests.
 */
package com.cn.prilaza;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.prilaza.activity.AddDeviceBloodpressureActivity;
import com.cn.prilaza.activity.BloodPressureActivity;
import com.cn.prilaza.activity.CategoryActivity;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.common.MyHttpUtils;
import com.cn.prilaza.model.AllDevicelistModal;
import com.cn.prilaza.model.BloodpressureModal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The blood-pressure meter: configured over SmartLink and registered, then its readings from the service. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureTest {
	/**
	 * Serves both as the devmac the configured meter reports and as the key the cloud stores
	 * readings under, which ties reading(IMEI, ...) to the tile added with the same mac.
	 */
	private static final String IMEI = "ACCF23A1B2C3";

	@Before
	public void setUp() throws Exception {
		// Both servers are fresh for each test, so readings uploaded in one test are gone in the
		// next.
		AppHost.reset();
		AppHost.startCloud();
	}

	@Test
	public void meterConfiguredOverSmartLinkShowsOnTheRoomPage() throws Exception {
		MainActivity main = AppHost.loginToMain();
		main.findViewById(R.id.Find_iv_tianjia).performClick();
		CategoryActivity category = AppHost.next(main, CategoryActivity.class);
		AppHost.pick(category, "健康", "血压计");
		final AddDeviceBloodpressureActivity add = AppHost.next(category, AddDeviceBloodpressureActivity.class);
		// the phone joins the Wi-Fi HomeWifi
		Application app = RuntimeEnvironment.getApplication();
		// Fakes a Wi-Fi connection to HomeWifi; the broadcast and the idle run the screen's
		// receiver, which fills the SSID field.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("HomeWifi");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		EditText ssid = add.findViewById(R.id.bloodnew_et_name);
		assertEquals("HomeWifi", ssid.getText().toString());

		// An empty SSID is rejected with a toast before any configuration starts.
		ssid.setText("");
		add.findViewById(R.id.bloodnew_la_peizhi).performClick();
		assertEquals("wifi名称不能为空！", ShadowToast.getTextOfLatestToast());
		ssid.setText("HomeWifi");
		((EditText) add.findViewById(R.id.bloodnew_et_mima)).setText("12345678");
		((EditText) add.findViewById(R.id.bloodnew_et_can)).setText("key=7");
		// the meter's module joins and reports its mac and ip
		System.setProperty("smartlink.module.mac", IMEI);
		// Cleared in finally, so a failing wait leaves no module mac or ip behind for later tests.
		System.setProperty("smartlink.module.ip", "127.0.0.1");
		try {
			add.findViewById(R.id.bloodnew_la_peizhi).performClick();
			// Configuration ends by starting another screen; the assertions below expect it to be
			// MainActivity, after the 完成。 toast.
			AppHost.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
		} finally {
			System.clearProperty("smartlink.module.mac");
			System.clearProperty("smartlink.module.ip");
		}
		assertEquals("完成。", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		// The first SmartLinker-v7 log line ends with the extra-parameters field as typed, key=7.
		assertTrue(ShadowLog.getLogsForTag("SmartLinker-v7").get(0).msg.endsWith("others=key=7"));
		// The new tile is named 示例血压计, a name not typed anywhere in this test.
		AppHost.waitFor(() -> AppHost.tile(main, "示例血压计") != null);
		AllDevicelistModal meter = Constant.AllDeviceList.get(0);
		// Expects devtype YRETurgoscope, with the mac and ip the module reported through the
		// properties.
		assertEquals("YRETurgoscope " + IMEI + " 127.0.0.1", meter.getDevtype() + " " + meter.getDevmac() + " " + meter.getDevip());
	}

	@Test
	public void meterTileShowsTheLatestReadingAndTheHistory() throws Exception {
		// Two uploads; the second, 118/076 with pulse 66, is the latest and is what the page must
		// show.
		AppHost.cloud.reading(IMEI, "150", "095", "80", "0", "1");
		AppHost.cloud.reading(IMEI, "118", "076", "66", "1", "2");
		MainActivity main = AppHost.loginToMain();
		AppHost.addToRoom(main, "YRETurgoscope", "血压计", IMEI, "8080", "");
		final BloodPressureActivity bp = AppHost.openTile(main, "血压计", BloodPressureActivity.class);
		// 118 showing is the sign that the latest reading has loaded.
		AppHost.waitFor(() -> text(bp, R.id.blood_tv_shousuoya).equals("118"));
		String latest = text(bp, R.id.blood_tv_zhuangkuang) + " " + text(bp, R.id.blood_tv_man) + " " + text(bp, R.id.blood_tv_shousuoya) + "/"
				+ text(bp, R.id.blood_tv_shuzhangya) + " " + text(bp, R.id.blood_tv_xintiao) + " " + text(bp, R.id.blood_tv_xinlv);
		System.out.println("latest reading: " + latest);
		// The diastolic 076 is shown as 76, without its leading zero.
		assertEquals("正常 妈妈 118/76 66 不正常", latest);

		bp.findViewById(R.id.blood_tv_lishi).performClick();
		final RecyclerView rows = bp.findViewById(R.id.blood_rv_list);
		AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 2);
		AppHost.cloud.reading(IMEI, "135", "085", "70", "0", "3");
		final SwipeRefreshLayout refresh = bp.findViewById(R.id.blood_reglost_srla);
		// pull calls the refresh listener directly, as a drag would, after the third upload.
		AppHost.pull(refresh);
		// Waits for the third row and for the spinner to stop, so the list has been replaced
		// before it is read.
		AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 3 && !refresh.isRefreshing());
		// Row 0 is the reading just uploaded: the history is newest first.
		BloodpressureModal newest = ((ReusedAdapter<BloodpressureModal>) rows.getAdapter()).getItem(0);
		assertEquals("客人 135/85 正常", newest.getName() + " " + newest.getGaoya() + "/" + newest.getDiya() + " " + newest.getXinlv());
	}

	/** The status of the latest reading: 正常 below 140/90, then 轻高 below 160/100, 中高 below 180/110, else 重高. */
	@Test
	public void statusComesFromTheShownReadingsOwnPressures() throws Exception {
		BloodPressureActivity bp = open(IMEI);
		// Each pair sits just below or on a bound. 140/070 turns 轻高 by systolic alone and 120/090
		// by diastolic alone, so whichever value reaches a bound sets the status. 150/110 is 重高
		// through its diastolic.
		String[][] cases = {{"139", "089", "正常"}, {"140", "070", "轻高"}, {"120", "090", "轻高"}, {"159", "099", "轻高"},
				{"160", "080", "中高"}, {"130", "100", "中高"}, {"179", "109", "中高"}, {"180", "080", "重高"}, {"150", "110", "重高"}};
		for (String[] c : cases) {
			// Fed as a one-element JSON array straight into the activity, with no HTTP request
			// involved.
			bp.initDataZuixin("[" + reading(c[0], c[1]) + "]");
			// The message names the pair, so a failing case shows which one.
			assertEquals(c[0] + "/" + c[1], c[2], text(bp, R.id.blood_tv_zhuangkuang));
		}
		// several records: the status is that of the last one, whose values are shown
		bp.initDataZuixin("[" + reading("185", "115") + "," + reading("120", "080") + "]");
		// 185/115 would be 重高; 正常 with 120 shows that both status and values come from the array's
		// last element.
		assertEquals("正常 120", text(bp, R.id.blood_tv_zhuangkuang) + " " + text(bp, R.id.blood_tv_shousuoya));
	}

	@Test
	public void failedRequestsShowTheirMessage() throws Exception {
		// a meter that never uploaded a reading: the service has nothing for it
		open("ACCF23000000");
		AppHost.waitFor(() -> "服务器没有成功返回。".equals(ShadowToast.getTextOfLatestToast()));
		// the service cannot be reached
		MyHttpUtils.HttpBase = "http://127.0.0.1:1";
		open(IMEI);
		AppHost.waitFor(() -> "无法访问服务器。".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static BloodPressureActivity open(String devmac) {
		return Robolectric.buildActivity(BloodPressureActivity.class, new Intent().putExtra("devmac", devmac)).setup().get();
	}

	private static String reading(String sys, String dia) {
		// Pulse, ano, user and time stay fixed; only the pressures vary, as the status cases need.
		return "{\"sys\":\"" + sys + "\",\"dia\":\"" + dia + "\",\"pul\":\"70\",\"ano\":\"0\",\"user\":\"1\",\"time\":\"2024-05-01 08:00:00\"}";
	}

	private static String text(BloodPressureActivity bp, int id) {
		return ((TextView) bp.findViewById(id)).getText().toString();
	}
}
