// Stand-in for the FastBle library's scan callback: only the members this app calls.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

	public abstract void onScanStarted(boolean success);

	/** Every raw scan result, repeats included; subclasses may override it. */
	public void onLeScan(BleDevice bleDevice) {
	}

	/** Each device once per scan, the first time it is found. */
	public abstract void onScanning(BleDevice bleDevice);

	public abstract void onScanFinished(List<BleDevice> scanResultList);
}
