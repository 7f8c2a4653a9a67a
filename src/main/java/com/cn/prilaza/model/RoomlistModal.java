/*
 * Describes one room or position record with string fields, a nested PosparaModal and a NewRecord
 * flag, all set and read without checks. toString hands the object to Model's Gson, which writes
 * pospara as an inner JSON object and drops null fields.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class RoomlistModal extends Model implements Serializable {

	/**
	 * Here _id is a String, unlike the int _id of the device list models, so its JSON value is
	 * quoted text.
	 */
	private String _id,chinaname,icon,imageid,posid,postype,state,userid;
	
	private PosparaModal pospara;
	
	public PosparaModal getPospara() {
		return pospara;
	}

	public void setPospara(PosparaModal pospara) {
		this.pospara = pospara;
	}

	/**
	 * Stays false unless set, and as a primitive it is always written to the JSON.
	 */
	private boolean NewRecord;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getChinaname() {
		return chinaname;
	}

	public void setChinaname(String chinaname) {
		this.chinaname = chinaname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public String getPosid() {
		return posid;
	}

	public void setPosid(String posid) {
		this.posid = posid;
	}

	public String getPostype() {
		return postype;
	}

	public void setPostype(String postype) {
		this.postype = postype;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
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
