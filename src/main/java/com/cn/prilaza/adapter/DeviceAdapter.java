/*
 * Keeps the BLE devices found by a scan, one row per mac, and passes taps on a row's buttons to an
 * OnDeviceClickListener. The buttons a row shows depend on BleManager's connection state each time
 * the row is drawn. addDevice, removeDevice and clearScanDevice change the list without notifying,
 * so the caller has to call notifyDataSetChanged for the rows to redraw. setOnDeviceClickListener
 * must be called before any row button is tapped.
 */
package com.cn.prilaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.cn.prilaza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE device rows: name, mac and signal. A connected device offers disconnect and detail, any other
 * device connect.
 */
public class DeviceAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter owns this list; it starts empty and is changed only through the methods below.
     */
    private List<BleDevice> bleDeviceList = new ArrayList<>();
    private OnDeviceClickListener mListener;

    public DeviceAdapter(Context context) {
        this.context = context;
    }

    /**
     * A device already in the list (same mac) is replaced, so repeated scan reports give one row.
     */
    public void addDevice(BleDevice bleDevice) {
        // Repeated reports of a mac replace the older entry, and the new one goes to the end. E.g.
        // a device reported at rssi -60 and then -55 keeps one row, moved last, showing -55.
        removeDevice(bleDevice);
        bleDeviceList.add(bleDevice);
    }

    public void removeDevice(BleDevice bleDevice) {
        // The search stops at the first mac that matches, and the comparison is case-sensitive.
        for (int i = 0; i < bleDeviceList.size(); i++) {
            if (bleDevice.getMac().equals(bleDeviceList.get(i).getMac())) {
                bleDeviceList.remove(i);
                return;
            }
        }
    }

    /**
     * Drops the rows of devices that are not connected.
     */
    public void clearScanDevice() {
        // The loop runs from the end so that remove(i) does not shift an unchecked item into slot
        // i.
        for (int i = bleDeviceList.size() - 1; i >= 0; i--) {
            if (!BleManager.getInstance().isConnected(bleDeviceList.get(i))) {
                bleDeviceList.remove(i);
            }
        }
    }

    @Override
    public int getCount() {
        return bleDeviceList.size();
    }

    @Override
    public BleDevice getItem(int position) {
        return bleDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_bluetooth_device, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.item_bluetooth_tv_name);
        TextView tv_mac = (TextView) convertView.findViewById(R.id.item_bluetooth_tv_mac);
        TextView tv_rssi = (TextView) convertView.findViewById(R.id.item_bluetooth_tv_rssi);
        TextView tv_lianjie = (TextView) convertView.findViewById(R.id.item_bluetooth_tv_lianjie);
        TextView tv_duankai = (TextView) convertView.findViewById(R.id.item_bluetooth_tv_duankai);
        TextView tv_xiangqing = (TextView) convertView.findViewById(R.id.item_bluetooth_tv_xiangqing);

        final BleDevice bleDevice = getItem(position);
        tv_name.setText(bleDevice.getName());
        tv_mac.setText(bleDevice.getMac());
        tv_rssi.setText(String.valueOf(bleDevice.getRssi()));
        // The state is read at draw time, so a connect or disconnect shows only after the next
        // redraw.
        if (BleManager.getInstance().isConnected(bleDevice)) {
            tv_lianjie.setVisibility(View.GONE);
            tv_duankai.setVisibility(View.VISIBLE);
            tv_xiangqing.setVisibility(View.VISIBLE);
        } else {
            tv_lianjie.setVisibility(View.VISIBLE);
            tv_duankai.setVisibility(View.GONE);
            tv_xiangqing.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so that a recycled row acts on its current device,
        // not the one it showed before.
        tv_lianjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onConnect(bleDevice);
            }
        });
        tv_duankai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDisConnect(bleDevice);
            }
        });
        tv_xiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDetail(bleDevice);
            }
        });
        return convertView;
    }

    public interface OnDeviceClickListener {
        void onConnect(BleDevice bleDevice);

        void onDisConnect(BleDevice bleDevice);

        void onDetail(BleDevice bleDevice);
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.mListener = listener;
    }
}
