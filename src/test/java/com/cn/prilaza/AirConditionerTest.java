/*
 * Robolectric tests for the infrared and central air-conditioner screens. Each test gets a fresh
 * MainActivity and stores a device record. It then opens a control screen from a list, a tile or a
 * built intent and clicks controls. Each click is answered through reply. Each test checks both
 * the request string that request returns for a key prefix and what the screen shows.
 * Constant.WirelessBoxtype and Constant.NewAddair are statics set before a screen opens, and they
 * steer whether it runs as part of an add chain.
 */
package com.cn.prilaza;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cn.prilaza.activity.AddDeviceAirbrandActivity;
import com.cn.prilaza.activity.AddDevicelistActivity;
import com.cn.prilaza.activity.DeviceAirCenterControlActivity;
import com.cn.prilaza.activity.DeviceAirControlActivity;
import com.cn.prilaza.activity.WirelessBoxListActivity;
import com.cn.prilaza.common.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.cn.prilaza.Devices.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AirConditionerTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = main();
	}


	/**
	 * Returns the resource id the background drawable was created from, so the power icon can be
	 * compared by id.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void addChainFindsTheCodeGroupAndSavesTheRemote() throws Exception {
		// The box record's mac is lower case, while the saved remote's mac is expected in upper
		// case.
		store(main, record("0301", "客厅红外宝", "Wireless_Box", "127.0.0.1", "5c:cf:7f:00:00:01"));
		// what the category's 红外空调 sets
		Constant.WirelessBoxtype = "AirWifi";
		Constant.NewAddair = true;
		WirelessBoxListActivity boxes = open(main, WirelessBoxListActivity.class, "AirWifi", "红外空调");
		AppHost.waitFor(() -> got.contains(855));
		rows(boxes.findViewById(R.id.wirelessbox_rv_list)).get(0).performClick();
		AddDevicelistActivity brands = AppHost.next(boxes, AddDevicelistActivity.class);
		ListView list = brands.findViewById(R.id.lvAirBrand);
		// Position 1 picks the second brand, whose code screen starts on page 1 of 3.
		list.performItemClick(null, 1, 1);
		AddDeviceAirbrandActivity codes = AppHost.next(brands, AddDeviceAirbrandActivity.class);
		AppHost.waitFor(() -> got.contains(2126));
		assertEquals("美的（1/3）", text(codes, R.id.tvTitle));
		codes.findViewById(R.id.rbDy).performClick();
		reply(2125);
		// In the add chain a request carries the box address and an n@m pair instead of a record
		// id. The pair is 1@0 before the mode tap and 1@1 after it, and 1@1 is stored as the port.
		assertEquals("2;2125;127.0.0.1,1@0;power;1", request("2;2125"));
		codes.findViewById(R.id.btnNext).performClick();
		assertEquals("美的（2/3）", text(codes, R.id.tvTitle));
		codes.findViewById(R.id.btnNextStep).performClick();

		DeviceAirControlActivity air = AppHost.next(codes, DeviceAirControlActivity.class);
		assertEquals(View.VISIBLE, air.findViewById(R.id.control_air_la_baocun).getVisibility());
		air.findViewById(R.id.control_air_la_moshi).performClick();
		reply(2125);
		assertEquals("2;2125;127.0.0.1,1@1;model;2", request("2;2125"));
		assertEquals("制冷", text(air, R.id.control_air_tv_moshi));
		air.findViewById(R.id.control_air_tv_queren).performClick();
		AppHost.waitFor(() -> tiles(main).contains("空调遥控器"));
		// Saving ends the add chain, so NewAddair is false again.
		assertFalse(Constant.NewAddair);
		assertEquals("AirWifi", Constant.AllDeviceList.get(1).getDevtype());
		assertEquals("1@1", Constant.AllDeviceList.get(1).getDevport());
		assertEquals("5C:CF:7F:00:00:01", Constant.AllDeviceList.get(1).getDevmac());
	}

	@Test
	public void controlFromTheTileEvenAfterAnAddChainWasLeft() throws Exception {
		// NewAddair is left true, as after an abandoned add chain. A tile must still open with the
		// save bar hidden and send with the record id 0302.
		Constant.NewAddair = true;
		store(main, record("0302", "卧室空调", "AirWifi", "5C:CF:7F:00:00:01", "5C:CF:7F:00:00:01"));
		tapTile(main, "卧室空调");
		DeviceAirControlActivity air = AppHost.next(main, DeviceAirControlActivity.class);
		assertEquals(View.INVISIBLE, air.findViewById(R.id.control_air_la_baocun).getVisibility());
		assertEquals("25℃", text(air, R.id.control_air_tv_wendu));
		// The screen opens off at 25℃. A power tap answered with 213 switches the icon on.
		assertEquals(R.mipmap.control_kaiguan_off, background(air.findViewById(R.id.control_tu_tv_dianyuan)));
		air.findViewById(R.id.control_air_la_guanji).performClick();
		reply(213);
		assertEquals("2;213;0302;2", request("2;21"));
		assertEquals(R.mipmap.control_kaiguan_on, background(air.findViewById(R.id.control_tu_tv_dianyuan)));
		air.findViewById(R.id.control_air_la_moshi).performClick();
		reply(212);
		assertEquals("制冷", text(air, R.id.control_air_tv_moshi));
		air.findViewById(R.id.control_air_la_fengsu).performClick();
		reply(212);
		assertEquals("低速", text(air, R.id.control_air_tv_fengsu));
		air.findViewById(R.id.control_air_la_wufenggan).performClick();
		reply(212);
		assertEquals("自动风向", text(air, R.id.control_air_tv_feng));
		air.findViewById(R.id.control_air_tv_jia).performClick();
		reply(212);
		// Plus raises 25 to 26, and the request carries the new value.
		assertEquals("2;212;0302;addtempture;26", request("2;21"));
		assertEquals("26℃", text(air, R.id.control_air_tv_wendu));
		air.findViewById(R.id.control_air_la_guanji).performClick();
		// A second power tap, answered with 214, turns it off again.
		reply(214);
		assertEquals(R.mipmap.control_kaiguan_off, background(air.findViewById(R.id.control_tu_tv_dianyuan)));
	}

	@Test
	public void centralAirConditionerPowerAndSettings() throws Exception {
		store(main, record("0303", "中央空调", "AirCenter", "127.0.0.1", "127.0.0.1"));
		tapTile(main, "中央空调");
		DeviceAirCenterControlActivity air = AppHost.next(main, DeviceAirCenterControlActivity.class);
		assertEquals("中央空调", text(air, R.id.control_aircenter_tv_name));
		// The plus and minus row stays hidden while the unit is off and shows once the power
		// answer arrives.
		assertEquals(View.GONE, air.findViewById(R.id.control_aircenter_ra_jiajian).getVisibility());
		air.findViewById(R.id.control_aircenter_la_guanji).performClick();
		reply(8135);
		assertEquals(View.VISIBLE, air.findViewById(R.id.control_aircenter_ra_jiajian).getVisibility());
		// the gateway's unit starts cooling at 25℃
		assertEquals("25℃ 制冷", text(air, R.id.control_aircenter_tv_wendu) + " " + text(air, R.id.control_aircenter_tv_moshi));
		air.findViewById(R.id.control_aircenter_la_moshi).performClick();
		reply(8133);
		// After the device id each request holds a setting number and a value. Here that is 33 for
		// the mode tap, 32 for plus and 34 for fan speed.
		assertEquals("8;8133;0303;33;8", request("8;8133"));
		assertEquals("制热", text(air, R.id.control_aircenter_tv_moshi));
		air.findViewById(R.id.control_aircenter_tv_jia).performClick();
		reply(8133);
		assertEquals("8;8133;0303;32;26", request("8;8133"));
		// After a change the temperature shows one decimal, 26.0℃. After the room is fetched again
		// it shows 26℃.
		assertEquals("26.0℃", text(air, R.id.control_aircenter_tv_wendu));
		air.findViewById(R.id.control_aircenter_la_fengsu).performClick();
		reply(8133);
		assertEquals("8;8133;0303;34;1", request("8;8133"));
		assertEquals("低速", text(air, R.id.control_aircenter_tv_fengsu));

		// opened again from its tile: on, as the tile shows; once the room is fetched again, as last set
		air.finish();
		tapTile(main, "中央空调");
		air = AppHost.next(main, DeviceAirCenterControlActivity.class);
		assertEquals(View.VISIBLE, air.findViewById(R.id.control_aircenter_ra_jiajian).getVisibility());
		AppHost.send("8;815;0;0,10");
		tapTile(main, "中央空调");
		air = AppHost.next(main, DeviceAirCenterControlActivity.class);
		assertEquals("26℃ 制热 低速", text(air, R.id.control_aircenter_tv_wendu) + " " + text(air, R.id.control_aircenter_tv_moshi)
				+ " " + text(air, R.id.control_aircenter_tv_fengsu));
		air.findViewById(R.id.control_aircenter_la_guanji).performClick();
		reply(8145);
		assertEquals(View.GONE, air.findViewById(R.id.control_aircenter_ra_jiajian).getVisibility());
	}

	@Test
	public void temperatureStaysWithin18And32() {
		// Built from an intent with NewAddair true, so each request carries the ip extra followed
		// by 0@0.
		Constant.NewAddair = true;
		Intent add = new Intent(main, DeviceAirControlActivity.class).putExtra("ip", "127.0.0.1").putExtra("mac", "aa").putExtra("position", 0).putExtra("version", 0);
		DeviceAirControlActivity air = Robolectric.buildActivity(DeviceAirControlActivity.class, add).setup().get();
		// From 25, seven taps reach 32 and the eighth only shows the toast.
		for (int i = 0; i < 8; i++) air.findViewById(R.id.control_air_tv_jia).performClick();
		assertEquals("已经是最高温度。", ShadowToast.getTextOfLatestToast());
		assertEquals("2;2125;127.0.0.1,0@0;addtempture;32", request("2;2125"));
		sent.clear();
		// From 32, fourteen taps reach 18 and the fifteenth only shows the toast. With sent
		// cleared first, exactly 14 requests remain.
		for (int i = 0; i < 15; i++) air.findViewById(R.id.control_air_tv_jian).performClick();
		assertEquals("已经是最底温度。", ShadowToast.getTextOfLatestToast());
		assertEquals("2;2125;127.0.0.1,0@0;mintempture;18", request("2;2125"));
		assertEquals(14, sent.size());

		// The screen takes its state from the extras alone: 31℃, cooling, medium speed.
		Intent touch = new Intent(main, DeviceAirCenterControlActivity.class).putExtra("name", "毛细管空调").putExtra("state", "true")
				.putExtra("type", "CapillaryTouch").putExtra("deviceid", "0304").putExtra("airpowvalue", "31;0;1;0;0;2");
		DeviceAirCenterControlActivity center = Robolectric.buildActivity(DeviceAirCenterControlActivity.class, touch).setup().get();
		assertEquals("31℃", text(center, R.id.control_aircenter_tv_wendu));
		assertEquals("制冷", text(center, R.id.control_aircenter_tv_moshi));
		assertEquals("中速", text(center, R.id.control_aircenter_tv_fengsu));
		sent.clear();
		// From 31 the first plus sends 32 and the second only toasts, so one request is sent. For
		// CapillaryTouch the temperature goes under 4 rather than the 32 that AirCenter uses.
		center.findViewById(R.id.control_aircenter_tv_jia).performClick();
		center.findViewById(R.id.control_aircenter_tv_jia).performClick();
		assertEquals("已经是最高温度。", ShadowToast.getTextOfLatestToast());
		assertEquals("8;8133;0304;4;32", request("8;8133"));
		assertEquals(1, sent.size());
	}
}
