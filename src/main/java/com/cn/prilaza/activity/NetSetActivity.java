/*
 * Sends a Wi‑Fi name and password over BLE to the device passed in the launching Intent, then
 * waits for the device's reply on the same characteristic to report the result. initData picks the
 * first characteristic of the service with a fixed UUID. onStart subscribes to its notifications
 * through rev_notify and onStop unsubscribes, so replies are handled only while the screen is
 * visible. A tap on the register view opens a loading dialog and calls write. The notify callback
 * parses the reply, stores productId and the MAC value in static fields of Constant, and returns
 * them as the activity result before finishing.
 */
package com.cn.prilaza.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.cn.prilaza.R;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.dialog.LoadingDialog;

import java.util.List;

public class NetSetActivity extends AppCompatActivity {

    private static final String TAG = NetSetActivity.class.getSimpleName();
    /**
     * Intent extra key under which the caller must put the BleDevice parcelable; without it
     * initData returns early, and write and notify have no characteristic to use.
     */
    public static final String KEY_DATA = "key_data";
    private TextView tv_zhuce;
    private ImageView iv_fanhui;
    private EditText et_wifi_name;
    private EditText et_wifi_password;
    private BluetoothGattCharacteristic characteristic;
    private BleDevice bleDevice;
    private String productId;
    private String deviceSN;
    /**
     * The buffer and the two counters below serve only the chunked AI_SAILight reply: curLen sums
     * the raw byte length of each chunk, totalLen comes from the chunk carrying a Len key, and an
     * errorcode chunk resets all three.
     */
    private StringBuilder revBuilder = new StringBuilder();
    private int totalLen;
    private int curLen;
    private Button btn_net_set;
    /**
     * Created on each register tap and closed by toastInMainUI when a failure or reply message is
     * shown.
     */
    public Dialog lodialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_set);

        // initData runs here, before onStart, so characteristic is already resolved when
        // rev_notify subscribes.
        initData();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Subscribing each time the activity becomes visible pairs with the stopNotify in onStop.
        rev_notify();
    }



    /**
     * Resolves the device and the characteristic used for both writes and notifications; if either
     * is missing, characteristic stays null, write only reports the failure and rev_notify does
     * nothing.
     */
    private void initData() {
        bleDevice = getIntent().getParcelableExtra(KEY_DATA);
        if (null== bleDevice){
            return;
        }
        // The device name is kept in a shared static field of Constant.
        Constant.DeviceName = bleDevice.getName();

        BleManager.getInstance().setSplitWriteNum(185);

        BluetoothGatt bluetoothGatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
        if (null == bluetoothGatt){
            return;
        }
        List<BluetoothGattService> services = bluetoothGatt.getServices();
        for (BluetoothGattService service : services) {
            // Services are matched by exact lowercase UUID string, and the loop does not break, so
            // a later matching service would replace the characteristic.
            boolean isShare = service.getUuid().toString().equals("0000180a-0000-1000-8000-00805f9b34fb");
            Log.d(TAG, "ble----->initData: " + service.getUuid() + " equals:" + isShare);

            if (isShare) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                // Only index 0 is taken, and it is used for both writing and notifications; a
                // matching service with no characteristics is skipped.
                if (characteristics.size() > 0) {
                    characteristic = characteristics.get(0);
                }
            }

        }
    }

    private void initView() {
        iv_fanhui = (ImageView) findViewById(R.id.netset_iv_fanhui);
        //编辑框
        et_wifi_name = (EditText) findViewById(R.id.netset_et_wifi);
        et_wifi_password = (EditText) findViewById(R.id.netset_et_mima);

        //注册按钮
        tv_zhuce = (TextView) findViewById(R.id.netset_tv_zhuce);
        // An empty name is rejected before any dialog opens; an empty password is allowed and sent
        // as is.
        tv_zhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String wifiName = et_wifi_name.getText().toString();
                String wifiPassword = et_wifi_password.getText().toString();
                if (wifiName.equals("")) {
                    Toast.makeText(NetSetActivity.this, "wifi名不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog stays open until toastInMainUI closes it on the failure path or
                    // when a reply arrives.
                    lodialog = LoadingDialog.createLoadingDialog(NetSetActivity.this, "配网中...", 0);

                    write(wifiName, wifiPassword);
                }
            }
        });
        //返回键
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    /**
     * Writes the packet returned by BleManager.getPacket for the credentials and a fixed third
     * argument. A successful write does not end the attempt, which continues when the device
     * answers through the rev_notify callback.
     */
    private void write( String wifi_name, String wifi_password) {

        // With no characteristic nothing is sent, and toastInMainUI closes the dialog opened by
        // the click.
        if (null == characteristic) {
            Log.e(TAG, "onClick: 没有找到相关服务");
            toastInMainUI("配网失败");
            return;
        }
        BleManager.getInstance().write(bleDevice, characteristic.getService().getUuid().toString(),
                characteristic.getUuid().toString(),
                BleManager.getInstance().getPacket(wifi_name, wifi_password, "10000000000"),
                false,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.d(TAG, "ble----->onWriteSuccess: " + new String(justWrite));

                        // After a successful write an MTU of 125 is requested; both outcomes are
                        // only logged and do not change the flow.
                        BleManager.getInstance().setMtu(bleDevice, 125, new BleMtuChangedCallback() {
                            @Override
                            public void onSetMTUFailure(BleException exception) {
                                Log.d(TAG, "ble----->onSetMTUFailure: " + exception.toString());
                            }

                            @Override
                            public void onMtuChanged(int mtu) {
                                Log.d(TAG, "ble----->onMtuChanged: " + mtu);
                            }
                        });

                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.d(TAG, "ble----->onWriteFailure: " + exception.toString());
                        toastInMainUI("配网失败");
                    }
                });
    }

    /**
     * BLE callbacks may arrive off the UI thread, so closing the dialog and showing the toast are
     * both posted with runOnUiThread. Every message shown through here, success or failure, also
     * closes the dialog.
     */
    private void toastInMainUI(final String message) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.closeDialog(lodialog);
                Toast.makeText(NetSetActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Subscribes to the characteristic used for writing and sorts each notification into one of
     * three cases: an error marker, the chunked reply for AI_SAILight, or a single-message reply
     * for any other type.
     */
    private void rev_notify() {
        if (null == characteristic) {
            Log.e(TAG, "onClick: 没有找到相关服务");
            return;
        }
        BleManager.getInstance().notify(
                bleDevice,
                characteristic.getService().getUuid().toString(),
                characteristic.getUuid().toString(),
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        Log.d(TAG, "ble----->onNotifySuccess: ");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Log.d(TAG, "ble----->onNotifyFailure: " + exception.toString());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        String msg = new String(data);
                        Log.d(TAG, "ble----->onCharacteristicChanged: " + msg);

                        // new String(data) decodes with the platform default charset; empty chunks
                        // are ignored and do not add to curLen.
                        if (!TextUtils.isEmpty(msg)) {

                            // A failure marker anywhere in a chunk ends the attempt, whatever the
                            // device type, and drops the chunks collected so far.
                            if (msg.contains("errorcode=")) {
                                revBuilder.setLength(0);
                                curLen = 0;
                                totalLen = 0;
                                toastInMainUI("配网失败");
                            }else {

                                // The shared Constant.Add_AI_Type value decides which reply format
                                // is expected.
                                if (Constant.Add_AI_Type.equals("AI_SAILight")){

                                    // Reply arrives in chunks; collect until the announced length is reached
                                    revBuilder.append(msg);
                                    // Counts bytes, not characters, so Len must give the byte
                                    // length of the whole reply. Example: chunks of 100 and 60
                                    // bytes, one of them carrying Len=160, give curLen 100 and
                                    // then 160, which matches on the second chunk.
                                    curLen = curLen + data.length;

                                    // Any chunk containing Len replaces totalLen, and
                                    // Integer.valueOf throws NumberFormatException if the value is
                                    // not a number.
                                    if (msg.contains("Len")) {
                                        totalLen = Integer.valueOf(getValue(msg, "Len"));
                                    }

                                    // Until a Len chunk arrives totalLen is 0, so a nonzero curLen
                                    // cannot match, and each partial chunk shows the text
                                    // collected so far.
                                    if (totalLen == curLen) {

                                        String finalValue = revBuilder.toString();

                                        Log.d(TAG, "ble----->onCharacteristicChanged: 配网成功");
                                        toastInMainUI("配网成功");
                                        productId = getValue(finalValue, "productId");
                                        deviceSN = getValue(finalValue, "MAC");
                                        Constant.ProductId = productId;
                                        Constant.DeviceSN = deviceSN;

                                        revBuilder.setLength(0);


                                        Intent intent = new Intent();
                                        intent.putExtra("productId", productId);
                                        intent.putExtra("deviceSN", deviceSN);
                                        // Result code 0x63 sets this path apart from the 0x08 used
                                        // by the single-message path.
                                        setResult(0x63, intent);
                                        finish();
                                    } else {
                                        toastInMainUI(revBuilder.toString());
                                    }

                                }else{
                                    // All six keys must appear in one notification; a reply split
                                    // across several chunks never matches here, and each chunk is
                                    // only shown as a toast.
                                    if (msg.contains("ClientID") && msg.contains("MAC") && msg.contains("Vendor") && msg.contains("Cagegory") && msg.contains("productId") && msg.contains("CUEI")) {
                                        toastInMainUI("配网成功");
                                        // The payload is read as &-separated key=value pairs.
                                        // Matching uses contains, so any pair whose text includes
                                        // the key also matches, and the last match wins.
                                        String[] msgs = msg.split("&");
                                        for (String info : msgs) {
                                            if (info.contains("productId")) {
                                                // split("=")[1] keeps the text between the first and
                                                // second '='; a pair with nothing after '=' throws
                                                // ArrayIndexOutOfBoundsException.
                                                productId = info.split("=")[1];
                                                Log.d("productId", "productId---" + productId);
                                                Constant.ProductId = productId;
                                            }

                                            if (info.contains("MAC")) {
                                                deviceSN = info.split("=")[1];
                                                Log.d("deviceSN", "设备SN码---" + deviceSN);
                                                Constant.DeviceSN = deviceSN;
                                            }
                                        }

                                        Intent intent = new Intent();
                                        intent.putExtra("productId", productId);
                                        intent.putExtra("deviceSN", deviceSN);
                                        setResult(0x08, intent);
                                        finish();
                                    } else {
                                        toastInMainUI(msg);
                                    }
                                }


                            }
                        }
                    }

                    // Reads the value for a key from a "k1=v1&k2=v2" payload
                    private String getValue(String msg, String key) {
                        String value = "";
                        String[] msgs = msg.split("&");
                        for (String info : msgs) {
                            if (info.contains(key)) {
                                value = info.split("=")[1];
                            }
                        }
                        return value;
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Uses the same guard as rev_notify, because no subscription is made while characteristic
        // is null.
        if (null != characteristic) {
            BleManager.getInstance().stopNotify(bleDevice, characteristic.getService().getUuid().toString(), characteristic.getUuid().toString());
        }
    }

}
