/*
 * Holds three strings, devtotal, safesetting and weather, that RoomlistModal nests as its pospara.
 * It serializes them through Model's Gson, so a room's JSON carries them as an inner object.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PosparaModal extends Model implements Serializable{

	private String devtotal,safesetting,weather;
	
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getDevtotal() {
		return devtotal;
	}
	public void setDevtotal(String devtotal) {
		this.devtotal = devtotal;
	}
	public String getSafesetting() {
		return safesetting;
	}
	public void setSafesetting(String safesetting) {
		this.safesetting = safesetting;
	}

	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
}
