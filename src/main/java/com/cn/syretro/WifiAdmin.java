package com.cn.syretro;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

/**
 * Wrapper of WifiManager. The connection info is read when the object is built and again on each
 * getWifiInfo; getSSID, getMacAddress and getIPAddress report that last reading.
 */
public class WifiAdmin {
	private WifiManager mWifiManager;
	private WifiInfo mWifiInfo;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
	}

	//刷新连接信息
	public void getWifiInfo() {
		mWifiInfo = mWifiManager.getConnectionInfo();
	}

	/**
	 * May be in quotes, as WifiInfo gives it; null when there is no connection info.
	 */
	public String getSSID() {
		return (mWifiInfo == null) ? null : mWifiInfo.getSSID();
	}

	//形如 aa:bb:cc:dd:ee:ff
	public String getMacAddress() {
		return (mWifiInfo == null) ? "" : mWifiInfo.getMacAddress();
	}

	/**
	 * Dotted address of the Wi-Fi connection, or "127.0.0.1" when Wi-Fi has none (not connected,
	 * or the phone is a hotspot); callers then look up the address on the interfaces.
	 */
	public String getIPAddress() {
		int ip = (mWifiInfo == null) ? 0 : mWifiInfo.getIpAddress();
		if (ip == 0) {
			return "127.0.0.1";
		}
		return Formatter.formatIpAddress(ip);
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	/**
	 * type 3 is WPA/WPA2 with Password; any other type makes an open network.
	 */
	public WifiConfiguration CreateWifiInfo(String SSID, String Password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + SSID + "\"";
		if (type == 3) {
			config.preSharedKey = "\"" + Password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	/**
	 * Adds the network and connects to it; false when the system refuses it.
	 */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}
}
