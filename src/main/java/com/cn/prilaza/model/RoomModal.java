/*
 * A room record with setters only: it is filled field by field, then turned into JSON by toString
 * for sending.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

/**
 * Room record sent with 8;836 (add room). Same keys as RoomlistModal without pospara.
 */
@SuppressWarnings("serial")
public class RoomModal extends Model implements Serializable {
	private String posid;
	private String chinaname;
	private String postype;
	private String userid;
	private String imageid;

	public void setPosid(String posid) {
		this.posid = posid;
	}
	public void setChinaname(String chinaname) {
		this.chinaname = chinaname;
	}
	public void setPostype(String postype) {
		this.postype = postype;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	/**
	 * The JSON keys are these exact field names, so they must stay the same as the keys the host
	 * expects.
	 */
	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
}
