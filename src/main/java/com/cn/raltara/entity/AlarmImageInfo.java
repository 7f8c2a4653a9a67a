/*
 * Holds an alarm picture reply; msgid, picbinary and result are set once in the constructor and
 * are only exposed through toString.
 */
package com.cn.raltara.entity;

/**
 * 报警图片
 */
public class AlarmImageInfo {
	private int msgid;
	private String picbinary;
	private int result;

	public AlarmImageInfo(int msgid, String picbinary, int result) {
		this.msgid = msgid;
		this.picbinary = picbinary;
		this.result = result;
	}

	@Override
	public String toString() {
		return "AlarmImageInfo{msgid=" + msgid + ", picbinary=" + picbinary + ", result=" + result + "}";
	}
}
