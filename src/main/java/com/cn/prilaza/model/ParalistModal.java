/*
 * Holds one parameter entry: descriptive strings, paravalue, two flags and a tasklist map. Each
 * value passes through its accessor unchanged and is rendered as JSON via Model's Gson, with field
 * names as keys.
 */
package com.cn.prilaza.model;

import java.io.Serializable;
import java.util.Map;

public class ParalistModal extends Model implements Serializable{
	/**
	 * paravalue is a string whatever paratype says, so any conversion by type is left to callers.
	 */
	private String memo,othername,paratype,paravalue, Name;
	private boolean state,NewRecord;
	/**
	 * The setter keeps the caller's own map, and Gson writes it as a JSON object of string pairs.
	 */
	private Map<String, String> tasklist;
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public Map<String, String> getTasklist() {
		return tasklist;
	}
	public void setTasklist(Map<String, String> tasklist) {
		this.tasklist = tasklist;
	}
	public String getParavalue() {
		return paravalue;
	}
	public void setParavalue(String paravalue) {
		this.paravalue = paravalue;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getOthername() {
		return othername;
	}
	public void setOthername(String othername) {
		this.othername = othername;
	}
	public String getParatype() {
		return paratype;
	}
	public void setParatype(String paratype) {
		this.paratype = paratype;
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
		return super.getGson().toJson(this);
	}
}
