/*
 * Holds six int values: an identifier and counts named access, comment, download, like and share,
 * each reading 0 until its setter runs. It appears nested inside SkillslistModal as the Socail
 * field. Accessors pass values through unchanged, and toString serializes them to JSON through the
 * parent's Gson instance.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

public class SocaillistModal extends Model implements Serializable{
	private int Access;
	private int Comment;
	private int Download; 
	private int Id;
	private int Like;
	private int Share;
	
	public int getComment() {
		return Comment;
	}
	public void setComment(int comment) {
		Comment = comment;
	}
	public int getDownload() {
		return Download;
	}
	public void setDownload(int download) {
		Download = download;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getLike() {
		return Like;
	}
	public void setLike(int like) {
		Like = like;
	}
	public int getShare() {
		return Share;
	}
	public void setShare(int share) {
		Share = share;
	}
	public int getAccess() {
		return Access;
	}
	public void setAccess(int access) {
		Access = access;
	}
	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
	
	
	
}
