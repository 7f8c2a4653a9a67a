// Stand-in for the doorbell device cloud's DeviceSync: the cloud's record of a doorbell bound to the
// account (device id and the name the user gave it), as handed back by com.p2p.core.P2PHandler.bindDevice.
package com.libhttp.entity;

public class DeviceSync {
	private String deviceID;
	private String remarkName;

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}
}
