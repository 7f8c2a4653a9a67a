/*
 * Searches a gateway for devices, lets the user tick some, and registers them by handing a
 * compressed device list to sendSocket. Worker threads do all the TCP work and report back only
 * through the Handler in handle. Message what 1 closes the loading dialog. Message what 2 carries
 * raw gateway text, which is split, parsed into DevZigbee objects, named and merged into
 * foundNames. MyPanelReceiver merges broadcast results into the same foundNames, and initData
 * rebuilds the visible rows from it. On submit, each ticked label is matched back to taskidlist by
 * the id inside its brackets, and the matches feed both the white-list and the registration
 * payload.
 */
package com.cn.prilaza.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.cn.jalnenex.Base64Util;
import com.cn.jalnenex.DevZigbee;
import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.MainActivity;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.AddDeviceModal;
import com.cn.prilaza.model.AllDevicelistModal;
import com.cn.prilaza.model.DevicelistModal;
import com.cn.prilaza.model.DeviceparaModal;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen that searches a gateway for devices and registers the ones the user ticks.
 * Constant.WirelessBoxtype picks the path. "Zigbee_Gate" talks to the gateway over TCP port 13579.
 * "Ruiying_Gate" goes through sendSocket with command 8133 and waits for a 2138 broadcast. Either
 * way, found devices collect in foundNames as "#"-separated labels.
 */
