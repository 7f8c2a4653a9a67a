/*
 * Robolectric tests that drive the device-adding screens from a fresh MainActivity and check what
 * the user and the gateway would see. They cover the category picker's lists and the screen it
 * opens, new tiles on the room page, the records and commands sent, and the toast each missing
 * field gives. Helpers such as main, type, tiles, text, request, payload and sent come from the
 * Devices static import, and AppHost.waitFor waits for the tiles to appear.
 */
package com.cn.prilaza;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.cn.prilaza.activity.AddDeviceIpPortActivity;
import com.cn.prilaza.activity.AddDevicecurtainActivity;
import com.cn.prilaza.activity.CategoryActivity;
import com.cn.prilaza.common.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.cn.prilaza.Devices.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = main();
	}


	/**
	 * Builds an add screen the way the picker starts it, with "type" and "name" extras, and drives
	 * it through create, start and resume with setup().
	 */
	private <T extends android.app.Activity> T open(Class<T> type, String devType, String name) {
		Intent intent = new Intent(main, type).putExtra("type", devType).putExtra("name", name);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void categoryOpensTheAddScreenOfTheTappedType() throws Exception {
		main.findViewById(R.id.Find_iv_tianjia).performClick();
		CategoryActivity category = AppHost.next(main, CategoryActivity.class);
		ListView categories = category.findViewById(R.id.lvCategory);
		GridView types = category.findViewById(R.id.gvCategory);
		// Ten categories on the left; before any tap, the grid starts with the Zigbee gateway
		// type.
		assertEquals(10, categories.getAdapter().getCount());
		assertEquals("Zigbee网关", ((com.cn.prilaza.bean.CategoryInfo) types.getAdapter().getItem(0)).getCategoryName());
		// Category position 4 shows three types, and the second of them opens the IP/port screen
		// for the central air conditioner, type AirCenter.
		categories.performItemClick(null, 4, 4);
		assertEquals(3, types.getAdapter().getCount());
		types.performItemClick(null, 1, 1);
		Intent next = shadowOf(category).getNextStartedActivity();
		assertEquals(AddDeviceIpPortActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("AirCenter", next.getStringExtra("type"));
		assertEquals("中央空调", next.getStringExtra("name"));
		category.findViewById(R.id.ivBack).performClick();
		assertTrue(category.isFinishing());
	}

	@Test
	public void formAddsShowOnTheRoomPage() throws Exception {
		// A curtain motor needs a name, an IP and a port.
		AddDevicecurtainActivity curtain = open(AddDevicecurtainActivity.class, "MingVenetian", "名门窗帘电机");
		type(curtain, R.id.curtain_et_mingcheng, "客厅窗帘");
		type(curtain, R.id.curtain_et_ip, "127.0.0.1");
		type(curtain, R.id.curtain_et_duankou, "8899");
		curtain.findViewById(R.id.curtain_la_peizhi).performClick();
		AppHost.waitFor(() -> tiles(main).contains("客厅窗帘"));

		// The camera form uses the serial field instead of IP and port.
		AddDevicecurtainActivity camera = open(AddDevicecurtainActivity.class, "YsCamera", "摄像头");
		type(camera, R.id.curtain_et_mingcheng, "门口摄像头");
		type(camera, R.id.curtain_et_xiliehao, "C12345678");
		camera.findViewById(R.id.curtain_la_peizhi).performClick();
		AppHost.waitFor(() -> tiles(main).contains("门口摄像头"));

		AddDevicecurtainActivity custom = open(AddDevicecurtainActivity.class, "custom", "自定义设备");
		type(custom, R.id.curtain_et_mingcheng, "鱼缸");
		// A custom device needs only a name.
		custom.findViewById(R.id.curtain_la_peizhi).performClick();
		AppHost.waitFor(() -> tiles(main).contains("鱼缸"));

		// No name is typed here, yet a tile named "总线开关0" is expected to appear.
		AddDevicecurtainActivity bus = open(AddDevicecurtainActivity.class, "Panel_Two_Control", "名门开关");
		type(bus, R.id.curtain_et_ip, "127.0.0.1");
		bus.findViewById(R.id.curtain_la_peizhi).performClick();
		AppHost.waitFor(() -> tiles(main).contains("总线开关0"));
		System.out.println("room page: " + tiles(main));
		assertEquals(10, tiles(main).size());
	}

	@Test
	public void addressAddsAndTheFirmwareConfiguration() throws Exception {
		AddDeviceIpPortActivity center = open(AddDeviceIpPortActivity.class, "AirCenter", "中央空调");
		// The title is "添加" followed by the "name" extra.
		assertEquals("添加中央空调", text(center, R.id.tvTitle));
		type(center, R.id.etIp, "127.0.0.1");
		type(center, R.id.etPort, "502");
		center.findViewById(R.id.btnAdd).performClick();
		AppHost.waitFor(() -> tiles(main).contains("中央空调"));

		AddDeviceIpPortActivity speaker = open(AddDeviceIpPortActivity.class, "AI_Mengdou2", "萌豆音箱（局域网）");
		// The speaker's IP field takes its MAC address.
		type(speaker, R.id.etIp, "A0:B1:C2:D3:E4:F5");
		type(speaker, R.id.etPort, "80");
		speaker.findViewById(R.id.btnAdd).performClick();
		AppHost.waitFor(() -> tiles(main).contains("萌豆音箱（局域网）"));
		// The second device list entry is the speaker, stored with devtype "AI_Mengdou" although
		// the screen was opened with "AI_Mengdou2".
		assertEquals("AI_Mengdou", Constant.AllDeviceList.get(1).getDevtype());

		main.findViewById(R.id.main_li_wode).performClick();
		// The firmware entry on the mine tab reuses AddDeviceIpPortActivity, with the port label
		// reading "开关地址".
		main.findViewById(R.id.mine_la_gujian).performClick();
		AddDeviceIpPortActivity firmware = AppHost.next(main, AddDeviceIpPortActivity.class);
		assertEquals("开关地址", text(firmware, R.id.tvPort));
		type(firmware, R.id.etIp, "127.0.0.1");
		type(firmware, R.id.etPort, "12");
		firmware.findViewById(R.id.btnAdd).performClick();
		// Firmware configuration adds no device; it only sends "8;8762" followed by the IP and the
		// address, and confirms with a toast.
		assertEquals("命令已发送。", ShadowToast.getTextOfLatestToast());
		assertEquals("8;8762;127.0.0.1;12", request("8;8762"));
	}

	@Test
	public void recordsAsTheAddScreensBuildThem() throws Exception {
		// The Wi-Fi air conditioner is opened with a "mac" extra and no "name".
		Intent air = new Intent(main, AddDevicecurtainActivity.class).putExtra("type", "AirWifi").putExtra("mac", "AA:BB");
		AddDevicecurtainActivity ac = Robolectric.buildActivity(AddDevicecurtainActivity.class, air).setup().get();
		type(ac, R.id.curtain_et_mingcheng, "卧室空调");
		ac.findViewById(R.id.curtain_la_peizhi).performClick();
		// Its record must carry the MAC as devip and the open command string.
		String record = payload(request("8;8211"), 3);
		assertTrue(record, record.contains("\"devtype\":\"AirWifi\"") && record.contains("\"devip\":\"AA:BB\"") && record.contains("\"open\":\"开启,211,1,213\""));

		AddDeviceIpPortActivity speaker = open(AddDeviceIpPortActivity.class, "AI_Mengdou2", "萌豆音箱");
		type(speaker, R.id.etIp, "A0:B1");
		type(speaker, R.id.etPort, "80");
		speaker.findViewById(R.id.btnAdd).performClick();
		record = payload(request("8;8212"), 3);
		// The speaker record is a JSON array holding devtype "AI_Mengdou" and the MAC as devmac.
		assertTrue(record, record.startsWith("[") && record.contains("\"devtype\":\"AI_Mengdou\"") && record.contains("\"devmac\":\"A0:B1\""));
	}

	@Test
	public void emptyFieldsShowTheirMessage() {
		// Each row is type, name, IP, port and the expected toast; the first two rows show that
		// MingVenetian checks the IP before the name.
		String[][] cases = {
				{"MingVenetian", "", "", "", "输入的ip不正确！"},
				{"MingVenetian", "", "1.2.3.4", "", "设备名不能为空！"},
				{"SmartClowire", "窗帘", "1.2.3.4", "", "设备端口不能为空！"},
				{"YsCamera", "摄像头", "", "", "系列号不能为空！"},
				{"custom", "", "", "", "设备名不能为空！"}};
		// Cleared so that a null request("8;") proves the rejected forms sent nothing.
		sent.clear();
		for (String[] c : cases) {
			AddDevicecurtainActivity form = open(AddDevicecurtainActivity.class, c[0], "");
			type(form, R.id.curtain_et_mingcheng, c[1]);
			type(form, R.id.curtain_et_ip, c[2]);
			type(form, R.id.curtain_et_duankou, c[3]);
			form.findViewById(R.id.curtain_la_peizhi).performClick();
			assertEquals(Arrays.toString(c), c[4], ShadowToast.getTextOfLatestToast());
			assertEquals(null, request("8;"));
		}
		// The address screen checks the IP first, then the port.
		AddDeviceIpPortActivity address = open(AddDeviceIpPortActivity.class, "SmartLock", "智能门锁");
		address.findViewById(R.id.btnAdd).performClick();
		assertEquals("输入的ip地址不正确！", ShadowToast.getTextOfLatestToast());
		type(address, R.id.etIp, "1.2.3.4");
		address.findViewById(R.id.btnAdd).performClick();
		assertEquals("端口不能为空！", ShadowToast.getTextOfLatestToast());
	}
}
