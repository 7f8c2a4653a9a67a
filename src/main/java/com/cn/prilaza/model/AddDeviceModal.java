/*
 * Holds the fields of one device record as plain strings, plus a nested DeviceparaModal and a
 * NewRecord flag, all read and written through getters and setters that do no checks. Its toString
 * turns the whole object into JSON through the Gson instance from Model. Each field name,
 * including the capitalised NewRecord, becomes a JSON key, so renaming a field changes that
 * output. Fields left null are dropped from the JSON, as Gson does by default.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class AddDeviceModal extends Model implements Serializable{
	/**
	 * Every value here is kept as a String, numbers and addresses included, so this class does no
	 * parsing or range checking and callers must convert.
	 */
	private String powvalue,devalarm,devchannel,deviceid,chinaname,classfid,
	devtype,devip,devmac,devport,devposition,devregcode,userid,imageid,devstate,devstate1,devstate2;

	private boolean NewRecord;
	/**
	 * Gson writes this as a nested JSON object; when it is null the key is left out.
	 */
	private DeviceparaModal devpara;

	
	public String getPowvalue() {
		return powvalue;
	}
	public void setPowvalue(String powvalue) {
		this.powvalue = powvalue;
	}
	public String getDevalarm() {
		return devalarm;
	}
	public void setDevalarm(String devalarm) {
		this.devalarm = devalarm;
	}
	public String getDevstate() {
		return devstate;
	}
	public void setDevstate(String devstate) {
		this.devstate = devstate;
	}
	public String getDevstate1() {
		return devstate1;
	}
	public void setDevstate1(String devstate1) {
		this.devstate1 = devstate1;
	}
	public String getDevstate2() {
		return devstate2;
	}
	public void setDevstate2(String devstate2) {
		this.devstate2 = devstate2;
	}
	public String getDevchannel() {
		return devchannel;
	}
	public void setDevchannel(String devchannel) {
		this.devchannel = devchannel;
	}
	
	public DeviceparaModal getDevpara() {
		return devpara;
	}
	public void setDevpara(DeviceparaModal devpara) {
		this.devpara = devpara;
	}
	public String getDeviceid() {
		return deviceid;
	}
	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
	public String getChinaname() {
		return chinaname;
	}
	public void setChinaname(String chinaname) {
		this.chinaname = chinaname;
	}
	public String getClassfid() {
		return classfid;
	}
	public void setClassfid(String classfid) {
		this.classfid = classfid;
	}
	public String getDevtype() {
		return devtype;
	}
	public void setDevtype(String devtype) {
		this.devtype = devtype;
	}
	public String getDevip() {
		return devip;
	}
	public void setDevip(String devip) {
		this.devip = devip;
	}
	public String getDevmac() {
		return devmac;
	}
	public void setDevmac(String devmac) {
		this.devmac = devmac;
	}
	public String getDevport() {
		return devport;
	}
	public void setDevport(String devport) {
		this.devport = devport;
	}
	public String getDevposition() {
		return devposition;
	}
	public void setDevposition(String devposition) {
		this.devposition = devposition;
	}
	public String getDevregcode() {
		return devregcode;
	}
	public void setDevregcode(String devregcode) {
		this.devregcode = devregcode;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	public String getImageid() {
		return imageid;
	}
	public void setImageid(String imageid) {
		this.imageid = imageid;
	}
	public boolean isNewRecord() {
		return NewRecord;
	}
	public void setNewRecord(boolean newRecord) {
		NewRecord = newRecord;
	}
		@Override
	public String toString() {
		// Gson builds the JSON by reflection over the fields rather than the getters, so only
		// declared fields appear and no computed properties.
		return super.getGson().toJson(this);
	}

}
