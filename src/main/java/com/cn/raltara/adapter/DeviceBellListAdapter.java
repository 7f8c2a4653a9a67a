/*
 * Shows a device list in a RecyclerView with one extra row at the end for adding a device, binding
 * each other row from a DeviceSync entry. All taps go to one listener that a caller registers. A
 * tap on a device row first asks RaltaRaSdk for that device's status. The click is passed on only
 * when the reply marks the device online; otherwise the adapter shows a toast. The list given to
 * the constructor is kept by reference, and addAll changes it in place and then refreshes the
 * whole view.
 */
package com.cn.raltara.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.raltara.RaltaRaSdk;
import com.cn.raltara.R;
import com.cn.raltara.utils.OnSettingCallBack;
import com.libhttp.entity.DeviceSync;

import java.util.Collection;
import java.util.List;

public class DeviceBellListAdapter extends RecyclerView.Adapter<DeviceBellListAdapter.ViewHolder> {

    /**
     * May be null; each click handler checks it first, so taps do nothing until
     * setOnItemClickListener is called.
     */
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    /**
     * May be null, in which case the adapter shows only the add-device row.
     */
    private List<DeviceSync> list;

    public DeviceBellListAdapter(Context mContext, List<DeviceSync> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_device_bell_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The last position is always the add row because getItemCount adds one to the list size;
        // e.g. 3 devices give 4 rows and position 3 is the add row. Each branch sets both
        // visibilities because a recycled holder may last have shown the other kind of row.
        if (position == getItemCount() - 1) {
            holder.clDevice.setVisibility(View.GONE);
            holder.tvAddDevice.setVisibility(View.VISIBLE);
            holder.tvAddDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClickAddDevice(holder.tvAddDevice);
                    }
                }
            });
        } else {
            holder.clDevice.setVisibility(View.VISIBLE);
            holder.tvAddDevice.setVisibility(View.GONE);
            final DeviceSync deviceSync = getItem(position);
            if (deviceSync == null) return;
            holder.tvDeviceID.setText("设备ID:" + deviceSync.getDeviceID());
            holder.tvDeviceName.setText("设备名称:" + deviceSync.getRemarkName());

            //item点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status query is sent for this single device, and its reply arrives later
                    // through the callback.
                    String[] devIds = new String[]{deviceSync.getDeviceID()};
                    RaltaRaSdk.getDeviceStatus(devIds, new OnSettingCallBack() {
                        @Override
                        public void onGetFriendStatus(int nRet, final String[] contactIds, final int[] status, int[] validStatus, short[] deviceType) {
                            // The reply is moved onto the UI thread through the hosting Activity;
                            // when the context is not an Activity, the reply is dropped and the
                            // tap has no effect.
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 状态 1 表示设备在线
                                        if (TextUtils.equals(contactIds[0], deviceSync.getDeviceID()) && 1 == status[0]) {
                                            // Reached only when the first returned ID matches the
                                            // one sent and its status is 1; a different ID or any
                                            // other status shows the offline toast instead.
                                            if (onItemClickListener != null) {
                                                onItemClickListener.onClick(holder.itemView, position, deviceSync);
                                            }
                                        } else {
                                            Toast.makeText(mContext, "当前设备未在线",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }

                    });
                }
            });

            holder.btnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The settings button passes the click on without any status check, using
                        // the position captured when the row was bound.
                        onItemClickListener.onClickSettingDevice(holder.btnSetting, position, deviceSync);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is for adding a device, so a null list still yields one row.
        return list != null ? list.size() + 1 : 1;
    }

    /**
     * No bounds check; the add row's position equals the list size, so it must never be passed
     * here.
     */
    public DeviceSync getItem(int position) {
        return list.get(position);
    }

    public void addAll(Collection<DeviceSync> collection) {
        // A null or empty collection appends nothing, and data is also ignored when the list is
        // null, but the view is refreshed in every case.
        if (collection != null && collection.size() != 0) {
            if (list != null) {
                list.addAll(collection);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * @param collection 新数据
     * @param clear      是否清除原始数据
     */
    public void addAll(Collection<DeviceSync> collection, boolean clear) {
        // Clearing happens before appending, so clear with a null or empty collection leaves an
        // empty list and only the add row.
        if (clear) {
            if (list != null) {
                list.clear();
            }
        }
        addAll(collection);
    }

    /**
     * One layout serves both row kinds, so every holder looks up the device views and the
     * add-device text alike.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout clDevice;
        private TextView tvOnline;
        private Button btnSetting;
        private TextView tvDeviceID;
        private TextView tvAddDevice;
        private TextView tvDeviceName;

        ViewHolder(View itemView) {
            super(itemView);
            clDevice = itemView.findViewById(R.id.clDevice);
            tvOnline = itemView.findViewById(R.id.tvOnline);
            btnSetting = itemView.findViewById(R.id.btnSetting);
            tvDeviceID = itemView.findViewById(R.id.tvDeviceID);
            tvAddDevice = itemView.findViewById(R.id.tvAddDevice);
            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
        }
    }

    /**
     * onClick fires only for devices reported online; onClickSettingDevice and onClickAddDevice
     * fire directly on tap.
     */
    public interface OnItemClickListener {
        void onClick(View v, int position, DeviceSync deviceSync);

        void onClickSettingDevice(View v, int position, DeviceSync deviceSync);

        void onClickAddDevice(View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
