/*
 * Keeps one process-wide list of observers and, on notifyObserver, calls disConnected with the
 * given BLE device on each of them in the order they were added.
 */
package com.cn.prilaza.observer;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 被观察者单例：蓝牙设备断开时通知所有观察者
 */
public class ObserverManager implements Observable {
	private static ObserverManager instance;
	private List<Observer> observers = new ArrayList<Observer>();

	private ObserverManager() {
	}

	public static synchronized ObserverManager getInstance() {
		if (instance == null) {
			instance = new ObserverManager();
		}
		return instance;
	}

	@Override
	public void addObserver(Observer obj) {
		// Nothing stops duplicates: an observer added twice is told twice, and each deleteObserver
		// call removes one entry.
		observers.add(obj);
	}

	@Override
	public void deleteObserver(Observer obj) {
		observers.remove(obj);
	}

	@Override
	public void notifyObserver(BleDevice bleDevice) {
		for (int i = 0; i < observers.size(); i++) {
			observers.get(i).disConnected(bleDevice);
		}
	}
}
