/*
 * Holds one row of the blood-pressure history as text fields, which are set one by one and read
 * back through the getters. toString writes the row as JSON with the Gson from Model.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

/**
 * Row of the blood-pressure history list.
 */
@SuppressWarnings("serial")
public class BloodpressureModal extends Model implements Serializable {
	private String name;
	private String shijian;
	private String gaoya;
	private String diya;
	private String xinlv;
	private String xintiao;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getShijian() {
		return shijian;
	}
	public void setShijian(String shijian) {
		this.shijian = shijian;
	}
	public String getGaoya() {
		return gaoya;
	}
	public void setGaoya(String gaoya) {
		this.gaoya = gaoya;
	}
	public String getDiya() {
		return diya;
	}
	public void setDiya(String diya) {
		this.diya = diya;
	}
	public String getXinlv() {
		return xinlv;
	}
	public void setXinlv(String xinlv) {
		this.xinlv = xinlv;
	}
	public String getXintiao() {
		return xintiao;
	}
	public void setXintiao(String xintiao) {
		this.xintiao = xintiao;
	}

	/**
	 * The JSON keys are the field names as written here, so renaming a field changes the output.
	 */
	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
}
