/*
 * Robolectric tests that drive the gateway-adding screens from search to stored device. Before
 * each test a fresh MainActivity is made and a ZigbeeGateway is started under ZIGBEE_ID. After
 * each test that gateway is stopped. A typical step sets Constant.WirelessBoxtype and opens a
 * screen through open with a type and a title. It then waits until got holds 855 and clicks
 * search. It answers with reply and checks three things: the list rows, the SharedPreferences
 * entries and the tiles on the main screen. Constant.WirelessBoxtype is a static, so a value set
 * in one step stays until it is set again.
 */
package com.cn.prilaza;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.cn.prilaza.activity.AddDeviceWifihongwaiActivity;
import com.cn.prilaza.activity.AddGatewayActivity;
import com.cn.prilaza.activity.AddPanelActivity;
import com.cn.prilaza.activity.WirelessBoxListActivity;
import com.cn.prilaza.common.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ZigbeeGateway;

import static com.cn.prilaza.Devices.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddGatewayTest {
	/**
	 * The gateway is started with this id. The first test expects the same string as the listed
	 * row name and as the DeviceConfig key. The third test stores a record under it.
	 */
	private static final String ZIGBEE_ID = "00124B001F2E3D4C";
	private MainActivity main;
	private ZigbeeGateway zigbee;

	@Before
	public void setUp() throws Exception {
		main = main();
		zigbee = ZigbeeGateway.start(ZIGBEE_ID);
	}

	@After
	public void tearDown() throws Exception {
		// JUnit runs this after every test, pass or fail, so the next test's start never meets the
		// previous test's gateway.
		zigbee.stop();
	}

	/**
	 * Reads the TextView with the given id from each row that rows returns, in row order. A list
	 * with no rows gives an empty list. A view that is not a RecyclerView fails the cast. A row
	 * without that id fails with a NullPointerException.
	 */
	private static List<String> names(View list, int id) {
		List<String> names = new ArrayList<>();
		for (View row : rows((android.support.v7.widget.RecyclerView) list)) names.add(((TextView) row.findViewById(id)).getText().toString());
		return names;
	}

	@Test
	public void zigbeeGatewayFoundOverUdpAndRuiyingGatewayFromTheHost() throws Exception {
		// The Wi-Fi the gateway was set up on (AppConfig wifiid) has its DHCP gateway at 127.0.0.1, so
		// UdpZigbee sends its search to 127.0.0.255, where the Zigbee gateway stand-in hears it.
		Application app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the Wi-Fi id is stored before the screen is opened.
		app.getSharedPreferences("AppConfig", 0).edit().putString("wifiid", "home").commit();
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007F;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		// The same DHCP info is set on the WifiManager of AppHost.service as well as on the
		// application's, so both contexts see the same gateway.
		shadowOf((WifiManager) AppHost.service.get().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		Constant.WirelessBoxtype = "Zigbee_Gate";
		AddGatewayActivity add = open(main, AddGatewayActivity.class, "Zigbee_Gate", "Zigbee网关");
		AppHost.waitFor(() -> got.contains(855));
		add.findViewById(R.id.addgateway_tv_sousuo).performClick();
		reply(116);
		// The search answer must leave exactly one row, named by the gateway id. It must also
		// store a DeviceConfig entry whose text before the first @ is the address.
		assertEquals(Arrays.asList(ZIGBEE_ID), names(add.findViewById(R.id.addgateway_rv_list), R.id.tvName));
		assertEquals("127.0.0.1", app.getSharedPreferences("DeviceConfig", 0).getString(ZIGBEE_ID, "").split("@")[0]);
		// The row is selected and named before submitting. Success is checked on the main screen's
		// tiles, not on this activity.
		rows(add.findViewById(R.id.addgateway_rv_list)).get(0).performClick();
		type(add, R.id.addgateway_et_mingcheng, "客厅网关");
		add.findViewById(R.id.addgateway_tv_tijiao).performClick();
		AppHost.waitFor(() -> tiles(main).contains("客厅网关"));

		// The static still holds the Zigbee value from above, so it is set again before the second
		// screen is opened.
		Constant.WirelessBoxtype = "Ruiying_Gate";
		AddGatewayActivity ruiying = open(main, AddGatewayActivity.class, "Ruiying_Gate", "名门网关");
		assertEquals("添加名门网关", text(ruiying, R.id.tvTitle));
		ruiying.findViewById(R.id.addgateway_tv_sousuo).performClick();
		reply(8761);
		// A Ruiying row shows the name with the gateway id in brackets.
		assertEquals(Arrays.asList("名门网关(RY0001)"), names(ruiying.findViewById(R.id.addgateway_rv_list), R.id.tvName));
		rows(ruiying.findViewById(R.id.addgateway_rv_list)).get(0).performClick();
		type(ruiying, R.id.addgateway_et_mingcheng, "名门网关");
		ruiying.findViewById(R.id.addgateway_tv_tijiao).performClick();
		AppHost.waitFor(() -> tiles(main).contains("名门网关"));
		// Index 1, because the gateway added earlier in this test comes first in AllDeviceList.
		assertEquals("RY0001", Constant.AllDeviceList.get(1).getDevmac());
		ruiying.findViewById(R.id.ivBack).performClick();
		assertTrue(ruiying.isFinishing());
	}

	@Test
	public void wifiIrBoxIsStoredAndListed() throws Exception {
		// No search happens on this screen: name, address and MAC are typed in, and the configure
		// click stores the device.
		AddDeviceWifihongwaiActivity add = open(main, AddDeviceWifihongwaiActivity.class, "Wireless_Box", "红外宝");
		assertEquals("添加红外宝", text(add, R.id.wifihongwai_tv_biaoti));
		type(add, R.id.wifihongwai_et_mingcheng, "客厅红外宝");
		type(add, R.id.wifihongwai_et_ip, "127.0.0.1");
		type(add, R.id.wifihongwai_et_mac, "5C:CF:7F:00:00:01");
		add.findViewById(R.id.wifihongwai_la_peizhi).performClick();
		AppHost.waitFor(() -> tiles(main).contains("客厅红外宝"));

		// The box stored above must then appear on the box list opened for an air conditioner. Its
		// name is followed by its MAC in brackets.
		Constant.WirelessBoxtype = "AirWifi";
		WirelessBoxListActivity boxes = open(main, WirelessBoxListActivity.class, "AirWifi", "红外空调");
		AppHost.waitFor(() -> got.contains(855));
		assertEquals("选择红外宝", text(boxes, R.id.wirelessbox_tv_biaoti));
		assertEquals(Arrays.asList("客厅红外宝(5C:CF:7F:00:00:01)"), names(boxes.findViewById(R.id.wirelessbox_rv_list), R.id.item_wirelessbox_name));
	}

	@Test
	public void zigbeeDevicesJoinAndTheTickedOnesAreAdded() throws Exception {
		// Two devices are put in range. The first's last argument holds three three-digit groups
		// and the second's holds one. The end of the test expects the first to become three
		// devices.
		zigbee.inRange("00124B0000A1B2C3", 1, 11, "SZShunCom", "001002003");
		zigbee.inRange("00124B0000D4E5F6", 1, 12, "HORN-MECI", "001");
		// The gateway is stored as a record and given the address@…@type DeviceConfig entry that
		// the search in the first test leaves. This lets the test skip the gateway search.
		store(main, record("0201", "Zigbee网关", "Zigbee_Gate", ZIGBEE_ID, ZIGBEE_ID));
		// where the gateway search leaves the gateway's address
		main.getSharedPreferences("DeviceConfig", 0).edit().putString(ZIGBEE_ID, "127.0.0.1@1@0@Zigbee_Gate").commit();
		Constant.WirelessBoxtype = "Zigbee_Gate";
		// The list opens with Zigbee_Gate1 while the static holds Zigbee_Gate. Its first row is
		// the gateway stored above, and clicking it leads to AddPanelActivity.
		WirelessBoxListActivity gates = open(main, WirelessBoxListActivity.class, "Zigbee_Gate1", "Zigbee设备");
		AppHost.waitFor(() -> got.contains(855));
		rows(gates.findViewById(R.id.wirelessbox_rv_list)).get(0).performClick();
		AddPanelActivity panel = AppHost.next(gates, AddPanelActivity.class);
		assertEquals("添加zigbee设备", text(panel, R.id.addpanel_tv_biaoti));
		panel.findViewById(R.id.addpanel_tv_sousuo).performClick();
		// Polls until both in-range devices are listed. Each row is a type name followed by the
		// last eight characters of the device id, e.g. 00A1B2C3.
		AppHost.waitFor(() -> names(panel.findViewById(R.id.addpanel_rv_list), R.id.tvName).size() == 2);
		assertEquals(Arrays.asList("智能开关(00A1B2C3)", "门窗传感器(00D4E5F6)"), names(panel.findViewById(R.id.addpanel_rv_list), R.id.tvName));
		// two reports in one chunk, a blank line apart, as the search thread hands a read on
		String report = "{\"code\":105,\"id\":\"00124B0000%s\",\"ep\":1,\"did\":13,\"st\":{\"dsp\":\"HORN-MECI\",\"eplist\":\"001\"}}";
		// Message 2 on the panel's handler carries two JSON reports joined by a blank line. The
		// test checks that this one message is split into two rows, taking the count from 2 to 4.
		panel.handle.obtainMessage(2, String.format(report, "A1A1A1") + "\r\n\r\n" + String.format(report, "B2B2B2")).sendToTarget();
		AppHost.waitFor(() -> names(panel.findViewById(R.id.addpanel_rv_list), R.id.tvName).size() == 4);
		assertEquals("门窗传感器(00B2B2B2)", names(panel.findViewById(R.id.addpanel_rv_list), R.id.tvName).get(3));
		// Only the first row, the switch, is ticked. So only its id may reach the gateway's white
		// list.
		rows(panel.findViewById(R.id.addpanel_rv_list)).get(0).performClick();
		panel.findViewById(R.id.addpanel_tv_tijiao).performClick();
		// the switch's three channels each become a device
		AppHost.waitFor(() -> tiles(main).containsAll(Arrays.asList("智能开关0", "智能开关1", "智能开关2")));
		// The white list is waited on separately, since it can fill after the tiles have appeared.
		AppHost.waitFor(() -> zigbee.whiteList().size() == 1);
		assertEquals("00124B0000A1B2C3", zigbee.whiteList().get(0));
	}

	@Test
	public void fingerprintLockPairsThroughTheRuiyingGateway() throws Exception {
		// The Ruiying gateway is stored directly as a record with id RY0001 instead of being
		// searched for.
		store(main, record("0202", "名门网关", "Ruiying_Gate", "RY0001", "RY0001"));
		Constant.WirelessBoxtype = "Ruiying_Gate";
		WirelessBoxListActivity gates = open(main, WirelessBoxListActivity.class, "KDSLock", "名门世家指纹锁");
		AppHost.waitFor(() -> got.contains(855));
		rows(gates.findViewById(R.id.wirelessbox_rv_list)).get(0).performClick();
		AddPanelActivity panel = AppHost.next(gates, AddPanelActivity.class);
		assertEquals("添加指纹锁", text(panel, R.id.addpanel_tv_biaoti));
		panel.findViewById(R.id.addpanel_tv_sousuo).performClick();
		reply(2138);
		// The search request sent under 8;8133 must carry the gateway record's id, 0202.
		assertEquals("8;8133;0202;1", request("8;8133"));
		String row = names(panel.findViewById(R.id.addpanel_rv_list), R.id.tvName).get(0);
		// The lock id differs from run to run, so only its form is checked: the fixed name, then
		// eight digits in brackets.
		assertTrue(row, row.matches("名门世家\\(\\d{8}\\)"));
		rows(panel.findViewById(R.id.addpanel_rv_list)).get(0).performClick();
		Thread.sleep(500); // a person's pause: the screen drops a send within 500 ms of its last one
		panel.findViewById(R.id.addpanel_tv_tijiao).performClick();
		AppHost.waitFor(() -> tiles(main).contains("名门世家指纹锁"));
		// substring(5, 13) skips the four-character name and the opening bracket and takes the
		// eight digits. Those digits must become the stored mac.
		assertEquals(row.substring(5, 13), Constant.AllDeviceList.get(1).getDevmac());
	}
}
