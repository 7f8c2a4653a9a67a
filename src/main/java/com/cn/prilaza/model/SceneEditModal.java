/*
 * Holds one scene in editable form: a flat set of string attributes plus a list of parameter
 * entries and a list of task entries, with local values for list position, size, selection and
 * whether the record is new. Each field is reached through a getter and setter pair that stores
 * and returns the value as given, with no checks or conversion. toString turns the whole object
 * into JSON through the Gson instance that the parent Model provides. It has the same string
 * attributes as SceneModal, but it nests the two lists and tracks selection instead of a state
 * flag.
 */
package com.cn.prilaza.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SceneEditModal extends Model implements Serializable{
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
    /**
     * The parameter list stays null until setParalist is called, so callers must check it before
     * iterating; the task list below behaves the same way.
     */
    private ArrayList<ParalistModal> paralist;
    private String pktype;
    private String start;
    private ArrayList<TasklistModal> tasklist;
    private String thenimage;
    
    /**
     * size, position, isSelected and NewRecord are primitives, so until they are set they read as
     * 0 and false rather than null.
     */
    private long size;
    private int position;
    private boolean isSelected;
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
	public ArrayList<TasklistModal> getTasklist() {
		return tasklist;
	}
	/**
	 * Stores the caller's list reference itself, not a copy. Later changes made through that list,
	 * or through the one getTasklist returns, show up in this object and in its JSON.
	 */
	public void setTasklist(ArrayList<TasklistModal> tasklist) {
		this.tasklist = tasklist;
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
	public ArrayList<ParalistModal> getParalist() {
		return paralist;
	}
	public void setParalist(ArrayList<ParalistModal> paralist) {
		this.paralist = paralist;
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
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public boolean isNewRecord() {
		return NewRecord;
	}
	public void setNewRecord(boolean newRecord) {
		NewRecord = newRecord;
	}
	@Override
	public String toString() {
		// Gson builds the JSON from the fields themselves rather than from the getters, so every
		// non-static, non-transient field is included, the nested lists among them.
		return super.getGson().toJson(this);
	}
    
    
    
    
}
