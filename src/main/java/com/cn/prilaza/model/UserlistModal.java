/*
 * Carries a user's head photo string, name and int id, each with a plain getter and setter, and
 * renders itself as JSON through the Gson that Model supplies.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

public class UserlistModal extends Model implements Serializable{
	private String HeadPhoto;
	private String Name;
	private int Id;
	public String getHeadPhoto() {
		return HeadPhoto;
	}
	public void setHeadPhoto(String headPhoto) {
		HeadPhoto = headPhoto;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	
	@Override
	public String toString() {
	    return super.getGson().toJson(this);
	}
}
