/*
 * Tests LoginActivity: a good and a bad login against the gateway, the checks on empty fields, a
 * new login screen showing the saved host, user and password, and the LAN search that fills in the
 * host. Each test starts from AppHost.reset(). The login tests then wait for a started activity or
 * a toast, because the answer arrives asynchronously. The LAN search test changes the shared
 * static fields UdpHelper.port and ConstServer.SOCKET_SERVER, and restores the port in a finally
 * block.
 */
package com.cn.prilaza;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.prilaza.activity.LoginActivity;
import com.cn.prilaza.util.ConstServer;
import com.cn.sytera.UdpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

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
		// Each label is followed by a space, so the expected string ends with one.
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
		// A successful login finishes the login screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordStaysOnLogin() throws Exception {
		final LoginActivity login = AppHost.login("admin", "wrong");
		// A refused login starts nothing, so the test waits for any toast instead.
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("用户名或密码错误！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFieldsAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The host field starts empty, so its check fires first. With a host set and the password
		// cleared, the user or password check fires next.
		login.findViewById(R.id.loading_bt_loading).performClick();
		assertEquals("服务主机名不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.loading_et_home)).setText("home");
		((EditText) login.findViewById(R.id.loading_et_mm)).setText("");
		login.findViewById(R.id.loading_bt_loading).performClick();
		assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
		// Neither refusal starts a service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void hostUserAndPasswordAreRemembered() throws Exception {
		// Seeds user tom with password 123 so that the login succeeds.
		AppHost.seed("1;113;all;" + AppHost.z("{\"id\":2,\"name\":\"tom\",\"pass\":\"123\",\"type\":\"0\",\"userdevice\":\"All\"}"));
		final LoginActivity login = AppHost.login("tom", "123");
		AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// A new login screen must show the values the successful login left behind.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		StringBuilder form = new StringBuilder();
		for (int id : new int[]{R.id.loading_et_home, R.id.loading_et_usename, R.id.loading_et_mm}) {
			form.append(((EditText) again.findViewById(id)).getText()).append(' ');
		}
		assertEquals("home tom 123 ", form.toString());
	}

	@Test
	public void lanSearchPicksTheHost() throws Exception {
		// The app listens on 48899 and sends its search to the Wi-Fi gateway's x.x.x.255 when a
		// Wi-Fi is configured (AppConfig wifiid): with the gateway on 127.0.0.1 that is 127.0.0.255.
		// The stand-in shares this host, so it hears the search on another port.
		ConstServer.SOCKET_SERVER = "socket-server.example";
		AppHost.gateway.answerSearch(InetAddress.getByName("127.0.0.255"), 48898);
		UdpHelper.port = 48898;
		try {
			// The stored wifiid matches the SSID set below.
			RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", 0).edit().putString("wifiid", "home-wifi").commit();
			final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			WifiManager wifi = (WifiManager) login.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setNetworkId(1);
			shadowOf(info).setSSID("home-wifi");
			shadowOf(wifi).setConnectionInfo(info);
			DhcpInfo dhcp = new DhcpInfo();
			// DhcpInfo stores the address low byte first, so this int reads as 127.0.0.1.
			dhcp.gateway = 0x0100007f;
			shadowOf(wifi).setDhcpInfo(dhcp);
			login.findViewById(R.id.btnScan).performClick();
			// a LAN device's line with four fields reaches the listener before the host's answer
			DatagramSocket device = new DatagramSocket();
			// Sent ten times, 100 ms apart, because the listener may not be bound when the first
			// packet goes out.
			byte[] line = "127.0.0.1,ACCF23000001,plug,1".getBytes();
			for (int i = 0; i < 10; i++) {
				device.send(new DatagramPacket(line, line.length, InetAddress.getLoopbackAddress(), 48899));
				Thread.sleep(100);
			}
			device.close();
			final ListView hosts = login.findViewById(R.id.lvHomeList);
			AppHost.waitFor(() -> hosts.getVisibility() == View.VISIBLE);
			// Row 0 is built straight from the adapter and shows the host's name with its address.
			View row = hosts.getAdapter().getView(0, null, hosts);
			assertEquals("home(127.0.0.1)", ((TextView) row.findViewById(R.id.item_room_name1)).getText());
			hosts.performItemClick(row, 0, 0);
			assertEquals("home", ((EditText) login.findViewById(R.id.loading_et_home)).getText().toString());
			// Picking the row fills in the host name and sets SOCKET_SERVER to the host's address,
			// replacing the value set at the start.
			assertEquals("127.0.0.1", ConstServer.SOCKET_SERVER);
		} finally {
			// Restores the default port for later tests.
			UdpHelper.port = 48899;
		}
	}
}
