/*
 * Walks the user through adding a Bluetooth LE device to a home account: it scans for LE
 * peripherals, connects to one and opens NetSetActivity for network setup. That screen returns a
 * product id and serial (or MAC), which enable the next button. The next button binds the device
 * on the server along one of three paths chosen by the "type" extra. A successful bind builds an
 * add-device record, sends it as a compressed socket command and returns to MainActivity. State
 * passes between steps through static Constant fields (UserId, DeviceName, DeviceSN, ProductId,
 * DeviceId), so each step depends on the earlier ones having filled them.
 */
package com.cn.prilaza.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.MainActivity;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.DeviceAdapter;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.common.MyHttpUtils;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.AddDeviceModal;
import com.cn.prilaza.model.AiMengdouModal;
import com.cn.prilaza.model.DeviceparaModal;
import com.cn.prilaza.model.OkhttpBloodModal;
import com.cn.prilaza.model.OkhttpModal;
import com.cn.prilaza.model.RuntimeinfoModal;
import com.cn.prilaza.observer.ObserverManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back, scan and next views itself, dispatching on the view id in onClick.
 */
public class BluetoothConnectionActivity extends AddDeviceBaseActivity implements View.OnClickListener {
    /**
     * Request code used when the location-settings screen is opened from the GPS prompt.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    /**
     * Request code for the runtime location-permission request made when some permission is not
     * yet granted.
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;

    /**
     * Holds the "type" intent extra; onClick matches it against "AI_Mengdou", "AI_SAI" or
     * "AI_SAILight" to choose the bind path, and any other value makes the next button do nothing.
     */
    private String Type;

    private DeviceAdapter mDeviceAdapter;
    private ImageView img_loading;
    private Animation operatingAnim;
    /**
     * Shown from the start of a BLE connect until it succeeds, fails or disconnects.
     */
    private ProgressDialog progressDialog;

    private List<Map<String, Object>> list = new ArrayList<>(); // 数据集合；

