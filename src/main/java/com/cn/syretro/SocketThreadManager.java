/*
 * Keeps one gateway socket shared by a writer thread, one reader thread per socket and short-lived
 * connect threads, coordinated through the manager's monitor. startConnect makes the first attempt
 * and reports its outcome. When a connected socket later ends, its reader starts a retry loop that
 * runs until it connects or stop() is called. mGen lets stop() cancel all of these threads: each
 * one captures it at start and quits once it has changed.
 */
package com.cn.syretro;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.cn.jalnenex.MsgEntity;
import com.cn.jalnenex.Mylog;
import com.cn.prilaza.util.ConstServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Owns the long connection to the home gateway (ConstServer.SOCKET_SERVER:SOCKET_PORT). Messages
 * are UTF-8 text lines ending "\r\n" both ways. A writer thread drains the queue, a reader thread
 * hands every received line to DeviceManager. After a drop it reconnects and sends the last login
 * again without telling the screens.
 */
public class SocketThreadManager {
	private static SocketThreadManager s_SocketManager = null;

	private Context mContext;
	/**
	 * null means not connected; sendMsg and the writer read it without the lock, so it is
	 * volatile.
	 */
	private volatile Socket mSocket = null;
	private LinkedBlockingQueue<MsgEntity> sendMsgQueue = new LinkedBlockingQueue<MsgEntity>();
	/**
	 * One worker, so DeviceManager tasks handle received lines one at a time in arrival order.
	 */
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private ArrayList xmllist = new ArrayList();
	private Thread mOutThread = null;
	private volatile boolean isRun = false;
	private boolean isConnecting = false;
	// stop() 后旧的连接线程作废
	private int mGen = 0;
	// 最后一次登录指令，断线重连后再发一次
	private volatile String mLogin = null;
	/**
	 * Set when a reconnect resends mLogin; the reader swallows the next reply whose field 1 is 111
	 * and clears the flag.
	 */
	private volatile boolean isRelogin = false;

	public static synchronized SocketThreadManager sharedInstance() {
		if (s_SocketManager == null) {
			s_SocketManager = new SocketThreadManager();
		}
		return s_SocketManager;
	}

	/**
	 * Connected: reports 8561 at once. Otherwise connects on a worker thread and reports 8561, or
	 * 111 "server noactive" when the gateway cannot be reached.
	 */
	public synchronized void startConnect(Context context) {
		mContext = context;
		isRun = true;
		if (mOutThread == null) {
			mOutThread = new Thread(new OutRunnable());
			mOutThread.start();
		}
		if (mSocket != null) {
			sendtask(8561, "");
			return;
		}
		// A call made while an attempt is pending returns quietly; that attempt's broadcast
		// answers both calls.
		if (isConnecting) return;
		isConnecting = true;
		final int gen = mGen;
		new Thread(new Runnable() {
			@Override
			public void run() {
				connect(true, gen);
			}
		}).start();
	}

	public synchronized void stop() {
		isRun = false;
		isConnecting = false;
		// Changing the generation makes every connect and reader thread holding the old value drop
		// its socket and end.
		mGen++;
		closeSocket(mSocket);
		mSocket = null;
		if (mOutThread != null) {
			mOutThread.interrupt();
			mOutThread = null;
		}
		sendMsgQueue.clear();
		mLogin = null;
		isRelogin = false;
	}

	public void sendLogin(String text) {
		// Kept even when the send below fails, so a later reconnect resends it; the first connect
		// does not.
		mLogin = text;
		sendMsg(getBytes(text), null);
	}

	public void sendMsg(byte[] data, Handler handler) {
		// Nothing is queued while disconnected: the message is reported as failed and dropped.
		if (mSocket == null) {
			sendtaskError(data);
			return;
		}
		sendMsgQueue.offer(new MsgEntity(data, handler));
	}

