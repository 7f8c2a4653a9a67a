/*
 * Holds ten string fields of one control entry, including the deviceid it refers to and a
 * controlpara value, all set and read without checks. toString serializes them through Model's
 * Gson, using field names as JSON keys and leaving out any field that is still null.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ControllistModal extends Model implements Serializable{
	/**
	 * controlpara stays an opaque string here; any structure inside it has to be parsed by the
	 * caller.
	 */
	private String actname,controlid,controlmemo,controlname,controlpara,controltype,deviceid,ext,fangun,runid;

	
	public String getRunid() {
		return runid;
	}

	public void setRunid(String runid) {
		this.runid = runid;
	}

	public String getActname() {
		return actname;
	}

	public void setActname(String actname) {
		this.actname = actname;
	}

	public String getControlid() {
		return controlid;
	}

	public void setControlid(String controlid) {
		this.controlid = controlid;
	}

	public String getControlmemo() {
		return controlmemo;
	}

	public void setControlmemo(String controlmemo) {
		this.controlmemo = controlmemo;
	}

	public String getControlname() {
		return controlname;
	}

	public void setControlname(String controlname) {
		this.controlname = controlname;
	}

	public String getControlpara() {
		return controlpara;
	}

	public void setControlpara(String controlpara) {
		this.controlpara = controlpara;
	}

	public String getControltype() {
		return controltype;
	}

	public void setControltype(String controltype) {
		this.controltype = controltype;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getFangun() {
		return fangun;
	}

	public void setFangun(String fangun) {
		this.fangun = fangun;
	}

	@Override
	public String toString() {
		// A fresh Gson is created on each call, so every string conversion costs a new instance.
		return super.getGson().toJson(this);
	}
}
