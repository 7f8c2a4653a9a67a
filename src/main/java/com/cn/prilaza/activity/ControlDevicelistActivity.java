/*
 * Lists the control records of one device, filtered by mode, and lets the user add or delete them.
 * The list is loaded with "8;843;<deviceid>" on create, on pull-to-refresh, after
 * ControlDeviceNewActivity returns "Addok", and after a delete reply. Each 843 reply is parsed
 * from JSON, filtered by control type against the `control` or `binding` string, and shown. A long
 * press asks for confirmation and sends "8;842;" with the compressed, encoded record. Replies
 * arrive through MyReceiver as local broadcasts, and each request goes out through sendsocket.
 */
package com.cn.prilaza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.ControllistModal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 控制器修改查看 列表
 */
public class ControlDevicelistActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {

    private ImageView iv_fanhui;
    private RecyclerView rv_list;
    private TextView tv_mingcheng;
    private ImageView iv_tianjia;
    private Dialog loadingdialog;//加载框
    private SwipeRefreshLayout reglost_la;
    /**
     * Bound to Controllist; notifyAdapter is called after every reload.
     */
    private ReusedAdapter<ControllistModal> ControllistAdapter;
    public MyReceiver receiver;
    private int cmd;//传来的指令
    private String valuestr = "";
    /**
     * Cleared and refilled in place by each 843 reply; adapter positions index into it.
     */
    private ArrayList<ControllistModal> Controllist = new ArrayList<>();
    private String deviceid = "";
    private String devicename = "";
    private String type = "";

    private String devicetype = "";

    /**
     * These '@'-joined type names are matched with indexOf, so any substring of the string passes.
     * For example, "Panel_Bus" would also be found inside "Panel_Bus_Dim".
     */
    private String control = "Sensor_SyreTro_Control@Panel_Wired_Control@Controllist@Sensor_Zigbee_Critical@Panel_SyreTro_Control@Panel_Can_Control@Panel_Zigbee@Panel_Two_Control@Jihong_Zigbee_Critical";

