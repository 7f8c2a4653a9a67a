/*
 * Robolectric tests open SceneEditItemActivity the way SceneEditActivity would, with a parameter
 * type of orderaction, time, switchlist or packlist and a starting value. Each test picks a value
 * and reads back the "value" result extra. Devices and scenes are first created on the gateway
 * through AppHost.ask with Zip-wrapped JSON or text. Device lists arrive 50 rows at a time. A
 * nested scroll on the SmartRefreshLayout loads the next page, and a pull reloads the first. setUp
 * logs in to MainActivity before each test.
 */
package com.cn.prilaza;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cn.prilaza.activity.SceneEditItemActivity;
import com.cn.prilaza.dialog.ControlZhilingDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** SceneEditItemActivity: picking one parameter's value, and the value string it hands back. */
@RunWith(RobolectricTestRunner.class)
public class SceneEditItemTest {
	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		AppHost.loginToMain();
	}

	@Test
	public void deviceActionIsPickedThroughTheInstructionDialog() throws Exception {
		// One Custom device with two devpara entries; the dialog is expected to list them in this
		// order, so its row 1 is 关机.
		AppHost.ask("8;821;ALL;" + AppHost.z("{'deviceid':'tv1','chinaname':'电视','devtype':'Custom','devpara':{'开机':'on','关机':'off'}}"));
		SceneEditItemActivity item = open("orderaction", "");
		final RecyclerView rows = item.findViewById(R.id.sceneedit_lv_scene_item);
		AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 1);
		// Device rows show the name followed by the id in brackets.
		assertEquals("电视(tv1)", text(AppHost.row(rows, 0), R.id.item_iv_mingcheng_auto1));
		AppHost.row(rows, 0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The instruction dialog is a fragment found by the tag "ddd"; the looper idle above lets
		// its transaction commit first.
		ControlZhilingDialog dialog = (ControlZhilingDialog) item.getSupportFragmentManager().findFragmentByTag("ddd");
		RecyclerView actions = dialog.getView().findViewById(R.id.dialog_zhiling_rv_list);
		assertEquals("关机", text(AppHost.row(actions, 1), R.id.item_iv_mingcheng_auto));
		AppHost.row(actions, 1).performClick();
		dialog.getView().findViewById(R.id.dialog_zhiling_bu_queren).performClick();
		assertEquals("关机", text(AppHost.row(rows, 0), R.id.item_iv_zhiling_auto1));
		// The returned value joins device name and chosen action with a comma, then appends the
		// device id in brackets.
		assertEquals("电视,关机(tv1)", confirm(item));
	}

	@Test
	public void timeRangeComesFromTheTwoPickers() throws Exception {
		// "07:05-22:30" is split at the dash: the start goes into the first picker and the end
		// into the second.
		SceneEditItemActivity item = open("time", "07:05-22:30");
		TimePicker end = item.findViewById(R.id.sceneedit_tp_shijianj_item);
		assertEquals("22:30", end.getHour() + ":" + end.getMinute());
		end.setHour(23);
		end.setMinute(5);
		// The labels zero-pad: minute 5 shows as "05", giving "23:05". The getMinute check above
		// reads 30 as a plain number.
		assertEquals("23:05", text(item.getWindow().getDecorView(), R.id.sceneedit_tv_hour2_item) + ":"
				+ text(item.getWindow().getDecorView(), R.id.sceneedit_tv_minute2_item));
		// Only the end changed, so the start 07:05 comes back as it was.
		assertEquals("07:05-23:05", confirm(item));
	}

	@Test
	public void switchDevicesComeInPagesOf50AndThePickedNamesAreJoined() throws Exception {
		JsonArray lamps = new JsonArray();
		// Sixty Panel_Smartone lamps, L0 to L59, are ten more than one page holds.
		for (int i = 0; i < 60; i++) {
			JsonObject lamp = new JsonObject();
			lamp.addProperty("deviceid", "L" + i);
			lamp.addProperty("chinaname", "灯" + i);
			lamp.addProperty("devtype", "Panel_Smartone");
			lamps.add(lamp);
		}
		AppHost.ask("8;8211;ALL;" + AppHost.z(lamps.toString()));
		// L1 is part of L12 but is not picked
		SceneEditItemActivity item = open("switchlist", "灯12(L12)");
		final RecyclerView rows = item.findViewById(R.id.sceneedit_lv_scene_item);
		AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 50);
		// Once the first page is in, the loading dialog has been dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		SmartRefreshLayout more = item.findViewById(R.id.sceneedit_sm_refreshLayout);
		// A nested scroll with 100 px of unconsumed downward motion is what makes the layout load
		// the second page, bringing the rows to 60.
		more.onNestedScroll(rows, 0, 0, 0, 100);
		AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 60);
		// A pull reloads from the first page, so the count drops back to 50 and refreshing stops.
		AppHost.pull(more);
		AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 50 && !more.isRefreshing());
		// Tapping row 3 picks 灯3 in addition to the preselected 灯12; both names come back joined
		// by a comma.
		AppHost.row(rows, 3).performClick();
		assertEquals("灯3(L3),灯12(L12)", confirm(item));
	}

	@Test
	public void sceneListRefreshShowsEachSceneOnce() throws Exception {
		AppHost.ask("9;928;all;" + AppHost.z("skill2.xml@2@离家模式"));
		// The scene's Taskid is taken from the first entry of the 923 list and checked later in
		// the result.
		String taskid = new JsonParser().parse(AppHost.ask("9;923;ALL")).getAsJsonArray().get(0).getAsJsonObject().get("Taskid").getAsString();
		SceneEditItemActivity item = open("packlist", "");
		final RecyclerView rows = item.findViewById(R.id.sceneedit_lv_scene_item);
		AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 1);
		final SmartRefreshLayout refresh = item.findViewById(R.id.sceneedit_sm_refreshLayout);
		AppHost.pull(refresh);
		AppHost.waitFor(() -> !refresh.isRefreshing());
		// After a pull, the one scene must still be listed exactly once, not added a second time.
		assertEquals(1, rows.getAdapter().getItemCount());
		AppHost.row(rows, 0).performClick();
		assertEquals("离家模式(" + taskid + ")", confirm(item));
	}

	@Test
	public void deviceOfAnEarlierPageStillOffersItsActions() throws Exception {
		JsonArray tvs = new JsonArray();
		for (int i = 0; i < 60; i++) {
			// Sixty Custom devices with no devpara, enough for two pages.
			tvs.add(new JsonParser().parse("{'deviceid':'T" + i + "','chinaname':'电视" + i + "','devtype':'Custom'}"));
		}
		AppHost.ask("8;8211;ALL;" + AppHost.z(tvs.toString()));
		SceneEditItemActivity item = open("orderaction", "");
		final RecyclerView rows = item.findViewById(R.id.sceneedit_lv_scene_item);
		AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 50);
		((SmartRefreshLayout) item.findViewById(R.id.sceneedit_sm_refreshLayout)).onNestedScroll(rows, 0, 0, 0, 100);
		AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 60);
		// Row 0 comes from the first page; after the second page is appended, tapping it must
		// still open the "ddd" dialog.
		AppHost.row(rows, 0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(item.getSupportFragmentManager().findFragmentByTag("ddd"));
	}

	/** The picker as SceneEditActivity opens it for a parameter of the given type and value. */
	private static SceneEditItemActivity open(String type, String value) {
		// Sets the extras the picker reads: othername as the label, name as the parameter key,
		// plus type and the current value.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneEditItemActivity.class);
		intent.putExtra("othername", "参数");
		intent.putExtra("name", "p");
		intent.putExtra("type", type);
		intent.putExtra("value", value);
		return Robolectric.buildActivity(SceneEditItemActivity.class, intent).setup().get();
	}

	/** Taps 确定 and returns the value handed back. */
	private static String confirm(SceneEditItemActivity item) {
		// Taps the confirm control; the value comes back from the result intent Robolectric
		// recorded.
		item.findViewById(R.id.sceneedit_la_bianji_item).performClick();
		return shadowOf(item).getResultIntent().getStringExtra("value");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