    private ImageView iv_fanhui;
    private TextView tv_saomiao;
    private TextView tv_xiayibu;
    private TextView tv_id;
    private TextView tv_sn;
    private FrameLayout la_chanpinid;
    private FrameLayout la_mac;
    private EditText et_chanpinid;
    private EditText et_mac;

    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_connection);
        iv_fanhui=findViewById(R.id.bluetooth_iv_fanhui);
        iv_fanhui.setOnClickListener(this);
        // 扫描；
        tv_saomiao=findViewById(R.id.bluetooth_tv_saomiao);
        tv_xiayibu=findViewById(R.id.bluetooth_tv_xiayibu);
        tv_saomiao.setOnClickListener(this);
        tv_xiayibu.setOnClickListener(this);
        tv_id=findViewById(R.id.bluetooth_tv_id);
        tv_sn=findViewById(R.id.bluetooth_tv_sn);
        la_chanpinid=findViewById(R.id.bluetooth_la_chanpinid);
        la_mac=findViewById(R.id.bluetooth_la_mac);
        et_chanpinid=findViewById(R.id.bluetooth_et_chanpinid);
        et_mac=findViewById(R.id.bluetooth_et_mac);
        // The manual product-id and MAC entry rows stay hidden until NetSetActivity returns result
        // code 99.
        la_chanpinid.setVisibility(View.GONE);
        la_mac.setVisibility(View.GONE);


        initView();
        // Next stays disabled until onActivityResult receives result code 8 or 99, so binding
        // cannot start before network setup has returned values.
        tv_xiayibu.setEnabled(false);



        // BleManager must be initialised with the application before the settings below and before
        // any scan or connect call.
        BleManager.getInstance().init(getApplication());
        // Settings: one reconnect attempt after 5000 ms, a 20000 ms connect timeout and a 5000 ms
        // timeout for each GATT operation.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(20000)
                .setOperateTimeout(5000);
        Type=getIntent().getExtras().getString("type");

    }

    private void initView() {

        img_loading = findViewById(R.id.img_loading);
        progressDialog = new ProgressDialog(this);
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        operatingAnim.setInterpolator(new LinearInterpolator());
        progressDialog = new ProgressDialog(this);
        mDeviceAdapter = new DeviceAdapter(this);
        // Routes the adapter row buttons: connect, disconnect and open network setup for a device.
        mDeviceAdapter.setOnDeviceClickListener(new DeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onConnect(BleDevice bleDevice) {
                // Connect only a device that is not already connected, and stop any running scan
                // before the connect attempt.
                if (!BleManager.getInstance().isConnected(bleDevice)) {
                    BleManager.getInstance().cancelScan();
                    connect(bleDevice);
                }
            }

            @Override
            public void onDisConnect(BleDevice bleDevice) {
                if (BleManager.getInstance().isConnected(bleDevice)) {
                    BleManager.getInstance().disconnect(bleDevice);
                }
            }

            @Override
            public void onDetail(BleDevice bleDevice) {
                // Network setup is reachable only for a connected device; the BleDevice goes along
                // as "key_data", and request code 8 brings the result back to onActivityResult.
                if (BleManager.getInstance().isConnected(bleDevice)) {
                    Intent intent = new Intent(BluetoothConnectionActivity.this, NetSetActivity.class);
                    intent.putExtra("key_data", bleDevice);
                    startActivityForResult(intent,8);
                }
            }
        });
        ListView listView_device = findViewById(R.id.list_device);
        listView_device.setAdapter(mDeviceAdapter);

    }

    @Override
    public void onClick(View v) {
       // Dispatches on the clicked view id: back finishes the screen, scan starts the permission
       // and Bluetooth checks, and next starts the bind that Type selects.
       int i=v.getId();
       if(i==R.id.bluetooth_iv_fanhui){
           finish();
       }else if(i==R.id.bluetooth_tv_saomiao){
           checkPermissions();

       }else if(i==R.id.bluetooth_tv_xiayibu){
           if(Type.equals("AI_Mengdou")) {
               onAIpostBind();
           }else if(Type.equals("AI_SAI")){
               onAIpostBindNew();
           }else if(Type.equals("AI_SAILight")){
               onAIpostBindNewSAILight();
           }
       }
    }
    //***************************************************************************************
    //******************************收到其他界面传回来的数据****************************************
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning without data changes nothing; without this guard the getExtras lookups below
        // would fail.
        if(data == null)
            return;

        //最后拿到bundle对象里面的值
        String productId = data.getExtras().getString("productId");
        String deviceSN  = data.getExtras().getString("deviceSN");
        // Branches on the result code, not the request code. Code 8 shows the returned product id
        // and serial as read-only text. Code 99 instead fills the editable fields so the user can
        // correct them. Either code enables next.
        if(resultCode == 8){
            tv_id.setText(productId);
            tv_sn.setText(deviceSN);
            tv_id.setVisibility(View.VISIBLE);
            tv_sn.setVisibility(View.VISIBLE);
            la_chanpinid.setVisibility(View.GONE);
            la_mac.setVisibility(View.GONE);
            tv_xiayibu.setEnabled(true);
        }else if(resultCode == 99){
            tv_id.setVisibility(View.GONE);
            tv_sn.setVisibility(View.GONE);
            la_chanpinid.setVisibility(View.VISIBLE);
            la_mac.setVisibility(View.VISIBLE);
            tv_xiayibu.setEnabled(true);
            et_chanpinid.setText(productId);
            et_mac.setText(deviceSN);

        }
    }

    /**
     * Shared by all bind methods and their callbacks, so the asynchronous responses close the same
     * dialog that the request opened.
     */
    public Dialog loadingdialog;
    /**
     * Binds an AI_SAI device with postBindNew and the current Constant values. The response is
     * read as OkhttpBloodModal; success requires code 200, a non-empty data map and a non-empty
     * "deviceId". Only then does it continue to onAddAISAI, after storing the id in
     * Constant.DeviceId.
     */
    public void onAIpostBindNew()
    {
        //获取dialog
        loadingdialog = LoadingDialog.createLoadingDialog(this, "绑定中...", false);

        MyHttpUtils.postBindNew(Constant.UserId, Constant.DeviceName, Constant.DeviceSN,Constant.ProductId,
                new MyHttpUtils.CallBack() {
            @Override
            public void onResponse(String strReponse, int id) {
                Gson gson = new Gson();
                OkhttpBloodModal okhttpmodal = gson.fromJson(strReponse, new TypeToken<OkhttpBloodModal>() {
                }.getType());
                // Any code other than 200 ends in the bind-failed toast; every branch closes the
                // loading dialog first.
                if (okhttpmodal.getCode() == 200) {
                    Map<String,String> device = okhttpmodal.getData();
                    // An empty data map counts as a failed bind, the same as a non-200 code.
                    if (device.size() > 0) {
                        //从返回数据中取设备id判断绑定有没有成功
                        Constant.DeviceId =device.get("deviceId");
                        // The server id is kept in Constant.DeviceId because onAddAISAI writes it
                        // into the device record's devmac field.
                        if(Constant.DeviceId.equals("")){
                            LoadingDialog.closeDialog(loadingdialog);
                            Toast.makeText(BluetoothConnectionActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
                        }else{
                            LoadingDialog.closeDialog(loadingdialog);
                            onAddAISAI();
                        }
                    } else {
                    LoadingDialog.closeDialog(loadingdialog);
                    Toast.makeText(BluetoothConnectionActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
                }
                } else {
                    LoadingDialog.closeDialog(loadingdialog);
                    Toast.makeText(BluetoothConnectionActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.closeDialog(loadingdialog);
            // Network or parse errors from the HTTP helper show the exception text instead of the
            // generic failure toast.
            Toast.makeText(BluetoothConnectionActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
        }});
    }
    /**
     * Works like onAIpostBindNew but first takes product id and MAC from the manual-entry fields.
     * Each must be non-blank after trimming, or a toast appears and nothing is sent. On success it
     * continues to onAddSAILight.
     */
    public void onAIpostBindNewSAILight()
    {
        String productId=et_chanpinid.getText().toString().trim();
        if(productId.equals("")){
            Toast.makeText(BluetoothConnectionActivity.this, "产品id不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        String mac=et_mac.getText().toString().trim();
        if(mac.equals("")){
            Toast.makeText(BluetoothConnectionActivity.this, "mac地址不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Overwrites the shared Constant values, so the bind request and the later add-device
        // record both use what the user typed.
        Constant.ProductId=productId;
        Constant.DeviceSN =mac;
        //获取dialog
        loadingdialog = LoadingDialog.createLoadingDialog(this, "绑定中...", false);

        MyHttpUtils.postBindNew(Constant.UserId, Constant.DeviceName, Constant.DeviceSN,Constant.ProductId,
                new MyHttpUtils.CallBack() {
            @Override
            public void onResponse(String strReponse, int id) {
                Gson gson = new Gson();
                OkhttpBloodModal okhttpmodal = gson.fromJson(strReponse, new TypeToken<OkhttpBloodModal>() {
                }.getType());
                if (okhttpmodal.getCode() == 200) {
                    Map<String,String> device = okhttpmodal.getData();
                    if (device.size() > 0) {
                        //从返回数据中取设备id判断绑定有没有成功
                        Constant.DeviceId =device.get("deviceId");
                        if(Constant.DeviceId.equals("")){
                            LoadingDialog.closeDialog(loadingdialog);
                            Toast.makeText(BluetoothConnectionActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
                        }else{
                            LoadingDialog.closeDialog(loadingdialog);
                            onAddSAILight();
                        }
                    } else {
                    LoadingDialog.closeDialog(loadingdialog);
                    Toast.makeText(BluetoothConnectionActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
                }
                } else {
                    LoadingDialog.closeDialog(loadingdialog);
                    Toast.makeText(BluetoothConnectionActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.closeDialog(loadingdialog);
            Toast.makeText(BluetoothConnectionActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
        }});
    }
/**
 * Binds an AI_Mengdou device with postBind. This response carries no device id, so a code of 200
 * passes to getBindList to find the id. The loading dialog stays open until getBindList closes it.
 */
public void onAIpostBind()
{
    //获取dialog
    loadingdialog = LoadingDialog.createLoadingDialog(this, "绑定中...", false);

    MyHttpUtils.postBind(Constant.UserId, Constant.DeviceName, Constant.DeviceSN,Constant.ProductId,
            new MyHttpUtils.CallBack() {
                @Override
                public void onResponse(String strReponse, int id) {
                    Gson gson = new Gson();
                    OkhttpModal okhttpmodal = gson.fromJson(strReponse, new TypeToken<OkhttpModal>() {
                    }.getType());
                    // Only code 200 moves on to the bound-device lookup.
                    if (okhttpmodal.getCode() == 200) {
                        //获取一班列表判断绑定有没有成功
                        getBindList();
                    } else {
                        LoadingDialog.closeDialog(loadingdialog);
                        Toast.makeText(BluetoothConnectionActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    LoadingDialog.closeDialog(loadingdialog);
                    Toast.makeText(BluetoothConnectionActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }});
}
    //获取设备列表
    public void getBindList(){
        // Fetches the user's bound devices and looks for the one whose runtime MAC equals
        // Constant.DeviceSN. If found, its deviceId becomes Constant.DeviceId and onAddAIMengdou
        // runs. A missing or non-array "data" field raises JSONException and ends in the failure
        // toast.
        MyHttpUtils.getDeviceBindList(Constant.UserId, new MyHttpUtils.CallBack() {
            @Override
            public void onResponse(String strReponse, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(strReponse);
                    String strData = jsonObject.getJSONArray("data").toString();
                    Gson gson = new Gson();
                    ArrayList<AiMengdouModal> responseDeviceList = gson.fromJson(strData, new TypeToken<ArrayList<AiMengdouModal>>() {
                    }.getType());
                    // Reset first, so an id left over from an earlier bind cannot be taken as
                    // success when no device matches.
                    Constant.DeviceId = "";
                    // The loop does not stop at a match: if two entries carry the same MAC, the
                    // later one's deviceId wins.
                    for(int i=0;i<responseDeviceList.size();i++){
                        AiMengdouModal modal=responseDeviceList.get(i);
                        RuntimeinfoModal runtimeInfo=modal.getRuntimeInfo();
                        // Entries without runtime info are skipped and cannot match.
                        if(runtimeInfo!=null){
                            if(runtimeInfo.getMac().equals(Constant.DeviceSN)){
                                Constant.DeviceId =modal.getDeviceId();
                            }
                        }
                    }
                    LoadingDialog.closeDialog(loadingdialog);
                    // The decision rests on Constant.DeviceId as it stands after the loop.
                    if(Constant.DeviceId.equals("")){
                        Toast.makeText(BluetoothConnectionActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
                    }else{
                        onAddAIMengdou();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialog.closeDialog(loadingdialog);
                    Toast.makeText(BluetoothConnectionActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.closeDialog(loadingdialog);
                Toast.makeText(BluetoothConnectionActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        });



    }
    //*************************************添加AI_Mengdou设备**************************************
    public void onAddAIMengdou(){
        // Runs only when device name, product id, user id and serial are all non-empty; otherwise
        // a toast asks the user to finish network setup first. DeviceId is not checked here; the
        // bind callers check it before calling.
        if(!Constant.DeviceName.equals("")&&!Constant.ProductId.equals("")&&!Constant.UserId.equals("")&&!Constant.DeviceSN.equals("")){
            Date dt = new Date(System.currentTimeMillis()); // java.util.Date
            SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmssSSS");
            DeviceparaModal devicepara=new DeviceparaModal();
            devicepara.setOpen("开启,211,1,1");
            devicepara.setClose("关闭,211,1,0");
            AddDeviceModal adddevice=new AddDeviceModal();
            // The local id is the current time as month, day, hour, minute, second and
            // milliseconds: 2+2+2+2+2+3 = 13 digits.
            adddevice.setDeviceid(sdf.format(dt));
            adddevice.setChinaname(Constant.DeviceName);
            adddevice.setDevtype("AI_Mengdou");
            adddevice.setClassfid("8");
            adddevice.setImageid("dev105");
            adddevice.setDevip("");
            // devmac receives the server device id and devport the user id, not a MAC or a port.
            adddevice.setDevmac(Constant.DeviceId);
            adddevice.setDevport(Constant.UserId);
            // Joins serial and name with "#", e.g. serial "A1B2" and name "Lamp" give "A1B2#Lamp".
            adddevice.setDevchannel(Constant.DeviceSN+"#"+Constant.DeviceName);
            adddevice.setDevposition(Constant.Homeposid);
            adddevice.setUserid(Constant.Username);
            adddevice.setNewRecord(true);
            adddevice.setDevregcode("");
            adddevice.setDevpara(devicepara);
            adddevice.setPowvalue("");
            adddevice.setDevalarm("");
            adddevice.setDevstate("");
            adddevice.setDevstate1("");
            adddevice.setDevstate2("");
            // The record is wrapped as a one-element array of its toString text, then compressed
            // and Base64-encoded before it is put in the command string.
            String AdddeviceStr="["+adddevice.toString()+"]";
            AdddeviceStr = Base64Util.encode(Base64Util.compress(AdddeviceStr));
            // Saves the current home position and tab and sets the refresh flag before leaving, so
            // they are in place when MainActivity comes back to the front.
            Constant.Homeposid_tem=Constant.Homeposid;
            Constant.Tabposition_tem=Constant.Tabposition;
            Constant.bRefresh=true;

            // Sent as command 888, with the encoded record after the fixed "8;8212;ALL;" prefix.
            sendSocket(888,"8;8212;ALL;"+AdddeviceStr);
            Intent intent = new Intent(this, MainActivity.class);//跳转对象
            // CLEAR_TOP finishes the activities stacked above an existing MainActivity, this
            // screen included, so the add flow ends here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//添加Intent的标记
            startActivity(intent);
        }else{
            Toast.makeText(BluetoothConnectionActivity.this, "信息不全，无法添加，请先配网！", Toast.LENGTH_LONG).show();
        }
    }
    //*************************************添加AI_SAI设备**************************************
    public void onAddAISAI(){
        // Same record and send steps as onAddAIMengdou, differing only in devtype "AI_SAI"; any
        // change to the record layout must be made in all three add methods.
        if(!Constant.DeviceName.equals("")&&!Constant.ProductId.equals("")&&!Constant.UserId.equals("")&&!Constant.DeviceSN.equals("")){
            Date dt = new Date(System.currentTimeMillis()); // java.util.Date
            SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmssSSS");
            DeviceparaModal devicepara=new DeviceparaModal();
            devicepara.setOpen("开启,211,1,1");
            devicepara.setClose("关闭,211,1,0");
            AddDeviceModal adddevice=new AddDeviceModal();
            adddevice.setDeviceid(sdf.format(dt));
            adddevice.setChinaname(Constant.DeviceName);
            adddevice.setDevtype("AI_SAI");
            adddevice.setClassfid("8");
            adddevice.setImageid("dev105");
            adddevice.setDevip("");
            adddevice.setDevmac(Constant.DeviceId);
            adddevice.setDevport(Constant.UserId);
            adddevice.setDevchannel(Constant.DeviceSN+"#"+Constant.DeviceName);
            adddevice.setDevposition(Constant.Homeposid);
            adddevice.setUserid(Constant.Username);
            adddevice.setNewRecord(true);
            adddevice.setDevregcode("");
            adddevice.setDevpara(devicepara);
            adddevice.setPowvalue("");
            adddevice.setDevalarm("");
            adddevice.setDevstate("");
            adddevice.setDevstate1("");
            adddevice.setDevstate2("");
            String AdddeviceStr="["+adddevice.toString()+"]";
            AdddeviceStr = Base64Util.encode(Base64Util.compress(AdddeviceStr));
            Constant.Homeposid_tem=Constant.Homeposid;
            Constant.Tabposition_tem=Constant.Tabposition;
            Constant.bRefresh=true;

            sendSocket(888,"8;8212;ALL;"+AdddeviceStr);
            Intent intent = new Intent(this, MainActivity.class);//跳转对象
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//添加Intent的标记
            startActivity(intent);
        }else{
            Toast.makeText(BluetoothConnectionActivity.this, "信息不全，无法添加，请先配网！", Toast.LENGTH_LONG).show();
        }
    }
    //*************************************添加AI_SAILight设备**************************************
    public void onAddSAILight(){
        // Same as the other two add methods except for devtype "AI_SAILight"; it runs after
        // onAIpostBindNewSAILight has copied the typed product id and MAC into Constant.
        if(!Constant.DeviceName.equals("")&&!Constant.ProductId.equals("")&&!Constant.UserId.equals("")&&!Constant.DeviceSN.equals("")){
            Date dt = new Date(System.currentTimeMillis()); // java.util.Date
            SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmssSSS");
            DeviceparaModal devicepara=new DeviceparaModal();
            devicepara.setOpen("开启,211,1,1");
            devicepara.setClose("关闭,211,1,0");
            AddDeviceModal adddevice=new AddDeviceModal();
            adddevice.setDeviceid(sdf.format(dt));
            adddevice.setChinaname(Constant.DeviceName);
            adddevice.setDevtype("AI_SAILight");
            adddevice.setClassfid("8");
            adddevice.setImageid("dev105");
            adddevice.setDevip("");
            adddevice.setDevmac(Constant.DeviceId);
            adddevice.setDevport(Constant.UserId);
            adddevice.setDevchannel(Constant.DeviceSN+"#"+Constant.DeviceName);
            adddevice.setDevposition(Constant.Homeposid);
            adddevice.setUserid(Constant.Username);
            adddevice.setNewRecord(true);
            adddevice.setDevregcode("");
            adddevice.setDevpara(devicepara);
            adddevice.setPowvalue("");
            adddevice.setDevalarm("");
            adddevice.setDevstate("");
            adddevice.setDevstate1("");
            adddevice.setDevstate2("");
            String AdddeviceStr="["+adddevice.toString()+"]";
            AdddeviceStr = Base64Util.encode(Base64Util.compress(AdddeviceStr));
            Constant.Homeposid_tem=Constant.Homeposid;
            Constant.Tabposition_tem=Constant.Tabposition;
            Constant.bRefresh=true;

            sendSocket(888,"8;8212;ALL;"+AdddeviceStr);
            Intent intent = new Intent(this, MainActivity.class);//跳转对象
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//添加Intent的标记
            startActivity(intent);
        }else{
            Toast.makeText(BluetoothConnectionActivity.this, "信息不全，无法添加，请先配网！", Toast.LENGTH_LONG).show();
        }
    }
    /*******************************添加-蓝牙扫描***********************************/
    private void checkPermissions() {
        // Scanning needs Bluetooth switched on; if it is off, a toast appears and no permission
        // check or scan happens.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //蓝牙未开启时提示
        if (!bluetoothAdapter.isEnabled()) {
            Toast.makeText(this, "请先打开蓝牙", Toast.LENGTH_LONG).show();
            return;
        }

        // Only fine location is checked, the permission that LE scanning needs on Android 6 and
        // later.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                // A granted permission first starts classic discovery on the adapter, then moves
                // on to the GPS check and LE scan in onPermissionGranted.
                bluetoothAdapter.startDiscovery();

                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }

        }
        // Denied permissions are requested together; the platform reports the user's answer under
        // REQUEST_CODE_PERMISSION_LOCATION.
        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            ActivityCompat.requestPermissions(this, deniedPermissions, REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    /**
     * Returns true only when the GPS provider is enabled; a missing LocationManager counts as off.
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * For fine location on Android 6 and later with GPS off, it shows a dialog that cannot be
     * dismissed. Otherwise it sets the scan rule and scans at once.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("当前手机扫描蓝牙需要打开定位功能。")
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Declining location leaves this screen entirely
                                            // rather than scanning without it.
                                            finish();
                                        }
                                    })
                            .setPositiveButton("前往设置",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            // Opens the system location settings under
                                            // REQUEST_CODE_OPEN_GPS; the scan does not start here,
                                            // so the user taps scan again once GPS is on.
                                            startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                        }
                                    })
                            .setCancelable(false)
                            .show();
                } else {
                    // The rule must be in place before scan, because BleManager applies its
                    // filters and timeout when the scan begins.
                    setScanRule();
                    startScan();
                }
                break;
        }
    }


    private void setScanRule() {
        // Only devices advertising this one service UUID are reported, and each scan stops after
        // 10000 ms.
        UUID[] serviceUuids = {UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")};
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUuids)      //只扫描指定广播的服务
                .setScanTimeOut(10000)              //扫描超时时间
                .build();

        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    private void startScan() {
        // Fills the device list as advertisements arrive; the rotating loading image runs from
        // start to finish of the scan.
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // Clears earlier scan results so each scan shows only devices found this time.
                mDeviceAdapter.clearScanDevice();
                mDeviceAdapter.notifyDataSetChanged();
                img_loading.startAnimation(operatingAnim);
                img_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // Each device reported while scanning is added to the list at once rather than
                // waiting for the scan to finish.
                mDeviceAdapter.addDevice(bleDevice);
                mDeviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // Runs when the 10000 ms timeout ends the scan, and stops the loading image.
                img_loading.clearAnimation();
                img_loading.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void connect(final BleDevice bleDevice) {
        // Tracks one connection attempt: the progress dialog covers the attempt, and the adapter
        // list is updated on connect and disconnect.
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                progressDialog.show();
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // A failed connect also stops the scan animation, in case the scan was still shown
                // as running.
                img_loading.clearAnimation();
                img_loading.setVisibility(View.INVISIBLE);
                progressDialog.dismiss();
                Toast.makeText(BluetoothConnectionActivity.this, "连接失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                progressDialog.dismiss();
                // The connected device is added to the adapter again so its row shows the
                // connected state.
                mDeviceAdapter.addDevice(bleDevice);
                mDeviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                progressDialog.dismiss();

                // The dropped device leaves the list in both cases.
                mDeviceAdapter.removeDevice(device);
                mDeviceAdapter.notifyDataSetChanged();
                // A disconnect the app asked for only shows a toast. An unexpected drop also
                // notifies ObserverManager's observers with the device.
                if (isActiveDisConnected) {
                    Toast.makeText(BluetoothConnectionActivity.this, "断开了", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(BluetoothConnectionActivity.this, "连接断开", Toast.LENGTH_SHORT).show();
                    ObserverManager.getInstance().notifyObserver(device);
                }

            }
        });
    }

    //*******************************************************************************************
    //**************************************通过本地广播发送socket指令******************************************
    //*******************************************************************************************
    public void sendsocket(int Cmd, String data) {
        // Sends the command as a broadcast with action "android.intent.action.socket", command in
        // "cmd" and data in "value". LocalBroadcastManager delivers it only to receivers
        // registered in this app's process.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd", Cmd);
        intent.putExtra("value", data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
