/*
 * Holds the reply to binding alarm push IDs, fixed at construction. toString prints the ID array's
 * contents through Arrays.toString, so a null array shows as "null".
 */
package com.cn.raltara.entity;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 报警推送ID绑定结果
 */
public class BindAlarmIdInfo implements Serializable {
	private int msgId;
	private int cmd;
	private int type;
	private String[] alarmIds;

	public BindAlarmIdInfo(int msgId, int cmd, int type, String[] alarmIds) {
		this.msgId = msgId;
		this.cmd = cmd;
		this.type = type;
		this.alarmIds = alarmIds;
	}

	@Override
	public String toString() {
		return "BindAlarmIdInfo{msgId=" + msgId + ", cmd=" + cmd + ", type=" + type
				+ ", alarmIds=" + Arrays.toString(alarmIds) + "}";
	}
}
