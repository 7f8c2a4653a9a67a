/*
 * Holds a device's runtime report: identifier strings, firmware version, Wi-Fi network name, MAC,
 * serial number and IP address, two active flags and a volume level. Values pass through plain
 * getters and setters with no validation, and toString serializes them through Model's Gson.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class RuntimeinfoModal extends Model implements Serializable{
	/**
	 * These identifiers are stored as given; no format or length is checked.
	 */
	private String imei, cmei, cuei, firmwareVersion, wifiSsid;
	
	private String mac,deviceSN,ip;
	
	/**
	 * Both default to false, and that default is written to the JSON just like a real false.
	 */
	private boolean wifiActive,bluetoothActive;
	/**
	 * No range is enforced, so any int, negative values included, is kept and serialized.
	 */
	private int volume;
	
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getCmei() {
		return cmei;
	}
	public void setCmei(String cmei) {
		this.cmei = cmei;
	}
	public String getCuei() {
		return cuei;
	}
	public void setCuei(String cuei) {
		this.cuei = cuei;
	}
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	public String getWifiSsid() {
		return wifiSsid;
	}
	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getDeviceSN() {
		return deviceSN;
	}
	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public boolean isWifiActive() {
		return wifiActive;
	}
	public void setWifiActive(boolean wifiActive) {
		this.wifiActive = wifiActive;
	}
	public boolean isBluetoothActive() {
		return bluetoothActive;
	}
	public void setBluetoothActive(boolean bluetoothActive) {
		this.bluetoothActive = bluetoothActive;
	}
	public int getVolume() {
		return volume;
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}
	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}

}
