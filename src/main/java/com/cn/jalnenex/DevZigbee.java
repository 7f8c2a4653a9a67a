/*
 * Holds one Zigbee device's state as a serializable bean: identity and routing numbers (id, ep,
 * pid, did, type), online flag and IP, protocol description fields, a DevSt status object, and
 * readings for temperature, humidity and PM2.5. Every member is a plain getter or setter. The
 * exceptions are the temperature and humidity setters, which keep only the whole-number part of
 * the text they receive.
 */
package com.cn.jalnenex;

import java.io.Serializable;

public class DevZigbee implements Serializable {
	private String meatemp;
	/**
	 * Stores only the text before the first '.', so "23.7" is kept as "23" and "-0.5" as "-0".
	 * Text without a dot is kept unchanged. A null argument throws NullPointerException from
	 * indexOf.
	 */
	public void setMeatemp(String meatemp) {
		if(meatemp.indexOf('.') > -1){
			this.meatemp = meatemp.substring(0, meatemp.indexOf('.'));
		}else{
			this.meatemp = meatemp;
		}
	}
	public String getMeatemp() {
		return meatemp;
	}
	
	private String humi;
	/**
	 * Same cut as setMeatemp: "55.0" is stored as "55", and a null argument throws
	 * NullPointerException.
	 */
	public void setHumi(String humi) {
		if(humi.indexOf('.') > -1){
			this.humi = humi.substring(0, humi.indexOf('.'));
		}else{
			this.humi = humi;
		}
	}
	public String getHumi() {
		return humi;
	}
	private int pm25;
	public void setPm25(int pm25) {
		this.pm25 = pm25;
	}
	public int getPm25() {
		return pm25;
	}
	
    /**
     * Starts at 0 until setCode is called.
     */
    private int code = 0;//离网状态

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	private String id;//id
	/**
	 * A new device counts as online until setOl(false) is called.
	 */
	private boolean ol = true;//是否在线
    private String ip = "";//IP
    /**
     * Java serialization of this object also writes the DevSt it holds, so a set DevSt must itself
     * be serializable.
     */
    private DevSt st; //状态
	private int ep; //端点
	private int pid; //拓展包ID
	private int did; //终端ID
	private int type; //设备标识

	private int sver; //sver
	private String dsp; //协议描述
	private String fac; //协议名称
	private int identifytime; //标识时长
	private int namesupport; //测试特性 
	private int scenecount; //情景数目
	public void setId(String id){
		this.id = id;
	}
	public String getId(){
		return this.id;
	}
	
	//设置IP属性
	public void setIp(String ip) {
        this.ip = ip;
    }
    public String getIp() {
        return ip;
    }
	//设置在线属性
	public void setOl(boolean ol) {
		this.ol = ol;
	}
	public boolean getOl() {
		return ol;
	}
	//设置端点属性
	public void setEp(int ep) {
		this.ep = ep;
	}
	public int getEp() {
		return ep;
	}
	//设置拓展包ID属性
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getPid() {
		return pid;
	}
	//设置终端ID属性
	public void setDid(int did) {
		this.did = did;
	}
	public int getDid() {
		return did;
	}
	//设置设备标识属性
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}

	//设置SVER属性
	public void setSver(int sver) {
		this.sver = sver;
	}
	public int getSver() {
		return sver;
	}
	//设置协议描述属性
	public void setDsp(String dsp) {
		this.dsp = dsp;
	}
	public String getDsp() {
		return dsp;
	}
	public void setFac(String fac) {
		this.fac = fac;
	}
	public String getFac() {
		return fac;
	}
	//设置标识时长属性
	public void setIdentifytime(int identifytime) {
		this.identifytime = identifytime;
	}
	public int getIdentifytime() {
		return identifytime;
	}
	//设置测试特性属性
	public void setNamesupport(int namesupport) {
		this.namesupport = namesupport;
	}
	public int getNamesupport() {
		return namesupport;
	}
	//设置情景数目属性
	public void setScenecount(int scenecount) {
		this.scenecount = scenecount;
	}
	public int getScenecount() {
		return scenecount;
	}
	//设置状态属性
    public void setSt(DevSt st) {
        this.st = st;
    }
    public DevSt getSt() {
        return st;
    }
}
