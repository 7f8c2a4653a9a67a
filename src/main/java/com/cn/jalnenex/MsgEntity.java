/*
 * Pairs a byte array with an Android Handler. Both are set once in the constructor and only read
 * back through the getters.
 */
package com.cn.jalnenex;

import android.os.Handler;

public class MsgEntity {
	private byte[] bytes;
	private Handler mHandler;
	public MsgEntity(byte[] bytes, Handler mHandler) {
		this.bytes = bytes;
		this.mHandler = mHandler;
	}
	public byte[] getBytes() {
		return bytes;
	}
	public Handler getHandler() {
		return mHandler;
	}
	
}
