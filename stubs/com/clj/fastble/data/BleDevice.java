// Stand-in for the FastBle library's scanned device: only the members this app calls.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike FastBle, which returns null, getName and getMac here throw when the wrapped device is
 * null.
 */
public class BleDevice implements Parcelable {
	private BluetoothDevice mDevice;
	private int mRssi;

	public BleDevice(BluetoothDevice device, int rssi) {
		mDevice = device;
		mRssi = rssi;
	}

	protected BleDevice(Parcel in) {
		mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
		mRssi = in.readInt();
	}

	public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
		@Override
		public BleDevice createFromParcel(Parcel in) {
			return new BleDevice(in);
		}

		@Override
		public BleDevice[] newArray(int size) {
			return new BleDevice[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mDevice, flags);
		dest.writeInt(mRssi);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public BluetoothDevice getDevice() {
		return mDevice;
	}

	public String getName() {
		return mDevice.getName();
	}

	public String getMac() {
		return mDevice.getAddress();
	}

	public int getRssi() {
		return mRssi;
	}

	public void setRssi(int rssi) {
		mRssi = rssi;
	}
}
