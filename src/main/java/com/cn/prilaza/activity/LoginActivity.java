package com.cn.prilaza.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.sytera.UdpHelper;
import com.cn.jalnenex.Mylog;
import com.cn.prilaza.MainActivity;
import com.cn.prilaza.R;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.common.DataService;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.RoomlistModal;
import com.cn.prilaza.model.SettingModal;
import com.cn.prilaza.util.ConstServer;
import com.cn.syretro.SocketClientLong;
import com.cn.syretro.WifiAdmin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * Implements the click listener used by the login button, the two clear icons, the password eye
 * and the scan button, all dispatched by view id in onClick.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    private EditText et_usename, et_mm, et_home;
    private ImageView ivUserClear, ivMmClear, ivEye;
    private SharedPreferences sharedPreferences;//定义一个SharedPreferences对象
    private SharedPreferences.Editor editor;//定义一个SharedPreferences.Editor对象
    private Button bt_loading, btnScan;
    private TextWatcher username_watcher, password_watcher;
    private RelativeLayout rela_yanzhengma;
    // http请求相关
    private OkHttpClient mOkHttpClient = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("text/xml;chaset=utf-8");
    Context mContext;
    private Dialog loadingdialog;
    /**
     * Servername, Name and Password are snapshots of the input fields taken when onloading or
     * onloadingshequ starts; the receiver reuses them later to build the login string and save
     * preferences, so edits made after pressing the button do not reach the login.
     */
    private String Servername, Name, Password;
    private String mlogin;
    /**
     * cmd and valuestr hold the code and the "value" extra of the most recent broadcast handled by
     * MyReceiver.
     */
    private int cmd, bb;
    private String valuestr;
    private TimeCount time;
    private WifiAdmin wifiAdmin;
    /**
     * Lines read by readAccountToFile; writeAccountToFile skips any entry that is already in this
     * list.
     */
    private ArrayList<String> arrayList = new ArrayList<String>();
    private MyReceiver receiver = null;
    private CheckBox checkboxSheQu;
    private TextView tv_shoujihao;
    private boolean bPhone = false;
    private FrameLayout la_mm;
    /**
     * Set true once the login string has been sent for cmd 8561, and cleared on the first "error"
     * reply, so the credentials-error toast appears at most once per login request.
     */
    private boolean isLogin = false;

    private Thread tReceived = null;

    /**
     * Built in onloading as the host name, "_" and the upper-cased device id, and copied into
     * Constant.Username when the settings reply arrives.
     */
    private String AndroidId = "";

    private ListView lvHomeList;

    /**
     * Backing list of the host-list adapter; each row has the single key "roomname", whose value
     * has the form name(ip) as built for cmd 109 and parsed back by the item click handler.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    private SimpleAdapter adapter;

    UdpHelper udphelper;
    /**
     * The UI thread, the search sender thread and the timeout handler all read and write udphelper
     * and run; setting run false stops the sender loop at its next check, and a null udphelper
     * makes the sender loop create a fresh helper.
     */
    boolean run;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Replaces the main thread's StrictMode policy with one that permits all operations, so
        // blocking disk or network calls made on this thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        mContext = this;

        et_usename = (EditText) findViewById(R.id.loading_et_usename);
        et_mm = (EditText) findViewById(R.id.loading_et_mm);
        et_home = (EditText) findViewById(R.id.loading_et_home);
        bt_loading = (Button) findViewById(R.id.loading_bt_loading);
        ivUserClear = findViewById(R.id.ivUserClear);
        ivMmClear = findViewById(R.id.ivMmClear);
        ivEye = findViewById(R.id.ivEye);
        btnScan = findViewById(R.id.btnScan);
        lvHomeList = (ListView) findViewById(R.id.lvHomeList);
        checkboxSheQu = (CheckBox) findViewById(R.id.checkboxSheQu);

        // The host list stays hidden until a cmd 109 search reply adds a row.
        lvHomeList.setVisibility(View.INVISIBLE);


        bt_loading.setOnClickListener(this);

        ivUserClear.setOnClickListener(this);
        ivMmClear.setOnClickListener(this);
        ivEye.setOnClickListener(this);
        btnScan.setOnClickListener(this);

        // Each map in list is shown by putting its "roomname" value into item_room_name1; the
        // adapter works on this same list object, so changes to it need notifyDataSetChanged to
        // appear.
        adapter = new SimpleAdapter(this, list, R.layout.item_list_room1, new String[]{"roomname"}, new int[]{R.id.item_room_name1});
        lvHomeList.setAdapter(adapter);

        //给ListView设置监听
        lvHomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            //parent:listview,view:自定义布局,postion:条目位置,id:
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
                String roomName = (String) map.get("roomname");
                String st[];
                st = roomName.split("\\(");
                if (st.length < 2 || st[1].length() < 1) {
                    return;
                }
                et_home.setText(st[0]);
                ConstServer.SOCKET_SERVER = st[1].substring(0, st[1].length() - 1);
                lvHomeList.setVisibility(View.INVISIBLE);
                if (list.size() > 0) {
                    // Clearing the rows after a pick means the next search starts from an empty
                    // list.
                    list.clear();
                }
            }
        });

        //应用程序中关于用户名，密码存储
        sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
        editor = sharedPreferences.edit();//获取编辑器

        String name_h = sharedPreferences.getString("serverName", null);
        if (name_h != null && name_h.length() > 0) {
            et_home.setText(name_h);
        }

        // With no saved user name or password, both fields fall back to "admin"; the clear icons
        // are shown in either branch because each field ends up non-empty.
        String name = sharedPreferences.getString("userName", null);
        if (name != null && name.length() > 0) {
            ivUserClear.setVisibility(View.VISIBLE);
            et_usename.setText(name);
        } else {
            ivUserClear.setVisibility(View.VISIBLE);
            et_usename.setText("admin");
        }

        String mm = sharedPreferences.getString("Password", null);
        if (mm != null && mm.length() > 0) {
            ivMmClear.setVisibility(View.VISIBLE);
            et_mm.setText(mm);
        } else {
            ivMmClear.setVisibility(View.VISIBLE);
            et_mm.setText("admin");
        }

        // The watchers are attached only after the saved values are filled in, so pre-filling the
        // user name does not trigger username_watcher, which would otherwise empty the password
        // just restored.
        initWatcher();
        et_usename.addTextChangedListener(username_watcher);
        et_mm.addTextChangedListener(password_watcher);

        // The guard keeps a single receiver instance; because it is registered with
        // LocalBroadcastManager, only broadcasts sent inside this app through that manager reach
        // it, including those sent by sendtask.
        if (receiver == null) {
            receiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.task");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loading_bt_loading:
                // When checked, the checkbox selects the web login, which needs no password, in
                // place of the socket login.
                if (checkboxSheQu.isChecked()) {
                    onloadingshequ();
                } else {
                    onloading();
                }
                break;
            case R.id.ivUserClear:
                et_usename.setText("");
                break;
            case R.id.ivMmClear:
                et_mm.setText("");
                break;
            case R.id.ivEye:
                // Compares against the exact combined input type to switch between a masked
                // password and plain text; any other type is treated as plain and switched to
                // masked.
                if (et_mm.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    et_mm.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    et_mm.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Moves the cursor back to the end of the text after the input type change.
                et_mm.setSelection(et_mm.getText().toString().length());
                break;
            case R.id.btnScan:
                localsearch();
                break;
        }
    }

    /**
     * Web login: checks the host name, user name and network, then opens WebViewH5Activity with a
     * URL whose serverCode and loginName query values are the raw field text; the password is not
     * part of the URL.
     */
    public void onloadingshequ() {
        Servername = et_home.getText().toString();
        Name = et_usename.getText().toString().trim();
        Password = et_mm.getText().toString().trim();

        if (Servername.equals("")) {
            Toast.makeText(this, "服务主机名不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike onloading, an empty password is allowed here.
        if (Name.equals("")) {
            Toast.makeText(this, "用户名或密码不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!DataService.isNetworkAvailable(this)) {
            Toast.makeText(this, "此网络不可用，请重新连接网络！", Toast.LENGTH_SHORT).show();
            return;
        }
        String loadingStr = "http://pay.service.example:8088" + "?" + "serverCode" + "=" + Servername + "&" + "loginName" + "=" + Name + "";
        Intent intent;
        intent = new Intent(this, WebViewH5Activity.class);
        intent.putExtra("WebView_Url", loadingStr);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity that supplies result data fills the user name from its
        // "loginName" extra, whatever the request or result code; through username_watcher this
        // also empties the password field.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String scanUserName = bundle.getString("loginName");
            et_usename.setText(scanUserName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * 对输入的用户名和密码的状态的监听
     */
    private void initWatcher() {

        // Every change to the user name, including clearing it with ivUserClear or filling it from
        // a scan result, empties the password field, so a password typed for one user name does
        // not carry over to another.
        username_watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                et_mm.setText("");
                if (s.toString().length() > 0) {
                    ivUserClear.setVisibility(View.VISIBLE);
                } else {
                    ivUserClear.setVisibility(View.INVISIBLE);
                }
            }
        };

        password_watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the password field has text.
                if (s.toString().length() > 0) {
                    ivMmClear.setVisibility(View.VISIBLE);
                } else {
                    ivMmClear.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    /**
     * 读账套文件
     */
    private boolean readAccountToFile(String fileName) {
        // Appends every line of the named file in the external storage root to arrayList; it
        // returns false only when external storage is mounted and the file does not exist.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
            String accountfile = sdDir.getPath() + File.separator + fileName;
            try {
                File f = new File(accountfile);
                if (!f.exists())
                    return false;
                FileInputStream fis = new FileInputStream(f);
                InputStreamReader inputStreamReader = new InputStreamReader(fis);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;

                // arrayList is added to, not replaced, so reading the same file twice adds its
                // lines twice.
                while ((line = bufferedReader.readLine()) != null)
                    arrayList.add(line);
                bufferedReader.close();
                inputStreamReader.close();
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return true;
    }

    /**
     * 写账套文件
     */
    private void writeAccountToFile(String AccountInfo, String fileName) {
        // An entry already read into arrayList is not written again; this method does not add what
        // it writes to arrayList, so the check covers only lines read earlier.
        if (arrayList.contains(AccountInfo))
            return;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
            String accountfile = sdDir.getPath() + File.separator + fileName;
            try {
                File f = new File(accountfile);
                if (!f.exists()) {
                    boolean filebool = f.createNewFile();
                    Log.e(TAG, "writeAccountToFile: " + filebool);
                }
                // Mode "rwd" writes content synchronously to the storage device; seeking to the
                // current length turns the write into an append, and the text is written exactly
                // as given, so any line separator must already be part of AccountInfo.
                RandomAccessFile raf = new RandomAccessFile(f, "rwd");

                long fileLength = f.length();
                raf.seek(fileLength);
                raf.write(AccountInfo.getBytes());
                raf.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public void onloading() {
        // Marks this screen as the active one; MyReceiver ignores login replies unless
        // Constant.Acti still equals "LoginActivity".
        Constant.Acti = "LoginActivity";
        Servername = et_home.getText().toString();
        Name = et_usename.getText().toString().trim();
        Password = et_mm.getText().toString().trim();

        if (Servername.equals("")) {
            Toast.makeText(this, "服务主机名不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The socket login needs both a user name and a password.
        if (Name.equals("") || Password.equals("")) {
            Toast.makeText(this, "用户名或密码不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!DataService.isNetworkAvailable(this)) {
            Toast.makeText(this, "此网络不可用，请重新连接网络！", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading dialog stays open until a broadcast closes it: a failure reply for cmd 111,
        // cmd 844, cmd 109, cmd 44444444, or success for cmd 717.
        this.loadingdialog = LoadingDialog.createLoadingDialog(this, "登录中...", 0);

        SharedPreferences Appconfig = getSharedPreferences("AppConfig", MODE_PRIVATE);
        String Appconfigusername = Name;
        SharedPreferences.Editor APPeditor = Appconfig.edit();
        // The account name, device identity and server identity are written together by the commit
        // below, before the service starts.
        APPeditor.putString("account", Appconfigusername);

        WifiAdmin wifiAdmin = new WifiAdmin(this);
        String MacInfo = wifiAdmin.getMacAddress();
        String MacInfoNew = MacInfo.replaceAll(":","");
        // For host "home1" and device id "a1b2" this gives "home1_A1B2", and "Servername" below
        // becomes "home1_Server".
        AndroidId = Servername + "_" + DataService.getAndroidId(this).toUpperCase();
        APPeditor.putString("Username", AndroidId);
        APPeditor.putString("Servername", Servername + "_" + "Server");
        APPeditor.commit();

        Intent service_intent = new Intent(LoginActivity.this, SocketClientLong.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // From Android O on, the service is started with startForegroundService, which
            // requires the service to call startForeground shortly after it starts.
            mContext.startForegroundService(service_intent);
        } else {
            startService(service_intent);
        }

    }

    /**
     * Starts the raw UDP receive and send threads; unlike localsearch, this path uses no
     * UdpHelper, no timeout and no reply parsing, and the receive thread only logs what it gets.
     */
    public void getoldID() {
        UdpReceiveThread udpReceive = new UdpReceiveThread();
        udpReceive.start();
        UdpSendThread udpSend = new UdpSendThread();
        udpSend.start();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
        }

    }

    //======================================Receiver=========================================
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles every broadcast on the task action; the "cmd" int selects the step, and
            // "value" or "str" carries the text. When "cmd" is missing it reads as 0, which
            // matches no branch.
            Bundle bundle = intent.getExtras();
            cmd = bundle.getInt("cmd");
            valuestr = bundle.getString("value");
            // cmd 1 is received but takes no action.
            if (cmd == 1) {
            } else if (cmd == 111) {//查询
                // Login reply: three fixed strings are failures that close the dialog and show a
                // toast; any other value counts as success and requests the room list by sending
                // "8;835;" plus the user name as socket command 888.
                if (Constant.Acti.equals("LoginActivity")) {
                    mlogin = bundle.getString("value");
                    if (mlogin.equals("server noactive")) {
                        Toast.makeText(LoginActivity.this, "服务器连接失败！", Toast.LENGTH_SHORT).show();
                        LoadingDialog.closeDialog(loadingdialog);
                    } else if (mlogin.equals("error")) {
                        // The credentials error is shown only while a login request is
                        // outstanding; isLogin is then cleared, so a repeated "error" reply is
                        // ignored.
                        if (isLogin) {
                            isLogin = false;
                            Toast.makeText(LoginActivity.this, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
                            LoadingDialog.closeDialog(loadingdialog);
                        }
                    } else if (mlogin.equals("mmm")) {
                        Toast.makeText(LoginActivity.this, "主机连接失败，请检查主机状态！", Toast.LENGTH_SHORT).show();
                        LoadingDialog.closeDialog(loadingdialog);

                    } else {
                        //获得房间列表
                        String strcmd = "8;" + "835;" + Name;
                        sendsocket(888, strcmd);
                    }
                }
            } else if (cmd == 8561) {//登录query
                // Builds the comma-separated login string user,password,"shouquanma",host,MAC
                // without colons,IP; for the MAC "aa:bb:cc:dd:ee:ff" the device part is
                // "aabbccddeeff". The string is sent with the prefix "1;111;all;" as socket
                // command 81, and isLogin is set so that the next "error" reply is reported.
                if (Constant.Acti.equals("LoginActivity")) {
                    // The WifiAdmin is created on first use and reused for later login requests.
                    if (wifiAdmin == null) {
                        wifiAdmin = new WifiAdmin(getBaseContext());
                    }
                    wifiAdmin.getWifiInfo();
                    String Username = Name;
                    // These locals shadow the fields with the same names; client carries the host
                    // name the user typed.
                    String Password = LoginActivity.this.Password;
                    String Servername = "shouquanma";
                    String client = LoginActivity.this.Servername;
                    String devices = wifiAdmin.getMacAddress();
                    String devicesNew = devices.replace(":","");
                    String IPaddress = wifiAdmin.getIPAddress();
                    String loginInfo = Username + "," + Password + "," + Servername + "," + client + "," + devicesNew + "," + IPaddress;
                    String strcmd = "1;" + "111;" + "all;" + loginInfo;
                    sendsocket(81, strcmd);
                    isLogin = true;
                }

            } else if (cmd == 835) {//房间列表
                if (Constant.Acti.equals("LoginActivity")) {
                    Gson gson = new Gson();
                    // The JSON array in value becomes Constant.AllRoomList, and then the settings
                    // request "7;717;ALL" is sent as socket command 888.
                    Constant.AllRoomList = gson.fromJson(valuestr, new TypeToken<ArrayList<RoomlistModal>>() {
                    }.getType());
                    String strcmd = "7;" + "717;ALL";
                    sendsocket(888, strcmd);
                }

            }else if (cmd == 844) {
                LoadingDialog.closeDialog(loadingdialog);
                bundle.getString("str");
            } else if (cmd == 717) {//配置文件
                if (Constant.Acti.equals("LoginActivity")) {
                    Gson gson = new Gson();
                    // Settings reply: the session constants are filled with the settings'
                    // safecode, the tab positions reset to 0, and the device identity, host and
                    // user name.
                    SettingModal item = gson.fromJson(valuestr, new TypeToken<SettingModal>() {
                    }.getType());
                    Constant.EzvizAppKey = item.getSafecode();
                    Constant.Homeposid = "0";//Tab跳转页面专用
                    Constant.Tabposition = 0;//Tab当前页面专用
                    Constant.Username = AndroidId;
                    Constant.Servername = Servername;
                    Constant.NAME = Name;

                    // The host, user name and password are saved to "UserInfo" only after the
                    // whole exchange succeeds, so onCreate pre-fills the last values that logged
                    // in.
                    editor.putString("serverName", Servername);
                    editor.putString("userName", Name);
                    editor.putString("Password", Password);
                    editor.commit();//提交数据

                    // Reuses the onReceive parameter for the MainActivity intent; finish() removes
                    // the login screen, so back navigation does not return to it.
                    intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
                    LoadingDialog.closeDialog(loadingdialog);
                    finish();
                }
            } else if (cmd == 109) {
                String stip = bundle.getString("str");
                Mylog.e("收到服务器广播",stip);
                if (stip == null) {
                    return;
                }
                int masterIndex = stip.indexOf("Master");
                if(masterIndex<0){
                    return;
                }
                String ip[] = stip.split(";");
                // Holds the index of "_" in the second part; it is -1 when that part lacks "_" or
                // when there are fewer than three parts, and both cases stop here.
                int noEnd = ip.length > 2 ? ip[1].indexOf("_") : -1;
                if (noEnd < 0) {
                    return;
                }
                // The first valid reply ends the search: run stops the sender loop, and the helper
                // is disabled, closed and dropped, so further replies need a new search.
                run = false;
                if (udphelper != null){
                    try {
                        udphelper.IsThreadDisable = false;
                        udphelper.datagramSocket.close();
                        udphelper = null;
                    }
                    catch (Exception ex){

                    }
                }
                String no = ip[1].substring(0, noEnd);
                String hostEntry = no + "(" + ip[2] + ")";
                Map<String, Object> row = new HashMap<String, Object>();
                row.put("roomname", hostEntry);
                // A row is added only if no existing row has the same name(ip) text.
                if (list.size() > 0) {
                    // 列表中没有该主机时才添加
                    boolean exists = false;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).get("roomname").equals(hostEntry)) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        list.add(row);
                    }
                } else {
                    list.add(row);
                }
                // Shows the list and closes the search dialog; the 20-second timeout message stays
                // queued, and when it runs it finds udphelper already null, so it only closes the
                // dialog again and sets run false.
                adapter.notifyDataSetChanged();
                lvHomeList.setVisibility(View.VISIBLE);
                LoadingDialog.closeDialog(loadingdialog);
            }
            else if (cmd == 44444444) {
                // Shows any text in "str" as a toast after the dialog closes.
                String text = bundle.getString("str");
                LoadingDialog.closeDialog(loadingdialog);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Broadcasts a command on "android.intent.action.socket", putting the same text under the
     * "Voicetext", "command" and "value" extras.
     */
    public void sendsocket(int cmd, String text) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd", cmd);
        intent.putExtra("Voicetext", text);
        intent.putExtra("command", text);
        intent.putExtra("value", text);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Broadcasts on the task action that MyReceiver is registered for, so the cmd and "str" given
     * here reach onReceive on the main thread the same way a reply from the service would.
     */
    public void sendtask(int cmd, String text) {
        Intent intent = new Intent();
        intent.putExtra("cmd", cmd);
        intent.putExtra("str", text);
        intent.setAction("android.intent.action.task");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    //jsonM从当天向前推一年的日期
    public void jsonMMM() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String dateString = sdf.format(date);
        cal.add(Calendar.DATE, -365);
        String dateString2 = sdf.format(cal.getTime());
    }

    /**
     * 搜索超时：关闭对话框并停止UDP搜索
     */
    private Handler mcallHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Timeout posted by localsearch 20 seconds after a search starts: closes the dialog,
            // stops the sender loop, and disables, closes and drops the helper. Any exception
            // while shutting the helper down is swallowed.
            if (msg.what == 0) {
                LoadingDialog.closeDialog(loadingdialog);
                run = false;
                if (udphelper != null){
                    try {
                        udphelper.IsThreadDisable = false;
                        udphelper.datagramSocket.close();
                        udphelper = null;
                    }
                    catch (Exception ex){

                    }
                }


            }
            return true;
        }
    });


    private void localsearch() {
        try {
            // run is set before the helper and the sender thread start, so the loop's first check
            // passes.
            run = true;
            this.loadingdialog = LoadingDialog.createLoadingDialog(this, "搜索中...", 0);
            if (udphelper == null) {
                Mylog.e("udp启动服务", "udp启动服务111");
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();//判斷手機是否連接wifi
                // No Wi-Fi means the connection info is missing, the network id is -1, or the SSID
                // is the "<unknown ssid>" placeholder; in that case the search ends before any
                // helper or timeout is created.
                boolean noWifi = wifiInfo == null || wifiInfo.getNetworkId() == -1 || "<unknown ssid>".equals(wifiInfo.getSSID());
                if (noWifi) {
                    LoadingDialog.closeDialog(loadingdialog);
                    Toast.makeText(this, "没有连接wifi，请先连接。", Toast.LENGTH_SHORT).show();
                    return;
                }
                Mylog.e("udp启动服务", "udp启动服务2222");
                udphelper = new UdpHelper(wifiManager, mContext);
                Mylog.e("udp启动服务", "udp启动服务3333");
                // The helper runs on its own thread, which is kept in tReceived.
                tReceived = new Thread(udphelper);
                tReceived.start();
                Mylog.e("udp启动服务", "udp启动服务444444");

            }
            Mylog.e("udp启动服务", "udp启动服务5555555");
            Message msg = new Message();
            msg.what = 0;
            // The timeout is 20000 ms; the sender below makes at most 6 attempts 2 s apart, so its
            // last attempt comes at about 12 s, leaving time for replies before the timeout.
            mcallHandler.sendMessageDelayed(msg, 20000);

            new Thread(new Runnable() {


                @Override
                public void run() {
                    try {
                        int i = 0;
                        Mylog.e("udp启动服务" + run, i + "udp启动服务66666" + 6);
                        // Each round sleeps first, so the first "Serversearch" goes out about 2 s
                        // after the search starts; a round that finds udphelper null creates and
                        // starts a new helper instead of sending, and still counts toward the 6.
                        while (run && i < 6) {//最多发送6次，每次间隔2秒
                            Thread.sleep(2000);
                            if (udphelper != null) {
                                udphelper.send("Serversearch");
                                Mylog.e("本地搜索中", "本地搜索中" + i + "次");
                            } else {
                                Mylog.e("udp没有启动", "udp服务没有启动");
                                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                                udphelper = new UdpHelper(wifiManager, mContext);
                                tReceived = new Thread(udphelper);
                                tReceived.start();
                                Mylog.e("upd初始化", "upd初始化");

                            }
                            i++;
                        }
                    } catch (Exception e) {
                        Mylog.e("广播内容出错", e.toString());

                    }
                }
            }).start();
        } catch (Exception e) {
            Mylog.e("udp启动服务出错", e.toString());

        }

    }


    /**
     * 发送UDP信息的线程；
     */
    public class UdpSendThread extends Thread {

        public final static String TAG = "UdpSendThread";

        int sendCount = 0;    //发送UDP次数

        @Override
        public void run() {
            try {
                // The loop only logs each pair; broadIp keeps the value of the last entry visited,
                // and HashMap iteration order is unspecified, so with several interfaces the
                // address used can be any one of them.
                Map<String, String> ipMap = getAllLocalBroadIp();//获取广播ip
                Iterator<Map.Entry<String, String>> localBroadIp = ipMap.entrySet()
                        .iterator();
                String broadIp = null;
                while (localBroadIp.hasNext()) {
                    Map.Entry<String, String> item = localBroadIp.next();
                    String localIp = item.getKey();     //Socket的本地IP
                    broadIp = item.getValue();          //Socket的广播IP
                    Log.i(TAG, "broadIp:" + broadIp + "\nlocalIp:" + localIp);
                }

                Log.d(TAG, "*** run udp send ***");
                String bodyStr = "Serversearch";
                // Binds local port 48899 and sends one "Serversearch" packet to the chosen
                // broadcast address on the same port. With an empty map, broadIp stays null and
                // getByName(null) returns the loopback address.
                DatagramSocket dp = new DatagramSocket(48899);
                InetAddress broadcastAddr = InetAddress.getByName(broadIp);
                byte[] data = bodyStr.getBytes();
                DatagramPacket dpSend = new DatagramPacket(data, data.length,
                        broadcastAddr, 48899);
                dp.send(dpSend);
                dp.close();
                Log.i(TAG, "send done，data: " + bodyStr);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 接收UDP信息
     */
    public class UdpReceiveThread extends Thread {

        private final String TAG = "UdpReceiveThread";

        @Override
        public void run() {
            // isAlive() is true inside run, so the loop continues until an exception breaks it;
            // each pass binds port 48899 again, waits for one packet, logs it and closes the
            // socket.
            boolean threadAlive = isAlive();
            while (threadAlive) {
                try {
                    DatagramSocket ds
                            = new DatagramSocket(48899);
                    // Packets longer than 1024 bytes are cut to the buffer size, and the text is
                    // decoded with the platform default charset.
                    byte[] data = new byte[1024];
                    DatagramPacket dp
                            = new DatagramPacket(data, data.length);
                    ds.receive(dp);
                    String result = new String(dp.getData(), dp.getOffset(),
                            dp.getLength());
                    Log.i(TAG, "UDP result: " + result);
                    ds.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

    }

    /**
     * 获取所有的广播地址
     */
    private static Map<String, String> getAllLocalBroadIp() {
        // Maps each local address to its broadcast address; addresses that have none, such as IPv6
        // addresses, are skipped. On a SocketException the entries gathered so far are returned,
        // which may be none.
        Map<String, String> map = new HashMap<String, String>();
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface
                    .getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                List<InterfaceAddress> ias = ni.getInterfaceAddresses();
                for (int i = 0; i < ias.size(); i++) {
                    InterfaceAddress ia = ias.get(i);
                    if (ia.getBroadcast() == null)
                        continue;
                    map.put(ia.getAddress().getHostAddress(), ia.getBroadcast()
                            .getHostAddress());
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return map;
    }
}
