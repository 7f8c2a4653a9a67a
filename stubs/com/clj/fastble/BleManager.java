// Stand-in for the FastBle library's BleManager: a small working replacement on android.bluetooth
// with only the members this app calls. getPacket is not in the library: it builds the Wi-Fi
// provisioning packet the device reads, as "ssid=<ssid>&pwd=<password>&uid=<uid>" in UTF-8,
// the same key=value&key=value text the device answers in.
// All callbacks run on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
	private static final String TAG = "FastBle";
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static BleManager sInstance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, Connection> connections = new HashMap<String, Connection>();
	private Application context;
	private BluetoothAdapter bluetoothAdapter;
	private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
	private boolean logEnabled;
	private int reConnectCount;
	private long reConnectInterval;
	private long connectOverTime = 10000;
	private int operateTimeout = 5000;
	private int splitWriteNum = 20;

	private BleScanCallback scanCallback;
	private LinkedHashMap<String, BleDevice> scanResults;
	private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onScanResult(device, rssi);
				}
			});
		}
	};
	private final Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			cancelScan();
		}
	};

	public static synchronized BleManager getInstance() {
		if (sInstance == null) {
			sInstance = new BleManager();
		}
		return sInstance;
	}

	public void init(Application app) {
		context = app;
		BluetoothManager bluetoothManager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager != null) {
			bluetoothAdapter = bluetoothManager.getAdapter();
		}
	}

	public BleManager enableLog(boolean enable) {
		logEnabled = enable;
		return this;
	}

	/** A failed connect is tried again count times, interval ms apart. */
	public BleManager setReConnectCount(int count, long interval) {
		reConnectCount = count;
		reConnectInterval = interval;
		return this;
	}

	public BleManager setConnectOverTime(long time) {
		connectOverTime = time;
		return this;
	}

	public BleManager setOperateTimeout(int timeout) {
		operateTimeout = timeout;
		return this;
	}

	/** Chunk size of a write asked to split its data. */
	public BleManager setSplitWriteNum(int num) {
		splitWriteNum = num;
		return this;
	}

	public void initScanRule(BleScanRuleConfig config) {
		scanRuleConfig = config;
	}

	private void log(String msg) {
		if (logEnabled) {
			Log.d(TAG, msg);
		}
	}

	// ----------------------------------------------------------------- scan

	public void scan(BleScanCallback callback) {
		if (scanCallback != null) {
			cancelScan();
		}
		// Only the service UUIDs of the scan rule reach startLeScan; the device name and MAC
		// filters that a FastBle BleScanRuleConfig can hold are not applied here.
		boolean success = bluetoothAdapter != null && bluetoothAdapter.isEnabled()
				&& bluetoothAdapter.startLeScan(scanRuleConfig.getServiceUuids(), leScanCallback);
		log("scan started: " + success);
		callback.onScanStarted(success);
		if (success) {
			scanCallback = callback;
			scanResults = new LinkedHashMap<String, BleDevice>();
			handler.postDelayed(scanTimeout, scanRuleConfig.getScanTimeOut());
		} else {
			// When Bluetooth is off, this stub calls onScanFinished with an empty list as well;
			// FastBle reports only onScanStarted(false) and returns.
			callback.onScanFinished(new ArrayList<BleDevice>());
		}
	}

	private void onScanResult(BluetoothDevice device, int rssi) {
		if (scanCallback == null) {
			return;
		}
		BleDevice bleDevice = scanResults.get(device.getAddress());
		boolean isNew = bleDevice == null;
		if (isNew) {
			bleDevice = new BleDevice(device, rssi);
			scanResults.put(device.getAddress(), bleDevice);
		} else {
			bleDevice.setRssi(rssi);
		}
		scanCallback.onLeScan(bleDevice);
		if (isNew) {
			log("found " + device.getAddress());
			scanCallback.onScanning(bleDevice);
		}
	}

	/** Stops a running scan; its callback gets onScanFinished with the devices found. */
	public void cancelScan() {
		if (scanCallback == null) {
			return;
		}
		handler.removeCallbacks(scanTimeout);
		bluetoothAdapter.stopLeScan(leScanCallback);
		BleScanCallback callback = scanCallback;
		scanCallback = null;
		callback.onScanFinished(new ArrayList<BleDevice>(scanResults.values()));
	}

	// ----------------------------------------------------------------- connection

	public void connect(BleDevice bleDevice, BleGattCallback callback) {
		Connection old = connections.remove(bleDevice.getMac());
		if (old != null) {
			old.close();
		}
		Connection connection = new Connection(bleDevice, callback);
		connections.put(bleDevice.getMac(), connection);
		callback.onStartConnect();
		connection.connect();
	}

	public boolean isConnected(BleDevice bleDevice) {
		Connection connection = connections.get(bleDevice.getMac());
		return connection != null && connection.connected;
	}

	public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
		Connection connection = connections.get(bleDevice.getMac());
		return connection == null || !connection.connected ? null : connection.gatt;
	}

	public void disconnect(BleDevice bleDevice) {
		Connection connection = connections.get(bleDevice.getMac());
		if (connection != null && connection.gatt != null) {
			connection.activeDisconnect = true;
			connection.gatt.disconnect();
		}
	}

	// ----------------------------------------------------------------- operations

	public byte[] getPacket(String ssid, String password, String uid) {
		String packet = "ssid=" + ssid + "&pwd=" + password + "&uid=" + uid;
		return packet.getBytes(Charset.forName("UTF-8"));
	}

	/** With split set, data goes out in chunks of the split write size, one after another. */
	public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data,
					  boolean split, BleWriteCallback callback) {
		Connection connection = connections.get(bleDevice.getMac());
		BluetoothGattCharacteristic characteristic = findCharacteristic(connection, uuidService, uuidWrite);
		if (characteristic == null) {
			callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "characteristic not found"));
			return;
		}
		List<byte[]> chunks = new ArrayList<byte[]>();
		// Null data throws a NullPointerException here, while FastBle rejects it through
		// onWriteFailure.
		int size = split ? splitWriteNum : data.length;
		for (int i = 0; i < data.length; i += size) {
			chunks.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
		}
		connection.startWrite(characteristic, chunks, callback);
	}

	public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
		Connection connection = connections.get(bleDevice.getMac());
		// Any mtu value goes to the device here, whereas FastBle first fails with onSetMTUFailure
		// when the value is above 512 or below 23.
		if (connection == null || !connection.connected) {
			callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "not connected"));
			return;
		}
		connection.requestMtu(mtu, callback);
	}

	public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
		Connection connection = connections.get(bleDevice.getMac());
		BluetoothGattCharacteristic characteristic = findCharacteristic(connection, uuidService, uuidNotify);
		if (characteristic == null) {
			callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "characteristic not found"));
			return;
		}
		connection.enableNotify(characteristic, callback);
	}

	public void stopNotify(BleDevice bleDevice, String uuidService, String uuidNotify) {
		Connection connection = connections.get(bleDevice.getMac());
		BluetoothGattCharacteristic characteristic = findCharacteristic(connection, uuidService, uuidNotify);
		if (characteristic != null) {
			connection.disableNotify(characteristic);
		}
	}

	private BluetoothGattCharacteristic findCharacteristic(Connection connection, String uuidService, String uuidCharacteristic) {
		if (connection == null || !connection.connected) {
			return null;
		}
		BluetoothGattService service = connection.gatt.getService(UUID.fromString(uuidService));
		return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
	}

	/** One device's GATT link, with the operation callbacks waiting for its answers. */
	private class Connection extends BluetoothGattCallback {
		final BleDevice bleDevice;
		final BleGattCallback callback;
		BluetoothGatt gatt;
		boolean connected;
		boolean activeDisconnect;
		int retriesLeft = reConnectCount;

		BluetoothGattCharacteristic writeCharacteristic;
		List<byte[]> writeChunks;
		int writeIndex;
		BleWriteCallback writeCallback;
		BleMtuChangedCallback mtuCallback;
		final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<UUID, BleNotifyCallback>();
		BleNotifyCallback pendingNotify;

		final Runnable connectTimeout = new Runnable() {
			@Override
			public void run() {
				log("connect timeout " + bleDevice.getMac());
				connectFailed(BleException.ERROR_CODE_TIMEOUT, "connect timeout", 0);
			}
		};
		final Runnable operateTimeoutRunnable = new Runnable() {
			@Override
			public void run() {
				BleException e = new BleException(BleException.ERROR_CODE_TIMEOUT, "operation timeout");
				if (writeCallback != null) {
					BleWriteCallback c = writeCallback;
					writeCallback = null;
					c.onWriteFailure(e);
				}
				if (mtuCallback != null) {
					BleMtuChangedCallback c = mtuCallback;
					mtuCallback = null;
					c.onSetMTUFailure(e);
				}
				if (pendingNotify != null) {
					BleNotifyCallback c = pendingNotify;
					pendingNotify = null;
					c.onNotifyFailure(e);
				}
			}
		};

		Connection(BleDevice bleDevice, BleGattCallback callback) {
			this.bleDevice = bleDevice;
			this.callback = callback;
		}

		void connect() {
			log("connect " + bleDevice.getMac());
			handler.postDelayed(connectTimeout, connectOverTime);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				gatt = bleDevice.getDevice().connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
			} else {
				gatt = bleDevice.getDevice().connectGatt(context, false, this);
			}
		}

		void close() {
			handler.removeCallbacks(connectTimeout);
			handler.removeCallbacks(operateTimeoutRunnable);
			if (gatt != null) {
				gatt.close();
			}
		}

		void connectFailed(int code, String description, int status) {
			close();
			if (retriesLeft > 0) {
				retriesLeft--;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (connections.get(bleDevice.getMac()) == Connection.this) {
							connect();
						}
					}
				}, reConnectInterval);
			} else {
				connections.remove(bleDevice.getMac());
				callback.onConnectFail(bleDevice, new BleException(code, description + " status=" + status));
			}
		}

		void startWrite(BluetoothGattCharacteristic characteristic, List<byte[]> chunks, BleWriteCallback c) {
			writeCharacteristic = characteristic;
			writeChunks = chunks;
			writeIndex = 0;
			writeCallback = c;
			writeNext();
		}

		void writeNext() {
			writeCharacteristic.setValue(writeChunks.get(writeIndex));
			handler.postDelayed(operateTimeoutRunnable, operateTimeout);
			if (!gatt.writeCharacteristic(writeCharacteristic)) {
				handler.removeCallbacks(operateTimeoutRunnable);
				BleWriteCallback c = writeCallback;
				writeCallback = null;
				c.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write refused"));
			}
		}

		void requestMtu(int mtu, BleMtuChangedCallback c) {
			mtuCallback = c;
			handler.postDelayed(operateTimeoutRunnable, operateTimeout);
			if (!gatt.requestMtu(mtu)) {
				handler.removeCallbacks(operateTimeoutRunnable);
				mtuCallback = null;
				c.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "mtu request refused"));
			}
		}

		void enableNotify(BluetoothGattCharacteristic characteristic, BleNotifyCallback c) {
			if (!gatt.setCharacteristicNotification(characteristic, true)) {
				c.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "notification refused"));
				return;
			}
			notifyCallbacks.put(characteristic.getUuid(), c);
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
			if (descriptor == null) {
				c.onNotifySuccess();
				return;
			}
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			pendingNotify = c;
			handler.postDelayed(operateTimeoutRunnable, operateTimeout);
			if (!gatt.writeDescriptor(descriptor)) {
				handler.removeCallbacks(operateTimeoutRunnable);
				pendingNotify = null;
				notifyCallbacks.remove(characteristic.getUuid());
				c.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "descriptor write refused"));
			}
		}

		void disableNotify(BluetoothGattCharacteristic characteristic) {
			notifyCallbacks.remove(characteristic.getUuid());
			gatt.setCharacteristicNotification(characteristic, false);
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(descriptor);
			}
		}

		// The GATT callbacks arrive on a binder thread and are handed to the main thread.

		@Override
		public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					log("state " + bleDevice.getMac() + " status=" + status + " newState=" + newState);
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						if (!g.discoverServices()) {
							connectFailed(BleException.ERROR_CODE_GATT, "discover services refused", status);
						}
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						if (connected) {
							connected = false;
							close();
							connections.remove(bleDevice.getMac());
							callback.onDisConnected(activeDisconnect, bleDevice, g, status);
						} else {
							connectFailed(BleException.ERROR_CODE_GATT, "connect failed", status);
						}
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt g, final int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (status == BluetoothGatt.GATT_SUCCESS) {
						handler.removeCallbacks(connectTimeout);
						connected = true;
						callback.onConnectSuccess(bleDevice, g, status);
					} else {
						connectFailed(BleException.ERROR_CODE_GATT, "discover services failed", status);
					}
				}
			});
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (writeCallback == null) {
						return;
					}
					handler.removeCallbacks(operateTimeoutRunnable);
					if (status != BluetoothGatt.GATT_SUCCESS) {
						BleWriteCallback c = writeCallback;
						writeCallback = null;
						c.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write failed status=" + status));
						return;
					}
					BleWriteCallback c = writeCallback;
					byte[] justWrite = writeChunks.get(writeIndex);
					writeIndex++;
					if (writeIndex >= writeChunks.size()) {
						writeCallback = null;
					}
					c.onWriteSuccess(writeIndex, writeChunks.size(), justWrite);
					if (writeIndex < writeChunks.size()) {
						writeNext();
					}
				}
			});
		}

		@Override
		public void onMtuChanged(BluetoothGatt g, final int mtu, final int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mtuCallback == null) {
						return;
					}
					handler.removeCallbacks(operateTimeoutRunnable);
					BleMtuChangedCallback c = mtuCallback;
					mtuCallback = null;
					if (status == BluetoothGatt.GATT_SUCCESS) {
						c.onMtuChanged(mtu);
					} else {
						c.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "mtu failed status=" + status));
					}
				}
			});
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (pendingNotify == null) {
						return;
					}
					handler.removeCallbacks(operateTimeoutRunnable);
					BleNotifyCallback c = pendingNotify;
					pendingNotify = null;
					if (status == BluetoothGatt.GATT_SUCCESS) {
						c.onNotifySuccess();
					} else {
						c.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "descriptor write failed status=" + status));
					}
				}
			});
		}

		// API 33 and later call this one; earlier versions call the two-argument one below.
		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
			deliver(characteristic.getUuid(), value.clone());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
			deliver(characteristic.getUuid(), characteristic.getValue().clone());
		}

		void deliver(final UUID uuid, final byte[] data) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					BleNotifyCallback c = notifyCallbacks.get(uuid);
					if (c != null) {
						c.onCharacteristicChanged(data);
					}
				}
			});
		}
	}
}
