/*
 * Holds one switch entry: Id, Name and Mac kept as strings, a zhiling string, an int intTu and a
 * selection flag. Accessors store and return values unchanged, and toString serializes the fields
 * to JSON through the parent's Gson instance.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

public class SwitchlistModal extends Model implements Serializable{
	/**
	 * The identifier is a String here, unlike the int Id fields in SkillslistModal and
	 * SonglistModal, so comparing it with those needs a conversion.
	 */
	private String Id;
	private String Name;
	private String Mac;
	
	private int intTu;
	private boolean isSelected;  //是否选择
	
	private String zhiling;
	
	
	public String getZhiling() {
		return zhiling;
	}
	public void setZhiling(String zhiling) {
		this.zhiling = zhiling;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getMac() {
		return Mac;
	}
	public void setMac(String mac) {
		Mac = mac;
	}
	public int getIntTu() {
		return intTu;
	}
	public void setIntTu(int intTu) {
		this.intTu = intTu;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
	
	
}
