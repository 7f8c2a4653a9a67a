/*
 * Robolectric tests of the scenes tab in MainActivity and of SkillsFoundActivity. Each test logs
 * in through AppHost, taps into the skill market and waits for lists to fill. It then checks row
 * text, toasts, the shared Constant.SkillsTypeId and the intents that clicks start. scenesTab
 * finds the SkillsFoundFragment once the tab tap has run on the main looper, and page reaches one
 * category's RecyclerView through the ViewPager's child fragment. texts and names turn rows into
 * space- or comma-joined strings, so one assertEquals can check several fields at once.
 */
package com.cn.prilaza;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.prilaza.activity.SceneEditActivity;
import com.cn.prilaza.activity.SkillsFoundActivity;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.fragment.SkillsFoundFragment;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The 场景 tab: the skill market, a download, and the user's scenes. */
@RunWith(RobolectricTestRunner.class)
public class SkillsTest {
	@Before
	public void setUp() throws Exception {
		// Called before every test, so each one starts from AppHost's reset state instead of
		// whatever an earlier test left behind.
		AppHost.reset();
	}

	@Test
	public void downloadedSkillShowsAmongMyScenesAndOpensTheEditor() throws Exception {
		MainActivity main = AppHost.loginToMain();
		AppHost.send("1;112;all;"); // the market has had its first list while its tab was hidden
		Fragment market = scenesTab(main);
		final RecyclerView skills = page(market, 0);
		// Waits for exactly two rows on the market's first page; row 0 is the one read and
		// downloaded below.
		AppHost.waitFor(() -> skills.getAdapter().getItemCount() == 2);
		View row = AppHost.row(skills, 0);
		// texts joins the eight fields with single spaces, so this expects name admin, time
		// 2020-01-01 00:00, detail 回家模式 and then five counters, each 0.
		assertEquals("admin 2020-01-01 00:00 回家模式 0 0 0 0 0", texts(row, R.id.item_li_skill_name, R.id.item_li_skill_shijian,
				R.id.item_li_skill_xiangqing, R.id.item_tv_skill_yulan, R.id.item_tv_skill_dianzan, R.id.item_tv_skill_liuyan,
				R.id.item_tv_skill_zhuanfa, R.id.item_tv_skill_xiazai));
		row.findViewById(R.id.item_li_skill_xiazai).performClick();
		// The toast text is the only sign that the download finished; waitFor keeps polling until
		// it is the latest toast.
		AppHost.waitFor(() -> "下载成功，可在场景中刷新即可。".equals(ShadowToast.getTextOfLatestToast()));

		market.getView().findViewById(R.id.skillsfound_tv_wode).performClick();
		SkillsFoundActivity found = AppHost.next(main, SkillsFoundActivity.class);
		found.findViewById(R.id.skills_tv_wode).performClick();
		final RecyclerView mine = found.findViewById(R.id.skills_wode_all_list);
		AppHost.waitFor(() -> mine.getAdapter().getItemCount() == 1);
		View scene = AppHost.row(mine, 0);
		assertEquals("回家模式", texts(scene, R.id.item_scene_name));
		scene.performClick();
		// getNextStartedActivity returns the intent the click fired without starting
		// SceneEditActivity, so only its extras are checked.
		Intent edit = shadowOf(found).getNextStartedActivity();
		assertEquals(SceneEditActivity.class.getName(), edit.getComponent().getClassName());
		// The expected taskid is the Taskid field of the first object in the JSON array that
		// AppHost.ask returns for 9;923;ALL.
		String taskid = new JsonParser().parse(AppHost.ask("9;923;ALL")).getAsJsonArray().get(0).getAsJsonObject().get("Taskid").getAsString();
		assertEquals(taskid + " 回家模式", edit.getStringExtra("taskid") + " " + edit.getStringExtra("name"));
	}

