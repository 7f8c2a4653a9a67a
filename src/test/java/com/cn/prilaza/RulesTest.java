/*
 * Robolectric tests check the rules that the home, settings and user screens depend on: how
 * DeviceManager.DeviceControl turns raw gateway lines into replies, how MainActivity's pages react
 * to replies under the static Constant flags, and how MineSettingActivity refuses empty names.
 * setUp resets AppHost and then calls AppHost.record. The task helper stands in for the link by
 * broadcasting a reply locally, then idles the main looper so receivers run before the asserts.
 */
package com.cn.prilaza;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.cn.prilaza.activity.MineSettingActivity;
import com.cn.prilaza.common.Constant;
import com.cn.syretro.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The rules the home, settings and user jobs rest on: decoding replies, acting on them, the records. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		// Called after reset; the tests below assert on AppHost.replies and AppHost.sent.
		AppHost.record();
	}

	/** A reply as the link hands it to the screens. */
	static void task(int cmd, String key, String text) {
		// The reply text travels under the given key: "value" for ordinary replies, "str" for the
		// 44444444 case.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("android.intent.action.task").putExtra("cmd", cmd).putExtra(key, text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deviceManagerPassesZipRepliesAndTurnsErrorsIntoMessages() {
		// Constructed before the static DeviceControl calls; the instance itself is not kept.
		new DeviceManager(RuntimeEnvironment.getApplication(), "", new ArrayList());
		// Five raw lines go in, but only three replies come out. The 815 Zip line becomes "815 []"
		// despite its trailing CR LF. The 822 error becomes 44444444 with ";822;error". The 111
		// error keeps its code. The unzipped 815 line and the 7777 line add nothing.
		DeviceManager.DeviceControl("8;815;0;Zip;" + AppHost.z("[]") + "\r\n");
		DeviceManager.DeviceControl("8;822;0;Zip;" + AppHost.z("error"));
		// a refused login stays a 111 reply, which the login screen tells as such
		DeviceManager.DeviceControl("1;111;all;Zip;" + AppHost.z("error"));
		DeviceManager.DeviceControl("8;815;0;[]");
		DeviceManager.DeviceControl("8;7777;0;Zip;" + AppHost.z("ok"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[815 [], 44444444 ;822;error, 111 error]", AppHost.replies.toString());
	}

	@Test
	public void fragmentsRefreshOnceAndOnlyWhenTheyAskedFor() {
		// The static state MainActivity reads is set before it is built: home posid 11, user
		// admin, and both one-shot flags off.
		Constant.Acti = "MainActivity";
		Constant.Homeposid = "11";
		Constant.NAME = "admin";
		Constant.bRefresh = false;
		Constant.bEditRoom = false;
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		AppHost.sent.clear();
		task(822, "value", "delok");
		task(836, "value", "Addok");
		// With both flags off, delete and add replies trigger no request.
		assertEquals("[]", AppHost.sent.toString());
		// each live page and tab hears every reply; the one-shot flags make a single refresh
		Constant.bRefresh = true;
		Constant.bEditRoom = true;
		task(822, "value", "delok");
		task(822, "value", "delok");
		task(836, "value", "Addok.");
		task(836, "value", "Addok");
		task(836, "value", "Addok");
		// Five replies yield exactly two requests: one 815 page request for home 11 and one 835
		// request for admin.
		assertEquals("[888 8;815;11;0,10, 888 8;835;admin]", AppHost.sent.toString());
		task(44444444, "str", ";923;error");
		// A 44444444 reply shows its "str" text as a toast.
		assertEquals(";923;error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsRefuseAnEmptyHomeOrHostName() {
		MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
		// An empty Serverchina makes the wifi switch show the home-name toast.
		task(717, "value", "{\"Serverchina\":\"\",\"Serverid\":\"home_Server\"}");
		settings.findViewById(R.id.setting_sw_wifi).performClick();
		assertEquals("家的名称不能为空。", ShadowToast.getTextOfLatestToast());
		// A Serverid with nothing before "_Server" counts as an empty host name.
		task(717, "value", "{\"Serverchina\":\"我的家\",\"Serverid\":\"_Server\"}");
		settings.findViewById(R.id.setting_sw_wifi).performClick();
		assertEquals("主机名不能为空。", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// Neither refusal may send a 716 save.
		assertFalse(AppHost.sent.toString().contains("7;716"));
	}
}
