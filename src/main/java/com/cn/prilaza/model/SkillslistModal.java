/*
 * Holds one skill entry: int identifiers for the entry, its category, its type and its type id, a
 * name, a creation time kept as text, video and XML addresses as strings, and nested Socail and
 * User objects. Accessors pass values through unchanged, and toString serializes the whole tree to
 * JSON through the parent's Gson instance, nested objects included.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

//技能动态
public class SkillslistModal extends Model implements Serializable{
	private int CategoryId;
	/**
	 * The creation time stays a raw string, and nothing here parses or checks its format.
	 */
	private String CreateAt;
	private int Id;
	private String Name;
	private SocaillistModal Socail;
	private int Type;
	private int TypeId;
	private UserlistModal User;
	private String Video;
	private String XmlUrl;
	
	
	public String getXmlUrl() {
		return XmlUrl;
	}
	public void setXmlUrl(String xmlUrl) {
		XmlUrl = xmlUrl;
	}
	public String getCreateAt() {
		return CreateAt;
	}
	public void setCreateAt(String createAt) {
		CreateAt = createAt;
	}
	public String getVideo() {
		return Video;
	}
	public void setVideo(String video) {
		Video = video;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public SocaillistModal getSocail() {
		return Socail;
	}
	public void setSocail(SocaillistModal socail) {
		Socail = socail;
	}
	public UserlistModal getUser() {
		return User;
	}
	public void setUser(UserlistModal user) {
		User = user;
	}
	public int getTypeId() {
		return TypeId;
	}
	public void setTypeId(int typeId) {
		TypeId = typeId;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getCategoryId() {
		return CategoryId;
	}
	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}
	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
	
	
	
}
