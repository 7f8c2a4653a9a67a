/*
 * Holds a name, id, int and selection flag with plain accessors and serializes them to JSON
 * through Model's Gson. These are the same fields as AutolistModal, but this class has only the
 * default constructor.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

public class DevicelistModal extends Model implements Serializable{
	private String Name,Id;
	private boolean isSelected;
	private int intTu;
	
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
