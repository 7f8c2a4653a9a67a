/*
 * Adds one remote-control or scene-switch binding to a device and saves it over the socket. The
 * "type" extra picks the mode ("binding" or "control"), which sets the title, the visible row and
 * the text view that holds the chosen controller. The user picks a controller in
 * ControlDevicenewlistActivity, whose result fills Name, Type and Mac. The user then picks an
 * action from a list requested with "2;216;<deviceid>", and the add button sends the built
 * ControllistModal as "8;841;...". Requests leave as local broadcasts, and replies come back to
 * MyControlReceiver, which closes the loading dialog; on 841 it returns "Addok" to the caller and
 * finishes.
 */
package com.cn.prilaza.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.Interface.OnControlDialogListener;
import com.cn.prilaza.R;
import com.cn.prilaza.dialog.ControlZhilingDialog;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.AutolistModal;
import com.cn.prilaza.model.ControllistModal;
import com.cn.prilaza.model.ZhilinglistModal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 遥控器/场景开关绑定新增界面
 */
public class ControlDeviceNewActivity extends AppCompatActivity implements View.OnClickListener, OnControlDialogListener {

    private ImageView iv_fanhui;
    private RelativeLayout re_name, re_zhiling, re_control, re_name_binding, re_binding;
    private TextView item_shezhi, item_she, tv_mingcheng, item_shezhi_binding;
    private Dialog loadingdialog;//加载框
    private ControlZhilingDialog controlZhilingDialog;//控制功能选择列表
    private Switch sw_fangun;
    private TextView tv_tianjia;
    /**
     * Command code of the last reply taken by the receiver.
     */
    private int cmd;//传来的指令
    private MyControlReceiver receiver;
    /**
     * Payload of the last reply; for 216 it is the JSON action list.
     */
    private String valuestr = "";
    /**
     * Replaced by each parsed 216 reply in showSceneautoDialog.
     */
    private ArrayList<ZhilinglistModal> Listcode = new ArrayList<>();//指令列表

    /**
     * Set only by onActivityResult; while any of them is still empty, the add button does nothing.
     */
    private String Name = "", Type = "", Mac = "";
    /**
     * Mode from the "type" extra. Any value other than "binding" or "control" leaves both rows as
     * the layout has them, and no text view gets the picked name.
     */
    private String intype = "";
    private String devicetype = "";
    private String deviceID, deviceName;//控制器的ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_device_new);
        iv_fanhui = (ImageView) findViewById(R.id.control_new_iv_fanhui);
        re_name = (RelativeLayout) findViewById(R.id.control_new_re_name);
        re_zhiling = (RelativeLayout) findViewById(R.id.control_new_re_zhiling);
        item_shezhi = (TextView) findViewById(R.id.control_new_item_shezhi);
        item_she = (TextView) findViewById(R.id.control_new_item_she);
        sw_fangun = (Switch) findViewById(R.id.control_new_sw_fangun);
        tv_tianjia = (TextView) findViewById(R.id.control_new_tv_tianjia);
        tv_mingcheng = (TextView) findViewById(R.id.control_new_tv_mingcheng);
        item_shezhi_binding = (TextView) findViewById(R.id.control_new_item_shezhi_binding);
        re_name_binding = (RelativeLayout) findViewById(R.id.control_new_re_name_binding);
        re_control = (RelativeLayout) findViewById(R.id.control_new_re_control);
        re_binding = (RelativeLayout) findViewById(R.id.control_new_re_binding);

        iv_fanhui.setOnClickListener(this);
        re_name.setOnClickListener(this);
        re_zhiling.setOnClickListener(this);
        tv_tianjia.setOnClickListener(this);
        re_name_binding.setOnClickListener(this);

        Intent intent = getIntent();
        // ControlDevicelistActivity puts all four of these extras when it starts this screen.
        devicetype = intent.getExtras().getString("devicetype");

        intype = intent.getExtras().getString("type");
        deviceID = intent.getExtras().getString("deviceid");
        deviceName = intent.getExtras().getString("devicename");

        if (intype.equals("binding")) {
            tv_mingcheng.setText("场景开关绑定新增");
            re_control.setVisibility(View.GONE);
            re_binding.setVisibility(View.VISIBLE);
        } else if (intype.equals("control")) {
            tv_mingcheng.setText("遥控器绑定新增");
            re_control.setVisibility(View.VISIBLE);
            re_binding.setVisibility(View.GONE);
        }

