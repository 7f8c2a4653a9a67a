/*
 * Checks the 监控 tab's camera sign-in under Robolectric. setUp logs in to reach MainActivity.
 * signIn fills the account field on the SDK's EzvizWebViewActivity by child position and submits
 * it. The first test checks that the SDK parameters saved through SpTool carry
 * Constant.EzvizAppKey and EzvizAPI's access token, and that a fresh MainActivity then goes
 * straight to EZCameraListActivity. The second expires the tokens and expects a toast, no camera
 * list, and the sign-in page again on the next tap.
 */
package com.cn.prilaza;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cn.prilaza.activity.LoginActivity;
import com.cn.prilaza.common.Constant;
import com.google.gson.Gson;
import com.videogo.main.EzvizWebViewActivity;
import com.videogo.openapi.EzvizAPI;
import com.videogo.ui.cameralist.EZCameraListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ezviz.ezopensdk.demo.SdkInitParams;
import ezviz.ezopensdk.demo.SpTool;
import ezviz.ezopensdk.demo.ValueKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The 监控 tab: camera cloud sign-in, saved SDK parameters, the camera list. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		// Plain login, not loginToMain: no permissions are granted and there is no wait for the
		// main screen's first room.
		final LoginActivity login = AppHost.login("admin", "admin");
		AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		main = AppHost.next(login, MainActivity.class);
	}

	/** Taps 监控 on a main screen that has no camera sign-in yet and signs in on the SDK's page. */
	private void signIn(MainActivity main, String account) {
		main.findViewById(R.id.main_li_jiankong).performClick();
		EzvizWebViewActivity page = AppHost.next(main, EzvizWebViewActivity.class);
		// The form is found by position: child 1 is taken as the account field and child 2 as the
		// submit control, so a change to the page's layout breaks this.
		ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText(account);
		form.getChildAt(2).performClick();
	}

	@Test
	public void monitoringSignsInOnceThenOpensTheCameraListWithTheSavedParameters() throws Exception {
		signIn(main, "home-cam");
		// A successful sign-in finishes the main screen, and only then is the camera list start
		// checked.
		AppHost.waitFor(() -> main.isFinishing());
		AppHost.next(main, EZCameraListActivity.class);
		SdkInitParams saved = new Gson().fromJson(SpTool.obtainValue(ValueKeys.SDK_INIT_PARAMS), SdkInitParams.class);
		assertEquals(Constant.EzvizAppKey, saved.appKey);
		assertEquals(EzvizAPI.getInstance().getAccessToken(), saved.accessToken);

		// a later visit to the main screen checks the saved token and goes straight to the list
		final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		again.findViewById(R.id.main_li_jiankong).performClick();
		// peek leaves the start queued, and the wait lasts until a start aimed at the camera list
		// is at the head.
		AppHost.waitFor(() -> {
			Intent started = shadowOf(again).peekNextStartedActivity();
			return started != null && new ComponentName(again, EZCameraListActivity.class).equals(started.getComponent());
		});
	}

	@Test
	public void rejectedTokenShowsItsMessageAndTheNextTapSignsInAgain() throws Exception {
		signIn(main, "home-cam");
		AppHost.waitFor(() -> main.isFinishing());
		// Takes the camera list start of the first sign-in off the queue, so the loop below sees
		// only what the second visit starts.
		shadowOf(main).getNextStartedActivity();
		EzvizAPI.getInstance().expireTokens();

		final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		again.findViewById(R.id.main_li_jiankong).performClick();
		AppHost.waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		Intent started;
		// Drains every queued start; none may be the camera list once the token is rejected.
		while ((started = shadowOf(again).getNextStartedActivity()) != null) {
			assertNotEquals(new ComponentName(again, EZCameraListActivity.class), started.getComponent());
		}
		// After the rejection the next tap leads to the sign-in page instead of the list.
		again.findViewById(R.id.main_li_jiankong).performClick();
		AppHost.next(again, EzvizWebViewActivity.class);
	}
}
