/*
 * Runs the app's main screen, a four-tab bottom bar over one fragment container. Three tabs switch
 * among fragments that are all added in onCreate and then hidden or shown, so each keeps its
 * state; the monitoring tab instead opens the EZOpenSDK camera list, signing in first when needed.
 * Arriving straight from login shows a loading dialog, sends one socket command on a worker thread
 * and resets the current-home globals in Constant. AlarmBroadcast is registered in onCreate and
 * unregistered in onDestroy. The login path shares mSdkInitParams and mLoginResultReceiver between
 * SdkInitToolopenLoginPage and the OAuth-success callback.
 */
package com.cn.prilaza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.raltara.broadcast.AlarmBroadcast;
import com.cn.prilaza.activity.BaseActivity;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.common.DataService;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.fragment.FindFragment;
import com.cn.prilaza.fragment.MineFragment;
import com.cn.prilaza.fragment.SkillsFoundFragment;
import com.cn.syretro.SocketClientLong;
import com.google.gson.Gson;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;
import com.videogo.ui.cameralist.EZCameraListActivity;

import ezviz.ezopensdk.demo.SdkInitParams;
import ezviz.ezopensdk.demo.SdkInitTool;
import ezviz.ezopensdk.demo.ServerAreasEnum;
import ezviz.ezopensdk.demo.SpTool;
import ezviz.ezopensdk.demo.ValueKeys;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private final int[] TAB_TITLES = new int[]{R.string.menu_new1, R.string.menu_new2, R.string.menu_new3, R.string.menu_new4};
    private final int[] TAB_IMGS = new int[]{R.drawable.tab_main_home, R.drawable.tab_main_voice, R.drawable.tab_main_lock, R.drawable.tab_main_me};

    /**
     * Created once in onCreate and reused for the life of the activity; showFragment relies on all
     * three being non-null and already added.
     */
    private FindFragment findFragment;
    private SkillsFoundFragment skillsFoundFragment;
    private MineFragment mineFragment;
    /**
     * 广播接收者
     */
    private AlarmBroadcast alarmBroadcast;

    private LinearLayout li_shoye;
    private LinearLayout li_jiankong;
    private LinearLayout li_changjing;
    private LinearLayout li_wode;
    private TextView  tv_shoye_tu;
    private TextView tv_shoye;
    private TextView  tv_jiankong_tu;
    private TextView tv_jiankong;
    private TextView  tv_changjing_tu;
    private TextView tv_changjing;
    private TextView tv_wode_tu;
    private TextView tv_wode;

    /**
     * Set only in SdkInitToolopenLoginPage, which always assigns ASIA_CHINA.
     */
    private ServerAreasEnum mCurrentServerArea = null;
    /**
     * Built by SdkInitToolopenLoginPage before the login receiver is registered, so the receiver
     * can write the access token into it.
     */
    private SdkInitParams mSdkInitParams = null;
    /**
     * Non-null only while an OAuth result is awaited; the null checks keep it from being
     * registered or unregistered twice.
     */
    private BroadcastReceiver mLoginResultReceiver = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        li_shoye= (LinearLayout) findViewById(R.id.main_li_shoye);
        li_jiankong= (LinearLayout) findViewById(R.id.main_li_jiankong);
        li_changjing= (LinearLayout) findViewById(R.id.main_li_changjing);
        li_wode= (LinearLayout) findViewById(R.id.main_li_wode);
        tv_shoye_tu= (TextView) findViewById(R.id.main_tv_shoye_tu);
        tv_shoye= (TextView) findViewById(R.id.main_tv_shoye);
        tv_jiankong_tu= (TextView) findViewById(R.id.main_tv_jiankong_tu);
        tv_jiankong= (TextView) findViewById(R.id.main_tv_jiankong);
        tv_changjing_tu= (TextView) findViewById(R.id.main_tv_changjing_tu);
        tv_changjing= (TextView) findViewById(R.id.main_tv_changjing);
        tv_wode_tu= (TextView) findViewById(R.id.main_tv_wode_tu);
        tv_wode= (TextView) findViewById(R.id.main_tv_wode);
        li_shoye.setOnClickListener(this);
        li_jiankong.setOnClickListener(this);
        li_changjing.setOnClickListener(this);
        li_wode.setOnClickListener(this);

        // All three fragments share one container, and two are hidden in the same commit, so only
        // findFragment is visible at first.
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        findFragment=FindFragment.newInstance("");
        skillsFoundFragment=SkillsFoundFragment.newInstance("", "");
        mineFragment=MineFragment.newInstance("","");
        transaction.add(R.id.fragment_main, findFragment,"ss");
        transaction.add(R.id.fragment_main, skillsFoundFragment,"sss");
        transaction.add(R.id.fragment_main, mineFragment,"sss");
        transaction.hide(mineFragment);
        transaction.hide(skillsFoundFragment);
        transaction.commit();

        Log.e("MainActivity数据发送815","onCreate：cmd == 815");
        // Runs only on the first create after login; setting Acti to "MainActivity" straight away
        // stops a later onCreate from sending again.
        if(Constant.Acti.equals("LoginActivity")) {
            loadingdialog = LoadingDialog.createLoadingDialog(MainActivity.this, "数据加载中...", 0);
            Constant.Acti = "MainActivity";
            // The socket send runs off the main thread, and the Homename, Homeposid and
            // Tabposition globals are written from this worker thread after sendsocket returns.
            new Thread(new Runnable() {
                public void run() {
                    sendsocket(888, "8;815;0;0,10");//我的家默认的
                    Constant.Homename = "我的家";
                    Constant.Homeposid = "0";
                    Constant.Tabposition = 0;
            }
            }).start();
        }

        // The doorbell SDK's listeners send these with the global sendBroadcast.
        alarmBroadcast = new AlarmBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cn.raltara.broadcast.ALARM");
        intentFilter.addAction("com.cn.raltara.broadcast.Action_LoginAnother");
        // Listens for both the alarm and the login-elsewhere actions; onDestroy undoes this
        // registration.
        registerReceiver(alarmBroadcast, intentFilter);


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // unregisterLoginResultReceiver does nothing when no login is pending, so this covers a
        // login page that was never opened.
        unregisterReceiver(alarmBroadcast);
        unregisterLoginResultReceiver();
        super.onDestroy();
    }
    @Override
    public void onClick(View view){
        // For home, scene and mine, showFragment first turns every icon off, and the case then
        // restores the chosen tab's on icon; the monitoring tab changes no fragment and starts the
        // SDK flow instead.
        switch (view.getId()){
            case R.id.main_li_shoye:
                showFragment(findFragment, tv_shoye);
                tv_shoye_tu.setBackgroundResource(R.drawable.tab_main_home);
                break;
            case R.id.main_li_jiankong:
                onJiankong();
                break;
            case R.id.main_li_changjing:
                showFragment(skillsFoundFragment, tv_changjing);
                tv_changjing_tu.setBackgroundResource(R.drawable.tab_main_changjing);
                break;
            case R.id.main_li_wode:
                showFragment(mineFragment, tv_wode);
                tv_wode_tu.setBackgroundResource(R.drawable.tab_main_me);
                break;
            default:
                break;
        }
    }

    /**
     * Called from a worker thread: getUserName serves as a probe, and any BaseException means the
     * app key or token is unusable. Error code 400031 picks the bad-network tip instead of the
     * login-expired one, and the toast is posted through runOnUiThread because the caller is off
     * the main thread.
     */
    private boolean checkAppKeyAndAccessToken() {
        boolean appKeyCorrect = true;
        try {
            EzvizAPI.getInstance().getUserName();
        } catch (BaseException e1) {
            e1.printStackTrace();
            String msg = getApplicationContext().getString(R.string.login_expire);
            if (e1.getErrorCode() == 400031) {
                msg = getApplicationContext().getString(R.string.tip_of_bad_net);
            }
            final String tip = msg;
            runOnUiThread(new Runnable() {
                public void run() {
                    toast(tip);
                }
            });
            appKeyCorrect = false;

        }
        return appKeyCorrect;
    }
    /**
     * Goes straight to the camera list only when the SDK reports a login and saved params exist;
     * e.g. logged in but nothing saved, or not logged in at all, both open the login page.
     */
    public void onJiankong(){
        SdkInitParams sdkInitParams = getLastSdkInitParams();
        if (EzvizAPI.getInstance().isLogin()) {
            if (null != sdkInitParams) {
                // Re-initialises the SDK with the saved params before the token check, so the
                // check runs against them.
                SdkInitTool.initSdk(getApplication(), sdkInitParams);
                new Thread(new Runnable() {
                    public void run() {
                        if (checkAppKeyAndAccessToken()) {
                            jumpToCameraListActivity();
                        }
                    }
                }).start();
            } else {
                SdkInitToolopenLoginPage();
            }
        }else {
            SdkInitToolopenLoginPage();
        }
    }

    /**
     * The callback unregisters itself first so it fires at most once, then copies the new access
     * token into mSdkInitParams, saves the params, opens the camera list and finishes this
     * activity.
     */
    private void registerLoginResultReceiver() {
        if (mLoginResultReceiver == null) {
            // Register for the OAuth result after login
            mLoginResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    unregisterLoginResultReceiver();

                    // Relies on mSdkInitParams having been built by SdkInitToolopenLoginPage
                    // before this receiver was registered.
                    mSdkInitParams.accessToken = EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
                    // save the sdkInitparams after login succeed
                    saveLastSdkInitParams(mSdkInitParams);
                    jumpToCameraListActivity();
                    finish();
                }
            };
            IntentFilter intentFilter = new IntentFilter("com.videogo.action.OAUTH_SUCCESS_ACTION");
            registerReceiver(mLoginResultReceiver, intentFilter);
        }
    }

    private void unregisterLoginResultReceiver() {
        if (mLoginResultReceiver != null) {
            unregisterReceiver(mLoginResultReceiver);
            mLoginResultReceiver = null;
        }
    }

    /**
     * Because the area is fixed to ASIA_CHINA just above, the guard below can only stop the flow
     * when that area's defaultOpenAuthAppKey is null.
     */
    public void SdkInitToolopenLoginPage() {
        mCurrentServerArea = ServerAreasEnum.ASIA_CHINA;
        if (null == mCurrentServerArea
                || mCurrentServerArea.defaultOpenAuthAppKey == null) {
            toast("Error occurred! Please try to use demo with appKey & accessToken.");
            return;
        }

        // Fresh params carry the app key from Constant and the area's id and API servers; the
        // access token is filled in later by the OAuth receiver.
        mSdkInitParams = new SdkInitParams();
        mSdkInitParams.appKey =  Constant.EzvizAppKey;
        mSdkInitParams.serverAreaId = mCurrentServerArea.id;
        mSdkInitParams.openApiServer = mCurrentServerArea.openApiServer;
        mSdkInitParams.openAuthApiServer = mCurrentServerArea.openAuthApiServer;
        SdkInitTool.initSdk(getApplication(), mSdkInitParams);
        // Registered before the login page opens, so the success broadcast cannot arrive before
        // anyone is listening.
        registerLoginResultReceiver();
        EZOpenSDK.getInstance().openLoginPage();
    }

    private void jumpToCameraListActivity() {
        Intent intent = new Intent(getApplicationContext(),
                EZCameraListActivity.class);
        DataService.getAndroidId(this).toUpperCase();
        intent.putExtra(ValueKeys.DEVICE_SERIAL.name(), "");
        startActivity(intent);
    }

    /**
     * Returns null when nothing is stored, and onJiankong treats null as a reason to show the
     * login page; otherwise the stored string is parsed with Gson.
     */
    private SdkInitParams getLastSdkInitParams() {
        String sdkInitParamsJson = SpTool.obtainValue(ValueKeys.SDK_INIT_PARAMS);
        if (sdkInitParamsJson == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(sdkInitParamsJson, SdkInitParams.class);
    }

    private void saveLastSdkInitParams(SdkInitParams sdkInitParams) {
        SpTool.storeValue(ValueKeys.SDK_INIT_PARAMS, sdkInitParams.toString());
    }

    /**
     * Resets all four tab icons and labels to the off state and grey, then highlights only tv; the
     * caller sets the chosen tab's on icon after this returns.
     */
    private void showFragment(Fragment fragment,TextView tv){
        tv_shoye_tu.setBackgroundResource(R.drawable.tab_main_home_off);
        tv_jiankong_tu.setBackgroundResource(R.drawable.tab_main_jiankong_off);
        tv_changjing_tu.setBackgroundResource(R.drawable.tab_main_changjing_off);
        tv_wode_tu.setBackgroundResource(R.drawable.tab_main_me_off);

        tv_shoye.setTextColor(getResources().getColor(R.color.menu_gray));
        tv_jiankong.setTextColor(getResources().getColor(R.color.menu_gray));
        tv_changjing.setTextColor(getResources().getColor(R.color.menu_gray));
        tv_wode.setTextColor(getResources().getColor(R.color.menu_gray));
        tv.setTextColor(getResources().getColor(R.color.menu_itgray));

        // Hiding all three and then showing the target in one commit leaves exactly one fragment
        // visible, whichever tab was showing before.
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.hide(findFragment);
        transaction.hide(skillsFoundFragment);
        transaction.hide(mineFragment);
        transaction.show(fragment);
        transaction.commit();
    }
    /**
     * logout true also signs out of the EZOpenSDK; onBackPressed passes false, so the back key
     * exits without signing out.
     */
    public void showNoticeDialog(final boolean logout){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否要退出程序？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(logout)EZOpenSDK.getInstance().logout();
                        // finishAffinity needs API 16, so on older devices the activities are not
                        // finished and the SocketClientLong service is not stopped; System.exit
                        // then ends the process on every API level.
                        if(Build.VERSION.SDK_INT >= 16) {
                            finishAffinity();
                            Intent myIntent = new Intent(MainActivity.this, SocketClientLong.class);
                            stopService(myIntent);
                        }
                        System.exit(0);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog noticeDialog = builder.create();
        // The user must pick a button, since a tap outside the dialog does not close it.
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }
    @Override
    public void onBackPressed() {
        showNoticeDialog(false);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取广播中的消息
            intent.getExtras().getString("msg");
        }
    }
}
