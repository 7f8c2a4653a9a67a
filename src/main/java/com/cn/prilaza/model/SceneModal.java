/*
 * Holds one scene as a flat record of string attributes, such as name, memo and the file, task,
 * run and user identifiers. It also keeps local values for size, list position, an on/off state
 * and a new-record flag. Each field has a plain getter and setter that store and return the value
 * unchanged, and toString serializes the object to JSON with the Gson instance from the parent
 * Model. It shares its string attributes with SceneEditModal but has no nested parameter or task
 * lists, and it keeps a state flag where that class keeps a selection flag.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

//场景
public class SceneModal extends Model implements Serializable{
	private String Autorun;
	private String Fileid;
	private String Filetype;
	private String Memo;
	private String Name;
	private String Posid;
	private String Runid;
	private String Scripttype;
	private String Taskid;
	private String Userid;
	private String ifimage;
	private String install;
	private String packmemo;
	private String pktype;
	private String start;
	private String thenimage;
	
	/**
	 * Size is kept as a long, so values beyond the int range fit without overflow.
	 */
	private long size;
	private int position;
	/**
	 * A primitive, so it reads false until setState is called.
	 */
	private boolean state;
	private boolean NewRecord;
	
	public String getAutorun() {
		return Autorun;
	}
	public void setAutorun(String autorun) {
		Autorun = autorun;
	}
	public String getFileid() {
		return Fileid;
	}
	public void setFileid(String fileid) {
		Fileid = fileid;
	}
	public String getFiletype() {
		return Filetype;
	}
	public void setFiletype(String filetype) {
		Filetype = filetype;
	}
	public String getMemo() {
		return Memo;
	}
	public void setMemo(String memo) {
		Memo = memo;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getThenimage() {
		return thenimage;
	}
	public void setThenimage(String thenimage) {
		this.thenimage = thenimage;
	}
	public String getPosid() {
		return Posid;
	}
	public void setPosid(String posid) {
		Posid = posid;
	}
	public String getRunid() {
		return Runid;
	}
	public void setRunid(String runid) {
		Runid = runid;
	}
	public String getScripttype() {
		return Scripttype;
	}
	public void setScripttype(String scripttype) {
		Scripttype = scripttype;
	}
	public String getTaskid() {
		return Taskid;
	}
	public void setTaskid(String taskid) {
		Taskid = taskid;
	}
	public String getUserid() {
		return Userid;
	}
	public void setUserid(String userid) {
		Userid = userid;
	}
	public String getIfimage() {
		return ifimage;
	}
	public void setIfimage(String ifimage) {
		this.ifimage = ifimage;
	}
	public String getInstall() {
		return install;
	}
	public void setInstall(String install) {
		this.install = install;
	}
	public String getPackmemo() {
		return packmemo;
	}
	public void setPackmemo(String packmemo) {
		this.packmemo = packmemo;
	}
	public String getPktype() {
		return pktype;
	}
	public void setPktype(String pktype) {
		this.pktype = pktype;
	}
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public boolean isState() {
		return state;
	}
	public void setState(boolean state) {
		this.state = state;
	}
	public boolean isNewRecord() {
		return NewRecord;
	}
	public void setNewRecord(boolean newRecord) {
		NewRecord = newRecord;
	}
	@Override
	public String toString() {
		// The JSON comes from the fields, not the getters, so any field added later joins the
		// output even without a new accessor.
		return super.getGson().toJson(this);
	}
	
	
	
	
	
}
