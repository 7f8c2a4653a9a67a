/*
 * Base for fragments that exchange messages with a socket layer through local broadcasts: each
 * instance registers a receiver for the "android.intent.action.task" action in onCreate and
 * unregisters it in onDestroy, so subclasses get callbacks only between those two calls. Each
 * incoming broadcast carries an int "cmd" and a string "value". The receiver stores both in public
 * fields and routes each known code to one of the abstract hooks that subclasses implement.
 * Outgoing requests leave as "android.intent.action.socket" broadcasts through sendsocket. Several
 * branches check a static flag in Constant and clear it before acting, so a matching reply
 * triggers follow-up work at most once per time the flag is set.
 */
package com.cn.prilaza.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.cn.prilaza.common.Constant;
import com.cn.prilaza.dialog.LoadingDialog;

/**
 * 一起一同拥有属性和方法的Fragment基类。 （清晰，复用，更新）
 */
public abstract class BaseFragment extends Fragment {
    /**
     * 上下文环境context
     */
    protected Context context;
    /**
     * Filled only by getCurrentVersion; before its first call these hold null and 0.
     */
    private String curVersion;
    private int curVersionCode;
    /**
     * Last code and "value" extra seen by the receiver, overwritten by every broadcast, including
     * codes that no branch handles.
     */
    public int cmd;
    public String valuestr;
    /**
     * This class only ever sets this to false, just before it reselects a tab or requests a
     * reload.
     */
    public boolean refreshType;
    public MyFragmentReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sendsocket, showToast, getCurrentVersion and onDestroy all use this context, so they
        // rely on onCreate having run first.
        context = getActivity();
        // The null check keeps one registered receiver per fragment instance even if onCreate runs
        // again on the same object.
        if (receiver == null) {
            receiver = new MyFragmentReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.task");
            // Local broadcasts stay inside this process, and sendtask uses the same action, so a
            // fragment also receives its own sendtask broadcasts.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        }
    }

    /**
     * Never assigned in this class; branches that finish a request pass it to
     * LoadingDialog.closeDialog.
     */
    public Dialog lodialog;

