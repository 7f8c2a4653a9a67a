/*
 * Base activity that sends commands as local socket broadcasts and drops any call made within 500
 * ms of the last one sent.
 */
package com.cn.prilaza.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class AddDeviceBaseActivity extends AppCompatActivity {
    private  long lastClick =0;
    public void sendSocket(int cmd, String value) {
        // lastClick starts at 0, so the first call always goes through. A dropped call does not
        // reset the timer: sends at 0, 400 and 600 ms send the first and the third.
        if ((System.currentTimeMillis() - lastClick) < 500) {
            Log.e("info","---请求时间间隔少于500毫秒---");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd", cmd);
        intent.putExtra("value", value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        lastClick = System.currentTimeMillis();
    }

}
