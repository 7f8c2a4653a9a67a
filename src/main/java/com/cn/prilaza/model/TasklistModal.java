/*
 * Holds one automation task as plain state: the condition side (ifdevice, ifdevtype, ifpara and
 * the if lists), the action side (thendevice, thendevtype, thenstate, thenpara and the then
 * lists), links to neighbouring tasks by id, and scheduling and run flags. Each method except
 * toString is a getter or setter that reads or writes one field, with no checks and no copying.
 * toString hands the whole object to the Gson instance that Model supplies, so the JSON it returns
 * reflects whatever these fields hold at that moment.
 */
package com.cn.prilaza.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Fields start at Java defaults. A fresh instance has null strings, lists and maps, zero for
 * sleeptime, position, autorun, AppPeriod and sortcount, and false for state and NewRecord, so
 * callers must set the lists before iterating them.
 */
public class TasklistModal extends Model implements Serializable{
	private String imageid;
	private String Name;
	/**
	 * pretaskid and nexttaskid hold other tasks' ids as plain strings, and nothing here checks
	 * that those ids exist.
	 */
	private String pretaskid;
	/**
	 * Each of the four list fields holds rows of string-to-string maps, and the class keeps
	 * whatever ArrayList it is given, so the caller and this object share it.
	 */
	private ArrayList<Map<String, String>> ifdevicelist;
	private ArrayList<Map<String, String>> ifparalist;
	private ArrayList<Map<String, String>> thendevicelist;
	private ArrayList<Map<String, String>> thenparalist;
	private String nexttaskid;
	private String userid;
	private String Taskid;
	private String week;
	private String andif;
	private String ifdevice;
	private String ifdevtype;
	private String thendevtype;
	private String thenstate;
	private String timepara;
	private String blmessage;
    /*
     * if后面的参数：例如：zb=手电筒,lx=i,sj=1平方米,tj=<,zxz=1;
     */
    private String ext1;            
    /*
     * 任务执行后的参数：例如：sj取样点,zxz0x3;0x4;
     * 表示的是0x3和0x4这个单片机
     */
    private String ext2;
    /*
     * 任务执行后的时间睡眠，例如：10
     */
    private int sleeptime;
    /*
     * 选择了条件列表的位置
     */
    private int position;
    //刚打开任务列表时自动执行
    private int autorun;
    //设备连接时自动执行
    private int AppPeriod;
    //当前任务状态
    private boolean state;
    //是否新建任务类型标志
    private boolean NewRecord;
    
	private Map<String,String> ifpara;  // 用于储存条件中的GW 信息
	private Map<String,String> thenpara; // 用于设备设置的数据储存
	private String taskmemo; 
	private String thendevice;
	private int sortcount;

	/**
	 * Name and Taskid are capitalised fields behind lowercase accessors; with Gson's default field
	 * naming, the keys in toString follow the field spelling, e.g. "Name", not the accessor name.
	 */
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}


	public String getWeek() {
    	return week;
    }


	public void setWeek(String week) {
    	this.week = week;
    }

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getTaskid() {
		return Taskid;
	}
	public void setTaskid(String taskid) {
		Taskid = taskid;
	}
	public String getTimepara() {
		return timepara;
	}
	public void setTimepara(String timepara) {
		this.timepara = timepara;
	}
	public String getAndif() {
		return andif;
	}
	public void setAndif(String andif) {
		this.andif = andif;
	}
	public String getThenstate() {
		return thenstate;
	}
	public void setThenstate(String thenstate) {
		this.thenstate = thenstate;
	}
	public String getBlmessage() {
		return blmessage;
	}
	public void setBlmessage(String blmessage) {
		this.blmessage = blmessage;
	}
	public String getExt1() {
		return ext1;
	}
	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}
	public String getExt2() {
		return ext2;
	}
	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}
	
	public String getIfdevice() {
		return ifdevice;
	}

	public void setIfdevice(String ifdevice) {
		this.ifdevice = ifdevice;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries through the result changes
	 * this task, and it returns null until setIfdevicelist is called.
	 */
	public ArrayList<Map<String, String>> getIfdevicelist() {
		return ifdevicelist;
	}

	public void setIfdevicelist(ArrayList<Map<String, String>> ifdevicelist) {
		this.ifdevicelist = ifdevicelist;
	}

	public String getIfdevtype() {
		return ifdevtype;
	}

	public void setIfdevtype(String ifdevtype) {
		this.ifdevtype = ifdevtype;
	}

	public Map<String,String> getIfpara() {
		return ifpara;
	}

	/**
	 * Stores the caller's map by reference, so later changes to that map show up here and in
	 * toString.
	 */
	public void setIfpara(Map<String,String> ifpara) {
		this.ifpara = ifpara;
	}

	public ArrayList<Map<String, String>> getIfparalist() {
		return ifparalist;
	}

	public void setIfparalist(ArrayList<Map<String, String>> ifparalist) {
		this.ifparalist = ifparalist;
	}

	public String getImageid() {
		return imageid;
	}
	public void setImageid(String imageid) {
		this.imageid = imageid;
	}
	
	public String getNexttaskid() {
		return nexttaskid;
	}
	public void setNexttaskid(String nexttaskid) {
		this.nexttaskid = nexttaskid;
	}
	public ArrayList<Map<String, String>> getThenparalist() {
		return thenparalist;
	}

	public void setThenparalist(ArrayList<Map<String, String>> thenparalist) {
		this.thenparalist = thenparalist;
	}

	public String getPretaskid() {
		return pretaskid;
	}

	public void setPretaskid(String pretaskid) {
		this.pretaskid = pretaskid;
	}

	public Map<String,String> getThenpara() {
		return thenpara;
	}

	public void setThenpara(Map<String,String> thenpara) {
		this.thenpara = thenpara;
	}

	public String getThendevtype() {
		return thendevtype;
	}

	public void setThendevtype(String thendevtype) {
		this.thendevtype = thendevtype;
	}

	public ArrayList<Map<String, String>> getThendevicelist() {
		return thendevicelist;
	}

	public void setThendevicelist(ArrayList<Map<String, String>> thendevicelist) {
		this.thendevicelist = thendevicelist;
	}

	public String getTaskmemo() {
		return taskmemo;
	}

	public void setTaskmemo(String taskmemo) {
		this.taskmemo = taskmemo;
	}

	public String getThendevice() {
		return thendevice;
	}

	public void setThendevice(String thendevice) {
		this.thendevice = thendevice;
	}

	public int getSortcount() {
		return sortcount;
	}

	public void setSortcount(int sortcount) {
		this.sortcount = sortcount;
	}

	public int getSleeptime() {
		return sleeptime;
	}

	public void setSleeptime(int sleeptime) {
		this.sleeptime = sleeptime;
	}


	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	

	public int getAutorun() {
		return autorun;
	}

	public void setAutorun(int autorun) {
		this.autorun = autorun;
	}

	public int getAppPeriod() {
		return AppPeriod;
	}

	public void setAppPeriod(int appPeriod) {
		AppPeriod = appPeriod;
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

	/**
	 * Serialises this task through Model's Gson, so nested lists and maps appear as JSON arrays
	 * and objects; a null field is left out or written as null depending on that Gson's settings.
	 */
	@Override
	public String toString() {
	    return super.getGson().toJson(this);
	}
}
