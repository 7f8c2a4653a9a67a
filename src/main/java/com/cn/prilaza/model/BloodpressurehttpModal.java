package com.cn.prilaza.model;

import java.io.Serializable;

/**
 * One reading of the blood-pressure service: systolic, diastolic, pulse, rhythm (ano "0" is
 * normal), user number and time, all as text.
 */
@SuppressWarnings("serial")
public class BloodpressurehttpModal extends Model implements Serializable {
	private String sys;
	private String dia;
	private String pul;
	private String ano;
	private String user;
	private String time;

	public String getSys() {
		return sys;
	}
	public String getDia() {
		return dia;
	}
	public String getPul() {
		return pul;
	}
	public String getAno() {
		return ano;
	}
	public String getUser() {
		return user;
	}
	public String getTime() {
		return time;
	}

	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
}
