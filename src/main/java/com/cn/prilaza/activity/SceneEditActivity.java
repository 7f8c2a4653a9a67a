/*
 * Shows a task's editable parameters in a list, lets the user change each one, and sends the
 * edited task back through local broadcasts. onCreate registers SceneEditReceiver for
 * "android.intent.action.task" and, on a worker thread, asks for the task named by the "taskid"
 * extra through sendsocket. The 9222 reply fills m_MODAL and devicelist. Tapping a row opens
 * SceneEditintDialog for "int" parameters or SceneEditItemActivity for other types, and both hand
 * the new value back to the row at intPosition. The edit button runs onSceneEditfinish, which
 * writes the values into m_MODAL's tasks and sends the compressed, Base64-encoded result with code
 * 925.
 */
package com.cn.prilaza.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.picker.TimePicker;

import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.Interface.OnSceneEditintDialogListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.dialog.SceneEditintDialog;
import com.cn.prilaza.model.ParalistModal;
import com.cn.prilaza.model.SceneEditModal;
import com.cn.prilaza.model.TasklistModal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener for its own views, item listener for the adapter's rows and result
 * callback for the int dialog.
 */
public class SceneEditActivity extends AppCompatActivity implements View.OnClickListener,OnItemClickListener, OnSceneEditintDialogListener {

    private ImageView iv_fanhui;
    private TextView tv_biaoti,tv_tishiyu;
    private LinearLayout la_bianji;
    private RecyclerView rv_list;      //recycleview列表

    private int[] icons = new int[]{R.drawable.sceneedit_int,R.drawable.sceneedit_string,R.drawable.sceneedit_time,
            R.drawable.sceneedit_music,R.drawable.sceneedit_switch,R.drawable.sceneedit_switchlist,
            R.drawable.sceneedit_orderaction};

