/*
 * Lists users and lets the operator add, edit or delete them, talking to a background socket layer
 * only through local broadcasts. Requests go out as intents with action
 * android.intent.action.socket, carrying cmd 888 and a semicolon-separated value string. Replies
 * arrive at UserManageReceiver on android.intent.action.task and are switched on their cmd extra.
 * A 112 reply replaces the list and stops both the swipe spinner and the loading dialog, while 113
 * and 114 replies trigger a fresh list request. Adding and editing are handed to
 * UserManageEditActivity, and deletion is confirmed in a dialog here.
 */
package com.cn.prilaza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.UserManageModal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManageActivity extends AppCompatActivity implements  View.OnClickListener, OnItemClickListener
{
    private RecyclerView rv_list;
    private ImageView iv_fanhui,iv_tianjia;
    private SwipeRefreshLayout reglost_la;//刷新控件
    /**
     * Shared by onCreate, the delete confirmation and the 113 handler, each of which replaces it
     * with a new dialog; closeDialog in the receiver acts on whichever one was created last.
     */
    public Dialog loadingdialog;
    private ReusedAdapter<UserManageModal> devicelistAdapter;
    private UserManageReceiver receiver;
    /**
     * Last cmd and value read by the receiver; only onReceive writes or reads them.
     */
    private int cmd;
    private String valuestr = "";
    private long userID;
    private String[] city = {"3楼网关", "一楼", "海上湾厨房", "三楼网关二", "四楼"};
    /**
     * Backing list for the adapter and the list onItemClick indexes into; the 112 handler
     * reassigns it to the freshly parsed list, so positions match the last list passed to the
     * adapter.
     */
    private ArrayList<UserManageModal> devicelist = new ArrayList<UserManageModal>();
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_manage);
        rv_list=(RecyclerView) this.findViewById(R.id.manage_lv_yaoshi);
        iv_fanhui = (ImageView) findViewById(R.id.manage_iv_fanhui);
        iv_tianjia = (ImageView) findViewById(R.id.manage_iv_tianjia);
        reglost_la = (SwipeRefreshLayout) findViewById(R.id.manage_treglost_srl);
        iv_fanhui.setOnClickListener(this);
        iv_tianjia.setOnClickListener(this);
        // Row binder: shows the user name and routes clicks on the edit icon, the delete icon and
        // the whole row (view id -1) to onItemClick.
        devicelistAdapter=new ReusedAdapter<UserManageModal>(this,devicelist,R.layout.manage_list_item)
        {

            @Override
            public void getView(ViewHolder holder, UserManageModal item, int position)
            {
                holder.setTextStr(R.id.manage_list_item_name,item.getName());
                holder.setItemClick(R.id.manage_list_item_bianji,UserManageActivity.this);
                holder.setItemClick(R.id.manage_list_item_shanchu,UserManageActivity.this);
                holder.setItemViewClick(-1,UserManageActivity.this);
            }
        };
        rv_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        rv_list.setAdapter(devicelistAdapter);
        // The null check keeps a single registration for this instance; onDestroy unregisters the
        // same receiver, so the two calls must stay paired.
        if (receiver == null) {
            receiver = new UserManageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.task");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }
        // Shown before the first request; it is closed when a 112 or 44444444 reply arrives.
        loadingdialog= LoadingDialog.createLoadingDialog(UserManageActivity.this,"数据加载中...",0);
        // The initial list request is sent from a worker thread; LocalBroadcastManager still
        // delivers it to registered receivers on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendsocket(888, "1;112;all;");
            }
        }).start();
        // Pull-to-refresh repeats the same list request; only the 112 handler stops the spinner,
        // so it keeps spinning until a list reply arrives.
        reglost_la.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendsocket(888, "1;112;all;");
                    }
                }).start();
            }
        });
    }

    /**
     * Rebuilds list with one map per city entry, holding the name under username and empty editor
     * and close values; clearing first stops repeated calls from duplicating rows.
     */
    public void initData()
    {
        if (list.size() > 0)
        {
            list.clear();
        }
        for (int size = 0; size < city.length; size++)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("username", city[size]);
            map.put("editor", "");
            map.put("close", "");
            list.add(map);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.manage_iv_fanhui:
                finish();
                break;
            // Add opens the editor with isnew true and an empty string under modal, which the
            // editor's new-user path does not read.
            case R.id.manage_iv_tianjia:
                Intent newintent=new Intent();
                newintent.setClass(this,UserManageEditActivity.class);
                newintent.putExtra("isnew",true);
                newintent.putExtra("modal","");
                startActivity(newintent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
    /**
     * 通过本地广播发送socket到service
     *
     * @param cmd://指令
     * @param value:字符串
     */
    public void sendsocket(int cmd, String value) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd", cmd);
        intent.putExtra("value", value);
        // Nothing is returned here; this screen only learns outcomes through the broadcasts its
        // receiver handles.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    @Override
    public void onItemClick(View v, int ViewId, int position)
    {
        // position is an adapter position, so devicelist must be the same list the adapter was
        // last given, or the wrong user is picked.
        UserManageModal item = devicelist.get(position);
        userID=item.getId();
        switch (ViewId)
        {
            case R.id.manage_list_item_bianji:
                Intent newintent=new Intent();
                newintent.setClass(this,UserManageEditActivity.class);
                newintent.putExtra("isnew",false);
                // The model travels as an extra under modal, and the editor reads it back with
                // getSerializable, so UserManageModal has to stay serializable.
                newintent.putExtra("modal",item);
                startActivity(newintent);
                break;
            case R.id.manage_list_item_shanchu:
                // Deletion goes through a confirmation dialog; nothing is sent until the user
                // confirms.
                showNoticeDialog(item.getName(),item.getId());
                break;
        }
    }
    /**
     *  是否删除提醒弹出框
     */
    private void showNoticeDialog(String name, final long userID) {
        // 创建弹出对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置标题
        builder.setTitle("提示");
        // 设置提示内容
        builder.setMessage("是否要删除"+name+"用户？");
        // 创建"确定"按钮,并绑定监听器
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    // 点击确定按钮,发送删除用户指令
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        loadingdialog = LoadingDialog.createLoadingDialog(UserManageActivity.this,
                                "提交中...", 0);
                        // The request value is 1;114; followed by the id, so id 42 gives 1;114;42.
                        // The loading dialog opened just above stays up until a later 112 or
                        // 44444444 reply closes it.
                        sendsocket(888, "1;114;" + userID);
                    }
                });
        // 创建"取消"按钮,并绑定监听器
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    // 点击取消按钮,不进行操作,关闭弹出框
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                    }
                });
        // 创建AlertDiallog对象
        Dialog updateDialog = builder.create();
        // Outside touches don't dismiss it, so only the two buttons close it.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }
    /**
     * 广播，接收用户列表及增删结果
     */
    public class UserManageReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras would throw here; a missing cmd reads as 0 and matches no
            // branch.
            cmd = bundle.getInt("cmd");
            valuestr = bundle.getString("value");
            if (cmd == 112) {
                Gson gson = new Gson();
                // The value is a JSON array of user objects. The TypeToken keeps the element type
                // so that Gson builds UserManageModal items rather than maps, and the field is
                // replaced, not cleared.
                devicelist = gson.fromJson(valuestr, new TypeToken<ArrayList<UserManageModal>>() {
                }.getType());
                devicelistAdapter.notifyAdapter(devicelist);
                reglost_la.setRefreshing(false);
                LoadingDialog.closeDialog(loadingdialog);
            } else if (cmd == 113) {
                // A 113 reply shows a fresh loading dialog and waits 500 ms on a worker thread
                // before asking for the list again; the later 112 reply closes that dialog.
                loadingdialog= LoadingDialog.createLoadingDialog(UserManageActivity.this,"数据加载中...",0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            Thread.sleep(500);
                            sendsocket(888, "1;112;all;");
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            else if (cmd ==114)
            {
                // A 114 reply asks for the list again at once without a new dialog, so the one
                // opened by the delete confirmation is what the 112 reply closes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendsocket(888, "1;112;all;");
                    }
                }).start();
            }
            else if (cmd == 44444444) {
                // This reply carries its text under str rather than value; it ends any pending
                // load and shows the text.
                String huoqu = bundle.getString("str");
                LoadingDialog.closeDialog(loadingdialog);
                Toast.makeText(context, huoqu, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
