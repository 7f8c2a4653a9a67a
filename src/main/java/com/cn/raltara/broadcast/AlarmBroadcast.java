/*
 * Turns two custom broadcasts into screens. The alarm action opens AlarmActivity with the received
 * AlarmInfo. The login-elsewhere action logs out through RaltaRaSdk and then opens the same
 * activity. Before either, the receiver checks whether a fixed package has a running task; if it
 * finds none, it launches that package's launcher activity instead and handles nothing else. The
 * FROM extra tells the opened screen the reason: 1 for alarm, 2 for logout.
 */
package com.cn.raltara.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cn.raltara.RaltaRaSdk;
import com.cn.raltara.activity.AlarmActivity;
import com.cn.raltara.entity.AlarmInfo;

import java.util.List;

public class AlarmBroadcast extends BroadcastReceiver {
    /**
     * These action strings must match the actions of the intents that senders broadcast.
     */
    public static final String Action_ALARM = "com.cn.raltara.broadcast.ALARM";
    public static final String Action_LoginAnother = "com.cn.raltara.broadcast.Action_LoginAnother";
    public static final String TAG = "AlarmBroadcast";


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        try {
            String packageName = "com.cn.prilaza";
            //判断程序是否已启动
            int appAliveStatus = isAppAlive(context, packageName);
            // Status 3 covers both "no task found" and a failed task query. The app is launched
            // with FROM 1 and a null AlarmInfo, so this intent's alarm data is not passed on, and
            // the return skips both action branches.
            if (3 == appAliveStatus) {
                //未启动
                doStartApp(context, packageName, 1, null);
                return;
            }

            if (TextUtils.equals(intent.getAction(), Action_ALARM)) {
                //启动报警页面
                AlarmInfo alarmInfo = (AlarmInfo) intent.getSerializableExtra("AlarmInfo");
                Intent alarmIntent = new Intent(context, AlarmActivity.class);
                // A receiver's context is not an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                alarmIntent.putExtra("FROM", 1);
                alarmIntent.putExtra("AlarmInfo", alarmInfo);
                context.startActivity(alarmIntent);
            }

            if (TextUtils.equals(intent.getAction(), Action_LoginAnother)) {
                //退出登录
                RaltaRaSdk.loginOut(context, false);
                Intent alarmIntent = new Intent(context, AlarmActivity.class);
                alarmIntent.putExtra("FROM", 2);
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(alarmIntent);
            }


        } catch (Exception e) {
            Log.e(TAG, "---" + e.toString());
        }
    }

    /**
     * 打开应用
     * @param context
     */
    private void doStartApp(Context context, String packageName, int from, AlarmInfo alarmInfo) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // When the package is not installed, this throws NameNotFoundException, which the
            // catch below shows as a toast.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                Toast.makeText(context, "未集成", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);
            List<ResolveInfo> resolveInfoList = context.getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);
            // Takes the first launcher activity found; an empty result throws, and the catch turns
            // that into a toast too.
            ResolveInfo resolveinfo = resolveInfoList.iterator().next();
            if (resolveinfo != null) {
                String packagename = resolveinfo.activityInfo.packageName;
                String className = resolveinfo.activityInfo.name;
                // LAUNCHER Intent
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // setFlags replaces any earlier flags, leaving only NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 设置ComponentName参数1:packagename参数2:MainActivity路径
                ComponentName cn = new ComponentName(packagename, className);
                intent.setComponent(cn);
                // The same FROM and AlarmInfo extras as AlarmActivity receives, so the launched
                // app can tell why it was opened.
                intent.putExtra("FROM", from);
                intent.putExtra("AlarmInfo", alarmInfo);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(context, "打开异常" + e, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 检查程序是否启动
     *
     * @param context     上下文
     * @param packageName 需要检查的包名
     * @return 1：程序在前台运行；2：程序在后台运行；3：没有启动
     */
    private int isAppAlive(Context context, String packageName) {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Returns up to 20 tasks, most recent first, so index 0 is treated as the foreground
            // task.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(20);
            // 在前台运行
            String topPackageName = tasks.get(0).topActivity.getPackageName();
            if (topPackageName.equals(packageName)) {
                return 1;
            }
            // 在后台运行
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity.getPackageName().equals(packageName)) {
                    return 2;
                }
            }
            return 3;
        } catch (SecurityException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            // A denied or empty task query counts as not started, so the caller launches the app.
            return 3;
        }
    }
}
