/*
 * Lets the user edit one value of a scene item and hands it back to the caller as a result. The
 * intent extras "type", "name", "value" and "othername" pick one of three modes: a start–end time
 * range set with two 24-hour TimePickers, a free text field, or a pageable list of devices or
 * scenes. In list mode onsendsocket posts a request as a local broadcast, and the
 * SceneEditItemReceiver registered in onCreate passes the reply to initData or to its scene-list
 * branch; both rebuild devicelist, the list the adapter shows. A row tap either toggles a
 * selection or, for "orderaction", opens ControlZhilingDialog, and onControlFinish then writes the
 * chosen instruction back to the row matched by Id. The edit button runs onfinishAct, which turns
 * the current mode's state into the "value" extra and finishes with result code 1.
 */
package com.cn.prilaza.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cn.prilaza.Interface.OnControlDialogListener;
import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.R;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.dialog.ControlZhilingDialog;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.AllDevicelistOrderactionModal;
import com.cn.prilaza.model.AutolistModal;
import com.cn.prilaza.model.SceneModal;
import com.cn.prilaza.model.SwitchlistModal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the two header views and as the row-click listener given to the
 * adapter. It also implements OnControlDialogListener, whose onControlFinish applies a chosen
 * instruction to the tapped row.
 */
public class SceneEditItemActivity extends AppCompatActivity implements View.OnClickListener ,OnItemClickListener, OnControlDialogListener {
    /**
     * Created only in list mode, in onCreate; the receiver closes it when a reply with cmd 855,
     * 923 or 44444444 arrives.
     */
    public Dialog loadingdialog;
    private ImageView iv_fanhui_item;//返回键
    private TextView tv_biaoti;//标题
    private LinearLayout la_bianji_item;//编辑
    private RelativeLayout re_item;//背景
    private RelativeLayout la_shijian_item;//时间布局
    private TimePicker tp_shijian_item;//开始时间
    private TimePicker tp_shijianj_item;//结束时间
    private TextView tv_hour1_item;//开始时间，小时
    private TextView tv_minute1_item;//开始时间，分钟
    private TextView tv_hour2_item;//结束时间，小时
    private TextView tv_minute2_item;//结束时间，分钟
    private LinearLayout la_huanyingyu_item;//欢迎语布局
    private EditText et_huanyingyu_item;//欢迎语输入框
    private TextView tv_huanyingyu_item;//欢迎语标题
    private RecyclerView rv_list;
    private SmartRefreshLayout sm_refreshLayout;
    private SceneEditItemReceiver receiver;
    /**
     * Type selects the mode and is compared with equals throughout, so it must be present in the
     * intent. Id holds the id of the last tapped row, so that onControlFinish, which receives no
     * position, can find that row again.
     */
    private String Type,Id;
    private String Name;
    private String Othername;
    /**
     * Incoming value from the caller. In time mode it is parsed as "HH:MM-HH:MM", in list modes it
     * is searched by substring to preselect rows, and in text mode it fills the input box.
     */
    public String Value;
    /**
     * The picked times. They stay 0 until they are parsed from Value or changed by a picker, so an
     * empty Value with untouched pickers makes onfinishAct return "00:00-00:00".
     */
    private int HourOfDay1,Minute1,HourOfDay2,Minute2;
    /**
     * Indexed by the value setIntTu returns, which always lies in 0..24, matching the 25 entries
     * here; for example 9 selects smartcurtainbg and the fallback 5 selects icon_devicedefault.
     */
    private int[] icons={R.drawable.icon_kaiguan, R.drawable.icon_chuanglian, R.drawable.smartmusicbg, R.drawable.icon_sensorbg,
            R.drawable.icon_wifihongwai, R.drawable.icon_devicedefault, R.drawable.icon_lockbg, R.drawable.airbrand_bg,R.drawable.icon_tvbg, R.drawable.smartcurtainbg ,R.drawable.ai_mengdoubg,
            R.drawable.hopemusicbg,R.drawable.panel_485_dimbg,R.drawable.panel_busbg,R.drawable.yscamerabg,R.drawable.jihong_zigbee_criticalbg,
            R.drawable.jihong_zigbee_gasbg,R.drawable.jihong_zigbee_himtbg,R.drawable.jihong_zigbee_infraredbg,R.drawable.jihong_zigbee_magnetometerbg,R.drawable.jihong_zigbee_smokebg,
            R.drawable.panel_motion_control_bg,R.drawable.panel_can_bg,R.drawable.icon_smartlock_bg,R.drawable.light_zigbee_rgb_bg};
    /**
     * Last command and payload seen by the receiver; valuestr is read before the command is
     * checked.
     */
    private int cmd;
    private ArrayList<SwitchlistModal> devicelist=new ArrayList<>();
    private List<Map<String, Object>> list = new ArrayList<>();
    private String valuestr="";
    /**
     * Built on first use and then reused through setData, so one dialog instance serves every row.
     */
    private ControlZhilingDialog controlZhilingDialog;
    /**
     * Raw parsed device models, appended in the same order as the rows initData adds to
     * devicelist, so showSceneautoDialog can look up a row's devpara by device id.
     */
    private ArrayList<AllDevicelistOrderactionModal> allList=new ArrayList<>();
    private ReusedAdapter<SwitchlistModal> devicelistAdapter;
    private int page=1;
    /**
     * Paging bookkeeping for initData: oldListSize is the row count before a batch, newListSize
     * the count after it, and addListSize the difference.
     */
    private int oldListSize;
    private int newListSize,addListSize;
    /**
     * Becomes false once a reply holds fewer than 50 devices, and onLoadMore then stops sending
     * requests. It is set back to true on every refresh.
     */
    private boolean nextpage=true;

