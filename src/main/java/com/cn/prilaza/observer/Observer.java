package com.cn.prilaza.observer;

import com.clj.fastble.data.BleDevice;

/**
 * 观察者接口
 * 
 *
 */
public interface Observer {

	/**
	 * 依赖通知回调此方法更新数据
	 */
	void disConnected(BleDevice bleDevice);
}
