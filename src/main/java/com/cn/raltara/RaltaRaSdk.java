package com.cn.raltara;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.cn.raltara.sdk.P2PListener;
import com.cn.raltara.sdk.SettingListener;
import com.cn.raltara.utils.OnSettingCallBack;
import com.p2p.core.P2PHandler;

/**
 * 门铃SDK入口
 */
public class RaltaRaSdk {
	private static SettingListener settingListener;

	/**
	 * Builds the SDK listeners with the application context, hands them to the SDK and connects.
	 */
	public static void init(Application application) {
		Context context = application.getApplicationContext();
		settingListener = new SettingListener(context);
		P2PHandler.getInstance().p2pInit(new P2PListener(context), settingListener);
		P2PHandler.getInstance().p2pConnect();
	}

	/**
	 * 查询设备在线状态, answered off the UI thread through onSettingCallBack.
	 */
	public static void getDeviceStatus(String[] deviceIds, OnSettingCallBack onSettingCallBack) {
		settingListener.setOnSettingCallBack(onSettingCallBack);
		P2PHandler.getInstance().getFriendStatus(deviceIds);
	}

	/**
	 * 退出登录; isToast tells the user so.
	 */
	public static void loginOut(Context context, boolean isToast) {
		P2PHandler.getInstance().p2pDisconnect();
		if (isToast) {
			Toast.makeText(context, "已退出登录", Toast.LENGTH_SHORT).show();
		}
	}
}