	@Test
	public void emptyCategoryShowsNoDataAndStopsTheSpinner() throws Exception {
		Fragment market = scenesTab(AppHost.loginToMain());
		TabLayout categories = market.getView().findViewById(R.id.skillsfound_tab_layout);
		categories.getTabAt(3).select();
		final RecyclerView skills = page(market, 3);
		AppHost.waitFor(() -> "没有数据！".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast history makes the later assertion prove that the pull raised a second
		// 没有数据！ toast, rather than reading the first one again.
		ShadowToast.reset();
		// The cast expects the list's direct parent in the page layout to be the
		// SwipeRefreshLayout.
		final SwipeRefreshLayout spinner = (SwipeRefreshLayout) skills.getParent();
		AppHost.pull(spinner);
		AppHost.waitFor(() -> !spinner.isRefreshing());
		assertEquals("没有数据！", ShadowToast.getTextOfLatestToast());
		// Constant.SkillsTypeId must equal the selected tab index 3, and the adapter must stay
		// empty.
		assertEquals("3 0", Constant.SkillsTypeId + " " + skills.getAdapter().getItemCount());
	}

	@Test
	public void categoryPageKeepsItsSkillsAfterMySkillsAndRefreshesItsOwn() throws Exception {
		MainActivity main = AppHost.loginToMain();
		Fragment market = scenesTab(main);
		((TabLayout) market.getView().findViewById(R.id.skillsfound_tab_layout)).getTabAt(2).select();
		final RecyclerView safety = page(market, 2);
		// names gives the comma-joined details of all rows, so this waits for page 2 to hold the
		// single row 睡眠模式.
		AppHost.waitFor(() -> "睡眠模式".equals(names(safety)));
		market.getView().findViewById(R.id.skillsfound_tv_wode).performClick();
		SkillsFoundActivity found = AppHost.next(main, SkillsFoundActivity.class);
		AppHost.send("9;927;0"); // after the 发现 tab's own request for 热门
		found.finish();
		// Read without waiting, right after the other screen finishes: page 2 must still show only
		// its own entry.
		assertEquals("睡眠模式", names(safety));
		final SwipeRefreshLayout spinner = (SwipeRefreshLayout) safety.getParent();
		AppHost.pull(spinner);
		AppHost.waitFor(() -> !spinner.isRefreshing());
		// After its own pull the page has set Constant.SkillsTypeId back to its index 2, and it
		// still lists only 睡眠模式.
		assertEquals("2 睡眠模式", Constant.SkillsTypeId + " " + names(safety));
	}

	@Test
	public void tabsStillSwitchAfterTheScreenIsRecreated() throws Exception {
		// setup() brings the activity to resumed, and recreate() tears it down and rebuilds it, so
		// the tab fragments come back from saved state.
		ActivityController<SkillsFoundActivity> screen = Robolectric.buildActivity(SkillsFoundActivity.class).setup().recreate();
		screen.get().findViewById(R.id.skills_tv_wode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int shown = 0;
		// Counts the fragments that are not hidden; exactly one of the two must be visible after
		// the switch.
		for (Fragment tab : screen.get().getSupportFragmentManager().getFragments()) shown += tab.isHidden() ? 0 : 1;
		assertEquals("1 of 2", shown + " of " + screen.get().getSupportFragmentManager().getFragments().size());
	}

	private static String names(RecyclerView list) {
		// Joins the item_li_skill_xiangqing text of every row with commas, so rows A and B give
		// A,B; an empty list gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			sb.append(sb.length() > 0 ? "," : "").append(texts(AppHost.row(list, i), R.id.item_li_skill_xiangqing));
		}
		return sb.toString();
	}

	/** Taps the 场景 tab and returns the skill market it shows. */
	private static Fragment scenesTab(MainActivity main) {
		main.findViewById(R.id.main_li_changjing).performClick();
		// Idling runs the tasks the tab tap posted, so the market fragment is added before the
		// manager is searched; the result is null if no fragment is a SkillsFoundFragment.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof SkillsFoundFragment) return fragment;
		}
		return null;
	}

	/** The skill list on page i of the market, once the pager has laid out its pages. */
	private static RecyclerView page(Fragment market, int i) {
		ViewPager pager = market.getView().findViewById(R.id.skillsfound_view_pager);
		// Laying out the pager makes it create its page fragments before the lookup below.
		AppHost.layout(pager);
		// The tag has the form the support FragmentPagerAdapter gives each page:
		// android:switcher:, the pager id, a colon, the position.
		Fragment page = market.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
		return page.getView().findViewById(R.id.it_skills_all_list);
	}

	private static String texts(View row, int... ids) {
		StringBuilder sb = new StringBuilder();
		// Casts each id's view to TextView and joins the texts with single spaces, with none
		// before the first.
		for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
		return sb.toString();
	}
}
