/*
 * Holds one device, or one room, as shown in a list. It has string fields for identity, network
 * address, channel, position, type, image, alarm and three state values, plus a nested parameter
 * object, a sort number, and flags and an icon number for display. Accessors store and return
 * values with no checks, and toString serializes everything to JSON with the parent's Gson
 * instance. Several display flags are public fields and also have accessors, so code can read or
 * write them either way, and both routes reach the same value.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

public class ShowDevicelistModal extends Model implements Serializable{
	private String airpowvalue;
	private DeviceparaModal devpara;
	private String chinaname;
	private String classfid;
	private String devalarm;
	private String devchannel;
	private String deviceid;
	private String devip;
	private String devmac;
	private String devport;
	private String devposition;
	/**
	 * The string devstate and the boolean isDevstate share a setter name. setDevstate(String)
	 * writes this field, while setDevstate(boolean) writes isDevstate, so the argument type
	 * decides which one changes. getDevstate and isDevstate read them back separately.
	 */
	private String devstate;
	private String devstate1;
	private String devstate2;
	private String devtype;
	private String imageid;
	private int lgsort;
	private String powvalue;
	private String userid; //用户名名称
	
	private String roomname;//只针对房间存在
	/**
	 * These flags are public, so other code can assign them directly without going through the
	 * setters; as primitives they start at false, or at 0 for roomStateIcon.
	 */
	public boolean isShow;
	/**
	 * The explicit false matches the default a boolean field gets anyway, so removing the
	 * initializer would not change behavior.
	 */
	public boolean isDevstate = false;//只针对房间
	
	public boolean isOnline;//是否在线
	public int roomStateIcon;//房间背景
	public boolean isCheck;//是否选择
	public boolean isProgressBar;//进度条
	
	
	public DeviceparaModal getDevpara() {
		return devpara;
	}
	public void setDevpara(DeviceparaModal devpara) {
		this.devpara = devpara;
	}
	public String getAirpowvalue() {
		return airpowvalue;
	}
	public void setAirpowvalue(String airpowvalue) {
		this.airpowvalue = airpowvalue;
	}
	public boolean isProgressBar() {
		return isProgressBar;
	}
	public void setProgressBar(boolean isProgressBar) {
		this.isProgressBar = isProgressBar;
	}
	public String getRoomname() {
		return roomname;
	}
	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}
	public boolean isDevstate() {
		return isDevstate;
	}
	public void setDevstate(boolean isDevstate) {
		this.isDevstate = isDevstate;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getPowvalue() {
		return powvalue;
	}
	public void setPowvalue(String powvalue) {
		this.powvalue = powvalue;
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
	public String getDevalarm() {
		return devalarm;
	}
	public void setDevalarm(String devalarm) {
		this.devalarm = devalarm;
	}
	public String getDevchannel() {
		return devchannel;
	}
	public void setDevchannel(String devchannel) {
		this.devchannel = devchannel;
	}
	public String getDeviceid() {
		return deviceid;
	}
	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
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
	public String getDevtype() {
		return devtype;
	}
	public void setDevtype(String devtype) {
		this.devtype = devtype;
	}
	public String getImageid() {
		return imageid;
	}
	public void setImageid(String imageid) {
		this.imageid = imageid;
	}
	public int getLgsort() {
		return lgsort;
	}
	public void setLgsort(int lgsort) {
		this.lgsort = lgsort;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	

	/**
	 * Declared after the accessors that use it, which Java permits because the order of fields
	 * inside a class does not affect access from its methods.
	 */
	private int _id;

    private boolean NewRecord;
    
	public boolean isOnline() {
		return isOnline;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	public int getRoomStateIcon() {
		return roomStateIcon;
	}
	public void setRoomStateIcon(int roomStateIcon) {
		this.roomStateIcon = roomStateIcon;
	}
	
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public boolean isNewRecord() {
		return NewRecord;
	}
	public void setNewRecord(boolean newRecord) {
		NewRecord = newRecord;
	}
	@Override
	public String toString() {
		// Gson reads the fields directly, so the public display flags and the nested devpara
		// object are written out alongside the private data.
		return super.getGson().toJson(this);
	}

	
	
}
