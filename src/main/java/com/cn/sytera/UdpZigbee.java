/*
 * Finds gateways over UDP and sends them raw datagrams through one socket bound to revport. The
 * constructor binds that socket and works out a broadcast address from the DHCP gateway or
 * Const.getmask(). StartListen reads replies, parses the ones holding a "zigieee" JSON key into
 * DevGate, stores the sender's address in DeviceConfig and sends the gateway id to local
 * receivers. send() goes to a given address or to the broadcast address; when it fails it rebuilds
 * the address and the socket, so later sends and a restarted listener use the new socket.
 */
package com.cn.sytera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.Formatter;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cn.jalnenex.Const;
import com.cn.jalnenex.DevGate;
import com.cn.jalnenex.Mylog;
import com.cn.syretro.WifiAdmin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class UdpZigbee implements Runnable {
    private static WifiManager.MulticastLock lock;
    InetAddress mInetAddress;
    public  int port = 8888;
    public  int revport= 9999;
    public ArrayList<byte[]>  mlist = new ArrayList<byte[]>();
    /**
     * Static, so close() on any instance stops the loops of all instances once they next check it.
     */
    public  static Boolean IsThreadDisable = false;//指示监听线程是否终止
    private static Context mContext;
    /**
     * Command code put on each local broadcast that reports a found gateway.
     */
    public int cmd = 116;
    public DatagramSocket udpsocket = null;
    String wifidi;
    private SharedPreferences deviceConfig;
    private SharedPreferences.Editor deviceEditor;
    private String blserver;
    private InetAddress local = null;
    String Netmodle ;
    /**
     * Any failure to create or bind the socket is only printed, which leaves udpsocket null and
     * makes send() return at once.
     */
    public UdpZigbee(WifiManager manager,Context context,int port,int revport ){
        lock = manager.createMulticastLock("UDPwifi");
        this.port = port;
        this.revport = revport;
        mContext=context;
        deviceConfig = context.getSharedPreferences("DeviceConfig", 0);
        deviceEditor = deviceConfig.edit();
        SharedPreferences settings = context.getSharedPreferences("AppConfig", 0);
        blserver = settings.getString("Servercheck", "Internetclient");
        wifidi= settings.getString("wifiid", "");
        Netmodle = settings.getString("Netmodle", "");
        String wp = "";

        if(wifidi.length()>0){
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo d;
            if (wifiManager != null) {

                d = wifiManager.getDhcpInfo();
                wp = Formatter.formatIpAddress(0xff000000|d.gateway);
            }
        }else {
            wp = Const.getmask();
        }
        try{
            // Created unbound so that address reuse can be switched on before bind, letting the
            // socket rebuilt in send() bind the same port again.
            udpsocket = new DatagramSocket(null);
            udpsocket.setReuseAddress(true);
            udpsocket.bind(new InetSocketAddress(this.revport));
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            local = InetAddress.getByName(wp);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception, including the one thrown when close() shuts the socket, ends the loop for
     * good.
     */
    public void StartListen()  {
        try {
            while (!IsThreadDisable) {
                // 当收到终止指令时，IsThreadDisable=true
                byte data[] = new byte[1024];
                // Datagrams over 1024 bytes are cut to the buffer size.
                DatagramPacket packet = new DatagramPacket(data,
                        data.length);
                udpsocket.receive(packet);
                String senderIp = packet.getAddress().getHostAddress();
                byte[] revMsg =packet.getData();
                String strMsg = new String(revMsg, 0,
                        packet.getLength());
                Log.e("zigbee网关搜索",strMsg+senderIp);
                //判断是否是网关
                if (strMsg.indexOf("zigieee\":")>-1){
                    // Tabs and line breaks are stripped before parsing; a reply that fails to
                    // parse leaves mgate null and is skipped.
                    strMsg = strMsg.replaceAll("\n\t","").replaceAll("\t","").replaceAll("\n","");
                    DevGate mgate = null;
                    try{
                        mgate = JSON.parseObject(strMsg, DevGate.class);
                    }catch(Exception error){

                    }
                    if (mgate!=null){
                        deviceEditor.putString(mgate.getZigieee(), senderIp+"@"+"1"+"@"+String.valueOf(System.currentTimeMillis())+"@Zigbee_Gate");
                        deviceEditor.commit();
                        sendtask(cmd, mgate.getZigieee());
                    }

                }


            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Always returns an empty string, so callers cannot tell success from failure by the result.
     */
    public  String  send(byte[] data,String ip) {
        try {
            if (udpsocket== null) {
                Mylog.e("zigbee网关为空", "zigbee网关为空");
                return "";
            }
            // Falls back to Const.getmask() when the constructor could not resolve a broadcast
            // address.
            if (local == null) local = InetAddress.getByName(Const.getmask());
            int msg_length = data.length;
            DatagramPacket dPacket = null;
            //有指定地址时发往该地址，否则发往广播地址
            if (ip.length() > 2){
                // An ip longer than two characters counts as an explicit target; anything shorter,
                // such as "", sends to the broadcast address.
                InetAddress server = null;
                server = InetAddress.getByName(ip);
                dPacket = new DatagramPacket(data,
                        msg_length, server, port);
            }else{
                dPacket = new DatagramPacket(data,
                        msg_length, local, port);
            }
            Log.e("发送zigbee网关广播包", Const.getmask());
            udpsocket.send(dPacket);
            return "";
        } catch (IOException e) {
            // UnknownHostException is an IOException, so an unresolvable ip also leads to this
            // rebuild.
            Mylog.e("无线遥控主机错误日志",ip+port+e.toString());
            try {
                String wp = "";
                if (wifidi.length() > 0) {
                    WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                    DhcpInfo d;
                    if (wifiManager != null) {

                        d = wifiManager.getDhcpInfo();
                        wp = Formatter.formatIpAddress(0xff000000 | d.gateway);
                    }
                } else {
                    wp = Const.getmask();
                }
                if (wp.equals("0.0.0.255")&&Netmodle.equals("wifi")){
                    //强制关闭WIFI重新打开
                    WifiAdmin wif= new WifiAdmin(mContext);
                    wif.closeWifi();
                    wif.openWifi();
                }
                local = InetAddress.getByName(wp);
                // The new socket replaces the shared field that the listener and later sends use;
                // reuse-address lets it bind revport again.
                udpsocket = new DatagramSocket(null);
                udpsocket.setReuseAddress(true);
                udpsocket.bind(new InetSocketAddress(revport));
            }catch (Exception g){
                Mylog.e("无线遥控主机错误日志二",g.toString());
            }

            return "";
        }
    }


    /**
     * Closing the socket also wakes a receive() that is blocked in StartListen.
     */
    public  void close() {
        IsThreadDisable = true;
        if (udpsocket!=null){
            udpsocket.close();
            udpsocket = null;
        }
    }

    /**
     * The thread body runs the listen loop until close() is called.
     */
    @Override
    public void run() {
        StartListen();
    }
    /**
     * Reaches only receivers registered with LocalBroadcastManager in this process; "cmd" carries
     * the code and "str" the gateway id.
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

}
