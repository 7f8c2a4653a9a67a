/*
 * Robolectric tests of the TV remote's key learning and of the device information list, driven
 * through the Devices helpers. Each test stores a device record, opens its screen from
 * MainActivity or from an intent, and checks toasts, key backgrounds, dialogs and the request
 * strings produced. Only the first test runs an IrBox, which supplies a pressed key and records
 * what is sent to it. tearDown stops the IrBox only when a test started one.
 */
package com.cn.prilaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.activity.DeviceInformationlistActivity;
import com.cn.prilaza.activity.DeviceTvControlActivity;
import com.cn.prilaza.activity.WirelessBoxListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.IrBox;

import static com.cn.prilaza.Devices.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TvRemoteTest {
	private MainActivity main;
	/**
	 * Stays null in tests that start no IrBox, which is why tearDown checks it.
	 */
	private IrBox box;

	@Before
	public void setUp() throws Exception {
		main = main();
	}

	@After
	public void tearDown() throws Exception {
		if (box != null) box.stop();
	}

	private static int background(View view) {
		// Returns the drawable resource id the background was inflated from, so key states compare
		// as ids such as control_tv_up_off and control_tv_up_on.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aKeyLearnedThroughTheIrBoxIsTestedSavedAndSent() throws Exception {
		box = IrBox.start();
		store(main, record("0401", "客厅红外宝", "Wireless_Box", "127.0.0.1", "5C:CF:7F:00:00:01"));
		tapTile(main, "客厅红外宝");
		DeviceTvControlActivity tv = AppHost.next(main, DeviceTvControlActivity.class);
		AppHost.waitFor(() -> got.contains(216));
		// Before learning, the up key shows its off drawable; the end of this test expects the on
		// drawable once the key is saved.
		assertEquals(R.drawable.control_tv_up_off, background(tv.findViewById(R.id.control_tv_tv_up)));

		tv.findViewById(R.id.control_tv_tv_xuexi).performClick();
		tv.findViewById(R.id.control_tv_tv_kaishi).performClick();
		Intent pick = shadowOf(tv).getNextStartedActivity();
		// The picker is built by hand from the started intent. Setting its calling activity lets
		// its result be read back and handed to tv through receiveResult.
		WirelessBoxListActivity boxes = Robolectric.buildActivity(WirelessBoxListActivity.class, pick).setup().get();
		shadowOf(boxes).setCallingActivity(tv.getComponentName());
		AppHost.waitFor(() -> got.contains(855));
		rows(boxes.findViewById(R.id.wirelessbox_rv_list)).get(0).performClick();
		shadowOf(tv).receiveResult(pick, shadowOf(boxes).getResultCode(), shadowOf(boxes).getResultIntent());

		// the remote's key, as the box hears it
		box.press(new byte[]{0x26, 0x00, 0x48, 0x00, 0x12, 0x34});
		tv.findViewById(R.id.control_tv_tv_up).performClick();
		// Pressing up while learning opens a dialog; its negative button sends the heard key back
		// to the box as a test.
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog learned = ShadowAlertDialog.getLatestAlertDialog();
		learned.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.waitFor(() -> box.sent().size() == 1);
		// The box records sent bytes as hex, so 0x26 0x00 0x48 0x00 0x12 0x34 reads 260048001234.
		assertEquals("260048001234", box.sent().get(0));

		learned.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog fragment tagged ddd, opened by the positive button, be added
		// before it is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DialogFragment count = (DialogFragment) tv.getSupportFragmentManager().findFragmentByTag("ddd");
		((EditText) count.getDialog().findViewById(R.id.dialog_lean_et_cishu)).setText("2");
		count.getDialog().findViewById(R.id.dialog_lean_tv_queren).performClick();
		reply(223);
		assertEquals("提交成功。", ShadowToast.getTextOfLatestToast());
		// the box's 2-byte header is dropped from the stored code
		String key = payload(request("2;223"), 3);
		// The key is the assertion message, so a failure shows the whole stored key.
		assertTrue(key, key.contains("\"devcode\":\"JgBIABI0\"") && key.contains("\"name\":\"up\"") && key.contains("\"sendtime\":\"2\""));

		tv.findViewById(R.id.control_tv_tv_wancheng).performClick();
		reply(216);
		assertEquals(R.drawable.control_tv_up_on, background(tv.findViewById(R.id.control_tv_tv_up)));
		tv.findViewById(R.id.control_tv_tv_up).performClick();
		// After learning, a press of up sends the device id 0401 and the key name up, compressed
		// and Base64-encoded with Base64Util.
		assertEquals("2;2133;0401;" + Base64Util.encode(Base64Util.compress("up")), request("2;2133"));
	}

	@Test
	public void learningWithoutAReachableBoxFails() throws Exception {
		store(main, record("0402", "卧室红外宝", "Wireless_Box", "127.0.0.1", "5C:CF:7F:00:00:02"));
		Intent intent = new Intent(main, DeviceTvControlActivity.class).putExtra("deviceid", "0402");
		DeviceTvControlActivity tv = Robolectric.buildActivity(DeviceTvControlActivity.class, intent).setup().get();
		tv.findViewById(R.id.control_tv_tv_xuexi).performClick();
		// With learning on but no box picked yet, ok only shows a warning toast.
		tv.findViewById(R.id.control_tv_tv_ok).performClick();
		assertEquals("请先选择红外盒子学习。", ShadowToast.getTextOfLatestToast());
		// the box picked in the list, whose address no box answers at
		tv.findViewById(R.id.control_tv_tv_kaishi).performClick();
		Intent picked = new Intent().putExtra("ip", "127.0.0.1").putExtra("mac", "5C:CF:7F:00:00:02").putExtra("type", "Wireless_Box");
		// -1 is Activity.RESULT_OK; the picked box's ip, mac and type come back as extras.
		shadowOf(tv).receiveResult(shadowOf(tv).getNextStartedActivity(), -1, picked);
		tv.findViewById(R.id.control_tv_tv_ok).performClick();
		// String.valueOf turns a missing toast into the text null, so the polling never
		// dereferences null; only the prefix is checked.
		AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("学习失败:#$#$"));
	}

	@Test
	public void deviceLogShowsTheDaysEntriesUnderTheDeviceName() throws Exception {
		store(main, record("0403", "走廊灯", "Panel_Smartone", "127.0.0.1", "0103"));
		// The switch tap, answered by reply(8135), comes before the log is opened; the log's first
		// entry is then expected to read 开启.
		tapTile(main, "走廊灯", R.id.item_list_onoff);
		reply(8135);
		tapTile(main, "走廊灯");
		DeviceInformationlistActivity log = AppHost.next(main, DeviceInformationlistActivity.class);
		AppHost.waitFor(() -> got.contains(840));
		assertEquals("走廊灯", text(log, R.id.device_information_tv_mingcheng));
		// The log request carries device id 0403 and the same date text the screen shows in
		// device_information_tv_shijian.
		assertEquals("8;840;0403;" + text(log, R.id.device_information_tv_shijian), request("8;840"));
		View entry = rows(log.findViewById(R.id.device_information_lv_scene_item)).get(0);
		assertEquals("1", ((android.widget.TextView) entry.findViewById(R.id.item_iv_hao_information)).getText().toString());
		// The time must be two-digit hours, minutes and seconds, such as 08:05:09.
		assertTrue(((android.widget.TextView) entry.findViewById(R.id.item_iv_shijian_information)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("开启", ((android.widget.TextView) entry.findViewById(R.id.item_iv_xiaoxi_information)).getText().toString());
	}
}
