/*
 * Holds one user record. Some fields have getters and are read back; the rest are only set.
 * toString writes every field as JSON through Model's Gson.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

/**
 * User of the home host (112 list, 113 save). type is "1" for an administrator, "0" otherwise;
 * userdevice is "All" or the room posids joined by ",".
 */
@SuppressWarnings("serial")
public class UserManageModal extends Model implements Serializable {
	private long id;
	private String name;
	private String pass;
	/**
	 * type holds text, not a number, so compare it with equals, not ==.
	 */
	private String type;
	private String userdevice;
	private String image;
	private String usertime;
	private String sortcount;
	/**
	 * drawable, controltype, position and blnew have no getters, but they are still written to the
	 * JSON because Gson serializes every non-transient field.
	 */
	private long drawable;
	private boolean controltype;
	private int position;
	private boolean blnew;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUserdevice() {
		return userdevice;
	}
	public void setUserdevice(String userdevice) {
		this.userdevice = userdevice;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setUsertime(String usertime) {
		this.usertime = usertime;
	}
	public void setSortcount(String sortcount) {
		this.sortcount = sortcount;
	}
	public void setDrawable(long drawable) {
		this.drawable = drawable;
	}
	public void setControltype(boolean controltype) {
		this.controltype = controltype;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setBlnew(boolean blnew) {
		this.blnew = blnew;
	}

	/**
	 * Every non-transient field becomes a key, so the JSON carries the setter-only fields as well
	 * as those with getters.
	 */
	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
}
