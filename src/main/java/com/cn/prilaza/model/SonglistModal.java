/*
 * Holds one song entry with a name, a Man string, an int identifier and a stat flag that starts
 * false. Plain accessors pass the values through, and toString emits them as JSON through the
 * parent's Gson instance.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

public class SonglistModal extends Model implements Serializable{

	private String Name;
	private String Man;
	private int Id;
	private boolean stat;
	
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
