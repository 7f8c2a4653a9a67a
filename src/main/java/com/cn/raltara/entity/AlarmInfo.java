/*
 * Holds one alarm as set in the constructor. It is Serializable so it can travel as an intent
 * extra, and only the fields AlarmActivity shows have getters.
 */
package com.cn.raltara.entity;

import java.io.Serializable;

/**
 * 报警信息
 */
public class AlarmInfo implements Serializable {
	private String srcId;
	private int alarmType;
	private int option;
	private int group;
	private int month;
	private int day;
	/**
	 * year and timeSlot are strings while month and day are ints; AlarmActivity joins them into
	 * the shown time.
	 */
	private String year;
	private String timeSlot;
	private String picurl;
	private String picurl2;
	private int item;

	public AlarmInfo(String srcId, int alarmType, int option, int group, int month, int day,
			String year, String timeSlot, String picurl, String picurl2, int item) {
		this.srcId = srcId;
		this.alarmType = alarmType;
		this.option = option;
		this.group = group;
		this.month = month;
		this.day = day;
		this.year = year;
		this.timeSlot = timeSlot;
		this.picurl = picurl;
		this.picurl2 = picurl2;
		this.item = item;
	}

	public String getSrcId() {
		return srcId;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public String getYear() {
		return year;
	}

	public String getTimeSlot() {
		return timeSlot;
	}
}
