package com.cn.prilaza.model;

import java.io.Serializable;

/**
 * Device of the AI cloud (bind list entry or device detail).
 */
@SuppressWarnings("serial")
public class AiMengdouModal extends Model implements Serializable {
	private String deviceId;
	private RuntimeinfoModal runtimeInfo;

	public String getDeviceId() {
		return deviceId;
	}
	public RuntimeinfoModal getRuntimeInfo() {
		return runtimeInfo;
	}

	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
}