    /**
     * False means the next 855 reply replaces the list (first page or pull-to-refresh); true means
     * the reply is appended. initData sets it back to false after an append.
     */
    public boolean refreshType=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_edit_item);
        iv_fanhui_item=(ImageView)findViewById(R.id.sceneedit_iv_fanhui_item);
        la_bianji_item=(LinearLayout)findViewById(R.id.sceneedit_la_bianji_item);
        re_item=(RelativeLayout)findViewById(R.id.sceneedit_re_item);
        la_shijian_item=(RelativeLayout)findViewById(R.id.sceneedit_la_shijian_item);
        tp_shijian_item=(TimePicker)findViewById(R.id.sceneedit_tp_shijian_item);
        tp_shijianj_item=(TimePicker)findViewById(R.id.sceneedit_tp_shijianj_item);
        // Both pickers show 24-hour time, matching the 24-hour "HH:MM" strings parsed from Value
        // and written by onfinishAct.
        tp_shijian_item.setIs24HourView(true);
        tp_shijianj_item.setIs24HourView(true);
        tv_hour1_item=(TextView)findViewById(R.id.sceneedit_tv_hour1_item);
        tv_minute1_item=(TextView)findViewById(R.id.sceneedit_tv_minute1_item);
        tv_hour2_item=(TextView)findViewById(R.id.sceneedit_tv_hour2_item);
        tv_minute2_item=(TextView)findViewById(R.id.sceneedit_tv_minute2_item);
        la_huanyingyu_item=(LinearLayout)findViewById(R.id.sceneedit_la_huanyingyu_item);
        et_huanyingyu_item=(EditText)findViewById(R.id.sceneedit_et_huanyingyu_item);
        tv_huanyingyu_item=(TextView)findViewById(R.id.sceneedit_tv_huanyingyu_item);
        rv_list=(RecyclerView)findViewById(R.id.sceneedit_lv_scene_item);
        sm_refreshLayout=(SmartRefreshLayout)findViewById(R.id.sceneedit_sm_refreshLayout);
        iv_fanhui_item.setOnClickListener(this);
        la_bianji_item.setOnClickListener(this);
        // Rows are bound from devicelist. In "orderaction" mode a row shows its instruction text
        // and a right arrow, because a tap opens the instruction dialog. In the other list modes
        // the instruction is hidden and the right-hand image reflects isSelected.
        devicelistAdapter=new ReusedAdapter<SwitchlistModal>(this,devicelist,R.layout.item_list_auto1) {
            @Override
            public void getView(ViewHolder holder, SwitchlistModal bean, int position) {
                holder.setTextStr(R.id.item_iv_mingcheng_auto1, bean.getName());
                holder.setTextStr(R.id.item_iv_zhiling_auto1, bean.getZhiling());
                if (Type.equals("orderaction")) {
                    holder.setTextBgRes(R.id.item_iv_xuanxiang_auto1,R.drawable.img_right);
                } else {
                    holder.setTextVisible(R.id.item_iv_zhiling_auto1, false);
                    holder.setTextBgRes(R.id.item_iv_xuanxiang_auto1,bean.isSelected()?R.drawable.item_selected:R.mipmap.item_no_selected);
                }
                holder.setTextBgRes(R.id.item_iv_tu_auto1,icons[bean.getIntTu()]);
                // Registers the whole row with view type -1, the only value onItemClick acts on.
                holder.setItemViewClick(-1,SceneEditItemActivity.this);
            }
        };
        rv_list.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        rv_list.setAdapter(devicelistAdapter);
        // The receiver is registered before the first request is sent below, so the reply is not
        // missed; onDestroy unregisters it.
        if(receiver==null){
            receiver=new SceneEditItemReceiver();
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction("android.intent.action.task");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver,intentFilter);
        }
        Intent intent=getIntent();
        // getExtras() and the "type" and "value" strings are used without null checks, so the
        // caller must always supply them.
        Type = intent.getExtras().getString("type");
        Othername=intent.getExtras().getString("othername");
        Name = intent.getExtras().getString("name");
        Value = intent.getExtras().getString("value");

        // Value has the form "HH:MM-HH:MM". For "08:30-22:05", s1 is ["08","30"] and s2 is
        // ["22","05"], so the labels show the text as given while the fields get 8, 30, 22 and 5.
        if (Type.equals("time")) {
            if (Value.equals("")) {
                la_shijian_item.setVisibility(View.VISIBLE);
                la_huanyingyu_item.setVisibility(View.GONE);
                sm_refreshLayout.setVisibility(View.GONE);
            } else {
                String[] s = Value.split("-");
                String[] s1= s[0].split(":");
                String[] s2=s[1].split(":");
                tv_hour1_item.setText(s1[0]);
                tv_minute1_item.setText(s1[1]);
                tv_hour2_item.setText(s2[0]);
                tv_minute2_item.setText(s2[1]);
                HourOfDay1 = Integer.valueOf(s1[0]);
                Minute1 = Integer.valueOf(s1[1]);
                HourOfDay2 = Integer.valueOf(s2[0]);
                Minute2 = Integer.valueOf(s2[1]);
                // The time-change listeners are attached only further down, so these setHour and
                // setMinute calls do not run them. That is why the labels and fields are filled
                // directly above.
                tp_shijian_item.setHour(HourOfDay1);//设置开始时间，小时
                tp_shijian_item.setMinute(Minute1);//设置开始时间，分钟
                tp_shijianj_item.setHour(HourOfDay2);//设置结束时间，小时
                tp_shijianj_item.setMinute(Minute2);//设置结束时间，分钟
            }
            // Both time branches end with the time layout shown and the other two layouts hidden.
            la_shijian_item.setVisibility(View.VISIBLE);
            la_huanyingyu_item.setVisibility(View.GONE);
            sm_refreshLayout.setVisibility(View.GONE);
        } else if (Type.equals("String")) {
            // Text mode shows Othername as the field's title and the current Value as editable
            // text.
            re_item.setBackgroundResource(R.color.colorGray1);
            et_huanyingyu_item.setText(Value);
            tv_huanyingyu_item.setText(Othername);
            la_shijian_item.setVisibility(View.GONE);
            la_huanyingyu_item.setVisibility(View.VISIBLE);
            sm_refreshLayout.setVisibility(View.GONE);
        } else {
            // List mode shows the loading dialog, marks the load as a replacement and requests the
            // first batch, rows 0 to 50. The receiver closes the dialog when the reply comes.
            loadingdialog= LoadingDialog.createLoadingDialog(this,"数据加载中...",0);
            refreshType=false;
            nextpage=true;
            onsendsocket(Type,"0","50");
            la_shijian_item.setVisibility(View.GONE);
            la_huanyingyu_item.setVisibility(View.GONE);
            sm_refreshLayout.setVisibility(View.VISIBLE);
        }
        tp_shijian_item.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                // Keeps the start time in the fields and zero-pads the labels, so 7:05 shows as
                // "07" and "05".
                HourOfDay1 = hourOfDay;
                Minute1 = minute;
                if (HourOfDay1 < 10) {
                    tv_hour1_item.setText("0" + String.valueOf(HourOfDay1));
                } else {
                    tv_hour1_item.setText(String.valueOf(HourOfDay1));
                }
                if (Minute1 < 10) {
                    tv_minute1_item.setText("0" + String.valueOf(Minute1));
                } else {
                    tv_minute1_item.setText(String.valueOf(Minute1));
                }
            }
        });
        tp_shijianj_item.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                // Works like the start picker, for the end time.
                HourOfDay2 = hourOfDay;
                Minute2 = minute;
                if (HourOfDay2 < 10) {
                    tv_hour2_item.setText("0" + String.valueOf(HourOfDay2));
                } else {
                    tv_hour2_item.setText(String.valueOf(HourOfDay2));
                }
                if (Minute2 < 10) {
                    tv_minute2_item.setText("0" + String.valueOf(Minute2));
                } else {
                    tv_minute2_item.setText(String.valueOf(Minute2));
                }
            }
        });
        //刷新与加载
        sm_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh starts over from row 0, replaces the list and re-enables paging.
                refreshType=false;
                nextpage=true;
                onsendsocket(Type,"0","50");
            }
        });
        sm_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next batch starts at the current row count, so with 50 rows loaded the
                // request asks for "50" to "100". Once nextpage is false no request is sent and
                // the footer is simply closed.
                if(nextpage){
                    refreshType=true;
                    String start=String.valueOf(devicelist.size());
                    String end=String.valueOf(devicelist.size()+50);
                    onsendsocket(Type,start,end);
                }else{
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.finishLoadMore();
                }

            }
        });
    }

    /**
     * Uses reflection to reach the NumberPicker's private fields mSelectionDivider and
     * mSelectionDividerHeight. It sets the divider to the colorlightpink colour and its height to
     * 16.
     */
    private void setNumberPickerDivider(NumberPicker numberPicker) {

        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                // pf.set on a private field works only after setAccessible(true); an
                // IllegalAccessException is printed and skipped.
                pf.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.colorlightpink));
                try {
                    pf.set(numberPicker, colorDrawable);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, 16);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // The loop stops at the height field, so invalidate runs only for the fields
                // visited before it, and fields declared after it are not examined.
                break;
            }
            numberPicker.invalidate();
        }
    }
    /**
     * Parses one 855 reply (a JSON array of devices) into devicelist and allList. With refreshType
     * false both are replaced; otherwise the batch is appended after the oldListSize existing rows.
     * Batches are 50 long and a shorter one marks the end, so 120 devices arrive as 50, 50 and 20,
     * and only the third clears nextpage. An exact multiple of 50 leaves nextpage true, so one
     * more load request is sent.
     */
    public void initData(String value){
        // A replacement (refreshType false) clears both lists and counts from 0. An append
        // remembers the current row count so the range of the new rows can be worked out below.
        if(!refreshType&&devicelist!=null){
            devicelist.clear();
            allList.clear();
            oldListSize=0;
        }else{
            oldListSize=devicelist.size();
        }
        Gson gson = new Gson();
        // The local allList shadows the field of the same name and holds only this batch, while
        // this.allList accumulates every batch.
        ArrayList<AllDevicelistOrderactionModal> allList = gson.fromJson(value, new TypeToken<ArrayList<AllDevicelistOrderactionModal>>() {}.getType());
        this.allList.addAll(allList);
        for(int i=0;i<allList.size();i++){
            AllDevicelistOrderactionModal modal=allList.get(i);
            SwitchlistModal row=new SwitchlistModal();
            // Row names carry an identifier in brackets, which onfinishAct and the preselection
            // check below rely on. AI types use the MAC. Door sensors use the device id plus ";1"
            // when the name contains 开启 or ";0" when it contains 关闭. SmartLock and
            // Sensor_XiaoMi_Infrared use the port, and all other types use the device id, so the
            // name "Lamp" with id "12" gives "Lamp(12)".
            if(modal.getDevtype().equals("AI_Mengdou")||modal.getDevtype().equals("AI_SAI")||modal.getDevtype().equals("AI_SAILight")){
                row.setName(modal.getChinaname()+"("+modal.getDevmac()+")");
            }else if(modal.getDevtype().indexOf("Magnetometer")>-1){//门磁
                if(modal.getChinaname().indexOf("开启")>-1){
                    row.setName(modal.getChinaname()+"("+modal.getDeviceid()+";1)");
                }else if(modal.getChinaname().indexOf("关闭")>-1){
                    row.setName(modal.getChinaname()+"("+modal.getDeviceid()+";0)");
                }else{
                    row.setName(modal.getChinaname()+"("+modal.getDeviceid()+")");
                }
            }else if(modal.getDevtype().indexOf("SmartLock")>-1){//智慧锁
                row.setName(modal.getChinaname()+"("+modal.getDevport()+")");
            }else if(modal.getDevtype().indexOf("Sensor_XiaoMi_Infrared")>-1){//小米红外
                row.setName(modal.getChinaname()+"("+modal.getDevport()+")");
            }else{
                row.setName(modal.getChinaname()+"("+modal.getDeviceid()+")");
            }
            row.setMac(modal.getDevmac());
            row.setZhiling("");
            // In "orderaction" mode every row starts unselected; a row becomes selected only after
            // an instruction is chosen in the dialog.
            if(Type.equals("orderaction")){
                row.setId(modal.getDeviceid());
                row.setSelected(false);
            }else{
                row.setId(modal.getDeviceid());
                if(modal.getDevtype().equals("AI_Mengdou")){
                    // Preselection is a substring test against the incoming Value, not an exact
                    // match. AI_Mengdou is matched by MAC, door sensors by their full row name (so
                    // the state suffix must match too), and everything else by "(device id)".
                    if(Value.indexOf(modal.getDevmac())>-1){
                        row.setSelected(true);
                    }else{
                        row.setSelected(false);
                    }
                }else if(modal.getDevtype().indexOf("Magnetometer")>-1){
                    if(Value.indexOf(row.getName())>-1){
                        row.setSelected(true);
                    }else{
                        row.setSelected(false);
                    }
                }else{
                    if(Value.indexOf("("+modal.getDeviceid()+")")>-1){
                        row.setSelected(true);
                    }else{
                        row.setSelected(false);
                    }
                }
            }
            // Icon index used by the adapter to pick from the icons array.
            row.setIntTu(setIntTu(modal.getDevtype()));
            devicelist.add(row);

        }
        if(allList.size()<50){
            nextpage=false;
        }
        newListSize=devicelist.size();
        // For example, with 50 rows before an append and a batch of 20, newListSize is 70 and
        // addListSize is 20.
        addListSize=newListSize-oldListSize;
        if(!refreshType){
            // A replacement rebinds the whole list, closes the refresh header and clears any "no
            // more data" state of the footer.
            devicelistAdapter.notifyAdapter(devicelist);
            sm_refreshLayout.finishRefresh();
            sm_refreshLayout.resetNoMoreData();
        }else{
            // An append notifies only the new range, in the example starting at 70 − 20 = 50 with
            // 20 items. It then clears refreshType so that a later reply is treated as a
            // replacement.
            devicelistAdapter.notifyItemRangeInserted(devicelist.size()-addListSize,addListSize);
            devicelistAdapter.notifyItemRangeChanged(devicelist.size()-addListSize,addListSize);
            sm_refreshLayout.setEnableLoadMore(true);
            sm_refreshLayout.finishLoadMore();
            refreshType=false;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The back arrow finishes without setting a result; only the edit button returns the
            // edited value.
            case R.id.sceneedit_iv_fanhui_item:finish();break;
            case R.id.sceneedit_la_bianji_item:onfinishAct();break;
        }
    }
    /**
     * Builds the result "value" for the current mode and returns it with the "name" and "type"
     * extras under result code 1.
     */
    public void onfinishAct(){
        Intent intent=new Intent();
        String value="";
        intent.putExtra("name",Name);
        intent.putExtra("type",Type);
        if (Type.equals("time")){
            // Zero-pads each part, so 9, 5, 18 and 30 give "09:05-18:30".
            String s1=HourOfDay1<10?"0"+String.valueOf(HourOfDay1):String.valueOf(HourOfDay1);
            String s2=Minute1<10?"0"+String.valueOf(Minute1):String.valueOf(Minute1);
            String s3=HourOfDay2<10?"0"+String.valueOf(HourOfDay2):String.valueOf(HourOfDay2);
            String s4=Minute2<10?"0"+String.valueOf(Minute2):String.valueOf(Minute2);
            value=s1+":"+s2+"-"+s3+":"+s4;
        }else if(Type.equals("String")){
            value=et_huanyingyu_item.getText().toString();
        }else if(Type.equals("orderaction")){
            // If several rows are selected, the last one wins. The name is cut at its first "("
            // and the instruction and id are appended, so "Lamp(12)" with instruction "On" gives
            // "Lamp,On(12)". With nothing selected, value stays "".
            for(int i=0;i<devicelist.size();i++){
                SwitchlistModal modal=devicelist.get(i);
                if(modal.isSelected()){
                    value=modal.getName().split("\\(")[0]+","+modal.getZhiling()+"("+modal.getId()+")";
                }
            }
        }else{
            // The other list modes return the full names of all selected rows joined by commas,
            // for example "Lamp(12),Fan(15)". The trailing comma is cut only when a row was added,
            // so an empty selection returns "".
            boolean anySelected=false;
            for(int i=0;i<devicelist.size();i++){
                SwitchlistModal modal=devicelist.get(i);
                if(modal.isSelected()){
                    value+=modal.getName()+",";
                    anySelected=true;
                }
            }
            if(anySelected){
                value=value.substring(0,value.length()-1);
            }
        }
        intent.putExtra("value",value);
        setResult(1,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Handles broadcasts posted on "android.intent.action.task", each carrying an int "cmd" and a
     * string "value". cmd 855 holds a device batch and 923 a scene list; for 44444444 the string
     * extra "str" is shown as a toast.
     */
    public class SceneEditItemReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            cmd = bundle.getInt("cmd");
            valuestr = bundle.getString("value");
            if (cmd == 855) {
                initData(valuestr);
                // The dialog is closed after the list is rebuilt, for both first loads and
                // appends.
                LoadingDialog.closeDialog(loadingdialog);
            }else if(cmd == 923){
                // A scene list replaces devicelist whole, with no paging. Rows are named
                // "name(taskid)" and are preselected when Value contains "(taskid)".
                devicelist.clear();
                // The reply is parsed into a local list, so a scene reply leaves the allList field
                // unchanged.
                ArrayList<SceneModal> allList;
                Gson gson = new Gson();
                allList = gson.fromJson(valuestr, new TypeToken<ArrayList<SceneModal>>() {}.getType());
                for(int i=0;i<allList.size();i++){
                    SceneModal modal=allList.get(i);
                    SwitchlistModal row=new SwitchlistModal();
                    row.setName(modal.getName()+"("+modal.getTaskid()+")");
                    row.setMac(modal.getTaskid());
                    row.setId(modal.getTaskid());
                    if(Value.indexOf("("+modal.getTaskid()+")")>-1){
                        row.setSelected(true);
                    }else{
                        row.setSelected(false);
                    }
                    devicelist.add(row);

                }
                // Both the refresh and the load-more indicators are closed, since onsendsocket
                // sends the same scene request for either gesture.
                devicelistAdapter.notifyAdapter(devicelist);
                sm_refreshLayout.finishRefresh();
                sm_refreshLayout.finishLoadMore();
                LoadingDialog.closeDialog(loadingdialog);
            }else if(cmd==44444444){
                String str=bundle.getString("str");
                LoadingDialog.closeDialog(loadingdialog);
                Toast.makeText(context,str, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Posts a request as a local broadcast on "android.intent.action.socket" with an int "cmd" and
     * a string "value" extra. LocalBroadcastManager delivers it only to receivers registered
     * within this app's process.
     */
    public void sendsocket(int cmd, String s) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd", cmd);
        intent.putExtra("value", s);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Flips one row's selection and rebinds the whole list; in these modes several rows may be
     * selected at once.
     */
    public void upDataCheckitem(int postion) {
        SwitchlistModal bean = devicelist.get(postion);
        boolean isSelected = bean.isSelected();
        if (isSelected) {
            bean.setSelected(false);
        } else {
            bean.setSelected(true);
        }
        devicelistAdapter.notifyAdapter(devicelist);
    }

    @Override
    public void onItemClick(View view, int viewtype, int position) {
        // Id is stored before the branch so that onControlFinish can later find the tapped row.
        Id = devicelist.get(position).getId();
        // Only whole-row clicks are handled, which the adapter registers with view type -1.
        if(viewtype==-1) {
            if (Type.equals("orderaction")) {
                showSceneautoDialog(Id);
            } else {
                upDataCheckitem(position);
            }
        }
    }

    @Override
    public void onControlFinish(boolean isChecked, String ctItem) {
        // Applies the chosen instruction to every row whose id equals Id and deselects all the
        // others. Rows are matched by id, not by position, so rows sharing an id would all be
        // selected.
        for(int i=0;i<devicelist.size();i++){
            SwitchlistModal modal=devicelist.get(i);
            if(modal.getId().equals(Id)){
                modal.setZhiling(ctItem);
                modal.setSelected(true);
            }else{
                modal.setSelected(false);
            }
        }
        devicelistAdapter.notifyAdapter(devicelist);
    }

    void showSceneautoDialog(String id) {
        // Takes devpara from the first model whose device id matches. An empty map, including the
        // case where no model matches, ends with the 没有操作动作！ toast and no dialog.
        Map<String,String> map=new HashMap<>();
        for(int i=0;i<allList.size();i++){
            AllDevicelistOrderactionModal modal=allList.get(i);
            if(modal.getDeviceid().equals(id)){
                map=modal.getDevpara();
                break;
            }}
        if(map.size()==0){
            Toast.makeText(this,"没有操作动作！",Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<AutolistModal> allList=new ArrayList<>();
        // Each devpara key becomes one dialog choice with an empty id, in the map's iteration
        // order; the map values are not used here.
        for (String key : map.keySet()) {
            AutolistModal entry=new AutolistModal();
            entry.setName(key);
            entry.setId("");
            allList.add(entry);
        }
        // The dialog is built once, then given fresh data on later taps, and shown under the tag
        // "ddd".
        if (controlZhilingDialog == null) {
            controlZhilingDialog = ControlZhilingDialog.newInstance(allList);
        }else{
            controlZhilingDialog.setData(allList);
        }
        controlZhilingDialog.show(getSupportFragmentManager(),"ddd");

    }
    /**
     * Each list type maps to a fixed comma-separated filter of device types ending in ";". The
     * filter is sent after "8;855;0;" and followed by the row range. For "orderaction" and rows 0
     * to 50 the payload is "8;855;0;Custom,Curtain,...,Panel_Smartthree;0,50", and initData
     * handles replies the receiver gets with cmd 855.
     */
    public void onsendsocket(String type, String start, String end) {
        if(type.equals("switchlist")){
            String s="Panel_Smartlift,Panel_Hongyan,Panel_Hongyanlist,Light_Hongyan,Custom,HopeMusic,HopeBlueMusic,SmartMusic,Jihong_ZigbeeCurtain,AirConditioning,Curtain,SmartCurtain,GateLock,WifiLock," +
                    "Panel_Hongyanswitch10,powswitch_Reco,Panel_Smartone,Panel_BusTwo,MingVenetian,Panel_Bus,Panel_BusOne,Panel_Bus_Dim,SmartRolling,SmartVenetian,Panel_485_Dim,Panel_485Bus," +
                    "Smart_ZigbeeCurtain,Light_Zigbee_Rgb,Light_SyreTro_Child,Light_SyreTro_Darkness,Panel_Smarttwo,Panel_Smartthree,Panel_Smartdimming," +
                    "CapillaryAirConditioning,AirCenter,Panel_Can,SmartLock,KDSLock,DooyaVenetian,Panel_Zigbee,Panel_SingleZigbee," +
                    "CapillaryWind,CapillaryHeat,CapillaryTouch,Panel_Motion_Control,Panel_Two_Control,Panel_Wired_Control,SmartClowire;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("orderaction")){
            String s="Custom,Curtain,SmartCurtain,AirConditioning,Panel_Smartlift,Panel_Hongyan,Panel_Hongyanlist,Panel_Smartone,Panel_Smarttwo,Panel_Smartthree;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("Light_SyreTro_orderaction")){
            String s="Light_SyreTro_Child,Light_SyreTro_Darkness;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("Sensorlist")){
            String s="Jihong_Zigbee_Infrared,Sensor_SyreTro_Infrared,Sensor_SyreTro_Magnetometer,Sensor_SyreTro_Alarm,Sensor_Bus_Wiresensor,Sensor_Zigbee_Infrared,Sensor_Zigbee_Magnetometer,Zigbee_Lock,Sensor_Zigbee_Smoke," +
                    "Sensor_Zigbee_Gas,Sensor_Zigbee_Water,Jihong_Zigbee_Infrared,Jihong_Zigbee_Magnetometer,Jihong_Zigbee_Smoke,Jihong_Zigbee_Gas,Jihong_Zigbee_Water,Sensor_SyreTro_Wiresensor,SmartLock,KDSLock,HaierLock," +
                    "Sensor_XiaoMi_Infrared,Sensor_XiaoMi_Magnetometer,Sensor_Bus_Magnetometer,Sensor_SyreTro_Light;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("Light_SmartLifelist")){
            String s="Light_SyreTro_Child,Light_SyreTro_Darkness;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("Controllist")){
            String s="Sensor_SyreTro_Control,Panel_SyreTro_Control,Panel_Bus_Control,Jihong_Zigbee_Critical,Panel_Can_Control,Panel_Two_Control,Panel_Wired_Control,Sensor_Zigbee_Critical,Panel_Motion_Control;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("Smartsixlist")){
            String s="Panel_Smartsix,Panel_Wired_Control,Panel_Zigbee,Panel_SingleZigbee,Panel_485Gao,Panel_485Hotel,Panel_485Bus,Panel_Two_Control,Panel_Can_Control;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("SmartMusiclist")){
            String s="SmartMusic,HopeMusic,HopeBlueMusic;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("Smartdimminglist")){
            String s="Panel_Smartdimming;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("AIlist")){
            String s="AI_Mengdou,AI_SAI,AI_SAILight;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("wifilocklist")){
            String s="WifiLock,GateLock;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("speakerlist")){
            String s="CapillaryAirConditioning;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("powswitchlist")){
            String s="powswitch_Reco;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("Buslist")){
            String s="Panel_Bus_Control;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("capillarylist")){
            String s="CapillaryTemperature,CapillaryTouch,CapillaryHeat,CapillaryAirConditioning,powswitch_Reco;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("Magnetometerlist")){
            String s="Sensor_SyreTro_Magnetometer;";
            sendsocket(888, "8;855;0;"+s+ start + "," + end);
        }else if(type.equals("packlist")||type.equals("taskopen")){
            sendsocket(888, "9;923;all;ljld");
        }
    }
    /**
     * Maps a device type to an index into icons by substring tests, so the first matching test
     * wins and their order matters. "Panel_Bus_Dim" misses every earlier test and reaches
     * "Panel_Bus", giving 13, and "Jihong_ZigbeeCurtain" gives 9 through "Curtain".
     */
    public int setIntTu(String Devtype){
        int z=0;
        // The first seven groups all give 0, the icon_kaiguan image; a type caught here, such as
        // "Panel_Two_Control", never reaches the later checks.
        if(Devtype.indexOf("Panel_Smartone")!=-1||Devtype.indexOf("Panel_SingleZigbee")!=-1||Devtype.indexOf("Panel_Smarttwo")!=-1||Devtype.indexOf("Panel_Smartthree")!=-1||Devtype.indexOf("Panel_Smartdimming")!=-1||Devtype.indexOf("Panel_Smartsix")!=-1||Devtype.indexOf("Panel_Zigbee")!=-1){
            z=0;
        } else if(Devtype.indexOf("Panel_485Bus")!=-1||Devtype.indexOf("Panel_485Gao")!=-1||Devtype.indexOf("Panel_485Hotel")!=-1||Devtype.indexOf("Panel_Bus_Control")!=-1||Devtype.indexOf("Panel_Wired_Control")!=-1||Devtype.indexOf("Panel_BusOne")!=-1||Devtype.indexOf("Panel_BusTwo")!=-1
                ||Devtype.indexOf("Panel_Two_Control")!=-1||Devtype.indexOf("Panel_Hongyan")!=-1||Devtype.indexOf("Panel_Hongyanlist")!=-1||Devtype.indexOf("Panel_Smartlift")!=-1){
            z=0;
        }else if(Devtype.indexOf("Light_SyreTro")!=-1||Devtype.indexOf("Light_SyreTro_Child")!=-1||Devtype.indexOf("Light_SyreTro_Darkness")!=-1){
            z=0;
        }else if(Devtype.indexOf("Light_Hongyan")!=-1||Devtype.indexOf("powswitch_Reco")!=-1||Devtype.indexOf("Panel_Hongyanswitch10")!=-1
                ||Devtype.indexOf("GateLock")!=-1||Devtype.indexOf("WifiLock")!=-1||Devtype.indexOf("HaierLock")!=-1){
            z=0;
        }else if(Devtype.indexOf("AirConditioning")!=-1||Devtype.indexOf("RoadAir")!=-1|| Devtype.indexOf("AirCenter")!=-1||
                Devtype.indexOf("CapillaryAirConditioning")!=-1||Devtype.indexOf("CapillaryTouch")!=-1||Devtype.indexOf("CapillaryTemperature")!=-1||
                Devtype.indexOf("CapillaryWind")!=-1||Devtype.indexOf("CapillaryHeat")!=-1||Devtype.indexOf("WindPanasonic")!=-1||
                Devtype.indexOf("WindHitachi")!=-1){
            z=0;
        }else if(Devtype.indexOf("SmartVenetian")!=-1||Devtype.indexOf("SmartRolling")!=-1||Devtype.indexOf("HopeBlueMusic")!=-1){
            z=0;
        }else if(Devtype.indexOf("SmartTV")!=-1||Devtype.indexOf("Panel_Two_Control")!=-1){
            z=0;
        }else{
            // The remaining types get specific icons; for example "Panel_Can_Control" gives 22 and
            // "KDSLock" gives 6.
            if(Devtype.indexOf("SmartCurtain")!=-1||Devtype.indexOf("Curtain")!=-1||Devtype.indexOf("Smart_ZigbeeCurtain")!=-1||Devtype.indexOf("Jihong_ZigbeeCurtain")!=-1
                    ||Devtype.indexOf("DooyaVenetian")!=-1||Devtype.indexOf("SmartClowire")!=-1){
                z=9;
            }else if(Devtype.indexOf("Panel_485_Dim")!=-1){
                z=12;
            }else if(Devtype.indexOf("Panel_Bus")!=-1||Devtype.indexOf("Panel_Bus_Dim")!=-1){
                z=13;
            }else if(Devtype.indexOf("Wireless_Box")!=-1){
                z=4;
            }else if(Devtype.indexOf("SmartMusic")!=-1){
                z=2;
            }else if(Devtype.indexOf("HopeMusic")!=-1){
                z=11;
            }else if(Devtype.indexOf("MingVenetian")!=-1){
                z=1;
            }else if(Devtype.indexOf("KDSLock")!=-1||Devtype.indexOf("Zigbee_Lock")!=-1){
                z=6;
            }else if(Devtype.indexOf("AirWifi")!=-1){
                z=7;
            }else if(Devtype.indexOf("AI_Mengdou")!=-1||Devtype.indexOf("AI_SAI")!=-1||Devtype.indexOf("AI_SAILight")!=-1){
                z=10;
            }else if(Devtype.indexOf("Custom")!=-1){
                z=8;
            }else if(Devtype.indexOf("YsCamera")!=-1){
                z=14;
            }else if(Devtype.indexOf("Zigbee_Gate")!=-1||Devtype.indexOf("Ruiying_Gate")!=-1){
                z=3;
            }else if(Devtype.indexOf("Jihong_Zigbee_Critical")!=-1){
                z=15;
            }else if(Devtype.indexOf("Jihong_Zigbee_Gas")!=-1){
                z=16;
            }else if(Devtype.indexOf("Jihong_Zigbee_HIMT")!=-1){
                z=17;
            }else if(Devtype.indexOf("Jihong_Zigbee_Infrared")!=-1){
                z=18;
            }else if(Devtype.indexOf("Jihong_Zigbee_Magnetometer")!=-1){
                z=19;
            }else if(Devtype.indexOf("Jihong_Zigbee_Smoke")!=-1){
                z=20;
            }else if(Devtype.indexOf("Panel_Motion_Control")!=-1){
                z=21;
            }else if(Devtype.indexOf("Panel_Can")!=-1||Devtype.indexOf("Panel_Can_Control")!=-1){
                z=22;
            }else if(Devtype.indexOf("SmartLock")!=-1){
                z=23;
            }else if(Devtype.indexOf("Light_Zigbee_Rgb")!=-1){
                z=24;
            }else{
                // A type that matches no test, such as "Sensor_SyreTro_Magnetometer", gets 5,
                // which selects icon_devicedefault.
                z=5;
            }
        }
        return z;
    }
}
