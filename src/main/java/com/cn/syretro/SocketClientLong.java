/*
 * Runs as a started service that keeps the gateway connection up and turns in-app broadcasts into
 * network sends. onStartCommand asks SocketThreadManager to connect, and SocketReceiver sends each
 * cmd either to that manager or to a UdpZigbee object that this service owns and recreates. The
 * Zigbee helpers are synchronized on the service, so the worker threads started for 119 and 16
 * never start, send and close at the same time. onDestroy undoes all of it: the receiver, the
 * gateway connection and the Zigbee socket.
 */
package com.cn.syretro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.cn.sytera.UdpZigbee;

import java.nio.charset.Charset;

/**
 * The link between the screens and the home gateway. Requests arrive as local broadcasts
 * "android.intent.action.socket": cmd 888 and 81 (login) go to the gateway through
 * SocketThreadManager, 119 starts the Zigbee gateway search listener and 16 broadcasts its search
 * packet. Replies go back as "android.intent.action.task" broadcasts.
 */
public class SocketClientLong extends Service {
	private static final String CHANNEL_ID = "SocketClientLong";
	private SocketReceiver receiver = null;
	private UdpZigbee udpZigbee = null;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new SocketReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.socket");
		// LocalBroadcastManager only delivers broadcasts sent inside this app's process through
		// the same manager.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O a started service must move itself to the foreground with a
			// notification, which getNotification supplies.
			startForeground(1, getNotification());
		}
		// Runs on every start request; when already connected, the manager only reports success
		// again.
		SocketThreadManager.sharedInstance().startConnect(this);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		SocketThreadManager.sharedInstance().stop();
		closeZigbee();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			stopForeground(true);
		}
	}

	private Notification getNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel whose id already exists does not add a second one, so repeating this
		// on each start is fine; NotificationChannel only exists from O, which the caller checks.
		NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "主机连接", NotificationManager.IMPORTANCE_LOW);
		manager.createNotificationChannel(channel);
		return new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText("主机连接服务运行中")
				.build();
	}

	/**
	 * The Zigbee gateway search: listens on UDP 9999 for the gateways' answers (task 116), sends on
	 * 8888.
	 */
	private synchronized void startZigbee() {
		// A repeated 119 replaces the listener rather than adding a second one.
		closeZigbee();
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		udpZigbee = new UdpZigbee(wifiManager, this, 8888, 9999);
		UdpZigbee.IsThreadDisable = false;
		new Thread(udpZigbee).start();
	}

	private synchronized void sendZigbee(byte[] data) {
		// A 16 broadcast that arrives before any 119 starts the search listener itself.
		if (udpZigbee == null) startZigbee();
		udpZigbee.send(data, "");
	}

	private synchronized void closeZigbee() {
		if (udpZigbee == null) return;
		// 先关闭socket让监听线程退出receive，否则disconnect会一直等待
		if (udpZigbee.udpsocket != null) udpZigbee.udpsocket.close();
		udpZigbee.close();
		udpZigbee = null;
	}

	public class SocketReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int cmd = intent.getIntExtra("cmd", 0);
			if (cmd == 888) {
				String value = intent.getStringExtra("value");
				// Sent with no Handler; when not connected, the manager answers with an error
				// broadcast instead of queuing.
				SocketThreadManager.sharedInstance().sendMsg(value.getBytes(Charset.forName("UTF-8")), null);
			} else if (cmd == 81) {
				SocketThreadManager.sharedInstance().sendLogin(intent.getStringExtra("value"));
			} else if (cmd == 119) {
				// onReceive runs on the main thread, so opening the UDP socket is moved to a
				// worker thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						startZigbee();
					}
				}).start();
			} else if (cmd == 16) {
				// A byte-array "value" wins; otherwise the "message" string is encoded with the
				// platform default charset.
				final byte[] data = intent.getByteArrayExtra("value") != null ? intent.getByteArrayExtra("value") : intent.getStringExtra("message").getBytes();
				new Thread(new Runnable() {
					@Override
					public void run() {
						sendZigbee(data);
					}
				}).start();
			}
		}
	}
}
