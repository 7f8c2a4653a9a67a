/*
 * Pairs a callId with an int state, both set once and not readable from outside.
 */
package com.cn.raltara.entity;

/**
 * 布防状态
 */
public class DenfenceInfo {
	private String callId;
	private int state;

	public DenfenceInfo(String callId, int state) {
		this.callId = callId;
		this.state = state;
	}
}
