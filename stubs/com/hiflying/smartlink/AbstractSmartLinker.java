// Stand-in for the HF SmartLink Wi-Fi provisioning library's linker engine, shared by the v3 and
// v7 linkers. The real linker sends the Wi-Fi name and password over the air until a module
// joins and answers. The module is a device, so here its answer comes from the system properties
// smartlink.module.mac and smartlink.module.ip: once both are set while a run is active, the
// listener gets onLinked with that module, then onCompleted. Without an answer within
// TIMEOUT_MS the listener gets onTimeOut. stop() ends the run with no further callback.
package com.hiflying.smartlink;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public abstract class AbstractSmartLinker implements ISmartLinker {
	public static final String PROPERTY_MAC = "smartlink.module.mac";
	public static final String PROPERTY_IP = "smartlink.module.ip";
	public static final long TIMEOUT_MS = 60000;
	private static final long POLL_MS = 200;

	private volatile OnSmartLinkListener listener;
	private volatile String others = "";
	private volatile Thread runThread;

	protected abstract String getName();

	@Override
	public void setOthers(String others) {
		this.others = others;
	}

	@Override
	public void setOnSmartLinkListener(OnSmartLinkListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized void start(Context context, String password, String ssid) throws Exception {
		if (runThread != null) {
			throw new IllegalStateException("smart link is already running");
		}
		Log.d(getName(), "configuring ssid=" + ssid + " others=" + others);
		runThread = new Thread(new Runnable() {
			@Override
			public void run() {
				long end = System.currentTimeMillis() + TIMEOUT_MS;
				while (runThread == Thread.currentThread()) {
					String mac = System.getProperty(PROPERTY_MAC);
					String ip = System.getProperty(PROPERTY_IP);
					OnSmartLinkListener l = listener;
					if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(ip)) {
						finish();
						if (l != null) {
							l.onLinked(new SmartLinkedModule(mac, ip));
							l.onCompleted();
						}
						return;
					}
					if (System.currentTimeMillis() >= end) {
						finish();
						if (l != null) {
							l.onTimeOut();
						}
						return;
					}
					try {
						Thread.sleep(POLL_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, getName());
		runThread.start();
	}

	private synchronized void finish() {
		if (runThread == Thread.currentThread()) {
			runThread = null;
		}
	}

	@Override
	public synchronized void stop() {
		Thread t = runThread;
		runThread = null;
		if (t != null) {
			t.interrupt();
		}
	}
}
