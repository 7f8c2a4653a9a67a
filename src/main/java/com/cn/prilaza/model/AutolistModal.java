/*
 * Holds a selectable list entry made of a name, an id, an int and a selection flag, and prints
 * itself as JSON through Model's Gson.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class AutolistModal extends Model implements Serializable{
	private String Id,Name;
	private boolean isSelected;
	private int intTu;
	
	public AutolistModal() {
		super();
	}
	/**
	 * The arguments come name first and id second, the reverse of the field order, so swapping
	 * them still compiles but stores the wrong values.
	 */
	public AutolistModal(String Name, String Id, int intTu, boolean isSelected) {
		this.Name = Name;
		this.Id=Id;
		this.intTu = intTu;
		this.isSelected = isSelected;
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