    // 广播接收者
    public class MyFragmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The branch is chosen only by cmd; payloads come from "value", except for codes 856
            // and 44444444, which read the "str" extra that sendtask writes.
            Bundle extras = intent.getExtras();
            cmd = extras.getInt("cmd");
            valuestr = extras.getString("value");
            if (cmd == 815) {
                // The device list reply is ignored while Constant.Acti names the login screen, and
                // in that case the dialog is not closed here.
                if (!Constant.Acti.equals("LoginActivity")) {
                    getItDeviceList(true, valuestr);
                    LoadingDialog.closeDialog(lodialog);
                }
            } else if (cmd == 213 || cmd == 214) {
                // 忽略
            } else if (cmd == 8135) {
                // 开关
                if (valuestr.equals("error")) {
                    Toast.makeText(context, valuestr, Toast.LENGTH_SHORT).show();
                } else {
                    // A reply such as "ok@X" is split on '@' and X goes to setDevstateitem, with
                    // true for 8135 and false for 8145.
                    if (valuestr.indexOf("ok@") > -1) {
                        String[] taoker = valuestr.split("@");
                        setDevstateitem(true, taoker[1]);
                    }
                }
            } else if (cmd == 8145) {
                // 开关
                if (valuestr.equals("error")) {
                    Toast.makeText(context, valuestr, Toast.LENGTH_SHORT).show();
                } else {
                    if (valuestr.indexOf("ok@") > -1) {
                        String[] taoker = valuestr.split("@");
                        setDevstateitem(false, taoker[1]);
                    }
                }
            } else if (cmd == 821) {
                // Add, delete and rename replies act only while Constant.bRefresh is set; clearing
                // it first makes a second matching reply do nothing until the flag is set again.
                if (valuestr.indexOf("Addok") > -1 && Constant.bRefresh) {
                    Constant.bRefresh = false;
                    refreshType = false;
                    setTabSelect(true, Constant.Tabposition_tem);
                }
            } else if (cmd == 822) {
                if (valuestr.indexOf("delok") > -1 && Constant.bRefresh) {
                    Log.e("BaseFragment:", "822delok");
                    Constant.bRefresh = false;
                    refreshType = false;
                    // Unlike 821, delete and rename ask for the list again with a request built
                    // from Constant.Homeposid; for example, "3" gives "8;815;3;0,10".
                    sendsocket(888, "8;815;" + Constant.Homeposid + ";0,10");
                }
            } else if (cmd == 823) {
                if (valuestr.indexOf("renameok") > -1 && Constant.bRefresh) {
                    Constant.bRefresh = false;
                    refreshType = false;
                    sendsocket(888, "8;815;" + Constant.Homeposid + ";0,10");
                }
            } else if (cmd == 856) {
                String statestr = intent.getExtras().getString("str");
                if (!statestr.equals("")) {
                    // The first two comma-separated fields are passed in swapped order: for "a,b",
                    // Devrefresh receives ("b", "a").
                    String[] items = statestr.split(",");
                    Devrefresh(items[1], items[0]);
                }
            } else if (cmd == 99999) {
                ClearItDeviceListdata(true);
            } else if (cmd == 836) {
                // Room edits are gated by Constant.bEditRoom in the same way, and each one follows
                // up with "8;835;" plus Constant.NAME; a 835 broadcast is passed straight to
                // EditRoomFinish.
                if (valuestr.equals("Addok") && Constant.bEditRoom) {
                    Constant.bEditRoom = false;
                    sendsocket(888, "8;835;" + Constant.NAME);

                }
            } else if (cmd == 835) {
                EditRoomFinish(true, valuestr);
            } else if (cmd == 837) {
                if (valuestr.equals("deleteok") && Constant.bEditRoom) {
                    try {
                        // LocalBroadcastManager delivers on the main thread, so this pause holds
                        // it for 300 ms before the follow-up request goes out.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Constant.bEditRoom = false;
                    sendsocket(888, "8;835;" + Constant.NAME);

                }
            } else if (cmd == 838) {
                if (valuestr.equals("renameok") && Constant.bEditRoom) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Constant.bEditRoom = false;
                    sendsocket(888, "8;835;" + Constant.NAME);
                }
            } else if (cmd == 8212) {
                // Codes 8212 and 8211 are handled exactly like 821.
                if (valuestr.indexOf("Addok") > -1 && Constant.bRefresh) {
                    Constant.bRefresh = false;
                    refreshType = false;
                    setTabSelect(true, Constant.Tabposition_tem);
                }
            } else if (cmd == 8211) {
                if (valuestr.indexOf("Addok") > -1 && Constant.bRefresh) {
                    Constant.bRefresh = false;
                    refreshType = false;
                    setTabSelect(true, Constant.Tabposition_tem);
                }
            } else if (cmd == 876) {
                // 8133 matches a branch but does nothing beyond the cmd and valuestr assignments
                // above.
                addOnoffList(true, valuestr);
            } else if (cmd == 8133) {
            } else if (cmd == 927) {
                // Null, "nodata" and "" all count as no data: the list is emptied and its spinner
                // stopped. The loading dialog closes in both cases.
                if (valuestr == null || valuestr.equals("nodata") || valuestr.equals("")) {
                    Toast.makeText(context, "没有数据！", Toast.LENGTH_SHORT).show();
                    ClearItSkillsListdata(true);
                } else {
                    getItSkillsList(true, valuestr);
                }
                LoadingDialog.closeDialog(lodialog);
            } else if (cmd == 44444) {
                ClearItSkillsListdata(true);
            } else if (cmd == 928) {
                if (valuestr.equals("downloadok")) {
                    Toast.makeText(context, "下载成功，可在场景中刷新即可。", Toast.LENGTH_SHORT).show();
                }
                LoadingDialog.closeDialog(lodialog);
            } else if (cmd == 923) {
                getItSceneList(true, valuestr);
                LoadingDialog.closeDialog(lodialog);
            } else if (cmd == 924) {
                // Scene replies are gated by Constant.scene_bRefresh, and Constant.sceneUI decides
                // whether the follow-up is the scene list request "9;923;ALL" or the device list
                // reload.
                if (Constant.scene_bRefresh) {
                    Constant.scene_bRefresh = false;
                    if (Constant.sceneUI) {
                        sendsocket(888, "9;923;ALL");
                    } else {
                        refreshType = false;
                        sendsocket(888, "8;815;" + Constant.Homeposid + ";0,10");
                    }
                }
            } else if (cmd == 926) {
                if (Constant.scene_bRefresh) {
                    Constant.scene_bRefresh = false;
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (Constant.sceneUI) {
                        sendsocket(888, "9;923;ALL");
                    } else {
                        refreshType = false;
                        sendsocket(888, "8;815;" + Constant.Homeposid + ";0,10");
                    }
                }
            } else if (cmd == 912) {
                Toast.makeText(context, "设置成功！", Toast.LENGTH_SHORT).show();
            } else if (cmd == 929) {
                Toast.makeText(context, "设置成功！", Toast.LENGTH_SHORT).show();
            } else if (cmd == 933) {
                Toast.makeText(context, "设置成功！", Toast.LENGTH_SHORT).show();
                LoadingDialog.closeDialog(lodialog);
            } else if (cmd == 711) {
                Toast.makeText(context, "设置成功！", Toast.LENGTH_SHORT).show();
                // Any value containing "true" counts as enabled; for example, "true;1" passes
                // true, and everything else passes false.
                if (valuestr.indexOf("true") > -1) {
                    setSafesetting(true);
                } else {
                    setSafesetting(false);
                }
            } else if (cmd == 44444444) {
                String statestr = intent.getExtras().getString("str");
                // Payloads that mention 8135 or 8145 go whole to setDevstateitem with false, and
                // any other payload is shown as a toast.
                if ((statestr.indexOf("8135") > -1) || (statestr.indexOf("8145") > -1)) {
                    setDevstateitem(false, statestr);
                } else {
                    Toast.makeText(context, statestr, Toast.LENGTH_SHORT).show();
                }
                LoadingDialog.closeDialog(lodialog);
            }
        }
    }

    /**
     * 在onActivityCreated中进行的操作
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Every call the receiver makes to the list, tab, room and on/off hooks below passes true for
     * success; only setDevstateitem and setSafesetting can receive false.
     */
    protected abstract void getItDeviceList(boolean success, String msg);

    protected abstract void getItSceneList(boolean success, String msg);

    protected abstract void getItSkillsList(boolean success, String msg);

    protected abstract void setTabSelect(boolean success, int position);

    protected abstract void EditRoomFinish(boolean success, String msg);

    protected abstract void ClearItDeviceListdata(boolean success);

    protected abstract void ClearItSkillsListdata(boolean success);

    protected abstract void addOnoffList(boolean success, String msg);

    protected abstract void setSafesetting(boolean success);

    protected abstract void Devrefresh(String str, String ss);

    protected abstract void setDevstateitem(boolean success, String msg);

    /**
     * Every BaseFragment registered in the process, this one included, receives this broadcast;
     * the text goes under "str", so only branches that read "str" see it.
     */
    public void sendtask(int cmd_, String str) {
        Intent intent = new Intent();
        intent.putExtra("cmd", cmd_);
        intent.putExtra("str", str);
        intent.setAction("android.intent.action.task");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * 发送命令值
     *
     * @param cmd
     * @param values
     */
    public void sendsocket(int cmd, String values) {
        // The same text is put under "Voicetext", "command" and "value", so the socket-side
        // receiver can read whichever key it expects; every call in this class passes 888 as cmd.
        Intent intentstr = new Intent();
        intentstr.setAction("android.intent.action.socket");
        intentstr.putExtra("cmd", cmd);
        intentstr.putExtra("Voicetext", values);
        intentstr.putExtra("command", values);
        intentstr.putExtra("value", values);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentstr);
    }

    /**
     * Toast
     */
    public void showToast(String desc) {
        Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads versionName and versionCode from the package manager and stores both in fields,
     * falling back to "1.0" and 1 when the package lookup fails; only the name is returned.
     */
    public String getCurrentVersion() {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            curVersion = pi.versionName;
            curVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("update", e.getMessage());
            curVersion = "1.0";
            curVersionCode = 1;
        }
        return curVersion;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; after this, broadcasts no longer reach the
        // abstract hooks.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
