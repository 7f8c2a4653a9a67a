package com.cn.prilaza.observer;

import com.clj.fastble.data.BleDevice;

/**
 * 被观察者接口
 * 
 */
public interface Observable {
	/**
	 * 添加观察者
	 */
	void addObserver(Observer obj);
	/**
	 * 删除观察者
	 */
	void deleteObserver(Observer obj);
	/**
	 * 通知观察者
	 */
	void notifyObserver(BleDevice bleDevice);
}
