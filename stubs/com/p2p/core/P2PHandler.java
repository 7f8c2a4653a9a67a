// Stand-in for the doorbell P2P SDK's P2PHandler (and the device cloud behind it). It keeps the
// listeners the app hands it, a connected flag, the doorbells present on the local network (a plain
// list that code and tests fill with addLocalDevice) and the doorbells bound to the account.
// Device and cloud events reach the app through the kept listeners: getP2PListener() (e.g. an alarm
// -> vAllarmingWitghTime) and getSettingListener() (e.g. login elsewhere -> vRetLoginAnother).
package com.p2p.core;

import android.os.Handler;
import android.os.Looper;

import com.jwkj.device.entity.LocalDevice;
import com.libhttp.entity.DeviceSync;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class P2PHandler {
	private static P2PHandler manager;
	private P2PInterface.IP2P p2pListener;
	private P2PInterface.ISetting settingListener;
	private boolean isConnect;
	private int msgId;
	private final List<LocalDevice> localDevices = new ArrayList<LocalDevice>();
	private final Map<String, DeviceSync> bindDevices = new LinkedHashMap<String, DeviceSync>();

	public interface OnSearchListener {
		void onSearchResult(List<LocalDevice> devices);
	}

	public static synchronized P2PHandler getInstance() {
		if (manager == null) {
			manager = new P2PHandler();
		}
		return manager;
	}

	public void p2pInit(P2PInterface.IP2P p2pListener, P2PInterface.ISetting settingListener) {
		this.p2pListener = p2pListener;
		this.settingListener = settingListener;
	}

	public synchronized void p2pConnect() {
		isConnect = true;
	}

	public synchronized void p2pDisconnect() {
		isConnect = false;
	}

	public P2PInterface.IP2P getP2PListener() {
		return p2pListener;
	}

	public P2PInterface.ISetting getSettingListener() {
		return settingListener;
	}

	/**
	 * A doorbell comes up on the local network: later searches find it and it counts as online.
	 */
	public synchronized void addLocalDevice(LocalDevice localDevice) {
		localDevices.add(localDevice);
	}

	/**
	 * Reports the doorbells on the local network to the listener on the main thread.
	 */
	public void searchLocalDevice(final OnSearchListener onSearchListener) {
		final List<LocalDevice> devices;
		synchronized (this) {
			devices = new ArrayList<LocalDevice>(localDevices);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onSearchListener.onSearchResult(devices);
			}
		});
	}

	/**
	 * Answers through ISetting.vRetGetIndexFriendStatus on a worker thread. Each id's status is 1 for
	 * a doorbell present on the local network while connected, else 0; contactIndxs, the array the
	 * app passes on, and onLine both hold it.
	 */
	public void getFriendStatus(final String[] contactIds) {
		final int id;
		synchronized (this) {
			id = ++msgId;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int len = contactIds.length;
				int[] contactTypes = new int[len];
				int[] contactIndxs = new int[len];
				int[] groupIDs = new int[len];
				int[] indexs = new int[len];
				int[] onLine = new int[len];
				for (int i = 0; i < len; i++) {
					contactIndxs[i] = isOnline(contactIds[i]) ? 1 : 0;
					indexs[i] = i;
					onLine[i] = contactIndxs[i];
				}
				settingListener.vRetGetIndexFriendStatus(id, contactIds, contactTypes, contactIndxs, groupIDs,
						indexs, onLine, (byte) 1, new long[len], new int[len][0], new int[len][0], new int[len],
						new short[len]);
			}
		}).start();
	}

	/**
	 * Binds the doorbell to the account under the given name; binding it again renames it.
	 */
	public synchronized DeviceSync bindDevice(String deviceID, String remarkName) {
		DeviceSync deviceSync = bindDevices.get(deviceID);
		if (deviceSync == null) {
			deviceSync = new DeviceSync();
			deviceSync.setDeviceID(deviceID);
			bindDevices.put(deviceID, deviceSync);
		}
		deviceSync.setRemarkName(remarkName);
		return deviceSync;
	}

	private synchronized boolean isOnline(String deviceID) {
		if (!isConnect) return false;
		for (LocalDevice localDevice : localDevices) {
			if (localDevice.getId().equals(deviceID)) {
				return true;
			}
		}
		return false;
	}
}
