/*
 * Runs a UDP listener and sender for a phone that can act as "Server" (the Servercheck value in
 * AppConfig) or as a client on the local Wi-Fi. StartListen blocks on one socket and reads each
 * datagram as text. Setup packets join the phone to a given Wi-Fi, store account data and announce
 * "Setupfinish"; search packets get a "Serverlist" reply; client-side lists and device replies go
 * out as local broadcasts through sendtask or are stored in DeviceConfig. The send overloads open
 * a short-lived socket per datagram and all target the shared static port.
 */
package com.cn.sytera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.Formatter;
import android.util.Log;

import com.cn.jalnenex.Base64Util;
import com.cn.jalnenex.Const;
import com.cn.prilaza.bean.Item;
import com.cn.syretro.WifiAdmin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

public class UdpHelper implements Runnable {

    /**
     * Multicast lock from the WifiManager, taken while each packet is handled; every release is
     * guarded by isHeld() because releasing a lock that is not held throws on Android.
     */
    private WifiManager.MulticastLock lock;
    InetAddress mInetAddress;
    /**
     * Static, so changing it redirects every send from every instance, including the static ones.
     */
    public static int port = 48899;
    public static int revport= 48899;
    /**
     * Checked only between packets; receive() blocks, so setting it alone takes effect after the
     * next datagram arrives or the socket is closed.
     */
    public Boolean IsThreadDisable = false;//指示监听线程是否终止
    /**
     * Static, so each new instance replaces the context used by all instances.
     */
    private static Context mContext;
    public DatagramSocket datagramSocket = null;
    public String blserver="Server";
    /**
     * DeviceConfig keeps discovered devices keyed by a device field; AppConfig (settings) keeps
     * the role, server name, account and Wi-Fi credentials.
     */
    private SharedPreferences deviceConfig;
    private SharedPreferences.Editor deviceEditor;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    /**
     * Saved Wi-Fi id, read once here; when non-empty the sends aim at the gateway-derived
     * broadcast address, otherwise at Const.getmask().
     */
    String wifidi;
    /**
     * The role (blserver) and Wi-Fi id are cached here and not reread, while the branches in
     * StartListen reread Servercheck from settings for each packet.
     */
    public UdpHelper(WifiManager manager,Context context ){
        this.lock = manager.createMulticastLock("UDPwifi");
        mContext=context;
        deviceConfig = context.getSharedPreferences("DeviceConfig", 0);
        deviceEditor = deviceConfig.edit();

        settings = mContext.getSharedPreferences("AppConfig", 0);
        editor = settings.edit();
        blserver = settings.getString("Servercheck", "Internetclient");
        wifidi= settings.getString("wifiid", "");
    }

