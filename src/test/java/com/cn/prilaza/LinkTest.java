/*
 * Exercises the link service SocketClientLong. A socket broadcast with cmd 888 carries a request
 * out to the gateway, and replies come back as task broadcasts, which the receiver registered in
 * setUp records in order in tasks. Each test starts the service itself and waits for the 8561
 * broadcast before sending. The three tests cover a normal round trip, a reconnect after the
 * gateway is replaced, and the broadcasts sent when nothing listens.
 */
package com.cn.prilaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.cn.syretro.SocketClientLong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The link: socket broadcasts out to the gateway stand-in, its replies back as task broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
	private final List<Intent> tasks = new ArrayList<>();
	private Context app;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		app = RuntimeEnvironment.getApplication();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				tasks.add(intent);
			}
		}, new IntentFilter("android.intent.action.task"));
	}

	private Intent task(int cmd) {
		// Returns the first matching broadcast, or null while none has come; an intent without a
		// cmd extra counts as cmd 0.
		for (Intent intent : tasks) if (intent.getIntExtra("cmd", 0) == cmd) return intent;
		return null;
	}

	private int count(int cmd) {
		int n = 0;
		for (Intent intent : tasks) if (intent.getIntExtra("cmd", 0) == cmd) n++;
		return n;
	}

	private void send(String value) {
		Intent socket = new Intent("android.intent.action.socket");
		socket.putExtra("cmd", 888);
		socket.putExtra("value", value);
		LocalBroadcastManager.getInstance(app).sendBroadcast(socket);
	}

	private void startService() {
		AppHost.service = Robolectric.buildService(SocketClientLong.class).create().startCommand(0, 1);
	}

	@Test
	public void requestReachesTheGatewayAndItsReplyComesBack() throws Exception {
		startService();
		AppHost.waitFor(() -> task(8561) != null);
		send("8;835;admin");
		AppHost.waitFor(() -> task(835) != null);
		assertTrue(task(835).getStringExtra("value").contains("\"chinaname\":\"我的家\""));
	}

	@Test
	public void reconnectsAfterADropWithoutAnotherReady() throws Exception {
		startService();
		AppHost.waitFor(() -> task(8561) != null);
		// Stopping the gateway and starting a new one drops the open connection.
		AppHost.gateway.stop();
		AppHost.gateway = standin.Gateway.start();
		// Resends every half second until a 717 reply arrives or 15 seconds pass, idling the
		// looper around each sleep so queued broadcasts run.
		long end = System.currentTimeMillis() + 15000;
		while (task(717) == null && System.currentTimeMillis() < end) {
			send("7;717;ALL");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(task(717).getStringExtra("value").contains("Serverchina"));
		// The reconnect must not repeat the 8561 broadcast.
		assertEquals(1, count(8561));
	}

	@Test
	public void serverNoactiveWhenNothingListens() throws Exception {
		// The gateway is stopped before the service starts, so the first connect fails and is
		// reported as cmd 111.
		AppHost.gateway.stop();
		startService();
		AppHost.waitFor(() -> task(111) != null);
		assertEquals("server noactive", task(111).getStringExtra("value"));
		send("8;835;admin");
		AppHost.waitFor(() -> task(44444444) != null);
		// A request sent with no connection comes back as cmd 44444444, carrying the request's
		// ";835;" part plus error in the str extra.
		assertEquals(";835;error", task(44444444).getStringExtra("str"));
	}
}
