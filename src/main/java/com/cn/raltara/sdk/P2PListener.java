/*
 * Receives callbacks from the native P2P layer through the IP2P interface and turns a few of them
 * into app-wide broadcasts through the stored Context. Reject, accept, connect-ready and
 * timed-alarm events are broadcast, some status events are only logged, and the rest, including
 * audio/video frames and playback updates, are ignored. The broadcasting callbacks need the
 * Context given to the one-argument constructor.
 */
package com.cn.raltara.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cn.raltara.broadcast.AlarmBroadcast;
import com.cn.raltara.entity.AlarmInfo;
import com.p2p.core.P2PInterface.IP2P;

import java.util.Arrays;

/**
 * P2P监听
 */
public class P2PListener implements IP2P {
    public static final String TAG = "P2PListener";
    /**
     * Used only as the sender for sendBroadcast; only the one-argument constructor sets it.
     */
    private Context context;

    /**
     * Leaves context null, so only the logging and empty callbacks can run on an instance made
     * this way.
     */
    public P2PListener() {}
    public P2PListener(Context context) {
        this.context = context;
    }

    /**
     * Media frames arrive here but are dropped; nothing in this class renders or stores them.
     */
    @Override
    public void vRecvAudioVideoData(byte[] bVideo, int nVideoLen,
            int h264_frmno, long nVideoTimeStamp, byte[] bAudio,
            int nAudioLen, long nAudioTS) {
        
    }

    @Override
    public void vAllarming(String acceptID, int allarmType, boolean allarmState,
            int year, int month, boolean bExchageConnect) {
        
    }

    /**
     * acceptID is not forwarded; channelCount and connectionWay travel under the generic keys
     * exCode1 and exCode2.
     */
    @Override
    public void vReject(String acceptID, int rejectType, int channelCount,
            int connectionWay) {
        Intent intent = new Intent();
        intent.setAction("com.cn.RaltaRa.P2P_REJECT");
        intent.putExtra("reason_code", rejectType);
        intent.putExtra("exCode1", channelCount);
        intent.putExtra("exCode2", connectionWay);
        context.sendBroadcast(intent);
    }

    @Override
    public void vAccept(int subSystemID, int streamServerIPID) {
        Intent intent = new Intent();
        intent.setAction("com.cn.RaltaRa.P2P_ACCEPT");
        // Receivers read the IDs by position under the key "type": index 0 is subSystemID and
        // index 1 is streamServerIPID.
        int[] ids = { subSystemID, streamServerIPID };
        intent.putExtra("type", ids);
        context.sendBroadcast(intent);
    }

    @Override
    public void vRetPlaySize(int width, int height, boolean is16x9) {
        
    }

    @Override
    public void vCalling(boolean isPassiveCall, String accepterID,
            int accType) {
        
    }

    /**
     * The ready broadcast carries no extras; the action itself is the whole message.
     */
    @Override
    public void vConnectReady() {
        Intent intent = new Intent();
        intent.setAction("com.cn.RaltaRa.P2P_READY");
        context.sendBroadcast(intent);
    }

    @Override
    public void vChangeVideoMask(int mask) {
        Log.e(TAG, "vChangeVideoMask state:" + mask);
    }

    @Override
    public void vRetNewSystemMessage(int type, int content) {
        Log.e(TAG, "新的系统消息---"+type+"---"+content);
    }

    @Override
    public void vAllarmingWitghTime(String srcId, int alarmType, int option, int group, int month, int day, 
    		String year, String timeSlot, String picurl, String picurl2, int item) {
        // Every callback argument goes into AlarmInfo in the order the callback receives them.
        AlarmInfo mAlarmInfo = new AlarmInfo(srcId,alarmType,option,group,month,day,year,timeSlot,picurl,picurl2,item);
        Log.e(TAG, "---收到警报vAllArmingWitgHTime.srcId:" + srcId);
        Intent intent = new Intent();
        // This action uses lowercase "raltara", unlike the "RaltaRa" actions above; receiver filters
        // must match each string exactly.
        intent.setAction(AlarmBroadcast.Action_ALARM);
        // Receivers must read the alarm under this exact key.
        intent.putExtra("AlarmInfo", mAlarmInfo);
        context.sendBroadcast(intent);
    }

    @Override
    public void vRetPlayBackStatus(int status) {
        
    }

    @Override
    public void vRetPlayBackPos(int cycleCount, int currentPosition) {
        
    }

    @Override
    public void vGXNotifyFlag(int flag) {
        Log.e(TAG, "vGXNotifyFlag flag:" + flag);
    }

    @Override
    public void vRetUserData(byte type, byte key, int[] value) {
        
    }

    @Override
    public void vRetPostFromeNative(int msgType, int wParam,
            int lParam1, int lParam2, String strResult) {
        
    }

    @Override
    public void vRetPlayNumber(int type, int[] number) {
        // Arrays.toString prints a count array such as {3} as "[3]", and prints "null" for a null
        // array.
        Log.e(TAG, "当前观看人数---"+ type +"---"+Arrays.toString(number));
    }

    @Override
    public void vRetRTSPNotify(int type, String lpDesc) {
        
    }

}
