/*
 * Tests the home tab of MainActivity: room tabs and their device lists; switching, deleting,
 * renaming and moving a device; adding, editing and deleting rooms; the arming icon; the pay page;
 * and the bottom tab bar. Gateway state is preloaded with AppHost.seed from the constant records,
 * each a cmd prefix plus a payload made by AppHost.z. AppHost.main() gives the logged-in main
 * screen. Room pages are child fragments of the FindFragment tagged "ss", and dialogs are child
 * fragments looked up by tag after idling. Traffic is checked through AppHost.sent,
 * AppHost.replies and waitReply.
 */
package com.cn.prilaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.prilaza.activity.AddRoomActivity;
import com.cn.prilaza.activity.LoginActivity;
import com.cn.prilaza.activity.WebViewH5Activity;
import com.cn.prilaza.fragment.FindFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: room tabs and their device pages, rooms, arming, the pay page; the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The posids matter. LAMP's devposition 11 puts it in 卧室. 卧室 and 书房 become tabs 1 and 2, after
	 * 我的家 at 0.
	 */
	static final String BEDROOM = "8;836;" + AppHost.z("{\"posid\":\"11\",\"chinaname\":\"卧室\",\"postype\":\"0\",\"userid\":\"\",\"imageid\":\"room2\"}");
	static final String STUDY = "8;836;" + AppHost.z("{\"posid\":\"12\",\"chinaname\":\"书房\",\"postype\":\"0\",\"userid\":\"\",\"imageid\":\"room3\"}");
	static final String LAMP = "8;821;ALL;" + AppHost.z("{\"deviceid\":\"d1\",\"chinaname\":\"灯\",\"devtype\":\"Panel_Smartone\",\"devmac\":\"AB12\",\"devposition\":\"11\"}");

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
	}

	/**
	 * Runs all queued main-looper work; the helpers below call it before reading views or
	 * fragments that are added asynchronously.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fragment commits go through the looper, so idle first, or the tag lookup can still return
	 * null.
	 */
	static Fragment child(Fragment parent, String tag) {
		idle();
		return parent.getChildFragmentManager().findFragmentByTag(tag);
	}

	/** The room page at the given tab position. */
	static Fragment page(MainActivity main, int position) {
		// android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives each page;
		// position 0 is the 我的家 page.
		return child(main.getSupportFragmentManager().findFragmentByTag("ss"), "android:switcher:" + R.id.Find_view_pager + ":" + position);
	}

	static RecyclerView devices(MainActivity main, int position) {
		return page(main, position).getView().findViewById(R.id.Me_room_all_list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void menu(int id) {
		// Long-press menus are popup windows. The latest one Robolectric recorded is the menu just
		// opened, and idling afterwards runs what the item started.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		idle();
	}

	@Test
	public void roomTabShowsItsDevicesSwitchesAndDeletesThem() throws Exception {
		AppHost.seed(BEDROOM, LAMP);
		MainActivity main = AppHost.main();
		TabLayout tabs = main.findViewById(R.id.Find_tab_layout);
		assertEquals("卧室", tabs.getTabAt(1).getText());
		// Clearing replies first makes waitReply wait for the 815 answer to this tab change, not
		// for one left from startup.
		AppHost.replies.clear();
		tabs.getTabAt(1).select();
		AppHost.waitReply("815 ");
		// Selecting tab 1 sends the list request with 卧室's posid 11.
		assertTrue(AppHost.sent.contains("888 8;815;11;0,10"));
		RecyclerView list = devices(main, 1);
		assertEquals("灯", text(AppHost.row(list, 0), R.id.item_list_name));

		// The first tap is answered with 8135 ok@d1.
		AppHost.row(list, 0).findViewById(R.id.item_list_onoff).performClick();
		AppHost.waitReply("8135 ok@d1");
		// the reply marked the lamp on, so the next tap switches it off
		AppHost.row(list, 0).findViewById(R.id.item_list_onoff).performClick();
		AppHost.waitReply("8145 ok@d1");
		// two taps in a row, before any reply: on, then off again
		AppHost.sent.clear();
		AppHost.row(list, 0).findViewById(R.id.item_list_onoff).performClick();
		AppHost.row(list, 0).findViewById(R.id.item_list_onoff).performClick();
		idle();
		assertTrue(AppHost.sent.toString(), AppHost.sent.contains("888 8;8145;d1"));

		// menu1 is the delete item; the list empties once the 822 reply arrives.
		AppHost.row(list, 0).performLongClick();
		menu(R.id.menu1);
		AppHost.waitReply("822 delok");
		AppHost.waitFor(() -> list.getAdapter().getItemCount() == 0);
	}

	@Test
	public void deviceMenuShowsDetailsRenamesAndMoves() throws Exception {
		AppHost.seed(BEDROOM, STUDY, LAMP);
		MainActivity main = AppHost.main();
		// The lamp is read from the 我的家 page at position 0.
		RecyclerView list = devices(main, 0);
		Fragment page = page(main, 0);
		AppHost.row(list, 0).performLongClick();
		// menu3 opens the details dialog, tagged "message" under the page.
		menu(R.id.menu3);
		View info = child(page, "message").getView();
		assertEquals("灯 d1 AB12", text(info, R.id.dialog_message_tv_biaoti) + " " + text(info, R.id.dialog_message_tv_id) + " " + text(info, R.id.dialog_message_tv_mac));

		AppHost.row(list, 0).performLongClick();
		menu(R.id.menu2);
		Fragment rename = child(page, "rename");
		// The rename dialog starts on the device's current room, 卧室, from devposition 11.
		assertEquals("卧室", text(rename.getView(), R.id.dialog_rename_et_room));
		((EditText) rename.getView().findViewById(R.id.dialog_rename_et_mingcheng)).setText("台灯");
		rename.getView().findViewById(R.id.dialog_rename_et_room).performClick();
		// The room picker is a child of the rename dialog tagged "ddd"; its row 2 is 书房, after 我的家
		// and 卧室.
		AppHost.row((RecyclerView) child(rename, "ddd").getView().findViewById(R.id.dialog_roomlist_re), 2).performClick();
		assertEquals("书房", text(rename.getView(), R.id.dialog_rename_et_room));
		rename.getView().findViewById(R.id.dialog_rename_tv_queren).performClick();
		AppHost.waitReply("823 renameok");
		// The row is renamed in place once the 823 reply is back.
		AppHost.waitFor(() -> "台灯".equals(text(AppHost.row(list, 0), R.id.item_list_name)));

		AppHost.replies.clear();
		((TabLayout) main.findViewById(R.id.Find_tab_layout)).getTabAt(2).select();
		// A 815 reply that starts a non-empty array shows that 书房's list came back holding the
		// moved lamp.
		AppHost.waitReply("815 [{");
		assertEquals("台灯", text(AppHost.row(devices(main, 2), 0), R.id.item_list_name));
		// the 卧室 page beside it does not take 书房's list
		assertEquals(0, devices(main, 1).getAdapter().getItemCount());
	}

	@Test
	public void roomsAreAddedRenamedAndDeleted() throws Exception {
		MainActivity main = AppHost.main();
		FindFragment find = (FindFragment) main.getSupportFragmentManager().findFragmentByTag("ss");
		final TabLayout tabs = main.findViewById(R.id.Find_tab_layout);
		// Find_tv_down opens the room list dialog, tagged "ddd" under FindFragment; its xinzeng
		// entry starts AddRoomActivity.
		main.findViewById(R.id.Find_tv_down).performClick();
		child(find, "ddd").getView().findViewById(R.id.dialog_main_tab_tv_xinzeng).performClick();
		AddRoomActivity add = AppHost.next(main, AddRoomActivity.class);
		// Saving with no name is refused with a toast.
		add.findViewById(R.id.addroom_tv_biaocun).performClick();
		assertEquals("房间名不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.addroom_et_mingcheng)).setText("卧室");
		// The edit step below expects this room to show the room6 picture.
		add.findViewById(R.id.addroom_tv_tu).performClick();
		add.findViewById(R.id.addroom_tv_biaocun).performClick();
		// The new tab appears only after add's result is passed back to main.
		AppHost.returnResult(main, add);
		AppHost.waitFor(() -> tabs.getTabCount() == 2 && "卧室".equals(tabs.getTabAt(1).getText()));

		main.findViewById(R.id.Find_tv_down).performClick();
		RecyclerView rooms = child(find, "ddd").getView().findViewById(R.id.dialog_main_roomlist_re);
		// Row 1 is the new room. Row 0 is 我的家, which the menu refuses to edit or delete further
		// down.
		AppHost.row(rooms, 1).performLongClick();
		menu(R.id.room_menu1);
		AddRoomActivity edit = AppHost.next(main, AddRoomActivity.class);
		assertEquals("编辑房间", ((TextView) edit.findViewById(R.id.addroom_tv_biaoti)).getText());
		assertEquals(R.drawable.room6, shadowOf(edit.findViewById(R.id.addroom_tv_tu).getBackground()).getCreatedFromResId());
		((EditText) edit.findViewById(R.id.addroom_et_mingcheng)).setText("主卧");
		edit.findViewById(R.id.addroom_tv_biaocun).performClick();
		AppHost.returnResult(main, edit);
		AppHost.waitFor(() -> "主卧".equals(tabs.getTabAt(1).getText()));

		main.findViewById(R.id.Find_tv_down).performClick();
		rooms = child(find, "ddd").getView().findViewById(R.id.dialog_main_roomlist_re);
		AppHost.row(rooms, 0).performLongClick();
		menu(R.id.room_menu1);
		assertEquals("我的家不能编辑！", ShadowToast.getTextOfLatestToast());
		AppHost.row(rooms, 0).performLongClick();
		menu(R.id.room_menu2);
		assertEquals("我的家禁止删除！", ShadowToast.getTextOfLatestToast());
		AppHost.row(rooms, 1).performLongClick();
		menu(R.id.room_menu2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要删除主卧？", shadowOf(ask).getMessage());
		// Confirming deletes the room, leaving only the 我的家 tab.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> tabs.getTabCount() == 1);
	}

	@Test
	public void armingTogglesWithItsIcon() throws Exception {
		MainActivity main = AppHost.main();
		// The icon starts on the off drawable. Each tap sends the other state, and the drawable
		// follows the true or false in the 711 reply.
		ImageView arming = main.findViewById(R.id.Find_tv_safesetting);
		assertEquals(R.drawable.icon_safesetting_off, shadowOf(arming.getDrawable()).getCreatedFromResId());
		arming.performClick();
		AppHost.waitReply("711 true");
		assertEquals(R.drawable.icon_safesetting_on, shadowOf(arming.getDrawable()).getCreatedFromResId());
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
		arming.performClick();
		AppHost.waitReply("711 false");
		assertEquals(R.drawable.icon_safesetting_off, shadowOf(arming.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void payPageOpensFromHomeAndFromLogin() throws Exception {
		MainActivity main = AppHost.main();
		// The page URL carries the session's host name and user as serverCode and loginName.
		main.findViewById(R.id.Find_tv_home).performClick();
		WebViewH5Activity page = AppHost.next(main, WebViewH5Activity.class);
		WebView web = page.findViewById(R.id.webview_wv_loading);
		assertEquals("http://pay.example:8088?serverCode=home&loginName=admin", shadowOf(web).getLastLoadedUrl());

		// A fresh login screen with checkboxSheQu checked opens the pay page instead of main,
		// passing the URL in the WebView_Url extra.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loading_et_home)).setText("home");
		((CheckBox) login.findViewById(R.id.checkboxSheQu)).setChecked(true);
		login.findViewById(R.id.loading_bt_loading).performClick();
		page = AppHost.next(login, WebViewH5Activity.class);
		assertEquals("http://pay.service.example:8088?serverCode=home&loginName=admin", page.getIntent().getStringExtra("WebView_Url"));
	}

	@Test
	public void mainTabsSwitchAndBackAsksFirst() throws Exception {
		MainActivity main = AppHost.main();
		FragmentManager fm = main.getSupportFragmentManager();
		// The three arrays run in parallel: tapping tabs[i] must show only the fragment named
		// shown[i] and colour labels[i] menu_itgray, the others menu_gray. 首页 comes last, so main
		// ends back on FindFragment.
		int[] tabs = {R.id.main_li_changjing, R.id.main_li_wode, R.id.main_li_shoye};
		int[] labels = {R.id.main_tv_changjing, R.id.main_tv_wode, R.id.main_tv_shoye};
		String[] shown = {"SkillsFoundFragment", "MineFragment", "FindFragment"};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			idle();
			// Each fragment must be visible exactly when its class is the one for this tab.
			for (Fragment f : fm.getFragments()) assertEquals(f.getClass().getSimpleName().equals(shown[i]), !f.isHidden());
			for (int label : labels) {
				int colour = main.getResources().getColor(label == labels[i] ? R.color.menu_itgray : R.color.menu_gray);
				assertEquals(colour, ((TextView) main.findViewById(label)).getCurrentTextColor());
			}
		}
		// Back only asks in a dialog; the activity keeps running.
		main.onBackPressed();
		assertEquals("是否要退出程序？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(main.isFinishing());
	}
}
