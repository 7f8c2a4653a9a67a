package com.cn.jalnenex;

import java.io.Serializable;

/**
 * "st" object of a Zigbee device in the gateway's device list: dsp names the device model,
 * eplist holds its endpoints, three characters each.
 */
@SuppressWarnings("serial")
public class DevSt implements Serializable {
	private String dsp; //设备描述
	private String eplist; //端点列表

	public String getDsp() {
		return dsp;
	}

	public void setDsp(String dsp) {
		this.dsp = dsp;
	}

	public String getEplist() {
		return eplist;
	}

	public void setEplist(String eplist) {
		this.eplist = eplist;
	}
}
