/*
 * Holds a music entry's two strings, an int Id and a stat flag, and prints them as JSON via
 * Model's Gson.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class MusiclistModal extends Model implements Serializable{
	private String Man, Name;
	private boolean stat;
	/**
	 * Unlike the string ids elsewhere in this package, this one is an int and defaults to 0.
	 */
	private int Id;
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getMan() {
		return Man;
	}
	public void setMan(String man) {
		Man = man;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public boolean isStat() {
		return stat;
	}
	public void setStat(boolean stat) {
		this.stat = stat;
	}
	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
	
}
