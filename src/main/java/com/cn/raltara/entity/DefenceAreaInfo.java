/*
 * Holds a defence-area reply: a message id, a list of int arrays and two ints, all set once in the
 * constructor with no accessors.
 */
package com.cn.raltara.entity;

import java.util.ArrayList;

/**
 * 防区信息
 */
public class DefenceAreaInfo {
	private int msgId;
	private ArrayList<int[]> areaInfos;
	private int compose;
	private int option;

	public DefenceAreaInfo(int msgId, ArrayList<int[]> areaInfos, int compose, int option) {
		this.msgId = msgId;
		this.areaInfos = areaInfos;
		this.compose = compose;
		this.option = option;
	}
}
