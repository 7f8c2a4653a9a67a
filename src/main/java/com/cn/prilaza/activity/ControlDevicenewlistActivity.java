/*
 * Shows a pull-to-refresh, single-choice list of devices and returns the chosen one to the caller.
 * onCreate reads the "type" extra and passes it to onsendsocket, which maps it to a request string
 * and sends it through sendsocket as a local "socket" broadcast. MyReceiver listens for "task"
 * broadcasts: a cmd 855 reply holds a JSON device array, which replaces devicelist and closes the
 * loading dialog. Row taps go through onItemClick to upDataCheckitem, which keeps at most one row
 * selected; the add button then sends that row's name, type and mac back with setResult.
 */
package com.cn.prilaza.activity;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.AllDevicelistModal;
import com.cn.prilaza.model.SwitchlistModal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ControlDevicenewlistActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {

    private RecyclerView rv_list;
    private ImageView iv_fanhui;
    private SwipeRefreshLayout reglost_la;
    /**
     * Created and registered once in onCreate, and unregistered in onDestroy.
     */
    public MyReceiver receiver;
    private int cmd;
    private ReusedAdapter<SwitchlistModal> devicelistAdapter;
    private Dialog loadingdialog;
    private TextView tv_mingcheng,tv_tianjia;

    private String valuestr = "";
    /**
     * Backing list for devicelistAdapter. MyReceiver refills it in place and upDataCheckitem
     * changes the selection flags on its items.
     */
    private ArrayList<SwitchlistModal> devicelist = new ArrayList<>();
    /**
     * Request kind taken from the launching intent. It is kept so a pull-to-refresh can send the
     * same request again.
     */
    private String Type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_device_new_list);
        rv_list = findViewById(R.id.control_devicelist_lv_scene_item);
        iv_fanhui = findViewById(R.id.control_devicelist_iv_fanhui);
        reglost_la = findViewById(R.id.control_devicelist_treglost_srl);
        tv_mingcheng = findViewById(R.id.control_devicelist_tv_mingcheng);
        tv_tianjia = findViewById(R.id.control_devicelist_tv_tianjia);


        iv_fanhui.setOnClickListener(this);
        tv_tianjia.setOnClickListener(this);

        // Each row shows the device label and a selected or unselected drawable, chosen from the
        // item's selected flag.
        devicelistAdapter = new ReusedAdapter<SwitchlistModal>(this, devicelist, R.layout.item_list_auto) {
            @Override
            public void getView(ViewHolder holder, SwitchlistModal item, int position) {
                holder.setTextStr(R.id.item_iv_mingcheng_auto, item.getName());
                holder.setTextBgRes(R.id.item_iv_xuanxiang_auto, item.isSelected() ?
                        R.drawable.item_selected : R.mipmap.item_no_selected);
                // Row clicks reach onItemClick with type -1, which is the only type it handles.
                holder.setItemViewClick(-1, ControlDevicenewlistActivity.this);
            }
        };
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(devicelistAdapter);
        reglost_la.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            //下拉刷新的时候调用
            @Override
            public void onRefresh() {
                // Refresh sends the same query again. The spinner stops only when a cmd 855 reply
                // arrives in MyReceiver.
                onsendsocket(Type);
            }
        });
        // The receiver is registered before the first request is sent, so a reply that comes back
        // quickly is not lost.
        if (receiver == null) {
            receiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.task");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        }
        Bundle bundle = getIntent().getExtras();
        // The value must match one of the names checked in onsendsocket, or no request is sent.
        Type =  bundle.getString("type");
        onsendsocket(Type);



    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Opens a loading dialog, then sends one fixed request for the given type. Each branch sends
     * "8;855;0;" followed by a comma-separated list of device type names. The "switchlist" branch
     * also adds ";0,50" at the end. For an unmatched type the dialog still opens, but nothing is
     * sent.
     */
    public void  onsendsocket(String type){
        // A new dialog replaces the stored reference on every call, including refreshes.
        // MyReceiver closes only the most recent one.
        loadingdialog = LoadingDialog.createLoadingDialog(ControlDevicenewlistActivity.this,
                "数据加载中...", 0);
        if (type.equals("switchlist")){
            sendsocket(888, "8;855;0;"
                    +"Panel_Smartlift,Panel_Hongyan,Panel_Hongyanlist,Light_Hongyan,"
                    +"Custom,HopeMusic,HopeBlueMusic,SmartMusic,Jihong_ZigbeeCurtain,"
                    +"AirConditioning,Curtain,SmartCurtain,GateLock,WifiLock,Panel_Hongyanswitch10,"
                    +"powswitch_Reco,Panel_Smartone,Panel_BusTwo,MingVenetian,Panel_Bus,Panel_BusOne,"
                    +"Panel_Bus_Dim,SmartRolling,SmartVenetian,Panel_485_Dim,Panel_485Bus,Smart_ZigbeeCurtain,"
                    +"Light_Zigbee_Rgb,Light_SyreTro_Child,Light_SyreTro_Darkness,Panel_Smarttwo,"
                    +"Panel_Smartthree,Panel_Smartdimming,CapillaryAirConditioning,"
                    +"AirCenter,Panel_Can,SmartLock,KDSLock,DooyaVenetian,Panel_Zigbee,Panel_SingleZigbee,"
                    +"CapillaryWind,CapillaryHeat,CapillaryTouch"+";0,50");
        }else if (type.equals("orderaction")){
            sendsocket(888, "8;855;0;"
                    +"Custom,Curtain,SmartCurtain,AirConditioning,Panel_Smartlift,"
                    +"Panel_Hongyan,Panel_Hongyanlist,Panel_Smartone,Panel_Smarttwo,"
                    +"Panel_Smartthree");
        }else if (type.equals("Light_SyreTro_orderaction")){
            sendsocket(888, "8;855;0;"
                    +"Light_SyreTro_Child,Light_SyreTro_Darkness");
        }else if (type.equals("Sensorlist")){
            sendsocket(888, "8;855;0;"
                    +"Jihong_Zigbee_Infrared,Sensor_SyreTro_Infrared,Sensor_SyreTro_Magnetometer,"
                    +"Sensor_SyreTro_Alarm,Sensor_Bus_Wiresensor,Sensor_Zigbee_Infrared,"
                    +"Sensor_Zigbee_Magnetometer,Zigbee_Lock,Sensor_Zigbee_Smoke,Sensor_Zigbee_Gas,"
                    +"Sensor_Zigbee_Water,Jihong_Zigbee_Infrared,Jihong_Zigbee_Magnetometer,"
                    +"Jihong_Zigbee_Smoke,Jihong_Zigbee_Gas,Jihong_Zigbee_Water,Sensor_SyreTro_Wiresensor,"
                    +"SmartLock,KDSLock,HaierLock,Sensor_XiaoMi_Infrared,Sensor_XiaoMi_Magnetometer,"
                    +"Sensor_Bus_Magnetometer,Sensor_SyreTro_Light");
        }else if (type.equals("Light_SmartLifelist")){
            sendsocket(888, "8;855;0;"
                    +"Light_SyreTro_Child,Light_SyreTro_Darkness");
        }else if (type.equals("Controllist")){
            sendsocket(888, "8;855;0;"
                    +"Sensor_SyreTro_Control,Panel_Wired_Control,Controllist,Sensor_Zigbee_Critical,Panel_SyreTro_Control,Panel_Zigbee,Panel_Two_Control,Jihong_Zigbee_Critical,Panel_Motion_Control,Panel_Can,Panel_Can_Control");
        }else if (type.equals("Smartsixlist")){
            sendsocket(888, "8;855;0;"
                    +"Panel_Smartsix,Panel_Wired_Control,Panel_Zigbee,Panel_SingleZigbee,Panel_485Gao,Panel_485Hotel,Panel_Bus,Panel_Bus_Dim,Panel_485Bus,Panel_Can_Control,Panel_Two_Control,Panel_Can");
        }else if (type.equals("SmartMusiclist")){
            sendsocket(888, "8;855;0;"
                    +"SmartMusic,HopeMusic,HopeBlueMusic");
        }else if (type.equals("Smartdimminglist")){
            sendsocket(888, "8;855;0;"
                    +"Panel_Smartdimming");
        }else if (type.equals("AIlist")){
            sendsocket(888, "8;855;0;"
                    +"AI_Mengdou,AI_SAI,AI_SAILight");
        }else if (type.equals("wifilocklist")){
            sendsocket(888, "8;855;0;"
                    +"WifiLock,GateLock");
        }else if (type.equals("speakerlist")){
            sendsocket(888, "8;855;0;"
                    +"CapillaryAirConditioning");
        }else if (type.equals("powswitchlist")){
            sendsocket(888, "8;855;0;"
                    +"powswitch_Reco");
        }else if (type.equals("Buslist")){
            sendsocket(888, "8;855;0;"
                    +"Panel_Bus_Control");
        }else if (type.equals("capillarylist")){
            sendsocket(888, "8;855;0;"
                    +"CapillaryTemperature,CapillaryTouch,CapillaryHeat,CapillaryAirConditioning,powswitch_Reco");
        }else if (type.equals("Magnetometerlist")){
            sendsocket(888, "8;855;0;"
                    +"Sensor_SyreTro_Magnetometer");
        }else if (type.equals("packlist") || type.equals("taskopen")){
            // These two types share a request with a different prefix and arguments from the
            // device-type queries above.
            sendsocket(888, "9;923;"
                    +"all;ljld");
        }
    }

    public void initData(){

    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen without setting a result. Only the add button returns
        // data.
        switch (v.getId()){
            case R.id.control_devicelist_iv_fanhui:
                finish();
                break;
            case R.id.control_devicelist_tv_tianjia:
                String mingcheng = "";
                String leixing = "";
                String mac = "";
                // Uses the first selected row. upDataCheckitem allows at most one, so this is the
                // row the user chose.
                for (int i = 0;i<devicelist.size();i++){
                    SwitchlistModal item = devicelist.get(i);
                    if (item.isSelected()){
                        mingcheng = item.getName();
                        leixing = item.getId();
                        mac  = item.getMac();
                        break;
                    }
                }

                Intent  intent = new Intent();
                intent.putExtra("name",mingcheng);
                intent.putExtra("type",leixing);
                intent.putExtra("mac",mac);
                // Result code 1 is returned even when no row is selected. In that case name, type
                // and mac are all empty strings.
                setResult(1,intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }


    /**
     * Handles every "task" broadcast. It stores the cmd and value in the activity's fields and
     * acts only on cmd 855 and cmd 44444444.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            cmd = bundle.getInt("cmd");
            valuestr = bundle.getString("value");
            // A 855 reply is taken to hold a JSON array of AllDevicelistModal. The list is rebuilt
            // from it, which drops any earlier selection.
            if (cmd == 855){
                if (devicelist.size() > 0){
                    // Cleared in place instead of being replaced, so the list object given to the
                    // adapter stays the same.
                    devicelist.clear();
                }
                Gson gson = new Gson();
                ArrayList<AllDevicelistModal> data = gson.fromJson(valuestr,
                        new TypeToken<ArrayList<AllDevicelistModal>>() {
                        }.getType());
                for (int i=0;i<data.size();i++){
                    AllDevicelistModal item = data.get(i);
                    SwitchlistModal sonitem = new SwitchlistModal();
                    // The label joins the name and device id. For example, a name "Lamp" with
                    // deviceid 3 gives "Lamp(3)".
                    sonitem.setName(item.getChinaname()+"("+item.getDeviceid()+")");
                    // The mac and port are stored together, for example "AA11#2". onClick returns
                    // this combined string as "mac".
                    sonitem.setMac(item.getDevmac()+"#"+item.getDevport());
                    // The device type is kept in id and is returned as the "type" extra.
                    sonitem.setId(item.getDevtype());
                    devicelist.add(sonitem);
                }
                devicelistAdapter.notifyAdapter(devicelist);
                // Stops the pull-to-refresh spinner and closes the loading dialog only after the
                // list has been refilled.
                reglost_la.setRefreshing(false);
                LoadingDialog.closeDialog(loadingdialog);
            }else if (cmd == 44444444){
                String str = bundle.getString("str");
                LoadingDialog.closeDialog(loadingdialog);
                Toast.makeText(context,str,Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sends the request as a local broadcast with action "android.intent.action.socket", carrying
     * "cmd" and "value" extras. Replies are handled by MyReceiver.
     */
    public void sendsocket(int cmd,String str){

        Intent intent = new Intent();
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd",cmd);
        intent.putExtra("value",str);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Selects only the row at index and clears every other row. An index outside the list clears
     * them all.
     */
    public void upDataCheckitem(int index) {
        for (int i = 0; i < devicelist.size(); i++) {
            SwitchlistModal item = devicelist.get(i);
            if (i == index) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        devicelistAdapter.notifyAdapter(devicelist);
    }

    @Override
    public void onItemClick(View view, int type, int position) {
        switch (type) {
            case -1:
                upDataCheckitem(position);
                break;
        }
    }

}
