/*
 * Holds a name, a string id and a selection flag that starts false, each read and written through
 * plain accessors, and toString returns the object as JSON via Model's Gson.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

public class usereditlistModal extends Model implements Serializable{
	private boolean isSelected;
	private String Name;
	private String Id;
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
