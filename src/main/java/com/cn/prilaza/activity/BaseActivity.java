/*
 * Base screen behaviour shared by the app's activities. onCreate registers the activity with
 * AppManager, asks for storage and coarse-location permissions, and registers MyReceiver for
 * in-process "android.intent.action.task" broadcasts; onDestroy undoes both registrations.
 * MyReceiver writes the incoming command into the public cmd and valuestr fields and can close the
 * subclass's loadingdialog, while sendsocket sends commands the other way on
 * "android.intent.action.socket". onStop sets the global Const.isback flag when no process of this
 * package is in the foreground. The class also provides helpers for launching activities, toasts,
 * a two-action dialog, a status-bar height lookup and a translucent status bar.
 */
package com.cn.prilaza.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jalnenex.Const;
import com.cn.prilaza.R;
import com.cn.prilaza.common.AppManager;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.syretro.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity的基类，提供最基本的跳转页面，toast功能
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * A single Intent is reused by every skipActivity variant; setClass only changes its target,
     * so extras or flags a subclass puts on it remain for later launches.
     */
    protected Intent mIntent;
    /**
     * Subclasses assign this; MyReceiver closes it when certain commands arrive.
     */
    public Dialog loadingdialog;
    private Dialog dialog;
    /**
     * cmd and valuestr are overwritten by MyReceiver on every broadcast it receives, so they hold
     * the most recent command and value.
     */
    public int cmd;
    public String valuestr;
    public MyReceiver receiver;
    public String Password;
    public String Name;
    public String Servername;
    public WifiAdmin wifiAdmin;
    /**
     * Cleared and refilled by isServiceRunning with the trimmed class names of running services.
     */
    public ArrayList<String> serverlist = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         mIntent = new Intent();
        AppManager.getInstance().addActivity(this);
        // Both permission requests run on every creation of any subclass until the permissions are
        // granted.
        storagePermission();
        mayRequestLocation();
        // The receiver goes to LocalBroadcastManager, so only broadcasts sent inside this process
        // reach it; onDestroy unregisters the same instance.
        if (receiver == null) {
            receiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.task");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver,filter);
        }
    }
    protected void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
    }
    /**
     * Storage requests use code 1 and location requests use code 0, so onRequestPermissionsResult
     * reacts only to the storage result.
     */
    private static final  int PERMISSION_REQUEST_CODE = 1; //系统权限管理页面的参数


    /**
     * Does nothing if the permission is already granted. If the user has denied it before
     * (rationale is true), it shows a toast and an explanatory dialog; otherwise it requests the
     * permission directly.
     */
    private void storagePermission() {
        if (!checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 提示用户缺少该权限
                Toast.makeText(this, "需要开启存储权限", Toast.LENGTH_SHORT).show();
                // 申请权限
                showRequestPermissionDialog(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);// 申请权限
            }
        }
    }
    /**
     * "是" re-requests with the same array and request code. "否" has no listener, so the dialog
     * just closes and no request is made.
     */
    private void showRequestPermissionDialog(final String[] permissions,
                                             final int requestCode) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 提示用户打开权限
        builder.setMessage("使用该功能需要使用SD卡权限\n是否再次开启权限");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(BaseActivity.this, permissions,
                        requestCode); // 申请权限
            }
        });
        builder.setNegativeButton("否", null);
        builder.setCancelable(true);
        builder.show();
    }
    private boolean checkPermission(final Context context,
                                    final String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location results arrive with code 0 and get no toast here.
        if (requestCode == PERMISSION_REQUEST_CODE) { // 申请权限的请求码一致
            // grantResults is empty when the request is interrupted. Only index 0 is checked
            // because the storage request asks for a single permission.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 用户允许该权限 0表示允许，-1表示拒绝
                Toast.makeText(this,"授权成功",Toast.LENGTH_SHORT).show();
            } else { // 用户不允许该权限
                Toast.makeText(this,"授权失败",Toast.LENGTH_SHORT).show();
            }
        }
    }
    private static final int REQUEST_COARSE_LOCATION = 0;
    /**
     * Below API 23 permissions are granted at install time, so nothing is done. When the
     * permission is missing, the request is always sent; the rationale toast is only an extra
     * notice.
     */
    private void mayRequestLocation() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int checkLocationPermission = ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if(checkLocationPermission != PackageManager.PERMISSION_GRANTED){
                //权限被禁止，则重新申请
                if (ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Toast.makeText(this,"动态请求权限",Toast.LENGTH_LONG).show();
                }
                //申请权限
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_COARSE_LOCATION);
            }
        }
    }
    /**
     * Null messages are skipped. showToast below has no such check.
     */
    public void toast(String message) {
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * Each call creates a new Dialog and stores it in the dialog field. Edit and delete call the
     * listener first and then dismiss, so listener must not be null. The name text goes into the
     * tv_cancle view. Touching outside does not close the dialog.
     */
    public void showDialog(String name, final OnDialogClickListener listener) {
        dialog = new Dialog(this, R.style.Theme_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.weibo_dialog_delete_edit_cancle, null);
        dialog.setContentView(view);
        view.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEdit();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete();
                dialog.dismiss();
            }
        });
        TextView tv = (TextView) view.findViewById(R.id.tv_cancle);
        tv.setText(name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // If another activity of this app replaces this one, the process stays in the foreground
        // and the flag is not set. It is set only when no process of this package is in the
        // foreground, for example after leaving the app.
        if (!isAppOnForeground())
        {
            Const.isback=true;
            // app 进入后台  程序在运行 但没显示 可能是home了
        }
    }
    /**
     * Returns true only when a running process whose name equals this package name has
     * IMPORTANCE_FOREGROUND. A null process list counts as background.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    private boolean isServiceRunning()
    {
        // Cleared first so that repeated calls replace the list instead of appending to it.
        serverlist.clear();
        ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service: manager.getRunningServices(Integer.MAX_VALUE))
        {
            serverlist.add(service.service.getClassName().trim());
        }
        return false;

    }
    /**
     * Compares the fully qualified class name exactly and looks only at the first 40 entries that
     * getRunningServices returns.
     */
    public boolean isServiceWork(Context context, String serviceName) {
        boolean isWork = false; // 判断服务是否启动
        // 获取activity管理器
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        int rNum = 40;
        List<ActivityManager.RunningServiceInfo> runningService = activityManager
                .getRunningServices(rNum);
        // An empty service list returns false at once.
        if (runningService.size() <= 0) {
            return false;// 如果服务没有开启,返回false
        }
        // 在正在运行的service列表中查找该服务
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName()
                    .equals(serviceName)) {
                // 如果包含该服务，则跳出循环
                isWork = true;
                break;
            }
        }
        return isWork;
    }
    /**
     * Uses the shared mIntent, so extras set earlier on it are passed to the target along with the
     * request code.
     */
    protected  void skipActivity(Class clazz,int code){
        mIntent.setClass(this, clazz);
        startActivityForResult(mIntent,code);
    }

    public void skipActivity(Class clazz){
        mIntent.setClass(this, clazz);
        startActivity(mIntent);

    }
    /**
     * finish() runs after the launch, so the current activity is removed from the back stack and
     * the new one takes its place.
     */
    protected void skipActivityFinish(Class clazz){
        mIntent.setClass(this, clazz);
        startActivity(mIntent);
        finish();
    }
    protected void skipActivityFinish(Class clazz,int code){
        mIntent.setClass(this, clazz);
        startActivityForResult(mIntent,code);
        finish();
    }
    /**
     * Unlike skipActivity, this builds a fresh Intent on the application context, so no extras
     * from mIntent are carried over.
     */
    public void nextView(Class<?> cls){
        Intent intent = new Intent(getApplicationContext(),cls);
                startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; AppManager removal pairs with addActivity
        // there.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        AppManager.getInstance().removeActivity(this);
    }
    public interface OnDialogClickListener {
        void onEdit();
        void onDelete();
    }
    /**
     * Looks up the platform's status_bar_height dimension by name; returns 0 when the resource id
     * is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on a copy of the window attributes. setAttributes is
     * needed for the change to take effect.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /**
     * Inner (non-static) receiver, so it writes straight into the enclosing activity's cmd,
     * valuestr and loadingdialog.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle mbundle = intent.getExtras();// 读取新Intent中的消息
            // getInt returns 0 when "cmd" is absent, which matches no case; valuestr is still
            // overwritten.
            cmd = mbundle.getInt("cmd");
            valuestr = mbundle.getString("value");
            switch (cmd) {
                // Command 815 only closes the loading dialog.
                case 815:
                    LoadingDialog.closeDialog(loadingdialog);
                    break;
                // This command also reads the "str" extra and shows it as a toast after closing
                // the dialog.
                case 44444444:
                    final String str = mbundle.getString("str");
                    LoadingDialog.closeDialog(loadingdialog);
                    Toast.makeText(context, str,Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    }

    /**
     * The same value is put under "Voicetext", "command" and "value", so a receiver can read it
     * under any of the three keys. Delivery is local to this process.
     */
    public void sendsocket(int cmd , String value) {
        Intent intent = new Intent();//创建Intent对象
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd",cmd);
        intent.putExtra("Voicetext", value);
        intent.putExtra("command",value);
        intent.putExtra("value",value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void showToast(String cont) {
        Toast.makeText(BaseActivity.this, cont,
                Toast.LENGTH_SHORT).show();
    }
}
