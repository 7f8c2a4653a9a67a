/*
 * Screen that steps through numbered settings for a device and lets the user test each one before
 * opening DeviceAirControlActivity. onCreate reads the ip, mac, position, type and name extras and
 * registers MyAirbrandReceiver. It then asks for the total count with cmd 2126 behind a loading
 * dialog. The 2126 reply sets zVersion and the title, "Name（Version/zVersion）". The radio button,
 * Again, Previous and Next each send a 2125 test for the current Version, shown as a loading
 * dialog that the 2125 or 44444444 reply closes. Previous and Next keep Version between 1 and
 * zVersion.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.prilaza.R;
import com.cn.prilaza.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddDeviceAirbrandActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvTitle;
    private RadioButton rbDy;
    private LinearLayout llNext;
    private List<Map<String, Object>> list = new ArrayList<>();
    private MyAirbrandReceiver receiver;
    private int cmd;
    private String valuestr = "";
    private Dialog loadingdialog;
    /**
     * All of these come from the launch extras in onCreate. A launch without extras makes
     * getExtras() return null and throws there.
     */
    private String Ip, Mac, Name, type;
    private int Position;
    private int Version = 1;
    /**
     * The upper bound for Version. It stays 1 until the 2126 reply arrives, so Next is refused
     * until then.
     */
    private int zVersion = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_adddevice_air_brand);
        rbDy = findViewById(R.id.rbDy);
        tvTitle = findViewById(R.id.tvTitle);
        llNext = findViewById(R.id.llNext);
        rbDy.setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btnPrevious).setOnClickListener(this);
        findViewById(R.id.btnAgain).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.btnNextStep).setOnClickListener(this);

        Intent i = getIntent();
        Ip = i.getExtras().getString("ip");
        Mac = i.getExtras().getString("mac");
        Position = i.getExtras().getInt("position");
        type = i.getExtras().getString("type");
        Name = i.getExtras().getString("name");

        // With Name "X", this gives "X（1/1）", written with full-width parentheses.
        String ver = Name + "（" + Version + "/" + zVersion + ("）");

        tvTitle.setText(ver);

        //注册广播
        if (receiver == null) {
            receiver = new MyAirbrandReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.task");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }

        // The dialog stays open until the receiver gets a 2126 or 44444444 reply.
        loadingdialog = LoadingDialog.createLoadingDialog(this, "数据加载中...", 0);
        // The thread only posts a local broadcast. With position 4, the value is "2;2126;4".
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data = "2" + ";" + "2126" + ";" + Position;
                sendsocket(888, data);

            }
        }).start();

    }

    public void initData() {

        if (list.size() > 0) {
            list.clear();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.rbDy:
                // Disabling the radio button makes this first test send only once. Later tests go
                // through the buttons.
                rbDy.setEnabled(false);
                loadingdialog = LoadingDialog.createLoadingDialog(this, "数据加载中...", 0);
                // With Ip "A", Position 4 and Version 1, the value is "2;2125;A,4@0;power;1".
                sendsocket(888, "2" + ";" + "2125" + ";" + Ip + "," + Position + "@" + (Version - 1) + ";" + "power" + ";" + "1");
                llNext.setVisibility(View.VISIBLE);
                break;
            case R.id.btnAgain:
                loadingdialog = LoadingDialog.createLoadingDialog(this, "数据加载中...", 0);
                // Resends the test for the current Version without changing it.
                sendsocket(888, "2" + ";" + "2125" + ";" + Ip + "," + Position + "@" + (Version - 1) + ";" + "power" + ";" + "1");
                break;
            case R.id.btnPrevious:
                // Decrements first, then undoes it at the edge. From Version 1 it becomes 0, is
                // restored to 1, a toast is shown, and nothing is sent.
                Version = Version - 1;
                if (Version == 0) {
                    Version = 1;
                    Toast.makeText(this, "没有上一组了。", Toast.LENGTH_SHORT).show();
                } else {
                    String ver = Name + "（" + Version + "/" + zVersion + ("）");
                    tvTitle.setText(ver);
                    loadingdialog = LoadingDialog.createLoadingDialog(this, "数据加载中...", 0);
                    sendsocket(888, "2" + ";" + "2125" + ";" + Ip + "," + Position + "@" + (Version - 1) + ";" + "power" + ";" + "1");
                }
                break;
            case R.id.btnNext:
                // With zVersion 5, going from Version 5 gives 6, which is reset to 5 with a toast,
                // and nothing is sent.
                Version = Version + 1;
                if (Version == zVersion + 1) {
                    Version = zVersion;
                    Toast.makeText(this, "没有下一组了。", Toast.LENGTH_SHORT).show();
                } else {
                    String ver = Name + "（" + Version + "/" + zVersion + ("）");
                    tvTitle.setText(ver);
                    loadingdialog = LoadingDialog.createLoadingDialog(this, "数据加载中...", 0);
                    sendsocket(888, "2" + ";" + "2125" + ";" + Ip + "," + Position + "@" + (Version - 1) + ";" + "power" + ";" + "1");
                }
                break;
            case R.id.btnNextStep:
                // Passes the 0-based index Version - 1 and the fixed type "AirWifi", not the type
                // extra received in onCreate.
                Intent airCode = new Intent();
                airCode.setClass(AddDeviceAirbrandActivity.this, DeviceAirControlActivity.class);
                airCode.putExtra("type", "AirWifi");
                airCode.putExtra("ip", Ip);
                airCode.putExtra("mac", Mac);
                airCode.putExtra("position", Position);
                airCode.putExtra("version", Version - 1);
                startActivity(airCode);
                break;
            default:
                break;
        }
    }

    public class MyAirbrandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Every broadcast overwrites cmd and valuestr. A broadcast without extras makes b
            // null, and reading from it throws.
            Bundle b = intent.getExtras();
            cmd = b.getInt("cmd");
            valuestr = b.getString("value");

            if (cmd == 2125) {
                LoadingDialog.closeDialog(loadingdialog);
            } else if (cmd == 2126) {
                // Integer.parseInt throws NumberFormatException if the reply value is not a
                // decimal integer.
                zVersion = Integer.parseInt(valuestr);
                String ver = Name + "（" + Version + "/" + zVersion + ("）");
                tvTitle.setText(ver);
                LoadingDialog.closeDialog(loadingdialog);
            }else if(cmd == 44444444){
                // The toast text comes from the "str" extra, not from "value".
                String info = b.getString("str");
                LoadingDialog.closeDialog(loadingdialog);
                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }


    /**
     * Fire-and-forget local broadcast. Results come back as task broadcasts to MyAirbrandReceiver.
     */
    public void sendsocket(int cmd, String value) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd", cmd);
        intent.putExtra("value", value);
        LocalBroadcastManager.getInstance(AddDeviceAirbrandActivity.this).sendBroadcast(intent);
    }
}