    /**
     * Expects StartListen to have created the socket; closing it makes a blocked receive() throw
     * SocketException, which ends the listen loop.
     */
    public void closeserver(){
        datagramSocket.close();
        datagramSocket = null;
    }
    /**
     * Any runtime exception thrown while handling a packet is not caught here, so it leaves the
     * loop and only the finally block runs.
     */
    public void StartListen(int port)  {
        try {
            try {
                // Binds the listening port, e.g. revport when started through run().
                datagramSocket = new DatagramSocket(port);
                datagramSocket.setBroadcast(true);
                if (lock.isHeld())
                {
                    lock.release();
                }
                // Each pass acquires the lock, handles one datagram and releases it at the bottom,
                // so the lock is held only while a packet is processed.
                while (!IsThreadDisable) {
                    // 当收到终止指令时，IsThreadDisable=true
                    lock.acquire();
                    // Datagrams longer than 10240 bytes are cut to the buffer size.
                    byte data[] = new byte[10240];
                    DatagramPacket packet = new DatagramPacket(data,
                            data.length);
                    datagramSocket.receive(packet);
                    String strMsg = new String(packet.getData(), 0,
                            packet.getLength());
                    // The comma split feeds the device-reply branches further down; the named
                    // commands are matched on the whole string first, and the first branch that
                    // matches wins.
                    String strarray[] = strMsg.split(",");
                    int setupIndex = strMsg.indexOf("Serversetup");
                    if (setupIndex>-1&&settings.getString("Servercheck", "").equals("Server")){
                        Log.e("自动配置网络及名称","自动配置网络及名称");
                        // Everything after the first "@" is Base64; decoded as UTF-8 and split on
                        // "@", it must give server name, account, password, Wi-Fi id and Wi-Fi
                        // password in that order, and fewer than five fields throws out of the
                        // loop.
                        String encoded = strMsg.substring(strMsg.indexOf("@")+1, strMsg.length());
                        byte[] decoded = Base64Util.decode(encoded);
                        String setupText = new String(decoded, "UTF-8");
                        String setupFields[] = setupText.split("@");
                        editor.putString("server_input",setupFields[0]);
                        // The server name also becomes Servername with a "_Server" suffix, which
                        // the Serversearch reply later reports.
                        editor.putString("Servername",setupFields[0]+"_Server");
                        editor.putString("account_input",setupFields[1]);
                        editor.putString("account_password",setupFields[2]);
                        editor.putString("wifiid",setupFields[3]);
                        editor.putString("wifipwd",setupFields[4]);
                        editor.commit();
                        //自动配置手机WIFI和名称就绪连接主机去。
                        WifiAdmin wif= new WifiAdmin(mContext);
                        wif.getWifiInfo();
                        // The Serversetup branch does nothing more when no SSID is reported.
                        if (wif.getSSID() != null){
                            // The SSID may come back wrapped in quotes, so they are stripped
                            // before it is compared with the Wi-Fi id from the payload.
                            if (!wif.getSSID().replaceAll("\"", "").equals(setupFields[3])){
                                try {
                                    WifiConfiguration conf =wif. CreateWifiInfo(setupFields[3], setupFields[4], 3);
                                    wif.openWifi();
                                    wif.addNetwork(conf);
                                    // Waits a fixed 30 one-second steps, about 30 seconds,
                                    // refreshing the Wi-Fi info each step without leaving early.
                                    for (int i=0;i<30;i++){
                                        //连接上主机成功没有
                                        SystemClock.sleep(1000);
                                        wif.getWifiInfo();
                                        if (wif.getSSID() != null){
                                            String mSSID = wif.getSSID().replaceAll("\"", "");
                                        }
                                    }
                                    Date now=new Date(System.currentTimeMillis());
                                    SimpleDateFormat sdf  = new SimpleDateFormat("MMddHHmmss");

                                    // The id comes from month, day and time parsed as a number: a
                                    // packet at 14:07:09 on 5 March gives "0305140709", then
                                    // 305140709.
                                    String std = sdf.format(now);
                                    Item user = new Item(Long.parseLong(std),"", 0);
                                    user.name = setupFields[1];
                                    user.pass = setupFields[2];
                                    user.image = "user2";
                                    user.type="1";
                                    user.userdevice="All";
                                    user.blnew=true;
                                    wif.openWifi();
                                    //获取手机IP例如192.168.88.123
                                    String wp = wif.getIPAddress();
                                    //排除热点创建在WlanIP地址
                                    if (wp.equals("127.0.0.1")) {
                                        // When the Wi-Fi helper reports loopback, the eth0 and
                                        // wlan0 interfaces are scanned; non-loopback addresses
                                        // without "::" qualify, and the last one found wins.
                                        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                                            NetworkInterface intf = en.nextElement();
                                            if (intf.getName().toLowerCase().equals("eth0")||intf.getName().toLowerCase().equals("wlan0")) {
                                                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                                                    InetAddress inetAddress = enumIpAddr.nextElement();
                                                    if (!inetAddress.isLoopbackAddress()) {
                                                        String ip = inetAddress.getHostAddress();
                                                        if (!ip.contains("::")) {
                                                            wp = ip;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // 取前三段作为广播地址前缀
                                    String wzs = wp.substring(0,wp.indexOf("."));
                                    String wzsb = wp.substring(wp.indexOf(".")+1,wp.length());
                                    wzs += "."+wzsb.substring(0,wzsb.indexOf("."));
                                    wzsb = wzsb.substring(wzsb.indexOf(".")+1,wzsb.length());
                                    wzs += "."+wzsb.substring(0,wzsb.indexOf("."));
                                    wzsb = wzsb.substring(wzsb.indexOf(".")+1,wzsb.length());
                                    send("Setupfinish", wzs+".255");
                                    sendtask(113, setupText);
                                } catch (Exception e) {
                                    if (lock.isHeld())
                                    {lock.release();}

                                }
                            }else{
                                //WIFI名称密码没变
                                try {
                                    // SSID already matches the payload, so no network is added and
                                    // the same reply steps follow.
                                    Date now=new Date(System.currentTimeMillis());
                                    SimpleDateFormat sdf  = new SimpleDateFormat("MMddHHmmss");

                                    String std = sdf.format(now);
                                    Item user = new Item(Long.parseLong(std),"", 0);
                                    user.name = setupFields[1];
                                    user.pass = setupFields[2];
                                    user.image = "user2";
                                    user.type="1";
                                    user.userdevice="All";
                                    user.blnew=true;
                                    // Wi-Fi is only switched on when a Wi-Fi id was saved when
                                    // this helper was built.
                                    if(wifidi.length()>0) wif.openWifi();
                                    //获取手机IP例如192.168.88.123
                                    String wp = wif.getIPAddress();
                                    //排除热点创建在WlanIP地址
                                    if (wp.equals("127.0.0.1")) {
                                        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                                            NetworkInterface intf = en.nextElement();
                                            if (intf.getName().toLowerCase().equals("eth0")||intf.getName().toLowerCase().equals("wlan0")) {
                                                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                                                    InetAddress inetAddress = enumIpAddr.nextElement();
                                                    if (!inetAddress.isLoopbackAddress()) {
                                                        String ip = inetAddress.getHostAddress();
                                                        if (!ip.contains("::")) {
                                                            wp = ip;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // 取前三段作为广播地址前缀
                                    String wzs = wp.substring(0,wp.indexOf("."));
                                    String wzsb = wp.substring(wp.indexOf(".")+1,wp.length());
                                    wzs += "."+wzsb.substring(0,wzsb.indexOf("."));
                                    wzsb = wzsb.substring(wzsb.indexOf(".")+1,wzsb.length());
                                    wzs += "."+wzsb.substring(0,wzsb.indexOf("."));
                                    wzsb = wzsb.substring(wzsb.indexOf(".")+1,wzsb.length());
                                    send("Setupfinish", wzs+".255");
                                    // Sends "Setupfinish" a second time through send(String),
                                    // whose target comes from the gateway or Const.getmask()
                                    // rather than from the phone's own address.
                                    send("Setupfinish");
                                    sendtask(113, setupText);
                                } catch (Exception e) {
                                    if (lock.isHeld())
                                    {lock.release();}

                                }
                            }
                        }
                    }else if (strMsg.equals("Serversearch")&&settings.getString("Servercheck", "").equals("Server")){
                        // Answers a search only while this phone is in the Server role; the Wi-Fi
                        // is switched on and a scan started only when a Wi-Fi id is saved.
                        WifiAdmin wif= new WifiAdmin(mContext);
                        if(wifidi.length()>0){
                            wif.openWifi();
                            wif.startScan();
                        }
                        String wp = wif.getIPAddress();
                        if (wp.equals("127.0.0.1")) {
                            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                                NetworkInterface intf = en.nextElement();
                                if (intf.getName().toLowerCase().equals("eth0")||intf.getName().toLowerCase().equals("wlan0")) {
                                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                                        InetAddress inetAddress = enumIpAddr.nextElement();
                                        if (!inetAddress.isLoopbackAddress()) {
                                            String ip = inetAddress.getHostAddress();
                                            if (!ip.contains("::")) {
                                                wp = ip;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            // Same three-group prefix derivation as the setup branch; a malformed
                            // address is caught below and no reply is sent.
                            String wzs = wp.substring(0,wp.indexOf("."));
                            String wzsb = wp.substring(wp.indexOf(".")+1,wp.length());
                            wzs += "."+wzsb.substring(0,wzsb.indexOf("."));
                            wzsb = wzsb.substring(wzsb.indexOf(".")+1,wzsb.length());
                            wzs += "."+wzsb.substring(0,wzsb.indexOf("."));
                            wzsb = wzsb.substring(wzsb.indexOf(".")+1,wzsb.length());
                            String ips2 = wzs + ".255";
                            String mip  = "Serverlist" + ";" + settings.getString("Servername", "") + ";" + wp+";myhome";
                            if (Const.clientserver){
                                mip += ";Client";
                            }else{
                                mip += ";Master";
                            }

                            send(mip, ips2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else if (strMsg.indexOf("Setupfinish")>-1&&!settings.getString("Servercheck", "").equals("Server")){
                        // 非主机收到配置完成消息时不处理
                    }else if(strMsg.indexOf("Serverlist")>-1&&!settings.getString("Servercheck", "").equals("Server")){
                        // Clients pass the raw list to local receivers as command 109; a message
                        // also holding "Setupfinish" never gets here, because the empty branch
                        // above matches it first.
                        sendtask(109, strMsg);
                    }else if(strMsg.indexOf("AT+WSSSID")>-1 || strMsg.indexOf("AT+WSKEY=")>-1 || strMsg.indexOf("AT+WMODE=")>-1){

                        // Messages holding any of the three AT prefixes go to local receivers
                        // unchanged as command 189.
                        sendtask(189, strMsg);
                    }else if(!strMsg.equals("+ok")&&(strarray.length>=4&&!strMsg.equals("smartlinkfind")&&!strMsg.equals("Link_Wi-Fi"))){
                        if (strarray.length>4){
                            sendtask(189,strMsg);
                            // For "a,b,c,d,e" this stores key "b" with value "a@e@<now in
                            // ms>@powswitch_Reco", so a repeat reply from the same device
                            // overwrites its entry.
                            deviceEditor.putString(strarray[1], strarray[0]+"@"+strarray[4]+"@"+String.valueOf(System.currentTimeMillis())+"@powswitch_Reco");
                            deviceEditor.commit();
                        }
                    }else if(strarray.length==3&&!blserver.equals("Server")){
                        deviceEditor.putString(strarray[1], strarray[0]+"@"+"1"+"@"+String.valueOf(System.currentTimeMillis())+"@powswitch_Reco");
                        deviceEditor.commit();
                    }
                    if (lock.isHeld())
                    {lock.release();}
                }

                // Reached only after IsThreadDisable stops the loop normally.
                if (lock.isHeld())
                {
                    lock.release();
                }
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } finally {
            // Runs on every exit, including socket errors and runtime exceptions thrown from a
            // branch.
            if (lock.isHeld())
            {
                lock.release();
            }
        }

    }

    /**
     * A null message is replaced by a fixed default text before sending.
     */
    public void send(String msg){
        String host;
        if (msg == null)
        {
            msg = "Hello IdeasAndroid!";
        }
        if(wifidi.length()>0){
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo d;
            host = "";
            if (wifiManager != null) {

                d = wifiManager.getDhcpInfo();
                // DhcpInfo keeps the address with the first octet in the low byte, so OR-ing the
                // top byte makes the last octet 255: gateway a.b.c.d becomes "a.b.c.255".
                host = Formatter.formatIpAddress(0xff000000|d.gateway);
            }
        }else {
            host = Const.getmask();
        }
        Log.e("智能插座发送数据", "智能插座发送数据:" + msg);
        DatagramSocket dSocket = null;
        try
        {
            // 定义用来发送数据的DatagramSocket实例
            dSocket = new DatagramSocket();
        }
        catch (SocketException e)
        {
            e.printStackTrace();
            dSocket = null;
        }

        InetAddress server = null;
        try
        {
            // 服务器地址
            server = InetAddress.getByName(host);
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
        // Encodes with the platform default charset; each call opens and closes its own socket.
        byte[] bytes = msg.getBytes();
        int msg_length = bytes.length;
        DatagramPacket dPacket = new DatagramPacket(bytes,
                msg_length, server, port);
        try
        {
            dSocket.send(dPacket);
            dSocket.close();
        }
        catch (IOException e)
        {
            dSocket.close();
        }
    }

    /**
     * Static variant that takes the target host from the caller and needs no context or saved
     * settings.
     */
    public static void send(String msg,String host){
        if (msg == null)
        {
            msg = "Hello IdeasAndroid!";
        }

        Log.e("智能插座发送数据", "智能插座发送数据:" + msg);
        DatagramSocket dSocket = null;
        try
        {
            // 定义用来发送数据的DatagramSocket实例
            dSocket = new DatagramSocket();
        }
        catch (SocketException e)
        {
            e.printStackTrace();
            dSocket = null;
        }

        InetAddress server = null;
        try
        {
            // 服务器地址
            server = InetAddress.getByName(host);
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
        byte[] bytes = msg.getBytes();
        int msg_length = bytes.length;
        DatagramPacket dPacket = new DatagramPacket(bytes,
                msg_length, server, port);
        try
        {
            dSocket.send(dPacket);
            dSocket.close();
        }
        catch (IOException e)
        {
            dSocket.close();
        }

    }
    /**
     * Sends to a fixed address written into the code, on the shared port.
     */
    public static void sendsetup(String msg){
        if (msg == null)
        {
            msg = "Hello IdeasAndroid!";
        }

        Log.e("UDP配置发送数据", "配置发送数据:" + msg);
        DatagramSocket dSocket = null;
        try
        {
            // 定义用来发送数据的DatagramSocket实例
            dSocket = new DatagramSocket();
        }
        catch (SocketException e)
        {
            e.printStackTrace();
            dSocket = null;
        }

        InetAddress server = null;
        try
        {
            // 服务器地址
            server = InetAddress.getByName("10.10.100.254");
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
        byte[] bytes = msg.getBytes();
        int msg_length = bytes.length;
        DatagramPacket dPacket = new DatagramPacket(bytes,
                msg_length, server, port);
        try
        {
            dSocket.send(dPacket);
            dSocket.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            dSocket.close();
        }
    }

    /**
     * Raw-bytes variant of send(String) with the same choice of target.
     */
    public void send(byte[] msg){
        String host;
        if(wifidi.length()>0){
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo d;
            host = "";
            if (wifiManager != null) {

                d = wifiManager.getDhcpInfo();
                host = Formatter.formatIpAddress(0xff000000|d.gateway);
            }
        }else {
            host = Const.getmask();
        }
        // An unbound socket; send() binds it to an ephemeral local port.
        DatagramSocket dSocket = null;
        try
        {
            // 定义用来发送数据的DatagramSocket实例
            dSocket = new DatagramSocket(null);
        }
        catch (SocketException e)
        {
            e.printStackTrace();
            dSocket = null;
        }

        InetAddress server = null;
        try
        {
            // 服务器地址
            server = InetAddress.getByName(host);
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
        int msg_length = msg.length;

        DatagramPacket dPacket = new DatagramPacket(msg,
                msg_length, server, port);
        try
        {
            dSocket.send(dPacket);
            dSocket.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            dSocket.close();
        }
    }

    /**
     * Reaches only receivers registered with LocalBroadcastManager in this process for this
     * action; "cmd" carries the code (113, 109 or 189 here) and "str" the text.
     */
    public void sendtask(int intcmd, String strcmd)
    {
        Intent intent = new Intent();
        intent.putExtra("cmd", intcmd);
        intent.putExtra("str", strcmd);
        intent.setAction("android.intent.action.task");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        localBroadcastManager.sendBroadcast(intent);
    }
    /**
     * The thread body listens on revport until IsThreadDisable is set or the socket is closed.
     */
    @Override
    public void run() {
        StartListen(revport);
    }

}