    private ReusedAdapter<ParalistModal> devicelistAdapter ;        //通用适配器
    /**
     * Rows shown by the adapter. The 9222 reply replaces the list, and click positions and
     * intPosition index into it.
     */
    private ArrayList<ParalistModal> devicelist=new  ArrayList<ParalistModal>();
    private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
    /**
     * Code and payload of the most recent broadcast; each receive overwrites them.
     */
    private int cmd;
    private String valuestr ="";
    /**
     * Progress dialog created before each request; the receiver closes it on a 9222, 925 or
     * 44444444 reply.
     */
    public Dialog loadingdialog;            //加载窗口
    /**
     * Row last tapped. onActivityResult and onSceneEditintFinish write the returned value into
     * this row, so it must still point at the row being edited when they run.
     */
    private int intPosition;
    /**
     * Created on the first int edit, then reused with new data on later ones.
     */
    private SceneEditintDialog sceneEditintDialog;
    /**
     * Whole task parsed from the 9222 reply. It is null until that reply arrives, and
     * onSceneEditfinish edits its task list in place before sending it.
     */
    private SceneEditModal m_MODAL;
    /**
     * LocalBroadcastManager delivers to this receiver on the main thread, so it can update views
     * and the adapter directly.
     */
    public class SceneEditReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Each broadcast on this action is expected to carry extras with "cmd" and "value".
            cmd = extras.getInt("cmd");
            valuestr = extras.getString("value");
            // 9222 answers the load request sent from onCreate, with the task as JSON in value.
            if (cmd== 9222) {
                m_MODAL = new Gson().fromJson(valuestr, new TypeToken<SceneEditModal>() {}.getType());
                devicelist = m_MODAL.getParalist();
                tv_tishiyu.setText(m_MODAL.getMemo());
                // The adapter gets the new list object, so later click positions refer to the same
                // rows that devicelist now holds.
                devicelistAdapter.notifyAdapter(devicelist);
                LoadingDialog.closeDialog(loadingdialog);
            }else if(cmd==925){
                // 925 answers the save from onSceneEditfinish. Any value other than "updateok"
                // closes the dialog without a message.
                if(valuestr.equals("updateok")) {
                    Toast.makeText(context, "保存成功！", Toast.LENGTH_SHORT).show();
                }
                LoadingDialog.closeDialog(loadingdialog);
            }else if(cmd==44444444){
                // 44444444 carries a message in the "str" extra, shown after the dialog closes.
                String str = extras.getString("str");
                LoadingDialog.closeDialog(loadingdialog);
                Toast.makeText(context, str ,  Toast.LENGTH_SHORT).show();
            }
        }
    }
    private SceneEditReceiver receiver;//接收广播的接收器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_edit);

        rv_list=(RecyclerView)findViewById(R.id.sceneedit_lv_scene);
        iv_fanhui = (ImageView) findViewById(R.id.sceneedit_iv_fanhui);
        la_bianji = (LinearLayout) findViewById(R.id.sceneedit_la_bianji);
        tv_tishiyu = (TextView) findViewById(R.id.sceneedit_tv_tishiyu);
        tv_biaoti = (TextView) findViewById(R.id.sceneedit_tv_biaoti);


        iv_fanhui.setOnClickListener(this);
        la_bianji.setOnClickListener(this);

        // Binds each row: name, memo and current value as text, plus an icon chosen by exact
        // paratype match. Any other type, such as "Int", gets icon_touxiang.
        devicelistAdapter =new ReusedAdapter<ParalistModal>(this,devicelist,R.layout.item_list_sceneedit) {
            @Override
            public void getView(ViewHolder holder, final ParalistModal item, final int postion) {
                holder.setTextStr(R.id.scene_list_item_name, item.getOthername());
                holder.setTextStr(R.id.scene_list_item_na, item.getMemo());
                holder.setTextStr(R.id.scene_list_item_shezhi, item.getParavalue());
                if(item.getParatype().equals("int")){
                    holder.setTextBgRes(R.id.scene_list_item_tu,R.drawable.sceneedit_int);
                }else if(item.getParatype().equals("String")){
                    holder.setTextBgRes(R.id.scene_list_item_tu,R.drawable.sceneedit_string);
                }else if(item.getParatype().equals("time")){
                    holder.setTextBgRes(R.id.scene_list_item_tu,R.drawable.sceneedit_time);
                }else if(item.getParatype().equals("SmartMusiclist")){
                    holder.setTextBgRes(R.id.scene_list_item_tu,R.drawable.sceneedit_music);
                }else if(item.getParatype().equals("switch")){
                    holder.setTextBgRes(R.id.scene_list_item_tu,R.drawable.sceneedit_switch);
                }else if(item.getParatype().equals("switchlist")){
                    holder.setTextBgRes(R.id.scene_list_item_tu,R.drawable.sceneedit_switchlist);
                }else if(item.getParatype().equals("orderaction")){
                    holder.setTextBgRes(R.id.scene_list_item_tu,R.drawable.sceneedit_orderaction);
                }else{
                    holder.setTextBgRes(R.id.scene_list_item_tu,R.drawable.icon_touxiang);
                }
                holder.setItemClick(R.id.scene_list_item_bg, SceneEditActivity.this);
                holder.setItemViewClick(-1, SceneEditActivity.this);
            }
        };
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(devicelistAdapter);
        // The null check keeps the receiver from being registered twice; onDestroy unregisters it.
        if(receiver==null) {
            receiver = new SceneEditReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.task");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }
        Intent mIntent = getIntent();
        // The caller must supply "taskid" and "name"; taskid goes into the load request below.
        final String Taskid = mIntent.getExtras().getString("taskid");
        String name = mIntent.getExtras().getString("name");
        tv_biaoti.setText(name);
        // The dialog is shown before the request goes out, so a 9222 or 44444444 reply has
        // something to close.
        loadingdialog = LoadingDialog.createLoadingDialog(SceneEditActivity.this, "数据加载中...", 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For taskid "5" this sends code 888 with "9;9222;5"; the answer comes back later
                // to SceneEditReceiver.
                sendsocket(888,"9;9222;"+Taskid);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.sceneedit_iv_fanhui:
                finish();
                break;
            case  R.id.sceneedit_la_bianji:
                // Saving does nothing until the task has loaded.
                onSceneEditfinish();
                break;
        }
    }
    /**
     * Copies every parameter's paravalue into the matching parts of m_MODAL's task list, then
     * submits. It needs m_MODAL: before the 9222 reply it does nothing. Tasklist keys are read as
     * "taskid@if|then@devtype" and values as "...@paramname". For key "5@then@lamp" and value
     * "lamp@level", split[0] is "5", split[2] is "lamp" and sp[1] is "level". Non-time keys need
     * at least three '@' parts and values at least two, or the array index fails.
     */
    private void onSceneEditfinish(){
        if (m_MODAL == null) return;
        ParalistModal modal;
        for (int i = 0; i <devicelist.size() ; i++) {
            modal = devicelist.get(i);
            String paravalue = modal.getParavalue();
            Map<String, String> tasklist = modal.getTasklist();
            // Each tasklist entry ties this parameter to one field of one task, so every task in
            // m_MODAL is tested against it.
            for (String key : tasklist.keySet()) {
                String value = tasklist.get(key);
                String[] split = key.split("@");
                String[] sp = value.split("@");
                ArrayList<TasklistModal> sceneTasks = m_MODAL.getTasklist();
                for (int j = 0; j <sceneTasks.size() ; j++) {
                    TasklistModal tlModal = sceneTasks.get(j);
                    // Time parameters only set timepara on tasks with autorun 1. "pkstart" sets it
                    // on every such task; other time names set it only on the task whose id is
                    // split[0].
                    if(modal.getParatype().equals("time")){     //如果是时间段类型
                        if(modal.getName().equals("pkstart")){   //时间段开始
                            if(tlModal.getAutorun()==1){
                                tlModal.setTimepara(paravalue);
                            }
                        }else{
                            if(tlModal.getTaskid().equals(split[0])){
                                if(tlModal.getAutorun()==1){
                                    tlModal.setTimepara(paravalue);
                                }
                            }
                        }
                    }else{              //不是时间段类型
                        // An "if" value is written two ways: into ifpara under the exact name
                        // sp[1] when the device type matches, and into every ifparalist key
                        // containing both sp[1] and split[2], e.g. "lamp_level" for "level" and
                        // "lamp". Only keys that already exist are replaced, which is not a
                        // structural change, so iterating keySet while calling put is allowed.
                        if(split[1].equals("if")){      //if类型
                            if(tlModal.getTaskid().equals(split[0])){
                                if(tlModal.getIfdevtype().equals(split[2])){
                                    Map<String, String> ifpara = tlModal.getIfpara();
                                    for (String key2:ifpara.keySet()){
                                        if(key2.equals(sp[1])){
                                            ifpara.put(key2,paravalue);
                                        }
                                    }
                                }
                            }
                            if(tlModal.getTaskid().equals(split[0])){
                                ArrayList<Map<String,String>>  ifparalist=  tlModal.getIfparalist();
                                for (int k = 0; k <ifparalist.size() ; k++) {
                                    Map<String, String> paralis = ifparalist.get(k);
                                    for (String key1 :paralis.keySet()){
                                        if(key1.indexOf(sp[1])>-1&&key1.indexOf(split[2])>-1){
                                            paralis.put(key1,paravalue);
                                        }
                                    }
                                }
                            }
                        }else if(split[1].equals("then")){      //then类型
                            if(tlModal.getTaskid().equals(split[0])){
                                if(tlModal.getThendevtype().equals(split[2])) {
                                    Map<String, String> thenpara = tlModal.getThenpara();
                                    for (String key2 : thenpara.keySet()) {
                                        if (key2.equals(sp[1])) {
                                            thenpara.put(key2, paravalue);
                                        }
                                    }
                                }
                            }
                            if(tlModal.getTaskid().equals(split[0])){
                                ArrayList<Map<String,String>>  thenparalist=  tlModal.getThenparalist();
                                for (int k = 0; k <thenparalist.size() ; k++) {
                                    Map<String, String> paralis = thenparalist.get(k);
                                    for (String key1 :paralis.keySet()){
                                        if(key1.indexOf(sp[1])>-1&&key1.indexOf(split[2])>-1){
                                            paralis.put(key1,paravalue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The edited rows travel with the task, so the sent string holds both the parameters and
        // the updated tasks.
        m_MODAL.setParalist(devicelist);
        String finvalue = m_MODAL.toString();
        // The toString output is compressed, then Base64-encoded, so it can follow "9;925;" as
        // plain text.
        String encode = Base64Util.encode(Base64Util.compress(finvalue));
        // The new dialog replaces the field, and the 925 reply closes it.
        loadingdialog = LoadingDialog.createLoadingDialog(SceneEditActivity.this, "数据提交中...", 0);
        sendsocket(888, "9;925;" + encode);          //发送指令
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so later replies no longer reach this
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
    /***
     * 发送socket通知服务
     */
    public void sendsocket(int cmd, String str) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd", cmd);
        intent.putExtra("value", str);
        LocalBroadcastManager.getInstance(SceneEditActivity.this).sendBroadcast(intent);
    }

    @Override
    public void onItemClick(View view, int viewType, int position) {
        // The position is saved here because the dialog and the editor activity return their
        // result without it.
        intPosition = position;
        ParalistModal modal = devicelist.get(position);
        // Only viewType -1 opens an editor: int parameters edit in a dialog, every other type in
        // SceneEditItemActivity.
        if (viewType == -1) {
            if(modal.getParatype().equals("int")) {     // int类型 打开dialog
                showSceneEditintDialog(modal.getOthername(), modal.getParatype(), modal.getName(), modal.getParavalue());
            }else{      //非int类型，转到相应的界面
                ShowSceneEditItemActivity(modal);
            }
        }
    }

    public void initData(){
    }
    void showSceneEditintDialog(String name,String type, String machine, String content) {
        // Kept after first use; setData swaps its contents before it is shown again under tag
        // "ddd".
        if(sceneEditintDialog == null) {
            sceneEditintDialog = SceneEditintDialog.newInstance(name,type, machine, content);
        }else {
            sceneEditintDialog.setData(name,type, machine, content);
        }
        sceneEditintDialog.show(getSupportFragmentManager(), "ddd");
    }
    //打开参数编辑界面
    public void ShowSceneEditItemActivity(ParalistModal modal) {
        String type = modal.getParatype();
        Intent intent = new Intent();
        intent.setClass(SceneEditActivity.this, SceneEditItemActivity.class);
        intent.putExtra("othername", modal.getOthername());
        intent.putExtra("name", modal.getName());
        intent.putExtra("type", type );
        intent.putExtra("value",modal.getParavalue());
        startActivityForResult(intent,8);
    }
    //回传方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the editor finishes without setting a result, data is null and the row keeps its
        // value.
        if (data == null)
            return;

        String type = data.getExtras().getString("type");
        String machine = data.getExtras().getString("name");
        String value = data.getExtras().getString("value");
        // Only value is applied, to the row at intPosition, and the list is then redrawn.
        ParalistModal paralistModal = devicelist.get(intPosition);
        paralistModal.setParavalue(value);
        devicelistAdapter.notifyAdapter(devicelist);
    }

    //初始化时间选择器
    private void onTimePicker() {
        TimePicker picker = new TimePicker(this, 3);
        picker.setSelectedTextColor(Color.BLACK);
        picker.setBackgroundColor(0xFFE1E1E1);
        picker.setTextSize(20);
        picker.setGravity(Gravity.CENTER);
        picker.setSubmitText("确认");
        picker.setCancelText("取消");
        picker.setCancelTextColor(Color.BLACK);
        picker.setCancelTextSize(16);
        picker.setSubmitTextColor(Color.BLACK);
        picker.setSubmitTextSize(16);
        picker.setLabel("小时","分");

        picker.setRangeStart(0, 0);//00:00
        picker.setRangeEnd(23, 20);//23:20
        picker.setCanLoop(true);
        picker.setWeightEnable(true);
        picker.setWheelModeEnable(true);
        // Full screen width and 30% of the screen height.
        picker.setSize(picker.getScreenWidthPixels(), (int)(picker.getScreenHeightPixels()*0.3));
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
            }
        });
        picker.show();
        hidDay(picker);
    }
    // 通过反射隐藏分钟选择列
    private void hidDay(TimePicker picker){
        // getDeclaredFields returns only the fields declared in TimePicker itself, not in its
        // superclasses. If mMinuteSpinner is not declared there, nothing is hidden.
        Class<?> clazz = picker.getClass();

        Field[] fields = clazz.getDeclaredFields();

        for (Field field : fields) {
            if ("mMinuteSpinner".equals(field.getName())) {
                // Lets the private field be read.
                field.setAccessible(true);
                Object mMinuteSpinnerDay = new Object();
                try {
                    mMinuteSpinnerDay = field.get(picker);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                ((View) mMinuteSpinnerDay).setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onSceneEditintFinish(boolean ok, String type, String machine, String content) {
        // Applies content to the row at intPosition whatever ok is, then redraws the list.
        ParalistModal paralistModal = devicelist.get(intPosition);
        paralistModal.setParavalue(content);
        devicelistAdapter.notifyAdapter(devicelist);
    }
}
