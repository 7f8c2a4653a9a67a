/*
 * Robolectric tests drive the Mine tab of MainActivity, the MineSettingActivity screen and its
 * InputParameterActivity editor, and the UserManageActivity screen with UserManageEditActivity.
 * They check shown texts, toasts, started intents, dialogs, and the command codes passed to
 * AppHost.waitReply and recorded in AppHost.sent. Every test starts from AppHost.reset. The input
 * helper chains three steps: a click on a settings icon, typing and saving in the editor that
 * opens, and handing the editor's result back to the settings screen. Each test gets its
 * activities from AppHost rather than building most of them itself.
 */
package com.cn.prilaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.cn.prilaza.activity.AddDeviceIpPortActivity;
import com.cn.prilaza.activity.InputParameterActivity;
import com.cn.prilaza.activity.MineSettingActivity;
import com.cn.prilaza.activity.UserManageActivity;
import com.cn.prilaza.activity.UserManageEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab: user and version, about, logout, system settings and users. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each one starts from the same AppHost state, whatever an
		// earlier test left behind.
		AppHost.reset();
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView. It fails with a
	 * NullPointerException if the activity's layout has no view with that id.
	 */
	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens InputParameterActivity from the settings icon, types the value, saves and hands it back. */
	static void input(MineSettingActivity settings, int icon, String title, String value) {
		// The title check below confirms that the icon opened the editor for the expected field,
		// for example "家的名称" for setting_iv_serverchina.
		settings.findViewById(icon).performClick();
		InputParameterActivity input = AppHost.next(settings, InputParameterActivity.class);
		assertEquals(title, text(input, R.id.input_tv_mingcheng));
		((EditText) input.findViewById(R.id.input_et_mingcheng)).setText(value);
		// Saving only finishes the editor; returnResult then delivers its result to settings, and
		// the tests await a 716 reply only after this step.
		input.findViewById(R.id.input_tv_baocun).performClick();
		AppHost.returnResult(settings, input);
	}

	@Test
	public void mineTabShowsUserVersionAndItsLinks() throws Exception {
		// A fresh MainActivity from AppHost; the first click switches it to the Mine tab before
		// its fields are read.
		MainActivity main = AppHost.main();
		main.findViewById(R.id.main_li_wode).performClick();
		assertEquals("admin", text(main, R.id.mine_tv_username));
		assertEquals("1.3.6", text(main, R.id.mine_tv_banbenhao));
		main.findViewById(R.id.mine_la_guanyu).performClick();
		assertEquals("智能家庭，关心你我他！", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.mine_la_shezhi).performClick();
		// getNextStartedActivity takes intents off a queue in order, so each click is checked
		// against the intent that click started.
		assertEquals(MineSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.mine_la_guanli).performClick();
		assertEquals(UserManageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.mine_la_gujian).performClick();
		// The firmware entry starts its activity for a result, so it is read through
		// getNextStartedActivityForResult, not the plain queue used above.
		Intent firmware = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(AddDeviceIpPortActivity.class.getName(), firmware.getComponent().getClassName());
		assertEquals("gujianpeizhi", firmware.getStringExtra("type"));
		// 注销 asks first; 确定 would end the process (System.exit), so it is not pressed here
		main.findViewById(R.id.mine_la_zhuxiao).performClick();
		assertEquals("是否要退出程序？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void settingsShowSaveAndSendTheirCommands() throws Exception {
		MainActivity main = AppHost.main();
		// Cleared before the screen opens, so the 717 awaited below comes from opening this
		// screen.
		AppHost.replies.clear();
		main.findViewById(R.id.mine_la_shezhi).performClick();
		MineSettingActivity settings = AppHost.next(main, MineSettingActivity.class);
		AppHost.waitReply("717 ");
		// Two fields are joined with a space so that one assert checks both.
		assertEquals("我的家 home", text(settings, R.id.setting_tv_serverchina) + " " + text(settings, R.id.setting_tv_yingwenming));

		// An empty save is tried first; the editor must show the empty-input toast and stay open
		// (isFinishing false).
		settings.findViewById(R.id.setting_iv_serverchina).performClick();
		InputParameterActivity input = AppHost.next(settings, InputParameterActivity.class);
		input.findViewById(R.id.input_tv_baocun).performClick();
		assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(input.isFinishing());
		input(settings, R.id.setting_iv_serverchina, "家的名称", "新家");
		AppHost.waitReply("716 ");
		assertEquals("系统配置保存成功。", ShadowToast.getTextOfLatestToast());
		// Replies are cleared between saves, so each waitReply("716 ") checks the save just made,
		// not an earlier one.
		AppHost.replies.clear();
		input(settings, R.id.setting_iv_mengdou, "萌豆绑定", "MD01");
		AppHost.waitReply("716 ");
		AppHost.replies.clear();
		input(settings, R.id.setting_iv_yingwenming, "主机英文名", "my_home");
		AppHost.waitReply("716 ");
		AppHost.replies.clear();
		// The panel switch needs no editor; toggling it alone must also send a 716 save.
		settings.findViewById(R.id.setting_sw_panel).performClick();
		AppHost.waitReply("716 ");

		// opened again, the screen shows what was saved, the AI binding too, and saves nothing by itself
		AppHost.replies.clear();
		// sent is cleared as well, so the exact check further down sees only what a freshly opened
		// screen sends: one 717 request and no 716.
		AppHost.sent.clear();
		settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
		AppHost.waitReply("717 ");
		// Idling the main looper applies UI updates posted after the 717 reply before the fields
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新家 MD01 1.0 my_home", text(settings, R.id.setting_tv_serverchina) + " " + text(settings, R.id.setting_tv_mengdou)
				+ " " + text(settings, R.id.setting_tv_shengji) + " " + text(settings, R.id.setting_tv_yingwenming));
		assertTrue(((Switch) settings.findViewById(R.id.setting_sw_panel)).isChecked());
		assertEquals("[888 7;717;ALL]", AppHost.sent.toString());

		// Backup, restore, upgrade and restart icons: each is confirmed through its dialog's
		// positive button and must then be INVISIBLE.
		int[] icons = {R.id.setting_iv_beifen, R.id.setting_iv_huifu, R.id.setting_iv_shengji, R.id.setting_iv_chongqi};
		for (int icon : icons) {
			settings.findViewById(icon).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.INVISIBLE, settings.findViewById(icon).getVisibility());
		}
		// The last icon handled is the restart one, so the latest toast is its message.
		assertEquals("10秒后系统开始重启，请稍等。", ShadowToast.getTextOfLatestToast());
		// The four replies are awaited in the same order as the icons above.
		for (String reply : new String[]{"824 ", "825 ", "826 ", "829 "}) AppHost.waitReply(reply);
	}

	@Test
	public void usersAreListedAddedEditedAndDeleted() throws Exception {
		// Two rooms are seeded through 836 replies, posid 1 (书房) and posid 11 (卧室). The edit
		// screen is expected to list them in that order, so row 1 is 卧室.
		AppHost.seed("8;836;" + AppHost.z("{\"posid\":\"1\",\"chinaname\":\"书房\",\"imageid\":\"room3\"}"),
				"8;836;" + AppHost.z("{\"posid\":\"11\",\"chinaname\":\"卧室\",\"imageid\":\"room2\"}"));
		MainActivity main = AppHost.main();
		main.findViewById(R.id.mine_la_guanli).performClick();
		UserManageActivity users = AppHost.next(main, UserManageActivity.class);
		final RecyclerView list = users.findViewById(R.id.manage_lv_yaoshi);
		AppHost.waitReply("112 ");
		assertEquals("admin", ((TextView) AppHost.row(list, 0).findViewById(R.id.manage_list_item_name)).getText());

		// The edit screen validates in order: an empty name is refused first, then an empty
		// password, and each refusal shows its own toast.
		users.findViewById(R.id.manage_iv_tianjia).performClick();
		UserManageEditActivity add = AppHost.next(users, UserManageEditActivity.class);
		add.findViewById(R.id.useredit_tv_baocun).performClick();
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.useredit_et_usename)).setText("tom");
		add.findViewById(R.id.useredit_tv_baocun).performClick();
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.useredit_et_mm)).setText("123");
		add.findViewById(R.id.useredit_rb_no).performClick();
		RecyclerView rooms = add.findViewById(R.id.useredit_rv_list);
		// Ticks room row 1, which is 卧室 (posid 11), so the later check must find only that row
		// selected.
		AppHost.row(rooms, 1).performClick();
		add.findViewById(R.id.useredit_tv_baocun).performClick();
		// A complete save finishes the edit screen; the user list is then polled until it holds
		// admin plus tom.
		assertTrue(add.isFinishing());
		AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2);

		// the rooms ticked are exactly the user's: 卧室 (11), not 书房 (1)
		AppHost.row(list, 1).findViewById(R.id.manage_list_item_bianji).performClick();
		UserManageEditActivity edit = AppHost.next(users, UserManageEditActivity.class);
		assertEquals("tom", ((EditText) edit.findViewById(R.id.useredit_et_usename)).getText().toString());
		assertTrue(((RadioButton) edit.findViewById(R.id.useredit_rb_no)).isChecked());
		rooms = edit.findViewById(R.id.useredit_rv_list);
		for (int i = 0; i < 2; i++) {
			View tick = AppHost.row(rooms, i).findViewById(R.id.item_iv_xuanxiang_edit);
			// The selected row's tick is expected to come from drawable item_selected, and every
			// other row's from mipmap item_no_selected.
			assertEquals(i == 1 ? R.drawable.item_selected : R.mipmap.item_no_selected, shadowOf(tick.getBackground()).getCreatedFromResId());
		}

		AppHost.row(list, 1).findViewById(R.id.manage_list_item_shanchu).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation text embeds the user's name. Only after the positive button is pressed
		// does the 114 reply come and the list shrink back to one row.
		assertEquals("是否要删除tom用户？", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitReply("114 ");
		AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
	}
}
