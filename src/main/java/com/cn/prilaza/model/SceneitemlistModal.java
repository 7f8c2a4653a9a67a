/*
 * Holds one scene item: text fields for a name, an alternate name, a parameter type, a parameter
 * value and a memo, plus a string-to-string task map. It also keeps local values for an icon
 * number, state, selection and new-record status. Accessors store and return values unchanged, and
 * toString emits the object as JSON through the parent's Gson instance.
 */
package com.cn.prilaza.model;

import java.io.Serializable;
import java.util.Map;

public class SceneitemlistModal extends Model implements Serializable{
	private String memo;
	private String othername;
	private String paratype;
	private String paravalue;
	private String Name;
	/**
	 * The map is kept by reference and stays null until setTasklist is called, so callers need to
	 * check it before reading keys.
	 */
	private Map<String, String> tasklist;
	
	private int intTu;
	private boolean state;
	private boolean NewRecord;
	
	private boolean isSelected; //是否选中当前场景
	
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