        //注册广播
        if (receiver == null) {
            receiver = new MyControlReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.task");
            LocalBroadcastManager.getInstance(ControlDeviceNewActivity.this).registerReceiver(receiver, filter);
        }
    }

    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.control_new_iv_fanhui:
                finish();
                break;
            // Both picker rows open the same list with request code 1 and differ only in the
            // "type" extra. onActivityResult does not check the request code.
            case R.id.control_new_re_name: {
                Intent intent = new Intent(this, ControlDevicenewlistActivity.class);
                intent.putExtra("type", "Controllist");
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.control_new_re_name_binding: {
                Intent intent = new Intent(this, ControlDevicenewlistActivity.class);
                intent.putExtra("type", "Smartsixlist");
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.control_new_tv_tianjia:
                onControlDeviceFinish();
                break;
            case R.id.control_new_re_zhiling:
                // The loading dialog stays up until the receiver gets a 216 or 44444444 reply.
                loadingdialog = LoadingDialog.createLoadingDialog(this, "数据加载中...", 0);
                sendsocket(888, "2;216;" + deviceID);

                break;
        }
    }

    void onControlDeviceFinish() {
        // All three picker results must be non-empty, so nothing is sent before a controller has
        // been chosen.
        if (!Name.equals("") && !Type.equals("") && !Mac.equals("")) {
            String controlid = "", actname = "";
            if (intype.equals("binding")) {
                controlid = item_shezhi_binding.getText().toString();
            } else if (intype.equals("control")) {
                controlid = item_shezhi.getText().toString();
            }

            actname = item_she.getText().toString();

            // The picked name is expected as "name(mac)". For example, "Hall(AB12)" gives
            // controlname "Hall".
            String controlname = controlid.split("\\(")[0];

            ControllistModal cm = new ControllistModal();
            cm.setRunid("");
            cm.setActname(actname);//动作名称
            cm.setControlid(controlid);
            cm.setControlname(controlname);
            // controlpara is "script" only for the "script" device type and empty for every other
            // type.
            if (devicetype.equals("script"))
                cm.setControlpara("script");
            else
                cm.setControlpara("");
            if (intype.equals("binding")) {
                cm.setControlmemo(deviceName + "的场景开关");
            } else if (intype.equals("control")) {
                cm.setControlmemo(deviceName + "的" + actname);
            }
            cm.setControltype(Type);
            cm.setDeviceid(deviceID);

            // For example, Mac "A1#B2" splits into ["A1","B2"]. The Zigbee and wired panel types
            // then store "A1;B2", and Panel_Can_Control stores "A1B2". Those branches need at
            // least two '#' parts.
            String[] macsz = Mac.split("#");
            if (macsz[0].length() > 0) {
                if (Type.equals("Panel_Zigbee") || Type.equals("Panel_SingleZigbee") || Type.equals("Panel_Wired_Control")) {
                    cm.setExt(macsz[0] + ";" + macsz[1]);
                } else if (Type.equals("Panel_Can_Control")) {
                    cm.setExt(macsz[0] + macsz[1]);
                } else {
                    // Takes the text after the first '(' and drops its last character, the ')'.
                    // For example, "Hall(AB12)" gives "AB12".
                    String macz = controlid.split("\\(")[1].substring(0, controlid.split("\\(")[1].length() - 1);
                    cm.setExt(macz);
                }

            } else {
                // Used when the part before the first '#' is empty, so the id inside the
                // parentheses of the picked name becomes ext.
                String macz = controlid.split("\\(")[1].substring(0, controlid.split("\\(")[1].length() - 1);
                cm.setExt(macz);
            }

            // The switch state is stored as the string "1" or "0".
            if (sw_fangun.isChecked()) {
                cm.setFangun("1");
            } else {
                cm.setFangun("0");
            }

            loadingdialog = LoadingDialog.createLoadingDialog(this, "保存中...", 0);
            // The record's toString() is compressed and then Base64-encoded.
            // ControlDevicelistActivity uses the same encoding for deletes.
            sendsocket(888, "8;841;" + Base64Util.encode(Base64Util.compress(cm.toString())));
        }
    }

    /**
     * 显示选择列表
     */
    void showSceneautoDialog(String str) {
        // An empty payload shows no dialog, but the receiver still closes the loading dialog
        // afterwards.
        if (str.equals(""))
            return;
        Gson gson = new Gson();
        Listcode = gson.fromJson(str, new TypeToken<ArrayList<ZhilinglistModal>>() {
        }.getType());

        ArrayList<AutolistModal> alm = new ArrayList<>();

        // Each parsed entry becomes a list row with its othername and an empty id.
        for (int k = 0; k < Listcode.size(); k++) {
            ZhilinglistModal zl = Listcode.get(k);

            AutolistModal item = new AutolistModal();

            item.setName(zl.getOthername());
            item.setId("");
            alm.add(item);
        }
        // One dialog instance is kept, and later replies only replace its data.
        if (controlZhilingDialog == null) {
            controlZhilingDialog = ControlZhilingDialog.newInstance(alm);
        } else {
            controlZhilingDialog.setData(alm);
        }
        controlZhilingDialog.show(getSupportFragmentManager(), "ddd");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Backing out of the picker returns no data, which keeps the previous selection. The
        // result code is not checked.
        if (data == null) {
            return;
        }
        Bundle bd = data.getExtras();

        Name = bd.getString("name");
        Type = bd.getString("type");
        Mac = bd.getString("mac");

        if (intype.equals("binding")) {
            item_shezhi_binding.setText(Name);
        } else if (intype.equals("control")) {
            item_shezhi.setText(Name);
        }
    }

    /**
     * 发送广播，交由socket发送
     *
     * @param cmd   指令
     * @param value 发送内容
     */
    public void sendsocket(int cmd, String value) {

        // Only broadcasts the request; the actual send is done by whichever receiver listens for
        // "android.intent.action.socket".
        Intent intent = new Intent();
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd", cmd);
        intent.putExtra("value", value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public class MyControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent controlNewIntent) {
            Bundle bundle = controlNewIntent.getExtras();
            cmd = bundle.getInt("cmd");
            valuestr = bundle.getString("value");

            // 216 answers the action-list request from the instruction row.
            if (cmd == 216) {
                showSceneautoDialog(valuestr);
                LoadingDialog.closeDialog(loadingdialog);
            } else if (cmd == 841) {
                Toast.makeText(context, "保存成功。", Toast.LENGTH_SHORT).show();
                LoadingDialog.closeDialog(loadingdialog);

                Intent intent = new Intent();
                intent.putExtra("name", "Addok");
                ControlDeviceNewActivity.this.setResult(1, intent);
                finish();

            } else if (cmd == 44444444) {
                Toast.makeText(context, bundle.getString("str"), Toast.LENGTH_SHORT).show();
                LoadingDialog.closeDialog(loadingdialog);
            }
        }
    }

    @Override
    public void onControlFinish(boolean isok, String strmemo) {
        item_she.setText(strmemo);
    }
}
