/*
 * Drives the controller binding screens under Robolectric against the gateway that AppHost.reset
 * starts. setUp writes two device records straight into the gateway with ask. Each test then opens
 * ControlDevicelistActivity the way a controller tile does and moves on through
 * ControlDeviceNewActivity and ControlDevicenewlistActivity with AppHost.next. Results between
 * screens are handed back by hand with receiveResult. What was saved or deleted is checked by
 * asking the gateway directly, apart from what the screens show.
 */
package com.cn.prilaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.prilaza.activity.ControlDeviceNewActivity;
import com.cn.prilaza.activity.ControlDevicelistActivity;
import com.cn.prilaza.activity.ControlDevicenewlistActivity;
import com.cn.prilaza.dialog.ControlZhilingDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The remote-control bindings of a controller: listed, added with a picked remote and action, deleted. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {
	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		AppHost.loginToMain();
		// p1 is the controller whose bindings are tested; the record goes in through ask, so it is
		// in the gateway before any screen loads, gzip-Base64 encoded by z as requests carry
		// records.
		AppHost.ask("8;821;ALL;" + AppHost.z("{'deviceid':'p1','chinaname':'客厅面板','devtype':'Panel_Wired_Control','devmac':'B2','devport':'01'}"));
		// m1 is the remote picked later. pickRemote waits for exactly two rows and taps row 1
		// expecting 动感遥控, so seeding more devices here breaks it.
		AppHost.ask("8;821;ALL;" + AppHost.z("{'deviceid':'m1','chinaname':'动感遥控','devtype':'Panel_Two_Control','devmac':'A1','devport':'02'}"));
	}

	@Test
	public void remoteBindingIsAddedListedAndDeleted() throws Exception {
		// One learned action for p1, which the action dialog lists as row 0.
		AppHost.ask("2;223;ALL;" + AppHost.z("{'deviceid':'p1','name':'开灯'}"));
		ControlDevicelistActivity list = open("p1", "客厅面板");
		// The title is the devicename extra with 遥控器 appended.
		assertEquals("客厅面板遥控器", text(list.getWindow().getDecorView(), R.id.control_device_tv_mingcheng));
		list.findViewById(R.id.control_device_iv_tianjia).performClick();
		ControlDeviceNewActivity add = AppHost.next(list, ControlDeviceNewActivity.class);
		assertEquals("遥控器绑定新增", text(add.getWindow().getDecorView(), R.id.control_new_tv_mingcheng));
		pickRemote(add);

		add.findViewById(R.id.control_new_re_zhiling).performClick();
		// The action dialog is a fragment added under tag "ddd"; waitFor runs the looper until
		// that transaction has committed.
		AppHost.waitFor(() -> add.getSupportFragmentManager().findFragmentByTag("ddd") != null);
		ControlZhilingDialog actions = (ControlZhilingDialog) add.getSupportFragmentManager().findFragmentByTag("ddd");
		RecyclerView learned = actions.getView().findViewById(R.id.dialog_zhiling_rv_list);
		AppHost.row(learned, 0).performClick();
		actions.getView().findViewById(R.id.dialog_zhiling_bu_queren).performClick();
		add.findViewById(R.id.control_new_tv_tianjia).performClick();
		// Only after the save toast is the gateway asked for p1's bindings.
		AppHost.waitFor(() -> "保存成功。".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject saved = new JsonParser().parse(AppHost.ask("8;843;p1")).getAsJsonArray().get(0).getAsJsonObject();
		// The fields are joined so one assertion shows them all: controlid is the remote as shown
		// when picked, name(deviceid), and controlmemo joins the controller name, 的 and the action
		// name.
		assertEquals("开灯 动感遥控(m1) 客厅面板的开灯 Panel_Two_Control m1 0", saved.get("actname").getAsString() + " "
				+ saved.get("controlid").getAsString() + " " + saved.get("controlmemo").getAsString() + " "
				+ saved.get("controltype").getAsString() + " " + saved.get("ext").getAsString() + " " + saved.get("fangun").getAsString());

		// Feeds the add screen's result back with code 1; the list then loads its rows again,
		// which the next wait depends on.
		shadowOf(list).receiveResult(new Intent(list, ControlDeviceNewActivity.class), 1, shadowOf(add).getResultIntent());
		final RecyclerView rows = list.findViewById(R.id.control_device_lv_scene_item);
		AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 1);
		assertEquals("动感遥控", text(AppHost.row(rows, 0), R.id.item_iv_mingcheng_control));
		// A long press asks for confirmation before deleting.
		AppHost.row(rows, 0).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要删除动感遥控？", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for both the empty list and the closing of the latest dialog, so the delete
		// request has finished before the gateway is asked.
		AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 0 && !ShadowDialog.getLatestDialog().isShowing());
		// The gateway answers "[]" once p1 has no binding left.
		assertEquals("[]", AppHost.ask("8;843;p1"));
	}

	@Test
	public void errorReplyClosesTheSavingDialog() throws Exception {
		// "gone" was never seeded, so saving a binding for it gets an error reply; its text is
		// expected as the toast.
		ControlDevicelistActivity list = open("gone", "旧面板");
		list.findViewById(R.id.control_device_iv_tianjia).performClick();
		ControlDeviceNewActivity add = AppHost.next(list, ControlDeviceNewActivity.class);
		pickRemote(add);
		// No action is picked here; the save is tapped with only the remote chosen.
		add.findViewById(R.id.control_new_tv_tianjia).performClick();
		AppHost.waitFor(() -> ";841;error".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The binding list as a controller's tile opens it. */
	private static ControlDevicelistActivity open(String deviceid, String name) {
		// The same extras a Panel_Wired_Control tile passes to its binding list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlDevicelistActivity.class);
		intent.putExtra("devicetype", "Panel_Wired_Control");
		intent.putExtra("type", "control");
		intent.putExtra("deviceid", deviceid);
		intent.putExtra("devicename", name);
		return Robolectric.buildActivity(ControlDevicelistActivity.class, intent).setup().get();
	}

	/** Picks the remote 动感遥控 from the controller list that the 遥控器 row opens. */
	private static void pickRemote(ControlDeviceNewActivity add) throws Exception {
		add.findViewById(R.id.control_new_re_name).performClick();
		ControlDevicenewlistActivity pick = AppHost.next(add, ControlDevicenewlistActivity.class);
		final RecyclerView devices = pick.findViewById(R.id.control_devicelist_lv_scene_item);
		// The remote list fills asynchronously from the gateway, hence the wait for both seeded
		// devices.
		AppHost.waitFor(() -> devices.getAdapter().getItemCount() == 2);
		AppHost.row(devices, 1).performClick();
		pick.findViewById(R.id.control_devicelist_tv_tianjia).performClick();
		shadowOf(add).receiveResult(new Intent(add, ControlDevicenewlistActivity.class), 1, shadowOf(pick).getResultIntent());
		assertEquals("动感遥控(m1)", text(add.getWindow().getDecorView(), R.id.control_new_item_shezhi));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
