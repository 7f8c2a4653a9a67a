package com.cn.raltara.utils;

/**
 * Receives the online-status reply that SettingListener passes on from the SDK.
 */
public interface OnSettingCallBack {
	void onGetFriendStatus(int nRet, String[] contactIds, int[] status, int[] validStatus, short[] deviceType);
}