	private void connect(boolean first, int gen) {
		// first=true makes one attempt and returns either way; first=false retries every 3 s until
		// it connects, stop() runs or the generation changes.
		while (isRun && gen == mGen) {
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(ConstServer.SOCKET_SERVER, ConstServer.SOCKET_PORT), 5000);
				// The login is written on the new socket before the socket is published, so it
				// reaches the gateway ahead of anything the writer sends.
				if (!first && mLogin != null) {
					isRelogin = true;
					write(socket, getBytes(mLogin));
				}
				synchronized (this) {
					if (!isRun || gen != mGen) {
						closeSocket(socket);
						return;
					}
					mSocket = socket;
					isConnecting = false;
				}
				new Thread(new InRunnable(socket, gen)).start();
				if (first) sendtask(8561, "");
				return;
			} catch (Exception e) {
				Mylog.e("网关连接失败", ConstServer.SOCKET_SERVER + ":" + ConstServer.SOCKET_PORT + " " + e.toString());
				closeSocket(socket);
				// Only the first attempt gives up and reports 111; a failed reconnect falls
				// through to the sleep and tries again.
				if (first) {
					synchronized (this) {
						if (gen != mGen) return;
						isConnecting = false;
					}
					sendtask(111, "server noactive");
					return;
				}
			}
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Synchronized so a relogin write from a connect thread never interleaves bytes with the
	 * writer's sends. A 10-byte message goes out as 12 bytes, the last two being CR and LF.
	 */
	private synchronized void write(Socket socket, byte[] data) throws IOException {
		OutputStream out = socket.getOutputStream();
		byte[] end = getBytes("\r\n");
		byte[] buf = new byte[data.length + end.length];
		System.arraycopy(data, 0, buf, 0, data.length);
		System.arraycopy(end, 0, buf, data.length, end.length);
		out.write(buf);
		out.flush();
	}

	private class OutRunnable implements Runnable {
		@Override
		public void run() {
			while (isRun) {
				MsgEntity msg;
				try {
					msg = sendMsgQueue.take();
				} catch (InterruptedException e) {
					return;
				}
				Socket socket = mSocket;
				try {
					if (socket == null) throw new IOException("not connected");
					write(socket, msg.getBytes());
				} catch (IOException e) {
					Mylog.e("发送失败", e.toString());
					// A failed message is reported, not retried; closing the socket ends the
					// reader's readLine, which starts the reconnect.
					sendtaskError(msg.getBytes());
					closeSocket(socket);
				}
			}
		}
	}

	private class InRunnable implements Runnable {
		private Socket socket;
		private int gen;

		InRunnable(Socket socket, int gen) {
			this.socket = socket;
			this.gen = gen;
		}

		@Override
		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String line;
				while (isRun && (line = in.readLine()) != null) {
					if (line.length() == 0) continue;
					String[] strs = line.split(";");
					// 重连后的登录应答不再转给界面
					if (isRelogin && strs.length > 1 && strs[1].equals("111")) {
						isRelogin = false;
						continue;
					}
					mExecutor.execute(new DeviceManager(mContext, line, xmllist));
				}
			} catch (IOException e) {
				Mylog.e("网关连接断开", e.toString());
			}
			closeSocket(socket);
			synchronized (SocketThreadManager.this) {
				// Only the reader of the current socket in the current run reconnects; after
				// stop() or a replaced socket it just exits.
				if (!isRun || gen != mGen || socket != mSocket) return;
				mSocket = null;
				// Set before the retry thread starts, so a startConnect call in the meantime does
				// not start another.
				isConnecting = true;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					connect(false, gen);
				}
			}).start();
		}
	}

	private void closeSocket(Socket socket) {
		if (socket == null) return;
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static byte[] getBytes(String text) {
		return text.getBytes(Charset.forName("UTF-8"));
	}

	private void sendtask(int cmd, String Voicetext) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("android.intent.action.task");
		broadcastIntent.putExtra("cmd", cmd);
		broadcastIntent.putExtra("Voicetext", Voicetext);
		broadcastIntent.putExtra("command", Voicetext);
		broadcastIntent.putExtra("value", Voicetext);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
	}

	/**
	 * Same text as DeviceManager.sendtaskError: ";<cmd>;error", cmd being field 1 of the message.
	 */
	private void sendtaskError(byte[] data) {
		String[] strs = new String(data, Charset.forName("UTF-8")).split(";");
		Intent broadcastIntent = new Intent();
		broadcastIntent.putExtra("cmd", 44444444);
		broadcastIntent.putExtra("str", ";" + (strs.length > 1 ? strs[1] : strs[0]) + ";error");
		broadcastIntent.setAction("android.intent.action.task");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
	}
}