    private String binding = "Panel_Smartsix@Panel_Wired_Control@Panel_Zigbee@Panel_SingleZigbee@Panel_485Gao@Panel_485Hotel@Panel_Bus@Panel_Bus_Dim@Panel_485Bus@Sensor_Zigbee_Critical@Panel_Can_Control@Panel_Two_Control";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_device_list);
        rv_list = (RecyclerView) findViewById(R.id.control_device_lv_scene_item);
        iv_fanhui = (ImageView) findViewById(R.id.control_device_iv_fanhui);
        reglost_la = (SwipeRefreshLayout) findViewById(R.id.control_device_treglost_srl);
        tv_mingcheng = (TextView) findViewById(R.id.control_device_tv_mingcheng);
        iv_tianjia = (ImageView) findViewById(R.id.control_device_iv_tianjia);

        iv_fanhui.setOnClickListener(this);
        iv_tianjia.setOnClickListener(this);
        // Rows report operation -1 for a click and -2 for a long click; onItemClick acts only on
        // -2.
        ControllistAdapter = new ReusedAdapter<ControllistModal>(ControlDevicelistActivity.this, Controllist, R.layout.item_list_control) {
            @Override
            public void getView(ViewHolder holder, ControllistModal sl, int position) {
                holder.setTextStr(R.id.item_iv_mingcheng_control, sl.getControlname());

                holder.setItemViewClick(-1, ControlDevicelistActivity.this);
                holder.setOnLongClickListener(-2, ControlDevicelistActivity.this);
            }
        };

        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(ControllistAdapter);

        reglost_la.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without Homeposid, no request is sent and only the spinner is stopped.
                if (!Constant.Homeposid.equals("")) {
                    sendsocket(888, "8;843;" + deviceid);

                } else {
                    reglost_la.setRefreshing(false);
                }
            }
        });

        // Registered before the first request goes out, so the initial 843 reply has a receiver.
        if (receiver == null) {
            receiver = new MyReceiver();
            IntentFilter filter = new IntentFilter(); // 创建实例
            filter.addAction("android.intent.action.task");
            LocalBroadcastManager.getInstance(ControlDevicelistActivity.this).registerReceiver(receiver, filter);
        }


        Intent intent = getIntent();
        devicetype = intent.getExtras().getString("devicetype");
        type = intent.getExtras().getString("type");
        deviceid = intent.getExtras().getString("deviceid");
        devicename = intent.getExtras().getString("devicename");
        if (type.equals("binding")) {
            tv_mingcheng.setText(devicename + "的绑定");
        } else if (type.equals("control")) {
            tv_mingcheng.setText(devicename + "遥控器");
        }

        // Closed by the 843 or 44444444 reply in MyReceiver.
        loadingdialog = LoadingDialog.createLoadingDialog(this, "数据加载中...", 0);

        // The request runs on a new thread. LocalBroadcastManager queues the broadcast, so the
        // reply is still handled on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendsocket(888, "8;843;" + deviceid);
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    public void initData() {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.control_device_iv_fanhui:
                finish();
                break;
            case R.id.control_device_iv_tianjia:
                // Passes the four extras that ControlDeviceNewActivity reads in onCreate.
                Intent intent = new Intent(this, ControlDeviceNewActivity.class);
                intent.putExtra("devicetype", devicetype);
                intent.putExtra("type", type);
                intent.putExtra("deviceid", deviceid);
                intent.putExtra("devicename", devicename);
                startActivityForResult(intent, 1);
                break;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Data is null when the child screen is left with back. Only "Addok", which the child sets
        // after a 841 reply, triggers a reload.
        if (data == null) {
            return;
        }
        Bundle bd = data.getExtras();

        String name = bd.getString("name");

        if (name.equals("Addok")) {
            loadingdialog = LoadingDialog.createLoadingDialog(this, "数据加载中...", 0);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendsocket(888, "8;843;" + deviceid);
                }
            }).start();
        }
    }

    /**
     * 发送广播，交由socket发送
     *
     * @param cmd   指令
     * @param value 发送内容
     */
    public void sendsocket(int cmd, String value) {

        Intent intent = new Intent();
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd", cmd);
        intent.putExtra("value", value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onItemClick(View itemView, int operationId, int position) {
        // The position from the adapter indexes the current Controllist.
        final ControllistModal cm = Controllist.get(position);
        if (operationId == -2) {
            showNoticeDialog(cm);//长按显示删除对话框
        }
    }

    /**
     * 删除控制器
     */
    private void showNoticeDialog(final ControllistModal cm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否要删除" + cm.getControlname() + "？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                loadingdialog = LoadingDialog.createLoadingDialog(ControlDevicelistActivity.this, "删除中...", 0);

                // Encoded the same way as the save in ControlDeviceNewActivity: toString(), then
                // compress, then Base64.
                String deviceSz = Base64Util.encode(Base64Util.compress(cm.toString()));

                sendsocket(888, "8;842;" + deviceSz);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog noticeDialog = builder.create();
        // The dialog can only be closed with its two buttons.
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    /**
     * 广播
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            cmd = bundle.getInt("cmd");
            valuestr = bundle.getString("value");

            if (cmd == 843) {

                Gson gson = new Gson();
                ArrayList<ControllistModal> received = gson.fromJson(valuestr, new TypeToken<ArrayList<ControllistModal>>() {
                }.getType());

                // The old rows are dropped before refilling, so a reply replaces the list instead
                // of appending to it.
                if (Controllist.size() > 0) {
                    Controllist.clear();
                }

                for (int m = 0; m < received.size(); m++) {
                    ControllistModal cml = received.get(m);
                    String controltype = cml.getControltype();

                    // A mode other than "control" or "binding" adds no rows, so the list stays
                    // empty.
                    if (type.equals("control")) {
                        if (control.indexOf(controltype) > -1) {
                            Controllist.add(cml);
                        }
                    } else if (type.equals("binding")) {
                        if (binding.indexOf(controltype) > -1) {
                            Controllist.add(cml);
                        }
                    }
                }

                ControllistAdapter.notifyAdapter(Controllist);

                // Stops both the pull-to-refresh spinner and the loading dialog, whichever started
                // the request.
                reglost_la.setRefreshing(false);
                LoadingDialog.closeDialog(loadingdialog);
            } else if (cmd == 842) {
                sendsocket(888, "8;843;" + deviceid);
            } else if (cmd == 44444444) {
                String str = bundle.getString("str");
                LoadingDialog.closeDialog(loadingdialog);
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
