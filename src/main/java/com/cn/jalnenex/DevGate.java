package com.cn.jalnenex;

/**
 * Zigbee gateway's answer to the UDP search; zigieee is its id.
 */
public class DevGate {
	private String zigieee;

	public String getZigieee() {
		return zigieee;
	}

	public void setZigieee(String zigieee) {
		this.zigieee = zigieee;
	}
}
