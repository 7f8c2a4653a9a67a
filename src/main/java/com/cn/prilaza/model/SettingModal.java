/*
 * Holds one set of settings: string identifiers for the server, bus and AI services, a version, a
 * backup value, a handtime value and a safety code. It also holds a boolean switch for each module
 * and connection type. Every field has a plain accessor with no validation, and toString writes
 * the whole set out as JSON through the parent's Gson instance. The switches default to false, so
 * a newly built object has every module and link off until its setter is called.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

public class SettingModal extends Model implements Serializable{

	//设置
	private String Serverid;
	private String Serverchina;
	private String Serverversion;
	private String Serverbackup;
	private String handtime;
	
	
	private String Busserverid;//总线标识
	private String AIserverid;	//AI标识
	
	private String Safecode;    //安全码标识
	
	private boolean Servermodle;//设备模块
	private boolean Musicmodle; //娱乐模块
	private boolean MJmodle;    //梦境模块
	
	/**
	 * The field and its getter share the name isRy, which Java allows because fields and methods
	 * live in separate namespaces; the setter is named setRy.
	 */
	private boolean isRy;       //容摇模块
	private boolean isnewbus;   //新总线
	private boolean isbus;      //网络总线
	private boolean ismi;       //米家
	private boolean iswifi;     //WIFI
	private boolean iszigbee;   //zigbee
	private boolean Innetmodle; //内网模块
	
	
	/**
	 * state and position are plain primitives with no link to the switches above, and nothing in
	 * this class keeps them in step with those switches.
	 */
	private boolean state;
	private int position;
	public String getServerid() {
		return Serverid;
	}
	public void setServerid(String serverid) {
		Serverid = serverid;
	}
	public String getServerchina() {
		return Serverchina;
	}
	public void setServerchina(String serverchina) {
		Serverchina = serverchina;
	}
	public String getServerversion() {
		return Serverversion;
	}
	public void setServerversion(String serverversion) {
		Serverversion = serverversion;
	}
	public String getServerbackup() {
		return Serverbackup;
	}
	public void setServerbackup(String serverbackup) {
		Serverbackup = serverbackup;
	}
	public String getHandtime() {
		return handtime;
	}
	public void setHandtime(String handtime) {
		this.handtime = handtime;
	}
	public String getAIserverid() {
		return AIserverid;
	}
	public void setAIserverid(String aIserverid) {
		AIserverid = aIserverid;
	}
	public String getSafecode() {
		return Safecode;
	}
	public void setSafecode(String safecode) {
		Safecode = safecode;
	}
	public boolean isServermodle() {
		return Servermodle;
	}
	public void setServermodle(boolean servermodle) {
		Servermodle = servermodle;
	}
	public boolean isMusicmodle() {
		return Musicmodle;
	}
	public void setMusicmodle(boolean musicmodle) {
		Musicmodle = musicmodle;
	}
	public boolean isMJmodle() {
		return MJmodle;
	}
	public void setMJmodle(boolean mJmodle) {
		MJmodle = mJmodle;
	}
	public boolean isRy() {
		return isRy;
	}
	public void setRy(boolean isRy) {
		this.isRy = isRy;
	}
	/**
	 * These getter names carry a doubled prefix, as in isIsbus, because they are built from field
	 * names that already start with "is". Callers must use these exact names.
	 */
	public boolean isIsbus() {
		return isbus;
	}
	public void setIsbus(boolean isbus) {
		this.isbus = isbus;
	}
	public boolean isIsmi() {
		return ismi;
	}
	public void setIsmi(boolean ismi) {
		this.ismi = ismi;
	}
	public boolean isIswifi() {
		return iswifi;
	}
	public void setIswifi(boolean iswifi) {
		this.iswifi = iswifi;
	}
	public boolean isIszigbee() {
		return iszigbee;
	}
	public void setIszigbee(boolean iszigbee) {
		this.iszigbee = iszigbee;
	}
	public boolean isInnetmodle() {
		return Innetmodle;
	}
	public void setInnetmodle(boolean innetmodle) {
		Innetmodle = innetmodle;
	}
	public boolean isState() {
		return state;
	}
	public void setState(boolean state) {
		this.state = state;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public boolean isIsnewbus() {
		return isnewbus;
	}
	public void setIsnewbus(boolean isnewbus) {
		this.isnewbus = isnewbus;
	}
	public String getBusserverid() {
		return Busserverid;
	}
	public void setBusserverid(String busserverid) {
		Busserverid = busserverid;
	}
	
	
	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
	
	
	
	
}
