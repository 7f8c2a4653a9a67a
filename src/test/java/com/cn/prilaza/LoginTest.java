package com.cn.prilaza;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.cn.prilaza.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void setUp() throws Exception {
		AppHost.reset();
	}

	@Test
	public void loginOpensMainWithTheRoomTabs() throws Exception {
		final LoginActivity login = AppHost.login("admin", "admin");
		AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = AppHost.next(login, MainActivity.class);
		StringBuilder tabs = new StringBuilder();
		for (int id : new int[]{R.id.main_tv_shoye, R.id.main_tv_jiankong, R.id.main_tv_changjing, R.id.main_tv_wode}) {
			tabs.append(((TextView) main.findViewById(id)).getText()).append(' ');
		}
		TabLayout rooms = main.findViewById(R.id.Find_tab_layout);
		StringBuilder roomTabs = new StringBuilder();
		for (int i = 0; i < rooms.getTabCount(); i++) roomTabs.append(rooms.getTabAt(i).getText()).append(' ');
		System.out.println("main screen: tabs " + tabs + "| rooms " + roomTabs);
		assertEquals("首页 监控 场景 我的 ", tabs.toString());
		assertEquals("我的家", rooms.getTabAt(0).getText());
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordStaysOnLogin() throws Exception {
		final LoginActivity login = AppHost.login("admin", "wrong");
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNull(shadowOf(login).getNextStartedActivity());
		System.out.println("wrong password: " + ShadowToast.getTextOfLatestToast());
	}
}
