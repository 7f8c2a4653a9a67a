/*
 * Lets the user pick a stored gateway or infrared box. onCreate registers a local receiver for the
 * "android.intent.action.task" action, shows a loading dialog and sends an 855 request naming the
 * device type. A cmd 855 broadcast fills the list from its JSON "value"; a cmd 44444444 broadcast
 * closes the dialog and shows its "str" text. A tapped row gives ip, mac and type. These go back
 * as the result when the screen was started for a result, or else to AddDevicelistActivity for
 * AirWifi, or to AddPanelActivity with the device id for other types.
 */
package com.cn.prilaza.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.AllDevicelistModal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Lists the stored gateways or infrared boxes of Constant.WirelessBoxtype. A picked one is handed
 * back to the caller that asked for a result, or else the next add screen opens with it.
 */
public class WirelessBoxListActivity extends AddDeviceBaseActivity implements View.OnClickListener, OnItemClickListener {

    private ImageView iv_fanhui;
    private TextView tv_biaoti;
    private RecyclerView rv_list;
    /**
     * The adapter and the receiver share this one list object; the receiver clears and refills it
     * in place rather than replacing it.
     */
    private ArrayList<AllDevicelistModal> boxList = new ArrayList<>();
    private ReusedAdapter<AllDevicelistModal> boxAdapter;
    public MyBoxReceiver receiver;
    public Dialog loadingdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wireless_box_list);
        iv_fanhui = (ImageView) findViewById(R.id.wirelessbox_iv_fanhui);
        tv_biaoti = (TextView) findViewById(R.id.wirelessbox_tv_biaoti);
        rv_list = (RecyclerView) findViewById(R.id.wirelessbox_rv_list);
        iv_fanhui.setOnClickListener(this);

        boxAdapter = new ReusedAdapter<AllDevicelistModal>(this, boxList, R.layout.item_list_wirelessbox) {
            @Override
            public void getView(ReusedAdapter<AllDevicelistModal>.ViewHolder holder, AllDevicelistModal model, int position) {
                holder.setTextStr(R.id.item_wirelessbox_name, model.getChinaname() + "(" + model.getDevmac() + ")");
                // Row taps reach onItemClick, whose position is used as an index into boxList.
                holder.setItemViewClick(-1, WirelessBoxListActivity.this);
            }
        };
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(boxAdapter);

        receiver = new MyBoxReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.task");
        // The receiver is registered before sendSocket below, so a reply broadcast has somewhere
        // to go.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // Air conditioners and learned remotes go through an infrared box.
        String devtype = Constant.WirelessBoxtype;
        // Any type other than the two gateway kinds, including "AirWifi" and "", is requested as
        // "Wireless_Box"; e.g. "AirWifi" sends "8;855;0;Wireless_Box".
        if (devtype.equals("Zigbee_Gate")) {
            tv_biaoti.setText("选择zigbee网关");
        } else if (devtype.equals("Ruiying_Gate")) {
            tv_biaoti.setText("选择名门网关");
        } else {
            tv_biaoti.setText("选择红外宝");
            devtype = "Wireless_Box";
        }
        // This dialog is closed only by a cmd 855 or cmd 44444444 broadcast.
        loadingdialog = LoadingDialog.createLoadingDialog(this, "数据加载中...", 0);
        sendSocket(888, "8;855;0;" + devtype);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wirelessbox_iv_fanhui:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View v, int id, int position) {
        AllDevicelistModal box = boxList.get(position);
        // The LAN search keeps "ip@..." per device mac in DeviceConfig; a gateway stored by mac
        // gets its address from there.
        String ip = getSharedPreferences("DeviceConfig", MODE_PRIVATE).getString(box.getDevmac(), box.getDevip()).split("@")[0];
        Intent intent = new Intent();
        intent.putExtra("ip", ip);
        intent.putExtra("mac", box.getDevmac());
        intent.putExtra("type", box.getDevtype());
        // getCallingActivity is non-null only when this screen was started for a result. Then the
        // pick is returned and no add screen opens.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // The check uses Constant.WirelessBoxtype, not the local devtype, because devtype was
        // turned into "Wireless_Box" for AirWifi.
        if (Constant.WirelessBoxtype.equals("AirWifi")) {
            intent.setClass(this, AddDevicelistActivity.class);
        } else {
            intent.setClass(this, AddPanelActivity.class);
            intent.putExtra("devid", box.getDeviceid());
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so the receiver stops getting broadcasts
        // once the screen is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    public class MyBoxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int cmd = bundle.getInt("cmd");
            if (cmd == 855) {
                // "value" must be a JSON array of device records. The list replaces the rows
                // shown, and only then is the dialog closed.
                ArrayList<AllDevicelistModal> list = new Gson().fromJson(bundle.getString("value"), new TypeToken<ArrayList<AllDevicelistModal>>() {
                }.getType());
                boxList.clear();
                boxList.addAll(list);
                boxAdapter.notifyAdapter(boxList);
                LoadingDialog.closeDialog(loadingdialog);
            } else if (cmd == 44444444) {
                LoadingDialog.closeDialog(loadingdialog);
                Toast.makeText(context, bundle.getString("str"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
