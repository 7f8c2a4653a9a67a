/*
 * Mirrors AllDevicelistModal field for field, except that devpara is a map of string pairs instead
 * of a DeviceparaModal, so parameters can carry any key without a fixed class. Values pass through
 * getters and setters unchanged, and toString serializes the object through Model's Gson, with
 * field names as JSON keys and null fields omitted. Because the two classes share all their other
 * field names, their JSON differs only in how devpara is shaped.
 */
package com.cn.prilaza.model;

import java.io.Serializable;
import java.util.Map;

@SuppressWarnings("serial")
public class AllDevicelistOrderactionModal extends Model implements Serializable{
	/**
	 * All of these are strings, stored without any check.
	 */
	private String powvalue,userid,chinaname,classfid,devalarm,devchannel,deviceid,
	devip,devmac,devport,devposition,devstate,devstate1,devstate2,devtype,imageid,lgsort;
	/**
	 * Gson writes this map as a flat JSON object of its entries. The setter stores the caller's
	 * own map, so later changes to that map show up here too.
	 */
	private Map<String, String> devpara;
	/**
	 * Defaults to 0 when never set, and that 0 is written into the JSON.
	 */
	private int _id;
	/**
	 * Serialized under the key NewRecord, matching the other list models.
	 */
	private boolean NewRecord;
	

	public Map<String, String> getDevpara() {
		return devpara;
	}

	public void setDevpara(Map<String, String> devpara) {
		this.devpara = devpara;
	}

	public String getLgsort() {
		return lgsort;
	}

	public void setLgsort(String lgsort) {
		this.lgsort = lgsort;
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

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public boolean isNewRecord() {
		return NewRecord;
	}

	public void setNewRecord(boolean newRecord) {
		NewRecord = newRecord;
	}

	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
}