public class AddPanelActivity extends AddDeviceBaseActivity implements View.OnClickListener, OnItemClickListener {
    private RecyclerView rv_list;
    private ImageView iv_fanhui;
    private TextView tv_sousuo;
    private TextView tv_tijiao;
    private MyPanelReceiver receiver;
    private TextView tv_biaoti;
    private String Str;
    /**
     * Together with Str and Value, overwritten by MyPanelReceiver on every broadcast, so each
     * holds only the latest one.
     */
    private int cmd;
    private String Value;
    private String type;
    private String Ip;
    private String Mac;
    private String Devid;
    /**
     * Created in onCreate and bound to the main looper; search threads post what 1 (close dialog)
     * and what 2 (reply text) to it.
     */
    public Handler handle;
    /**
     * The adapter is bound to this same list object, so initData clears and refills it in place
     * instead of replacing it.
     */
    private ArrayList<DevicelistModal> devicelist = new ArrayList<>();
    private ReusedAdapter<DevicelistModal> devicelistAdapter;
    private Dialog loadingdialog;
    /**
     * Starts as "#", and every new label is appended followed by "#", giving e.g. "#A#B#";
     * duplicates are detected by a substring check on the label.
     */
    private String foundNames = "#";
    private String Macname = "";
    private ArrayList<AllDevicelistModal> Beelist = new ArrayList<>();
    /**
     * Poll counter of the search thread; it is a field, so a second search started while one runs
     * resets the same counter.
     */
    private int stepcount = 0;
    private ArrayList<String> tasknamelist = new ArrayList<>();
    /**
     * Parsed devices whose label was new, in arrival order; onFinishdata looks them up by the id
     * inside a ticked label.
     */
    private ArrayList<DevZigbee> taskidlist = new ArrayList<>();
    /**
     * Appended to by onFinishdata (ticked devices) and then by insertequip (extra channel copies);
     * insertequip registers its full contents.
     */
    public ArrayList<DevZigbee> zigbeelist = new ArrayList<>();
    /**
     * Holds the most recently parsed device; each object in a reply overwrites it.
     */
    private DevZigbee Zigbee;
    /**
     * Reset by onSousuo and set when any reply contains "SZ_Clowire"; insertequip then stops
     * adding channel copies after endpoint 8.
     */
    private boolean b_Clowire = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addpanel_zigbee);
        rv_list = (RecyclerView) findViewById(R.id.addpanel_rv_list);
        iv_fanhui = (ImageView) findViewById(R.id.addpanel_iv_fanhui);
        tv_sousuo = (TextView) findViewById(R.id.addpanel_tv_sousuo);
        tv_tijiao = (TextView) findViewById(R.id.addpanel_tv_tijiao);
        tv_biaoti=(TextView)findViewById(R.id.addpanel_tv_biaoti);
        iv_fanhui.setOnClickListener(this);
        tv_sousuo.setOnClickListener(this);
        tv_tijiao.setOnClickListener(this);

        //创建适配器对象
        devicelistAdapter = new ReusedAdapter<DevicelistModal>(this, devicelist, R.layout.item_list_adddevice) {
            @Override
            public void getView(ViewHolder holder, DevicelistModal o, int position) {
                holder.setTextStr(R.id.tvName, o.getName());
                holder.setImageBgRes(R.id.ivSelect, o.isSelected() ? R.drawable.item_selected : R.mipmap.item_no_selected);
                holder.setItemViewClick(-1, AddPanelActivity.this);
            }
        };

        //创建布局管理者对象
        LinearLayoutManager llManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);

        //设置布局管理者
        rv_list.setLayoutManager(llManager);

        //设置创建好的适配器
        rv_list.setAdapter(devicelistAdapter);
        // Registered once per instance and unregistered in onDestroy; LocalBroadcastManager
        // delivers on the main thread, so onReceive may touch devicelist and views directly.
        if (receiver == null) {
            receiver = new MyPanelReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.task");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        }
        // Both modes read extras from the intent and require them to be present; any other
        // WirelessBoxtype leaves Ip, Mac and type null.
        if (Constant.WirelessBoxtype.equals("Zigbee_Gate")) {
            tv_biaoti.setText("添加zigbee设备");
            Intent intent = getIntent();
            Ip = intent.getExtras().getString("ip");
            Mac = intent.getExtras().getString("mac");
            type = intent.getExtras().getString("type");
        } else if (Constant.WirelessBoxtype.equals("Ruiying_Gate")) {
            tv_biaoti.setText("添加指纹锁");
            Intent intent = getIntent();
            Ip = intent.getExtras().getString("ip");
            Mac = intent.getExtras().getString("mac");
            type = intent.getExtras().getString("type");
            // Devid is used only to build the fingerprint-lock search command in onClick.
            Devid = intent.getExtras().getString("devid");
        }

        // Created on the main thread, so handleMessage runs there and may update the list while
        // worker threads post to it.
        handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Sent on timeout (100 s or 120 s after a search starts) or when the search socket
                // fails.
                if (msg.what == 1) {
                    LoadingDialog.closeDialog(loadingdialog);
                }
                if (msg.what == 2) {
                    String reply=msg.obj.toString();
                    // Once set, the flag stays true until the next search resets it.
                    if(reply.indexOf("SZ_Clowire")>-1)
                    {
                        b_Clowire=true;
                    }
                    // The search thread inserts "###" between back-to-back objects; when there are
                    // several segments, only the first one containing code 105 is kept. A single
                    // segment is left as it is.
                    String[] strSplit = reply.split("###");
                    //再进行遍历  只获取"code":105数据
                    if (strSplit.length > 1) {
                        for (int i = 0; i < strSplit.length; i++) {
                            if (strSplit[i].indexOf("code\":105") > -1) {
                                reply = strSplit[i];
                                break;
                            }
                        }
                    }
                    try
                    {
                        ArrayList<String> str = new ArrayList<String>();
                        // 循环变量直接取结束符的位置
                        for (int i = 0; i <= reply.length() - 2; i++) {
                            if(reply.indexOf("]}")>-1)
                            {
                                i=reply.indexOf("]}");
                            }
                            else
                            {
                                i=reply.indexOf("}}");
                            }
                            if (i > -1) {
                                str.add(reply.substring(0, i + 2));
                                // When the marker ends the string, reply is left as it is; the
                                // next increment then pushes i past length - 2 and the loop ends.
                                if (i < reply.length() - 2) {
                                    reply = reply.substring(i + 2, reply.length());
                                }
                            } else {
                                break;
                            }
                        }

                        for (int i = 0; i < str.size(); i++) {
                            Zigbee = JSON.parseObject(str.get(i), DevZigbee.class, Feature.OrderedField);
                            // A device whose dsp matches no known marker gets an empty name and is
                            // never listed or stored.
                            if(getname(Zigbee).equals(""))
                            {
                                continue;
                            }
                            // The label is the name plus the id from index 8 onward in brackets; a
                            // 20-character id shows its last 12 characters. onFinishdata cuts this
                            // part back out.
                            String st=getname(Zigbee)+"("+Zigbee.getId().substring(8)+")";
                            // Labels already in foundNames are skipped, so taskidlist gets one
                            // entry per distinct label.
                            if (foundNames.indexOf(st) == -1) {
                                foundNames = foundNames + st + "#";
                                taskidlist.add(Zigbee);
                            }
                        }
                        // Rebuilding the rows also clears any ticks the user already made.
                        initData();
                    }
                    catch (Exception ex)
                    {

                    }
                    LoadingDialog.closeDialog(loadingdialog);
                }
            }
        };
    }

    /**
     * Rebuilds the whole list from foundNames with every row unselected, so ticks made earlier are
     * cleared whenever a new reply arrives.
     */
    public void initData() {
        if (devicelist.size()>0) {
            devicelist.clear();
        }
        // Splitting "#A#B#" gives "", "A", "B"; Java drops trailing empty strings and the leading
        // one is skipped, so only real labels become rows.
        String[] names = foundNames.split("#");
        for (int i = 0; i < names.length; i++) {
            if (!names[i].isEmpty()) {
                DevicelistModal row = new DevicelistModal();
                row.setName(names[i]);
                row.setSelected(false);
                devicelist.add(row);
            }
        }
        devicelistAdapter.notifyAdapter(devicelist);
    }

    /**
     * Builds exactly the same unticked rows from foundNames as initData.
     */
    public void initDataRuiying() {
        if (devicelist.size()>0) {
            devicelist.clear();
        }
        String[] names = foundNames.split("#");
        for (int i = 0; i < names.length; i++) {
            if (!names[i].isEmpty()) {
                DevicelistModal row = new DevicelistModal();
                row.setName(names[i]);
                row.setSelected(false);
                devicelist.add(row);
            }
        }
        devicelistAdapter.notifyAdapter(devicelist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addpanel_iv_fanhui:
                this.finish();
                break;
            case R.id.addpanel_tv_sousuo:
                if (Constant.WirelessBoxtype.equals("Zigbee_Gate")) {
                    onSousuo();
                } else if (Constant.WirelessBoxtype.equals("Ruiying_Gate")) {
                    // The dialog stays open until a 2138 broadcast closes it or the delayed what 1
                    // fires after 120 s.
                    loadingdialog = LoadingDialog.createLoadingDialog(this, "对码中...", 0);
                    Message message = new Message();
                    message.what = 1;
                    handle.sendMessageDelayed(message, 120000);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                                sendSocket(888, "8;8133;" + Devid + ";1");
                        }
                    }).start();
                }
                break;
            // Submit dispatches on the same WirelessBoxtype value that chose the search path.
            case R.id.addpanel_tv_tijiao:
                if (Constant.WirelessBoxtype.equals("Ruiying_Gate")) {
                    insertequipRuiying();
                } else if (Constant.WirelessBoxtype.equals("Zigbee_Gate")) {
                    onFinishdata();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Opens one connection, sends code 1002 with pmtjn 120, then polls for about 60 s and forwards
     * every chunk that contains code 105. The dialog closes on the timed what 1 after 100 s, on
     * each forwarded reply, or on failure.
     */
    public void onSousuo() {
        loadingdialog = LoadingDialog.createLoadingDialog(this, "搜索中...", 0);
        // Clears the flag left by an earlier search before new replies arrive.
        b_Clowire=false;
        Message message = new Message();
        message.what = 1;
        handle.sendMessageDelayed(message, 100000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ip = Ip;
                Socket socket = null;
                try {
                    socket = new Socket();
                    //连接对象
                    socket.connect(new InetSocketAddress(ip, 13579), 3000);
                    socket.setSoTimeout(30000);
                    //得到数据的写入流和读取流
                    InputStream instream = socket.getInputStream();
                    OutputStream output = socket.getOutputStream();
                    byte[] buffer = new byte[5000]; // 数据缓存区
                    //允许设备入网
                    String sendtext = "{\"code\":1002,\"id\":\"00ffffffffffffffffff\",\"ep\": 1,\"serial\": 12345,\"control\":{\"pmtjn\":120}}";
                    output.write(sendtext.getBytes());
                    output.flush();
                    stepcount = 0;
                    // The outer loop always runs once because of its trailing break; the inner
                    // loop polls 200 times at 300 ms, about 60 s in all.
                    while (stepcount < 200) {
                        stepcount = 0;
                        while (stepcount < 200) {
                            Thread.sleep(300);
                            // Drains every byte already buffered before sleeping again.
                            while (instream.available() > 0) {
                                int len = instream.read(buffer);
                                // Only the first len bytes are read; the rest of the buffer may
                                // hold bytes from an earlier read.
                                String chunk = new String(buffer, 0, len);
                                // These replacements put "}###{" between adjacent objects, whether
                                // they are separated by nothing, \n, \t, \n\t, \r\n or \r; the
                                // handler then splits on "###".
                                chunk = chunk.replaceAll("\\}\n" + "\t" + "\\{", "}###{");
                                chunk = chunk.replaceAll("\\}" + "\t" + "\\{", "}###{");
                                chunk = chunk.replaceAll("\\}" + "\n" + "\\{", "}###{");
                                chunk = chunk.replaceAll("\\}" + "\\{", "}###{");
                                chunk = chunk.replaceAll("\\}" + "\r\n" + "\\{", "}###{");
                                chunk = chunk.replaceAll("\\}" + "\r" + "\\{", "}###{");
                                chunk = chunk.replaceAll("\\}" + "\r" + "\\{", "}###{");
                                Log.e("测试输出", chunk);
                                // The break only leaves the drain loop, so polling continues for
                                // the full 200 steps and several replies can be posted.
                                if (chunk.indexOf("code\":105") > -1) {
                                    Message message = handle.obtainMessage(2);  // 建立新的消息，msg中含有标记信息
                                    message.obj = chunk;                          // 将接收到的内容存入此消息中
                                    handle.sendMessage(message);
                                    break;
                                }
                            }
                            stepcount = stepcount + 1;
                        }
                        break;
                    }
                    socket.close();
                } catch (Exception e) {
                    try {
                        socket.close();
                        Message message = new Message();
                        message.what = 1;
                        handle.sendMessage(message);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Maps ticked labels to devices, then in order: starts a thread for code 102, starts a thread
     * for the white-list, builds and sends the registration on the main thread, and returns to
     * MainActivity.
     */
    public void onFinishdata() {
        DevicelistModal device;
        String str = "";
        String id = "";
        //拼装选中的设备
        for (int i = 0; i < devicelist.size(); i++) {
            device = devicelist.get(i);
            if(device.isSelected())
            {
                str = device.getName();
                //截取序列号
                id = str.substring(str.indexOf("(")+1, str.indexOf(")"));
                DevZigbee cmdModal;
                //拼装选中的设备
                for (int j = 0; j < taskidlist.size(); j++) {
                    cmdModal = taskidlist.get(j);
                    // The label holds the id from index 8 on, so a matching id contains it at a
                    // position greater than 0.
                    if(cmdModal.getId().indexOf(id)>0)
                    {
                        //设备表循环判断有没有该设备 ,没有的话即是不需要的设备
                        zigbeelist.add(cmdModal);
                    }
                }
            }
        }
        // With nothing ticked the method stops here and nothing is sent.
        if (zigbeelist.size() < 1) {
            Toast.makeText(this, "请先选择要添加的设备！", Toast.LENGTH_SHORT).show();
            return;
        }
        // This connection sends code 102 and closes. It runs in parallel with the white-list
        // thread, so the gateway may receive the two in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ip = Ip;
                Socket socket = null;
                try {
                    socket = new Socket();
                    InetSocketAddress isa = new InetSocketAddress(ip, 13579);
                    socket.connect(isa, 3000);
                    socket.setSoTimeout(30000);
                    //得到数据的写入流和读取流
                    InputStream instream = socket.getInputStream();
                    OutputStream output = socket.getOutputStream();
                    String sendtext = "{\"code\":102,\"id\":\"00ffffffffffffffffff\",\"ep\":1,\"serial\":1,\"control\":{\"pmtjn\":0},\"result\":0}";
                    output.write(sendtext.getBytes());
                    output.flush();
                    socket.close();
                }
                //当捕获到Exception异常时
                catch (Exception e) {
                    try {
                        //这里异常的话就直接关闭端开S连接
                        socket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }).start();
        // Sends the white-list of the ticked devices on a worker thread, 500 ms apart. insertequip
        // then adds channel copies to zigbeelist, so the thread takes a copy made before.
        final List<DevZigbee> white = new ArrayList<>(zigbeelist);
        new Thread(new Runnable() {
            @Override
            public void run() {
                insertwhite(white);
            }
        }).start();
        insertequip();
        Intent i = new Intent(AddPanelActivity.this, MainActivity.class);
        // CLEAR_TOP finishes the activities above an existing MainActivity, including this screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Sends one code 1005 message per device over a single connection, with each device's id in
     * place of "88888888", 500 ms apart. Any failure ends the loop and closes the socket.
     */
    private void insertwhite(List<DevZigbee> white) {
        Socket socket = null;
        try {
            String ip = Ip;
            socket = new Socket();
            //连接对象
            socket.connect(new InetSocketAddress(ip, 13579), 3000);
            socket.setSoTimeout(30000);
            //得到数据的写入流和读取流
            InputStream instream = socket.getInputStream();
            OutputStream output = socket.getOutputStream();
            String sendtext = "{\"code\":1005,\"check_list\":[{\"id\" :\"88888888\",\"control\":0}]}";
            for (int i = 0; i < white.size(); i++) {
                output.write(sendtext.replaceAll("88888888", white.get(i).getId()).getBytes());
                output.flush();
                Thread.sleep(500);
            }
            socket.close();
        }
        //当捕获到Exception异常时
        catch (Exception e) {
            try {
                //这里异常的话就直接关闭端开S连接
                socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void insertequip()
    {
        // Count is read once, so channel copies appended during this loop are not expanded again.
        int Count=zigbeelist.size();
        for (int i = 0; i <Count; i++) {
            DevZigbee zigbee=zigbeelist.get(i);
            if(getdevtype(zigbee).equals("Panel_Zigbee")||getdevtype(zigbee).equals("Panel_SingleZigbee"))
            {
                // Three characters of eplist per channel: a 9-character eplist gives 3 channels. A
                // device on endpoint 2 then gets copies for endpoints 1 and 3.
                int count=zigbee.getSt().getEplist().length()/3;
                for (int j = 1; j<=count; j++) {
                    if(zigbee.getEp()!=j)
                    {
                        DevZigbee zigbeeadd=new DevZigbee();
                        zigbeeadd.setId(zigbee.getId());
                        zigbeeadd.setType(zigbee.getType());
                        zigbeeadd.setDid(zigbee.getDid());
                        zigbeeadd.setEp(j);
                        zigbeeadd.setSt(zigbee.getSt());
                        zigbeelist.add(zigbeeadd);
                        // The stop is reached only when a copy for endpoint 8 is added; a device
                        // already on endpoint 8 does not trigger it.
                        if(b_Clowire&&j==8)
                        {
                            break;
                        }
                    }
                }
            }
        }
        List<AddDeviceModal> list = new ArrayList<AddDeviceModal>();
        DeviceparaModal deviceparaModal;
        for (int i = 0; i <zigbeelist.size(); i++) {
            DevZigbee zigbee=zigbeelist.get(i);
            //获取当前系统的日期
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdFormat = new SimpleDateFormat("MMddHHmmssSSS");
            String datetime = sdFormat.format(date);
            //创建对象
            AddDeviceModal addDeviceModal = new AddDeviceModal();
            //设置设备参数
            addDeviceModal.setDeviceid(datetime+i);
            // With more than one entry, names get their index appended, e.g. 智能开关0 and 智能开关1.
            if(zigbeelist.size()>1)
            {
                addDeviceModal.setChinaname(getname(zigbee)+i);
            }
            else
            {
                addDeviceModal.setChinaname(getname(zigbee));
            }
            addDeviceModal.setDevtype(getdevtype(zigbee));
            addDeviceModal.setClassfid("8");
            addDeviceModal.setImageid("dev105");
            //IP设为设备的did，mac设为设备序列号
            addDeviceModal.setDevip(zigbee.getDid()+"");
            addDeviceModal.setDevmac(zigbee.getId());
            // The port field holds the endpoint, which the open and close strings below reuse.
            addDeviceModal.setDevport(zigbee.getEp()+"");
            addDeviceModal.setDevposition(Constant.Homeposid);
            addDeviceModal.setUserid("");
            addDeviceModal.setNewRecord(true);
            addDeviceModal.setDevregcode("123");
            addDeviceModal.setDevchannel(Mac);
            deviceparaModal = new DeviceparaModal();
            // For these types the endpoint closes the command string: endpoint 3 gives
            // "开启,433,1,3" and "关闭,433,1,3".
            if(addDeviceModal.getDevtype().equals("Panel_Zigbee")||addDeviceModal.getDevtype().equals("Panel_SingleZigbee")
                    ||addDeviceModal.getDevtype().equals("Light_Zigbee_Rgb")|| addDeviceModal.getDevtype().equals("Jihong_ZigbeeCurtain")
                    ||addDeviceModal.getDevtype().equals("Zigbee_Lock")||addDeviceModal.getDevtype().equals("Smart_ZigbeeCurtain")) {
                deviceparaModal.setOpen("开启,433,1,"+addDeviceModal.getDevport());
                deviceparaModal.setClose("关闭,433,1,"+addDeviceModal.getDevport());
            }
            addDeviceModal.setDevpara(deviceparaModal);
            list.add(addDeviceModal);
        }
        // The list is serialized to JSON, compressed, Base64-encoded, and sent as command 8211
        // addressed to "ALL".
        Gson gson = new GsonBuilder()
                .create();
        String str = gson.toJson(list , new TypeToken<List<DeviceparaModal>>(){}.getType());
        //压缩数据
        String bytedata = Base64Util.compress(str);
        String strBase64 = Base64Util.encode(bytedata);
        // Copies the current home position and tab into the _tem fields and raises bRefresh before
        // sending.
        Constant.Homeposid_tem = Constant.Homeposid;
        Constant.Tabposition_tem = Constant.Tabposition;
        Constant.bRefresh = true;
        //发送添加设备的socket信息
        sendSocket(888, "8;8211;" + "ALL" + ";" + strBase64);
    }
    private void insertequipRuiying() {
        String Deviceid = "";
        DevicelistModal device;
        String str = "";
        String id = "";
        // When several rows are ticked, the last one wins, because each match overwrites Deviceid.
        for (int i = 0; i < devicelist.size(); i++) {
            device = devicelist.get(i);
            if (device.isSelected()) {
                str = device.getName();
                //截取序列号
                id = str.substring(str.indexOf("(") + 1, str.indexOf(")"));
                Deviceid = id;
            }
        }
        //判空
        if (Deviceid.isEmpty()) {
            //弹窗提示
            Toast.makeText(AddPanelActivity.this, "请先选择设备！", Toast.LENGTH_SHORT).show();
            return;
        }
        //创建对象
        AddDeviceModal addDeviceModal = new AddDeviceModal();
        //获取当前系统的日期
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdFormat = new SimpleDateFormat("MMddHHmmssSSS");
        String datetime = sdFormat.format(date);
        DeviceparaModal deviceparaModal = new DeviceparaModal();
        // Fixed suffixes 02 and 03 here, where the Zigbee path uses the endpoint number.
        deviceparaModal.setOpen("开启,433,1,02");
        deviceparaModal.setClose("关闭,433,1,03");
        //设置设备参数
        addDeviceModal.setDeviceid(datetime);
        addDeviceModal.setChinaname("名门世家指纹锁");
        addDeviceModal.setDevtype("KDSLock");
        addDeviceModal.setClassfid("8");
        addDeviceModal.setImageid("dev105");
        //IP和mac都设为设备序列号
        addDeviceModal.setDevip(Deviceid);
        addDeviceModal.setDevmac(Deviceid);
        addDeviceModal.setDevport("");
        addDeviceModal.setDevposition(Constant.Homeposid);
        addDeviceModal.setUserid(Constant.Username);
        addDeviceModal.setNewRecord(true);
        addDeviceModal.setDevregcode("123");
        addDeviceModal.setDevpara(deviceparaModal);
        addDeviceModal.setDevchannel(Mac);
        Constant.Homeposid_tem = Constant.Homeposid;
        Constant.Tabposition_tem = Constant.Tabposition;
        Constant.bRefresh = true;
        //压缩数据
        String bytedata = Base64Util.compress(addDeviceModal.toString());
        String strBase64 = Base64Util.encode(bytedata);
        //发送添加设备的socket信息
        sendSocket(888, "8;821;" + "ALL" + ";" + strBase64);
        Intent i = new Intent(AddPanelActivity.this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onItemClick(View view, int viewType, int position) {
        switch (viewType) {
            // -1 is the viewType that the adapter passes for a row click.
            case -1:
                upDataCheckitem(position);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles one row and refreshes the list; foundNames is untouched, so the next reply's
     * initData clears all ticks again.
     */
    public void upDataCheckitem(int position) {
        DevicelistModal item = devicelist.get(position);
        if (item.isSelected()) {
            item.setSelected(false);
        } else {
            item.setSelected(true);
        }
        devicelistAdapter.notifyAdapter(devicelist);
    }

    /**
     * The checks run in order and each match overwrites name, so the last matching marker wins;
     * with no match the result is "". It requires st and dsp to be non-null, and in the handler an
     * exception there is caught by its try.
     */
    private String getname(DevZigbee Zigbee) {
        String name="";
        if(Zigbee.getSt().getDsp().indexOf("SZShunCom")>-1||Zigbee.getSt().getDsp().indexOf("SZ_Clowire")>-1)
        {
            name="智能开关";
        }
        if(Zigbee.getSt().getDsp().indexOf("XD-SW")>-1)
        {
            name="单火开关";
        }
        if(Zigbee.getSt().getDsp().indexOf("air")>-1||Zigbee.getSt().getDsp().indexOf("SZmultREnvMoning")>-1)
        {
            name="PM2.5探测器";
        }
        if(Zigbee.getSt().getDsp().indexOf("SZwincover")>-1)
        {
            name="智能窗帘";
        }
        if(Zigbee.getSt().getDsp().indexOf("HORN-PIR")>-1||Zigbee.getSt().getDsp().indexOf("MULTI-MOTI--EA04")>-1)
        {
            name="活动探测器";
        }
        if(Zigbee.getSt().getDsp().indexOf("HORN-MECI")>-1||Zigbee.getSt().getDsp().indexOf("MULTI-MECI--EA01")>-1)
        {
            name="门窗传感器";
        }
        if(Zigbee.getSt().getDsp().indexOf("HORN-SMOG")>-1||Zigbee.getSt().getDsp().indexOf("MULTI-FIRE--EA05")>-1)
        {
            name="烟雾探测器";
        }
        if(Zigbee.getSt().getDsp().indexOf("HORN-GAS")>-1||Zigbee.getSt().getDsp().indexOf("MULTI-GASE--EA07")>-1)
        {
            name="燃气探测器";
        }
        if(Zigbee.getSt().getDsp().indexOf("HORN-WATE")>-1||Zigbee.getSt().getDsp().indexOf("ULTI-WATE--EA02")>-1)
        {
            name="漏水探测器";
        }
        if(Zigbee.getSt().getDsp().indexOf("HORN-WARN")>-1)
        {
            name="声光报警器";
        }
        if(Zigbee.getSt().getDsp().indexOf("Hoen_KEY")>-1||Zigbee.getSt().getDsp().indexOf("MULTI-BURO--EA06")>-1)
        {
            name="紧急按钮";
        }
        if(Zigbee.getSt().getDsp().indexOf("SZ Light")>-1)
        {
            name="RGB控制器";
        }
        if(Zigbee.getSt().getDsp().indexOf("P3-035-381770")>-1)
        {
            name="Zigbee门锁";
        }
        if(Zigbee.getSt().getDsp().indexOf("SZEFR32_RD03")>-1||Zigbee.getSt().getDsp().indexOf("SZ_Motor")>-1)
        {
            name="窗帘电机";
        }
        if(Zigbee.getSt().getDsp().indexOf("MULTI-HIMT--EA03")>-1)
        {
            name="温湿度传感器";
        }
        return name;
    }

    /**
     * Uses the same last-match-wins order as getname. The MULTI-... markers get their own Jihong
     * types here, while getname gives them the same names as the HORN markers.
     */
    private String getdevtype(DevZigbee Zigbee) {
        String name="";
        if(Zigbee.getSt().getDsp().indexOf("SZShunCom")>-1||Zigbee.getSt().getDsp().indexOf("SZ_Clowire")>-1)
        {
            name="Panel_Zigbee";
        }
        if(Zigbee.getSt().getDsp().indexOf("XD-SW")>-1)
        {
            name="Panel_SingleZigbee";
        }
        if(Zigbee.getSt().getDsp().indexOf("air")>-1||Zigbee.getSt().getDsp().indexOf("SZmultREnvMoning")>-1)
        {
            name="Sensor_Zigbee_PM";
        }
        if(Zigbee.getSt().getDsp().indexOf("SZwincover")>-1)
        {
            name="Smart_ZigbeeCurtain";
        }
        if(Zigbee.getSt().getDsp().indexOf("HORN-PIR")>-1)
        {
            name="Sensor_Zigbee_Infrared";
        }
        if(Zigbee.getSt().getDsp().indexOf("HORN-MECI")>-1)
        {
            name="Sensor_Zigbee_Magnetometer";
        }
        if(Zigbee.getSt().getDsp().indexOf("HORN-SMOG")>-1)
        {
            name="Sensor_Zigbee_Smoke";
        }
        if(Zigbee.getSt().getDsp().indexOf("HORN-GAS")>-1)
        {
            name="Sensor_Zigbee_Gas";
        }
        if(Zigbee.getSt().getDsp().indexOf("HORN-WATE")>-1)
        {
            name="Sensor_Zigbee_Water";
        }
        if(Zigbee.getSt().getDsp().indexOf("HORN-WARN")>-1)
        {
            name="Sensor_Zigbee_Warn";
        }
        if(Zigbee.getSt().getDsp().indexOf("Hoen_KEY")>-1)
        {
            name="Sensor_Zigbee_Critical";
        }
        if(Zigbee.getSt().getDsp().indexOf("SZ Light")>-1)
        {
            name="Light_Zigbee_Rgb";
        }
        if(Zigbee.getSt().getDsp().indexOf("P3-035-381770")>-1)
        {
            name="Zigbee_Lock";
        }
        if(Zigbee.getSt().getDsp().indexOf("SZEFR32_RD03")>-1||Zigbee.getSt().getDsp().indexOf("SZ_Motor")>-1)
        {
            name="Jihong_ZigbeeCurtain";
        }
        if(Zigbee.getSt().getDsp().indexOf("MULTI-MOTI--EA04")>-1)
        {
            name="Jihong_Zigbee_Infrared";
        }
        if(Zigbee.getSt().getDsp().indexOf("MULTI-FIRE--EA05")>-1)
        {
            name="Jihong_Zigbee_Smoke";
        }
        if(Zigbee.getSt().getDsp().indexOf("MULTI-GASE--EA07")>-1)
        {
            name="Jihong_Zigbee_Gas";
        }
        if(Zigbee.getSt().getDsp().indexOf("MULTI-MECI--EA01")>-1)
        {
            name="Jihong_Zigbee_Magnetometer";
        }
        if(Zigbee.getSt().getDsp().indexOf("ULTI-WATE--EA02")>-1)
        {
            name="Jihong_Zigbee_Water";
        }
        if(Zigbee.getSt().getDsp().indexOf("MULTI-BURO--EA06")>-1)
        {
            name="Jihong_Zigbee_Critical";
        }
        if(Zigbee.getSt().getDsp().indexOf("MULTI-HIMT--EA03")>-1)
        {
            name="Jihong_Zigbee_HIMT";
        }
        return name;
    }
    /**
     * Sends a local broadcast with action "android.intent.action.socket", carrying cmd, port,
     * message and value as extras.
     */
    public void sendsocketnew(int cmd, byte[] value, String message, int port) {
        Intent intent = new Intent();
        Log.e("发送消息" + cmd, "发送消息" + message);
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd", cmd);
        intent.putExtra("port", port);
        intent.putExtra("message", message);
        intent.putExtra("value", value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Runs on the main thread and shares foundNames, devicelist and loadingdialog with the
     * handler.
     */
    public class MyPanelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            cmd = bundle.getInt("cmd");
            Str = bundle.getString("str");
            Value = bundle.getString("value");

            // Commands 116, 8761 and 8133 are received but cause no action.
            if (cmd == 116||cmd == 8761||cmd == 8133) {

            }
            else if(cmd == 2138)
            {
                // A 2138 reply carries the lock id in "value". It becomes a label with the id in
                // brackets, which insertequipRuiying later cuts back out.
                String lockName = "名门世家(" + Value + ")";
                if (foundNames.indexOf(lockName) == -1) {
                    foundNames = foundNames + lockName + "#";
                }
                // Rebuilding the rows clears all ticks; the dialog is closed as soon as the first
                // lock reply arrives.
                initData();
                LoadingDialog.closeDialog(loadingdialog);
            }
            else
            {
                // Command 44444444 shows the broadcast's str text as a toast and closes the
                // dialog.
                if (cmd == 44444444) {
                    String info = bundle.getString("str");
                    LoadingDialog.closeDialog(loadingdialog);
                    Toast toast= Toast.makeText(context,info,Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
    }
}
