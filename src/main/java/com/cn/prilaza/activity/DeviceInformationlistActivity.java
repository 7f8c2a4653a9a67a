/*
 * Shows a list of records for one device and one date. It requests the records by local broadcast
 * and fills a RecyclerView from the broadcast reply. onCreate builds the views and registers
 * MyReceiver for "android.intent.action.task". It then reads the device name and id from the
 * intent and formats today as year-MM-dd. Finally it sends "8;840;<deviceId>;<date>" under cmd 888
 * from a new thread. Pull-to-refresh and picking a date send the same request, and the cmd 840
 * reply rebuilds devicelist and closes the spinner and loading dialog. The fields newTime,
 * devicelist and loadingdialog are shared by all these paths.
 */
package com.cn.prilaza.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.InformationlistModal;
import com.cn.prilaza.model.SwitchlistModal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class DeviceInformationlistActivity extends AppCompatActivity implements  View.OnClickListener, OnItemClickListener {

    private ImageView iv_fanhui;
    private SwipeRefreshLayout reglost_la;
    private TextView tv_shijian;
    /**
     * The last chosen date, with the month kept 1-based (1-12); showDatePickerDialog subtracts one
     * before handing it to the picker.
     */
    private int Nyear,Nmonth,Nday;
    /**
     * newTime is the year-MM-dd string placed in every request; Time is overwritten with the
     * reply's searchdate on each cmd 840 broadcast.
     */
    private String Time="",newTime="";
    private TextView tv_mingcheng;
    /**
     * Replaced by each new request; both receiver branches close whichever dialog it holds at that
     * moment.
     */
    private Dialog loadingdialog;
    private RecyclerView rv_list;
    private String deviceId = "", deviceName = "";
    //自定义广播接收器
    public MyReceiver receiver;
    private int cmd;
    private String valuestr = "";
    /**
     * Backing list shared with the adapter; it is cleared and rebuilt on every cmd 840 reply
     * rather than appended to.
     */
    private ArrayList<SwitchlistModal> devicelist = new ArrayList<SwitchlistModal>();
    private ReusedAdapter<SwitchlistModal> devicelistAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_information_list);
        rv_list = (RecyclerView) findViewById(R.id.device_information_lv_scene_item);
        iv_fanhui = findViewById(R.id.device_information_iv_fanhui);
        reglost_la = findViewById(R.id.device_information_treglost_srl);
        tv_mingcheng = findViewById(R.id.device_information_tv_mingcheng);
        tv_shijian = findViewById(R.id.device_information_tv_shijian);
        TextView tv_shijian_tu = findViewById(R.id.device_information_tv_shijian_tu);
        iv_fanhui.setOnClickListener(this);
        tv_shijian.setOnClickListener(this);
        tv_shijian_tu.setOnClickListener(this);

        devicelistAdapter = new ReusedAdapter<SwitchlistModal>(DeviceInformationlistActivity.this, devicelist, R.layout.item_list_information) {
            @Override
            public void getView(ViewHolder viewHolder, SwitchlistModal switchlistModal, int postion) {
                // Each row shows the MAC part, the 1-based row number and the id part of one
                // parsed entry.
                viewHolder.setTextStr(R.id.item_iv_shijian_information, switchlistModal.getMac());
                viewHolder.setTextStr(R.id.item_iv_hao_information,String.valueOf(switchlistModal.getIntTu()));
                viewHolder.setTextStr(R.id.item_iv_xiaoxi_information, switchlistModal.getId());
                // Row clicks go to onItemClick, whose body is empty.
                viewHolder.setItemViewClick(-1, DeviceInformationlistActivity.this);

            }
        };
        rv_list.setLayoutManager(new LinearLayoutManager(DeviceInformationlistActivity.this, LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(devicelistAdapter);

        reglost_la.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resends the request for the currently shown date; the spinner stops only when
                // the receiver handles cmd 840 or 44444444.
                sendsocket(888, "8;840;" +deviceId+";"+newTime);

            }
        });
        // The null check keeps the receiver from being registered twice; onDestroy unregisters it.
        if (receiver == null) {
            receiver = new MyReceiver();                                        //注册广播
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.task");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        }
        Intent intent=getIntent();

        // The launching intent must carry extras, with "devicename" and "deviceid" supplying the
        // title and the id used in every request.
        deviceName = intent.getExtras().getString("devicename");
        deviceId = intent.getExtras().getString("deviceid");
        tv_mingcheng.setText(deviceName);
        Calendar c = Calendar.getInstance();//获取日期对象
        Nyear = c.get(Calendar.YEAR);//获取当前年份
        Nmonth = c.get(Calendar.MONTH) + 1;//获取当前月份   取值范围 0-11
        Nday = c.get(Calendar.DAY_OF_MONTH);//获取日
        String gmonth="";
        String gday="";
        // Zero-pads the month and day to two digits, so month 3 and day 5 become "03" and "05".
        if(Nmonth<10){
            gmonth="0"+String.valueOf(Nmonth);
        }else{
            gmonth=String.valueOf(Nmonth);
        }
        if(Nday<10){
            gday="0"+String.valueOf(Nday);
        }else{
            gday=String.valueOf(Nday);
        }
        newTime=String.valueOf(Nyear) + "-" + gmonth + "-" + gday;
        tv_shijian.setText(newTime);
        // The dialog is created before the request is sent, so the reply always has a dialog to
        // close.
        loadingdialog = LoadingDialog.createLoadingDialog(this, "数据加载中...", 0);
        new Thread(new Runnable() {
            @Override
            public void run() {

                sendsocket(888, "8;840;" +deviceId+";"+newTime);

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
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.device_information_iv_fanhui:
                finish();
                break;

            case R.id.device_information_tv_shijian:
            case R.id.device_information_tv_shijian_tu:

                // Passes the stored 1-based month; the picker receives it converted back to
                // 0-based.
                showDatePickerDialog(this,Nyear,Nmonth, Nday);
            break;
        }
    }

    @Override
    public void onItemClick(View itemView, int type, int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭自定义广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The extras must include "cmd"; any value other than 840 or 44444444 matches no case
            // and changes nothing.
            cmd = bundle.getInt("cmd");
            valuestr = bundle.getString("value");
            switch (cmd) {
                case 840:
                    if (devicelist.size() > 0) {

                        devicelist.clear();
                    }

                    InformationlistModal informationlistModal;
                    Gson gson = new Gson();
                    Type type = new TypeToken<InformationlistModal>() {
                    }.getType();
                    // The "value" extra is parsed as JSON into InformationlistModal, and its
                    // getListstr entries are read as "<name> <mac>@<id>".
                    informationlistModal = gson.fromJson(valuestr, type);
                    ArrayList<String> list=informationlistModal.getListstr();
                    Time=informationlistModal.getSearchdate();
                    for(int i=0;i<list.size();i++){
                        // An entry such as "A B@C" gives name A, MAC B and id C. An entry with no
                        // space or no '@' throws ArrayIndexOutOfBoundsException.
                        String[] parts=list.get(i).split(" ");
                        String[] macAndId=parts[1].split("@");
                        SwitchlistModal switchlistModal=new SwitchlistModal();
                        switchlistModal.setName(parts[0]);
                        switchlistModal.setMac(macAndId[0]);
                        switchlistModal.setId(macAndId[1]);
                        // The position is stored 1-based, so the first entry is shown as row 1.
                        switchlistModal.setIntTu(i+1);
                        devicelist.add(switchlistModal);
                    }
                    // The adapter is refreshed before the pull spinner and loading dialog are
                    // dismissed.
                    devicelistAdapter.notifyAdapter(devicelist);
                    reglost_la.setRefreshing(false);
                    LoadingDialog.closeDialog(loadingdialog);
                    break;
                // For cmd 44444444, the "str" extra is shown as a toast and the refresh spinner and
                // loading dialog are ended. The list is left unchanged.
                case 44444444:
                    String str = bundle.getString("str");
                    reglost_la.setRefreshing(false);
                    LoadingDialog.closeDialog(loadingdialog);
                    Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

  public  void showDatePickerDialog(Context context, int syear,int smonth, int sday) {
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // The picker reports months 0-11, so choosing the first month (0) stores Nmonth 1
                // and is formatted as "01".
                Nyear=year;
                Nmonth=month+1;
                Nday=day;
                String gmonth="";
                String gday="";
                if(Nmonth<10){
                     gmonth="0"+String.valueOf(Nmonth);
                }else{
                    gmonth=String.valueOf(Nmonth);
                }
                if(Nday<10){
                     gday="0"+String.valueOf(Nday);
                }else{
                    gday=String.valueOf(Nday);
                }
                newTime=String.valueOf(Nyear) + "-" + gmonth + "-" + gday;
                tv_shijian.setText(newTime);
                // A new dialog is made for each chosen date and overwrites the field, so the next
                // reply closes this newest one.
                loadingdialog = LoadingDialog.createLoadingDialog(context, "数据加载中...", 0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        sendsocket(888, "8;840;" +deviceId+";"+newTime);

                    }
                }).start();
            }
        }, syear, smonth-1, sday).show();
    }

    /**
     * Wraps cmd and value in a local "android.intent.action.socket" broadcast. The results this
     * class uses come back through MyReceiver as cmd 840.
     */
    public void sendsocket(int cmd, String value) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd", cmd);
        intent.putExtra("value", value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    /**
     * Marks only the item at the given position as selected and clears all others. A position
     * outside the list leaves every item unselected, and the adapter is notified afterwards.
     */
    public void upDataCheckitem(int postton){
        for (int i=0;i<devicelist.size();i++){
            SwitchlistModal switchlistModal=devicelist.get(i);
            if(i==postton){
                switchlistModal.setSelected(true);
            }else{
                switchlistModal.setSelected(false);
            }
        }
        devicelistAdapter.notifyAdapter( devicelist);
    }
}
