/*
 * Shows every device from the shared Constant.AllDeviceList in a two-column grid. initData copies
 * each AllDevicelistModal into a ShowDevicelistModal display item and derives its flags from
 * substrings of its power value, state and type. getItDeviceList and ClearItDeviceListdata replace
 * or empty the shared list, and notifyDeviceAdapter then rebuilds the grid. Clicks on an item, on
 * its state icon or on its switch arrive at onItemClick as a view id; long presses arrive there as
 * -5. Each click first stores the device in deviceid and devitem, which the popup menu and the
 * rename callback read later, so they always act on the last device clicked.
 */
package com.cn.prilaza.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.Interface.OnDeviceLayoutFragmentListener;
import com.cn.prilaza.Interface.OnItemClickListener;
import com.cn.prilaza.Interface.OnRenameDialogListener;
import com.cn.prilaza.R;
import com.cn.prilaza.activity.AIMengdouActivity;
import com.cn.prilaza.activity.AIMusicActivity;
import com.cn.prilaza.activity.BloodPressureActivity;
import com.cn.prilaza.activity.CategoryActivity;
import com.cn.prilaza.activity.ControlDevicelistActivity;
import com.cn.prilaza.activity.DeviceAirCenterControlActivity;
import com.cn.prilaza.activity.DeviceAirControlActivity;
import com.cn.prilaza.activity.DeviceInformationlistActivity;
import com.cn.prilaza.activity.DeviceTvControlActivity;
import com.cn.prilaza.adapter.ReusedAdapter;
import com.cn.prilaza.bean.RoomBean;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.dialog.MessageDeviceDialog;
import com.cn.prilaza.dialog.RenameDeviceDialog;
import com.cn.prilaza.model.AllDevicelistModal;
import com.cn.prilaza.model.DevicelistModal;
import com.cn.prilaza.model.RoomlistModal;
import com.cn.prilaza.model.ShowDevicelistModal;
import com.cn.prilaza.popuwindow.CustomPopWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部设备页面
 */

public class MeFragment extends BaseFragment implements OnItemClickListener, AdapterView.OnItemClickListener, View.OnClickListener, OnDeviceLayoutFragmentListener, OnRenameDialogListener {

    protected Context context;
    protected View baseView;
    ImageView imageView, iv_tianjia;
    public SeekBar seekBar;
    RelativeLayout relativeLayout;
    TextView textViewname5;
    private RecyclerView allRoom;
    private RecyclerView titleRecycler;
    private ViewPager roomPager;
    /**
     * Display items rebuilt by initData; the adapter holds this same list object, so it is cleared
     * and refilled in place and never reassigned.
     */
    private ArrayList<ShowDevicelistModal> allDeviceList = new ArrayList<>();
    private ArrayList<RoomBean> roomList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    private ReusedAdapter<String> titleAdapter;
    private ReusedAdapter<ShowDevicelistModal> allDeviceAdapter;
    private Map<Integer, Integer> roomItemBgMapI;
    /**
     * Indexed by ShowDevicelistModal.roomStateIcon, so that value must stay within 0 to 3.
     */
    private int[] icons = new int[]{R.drawable.icon_kaiguan, R.drawable.icon_thbg, R.drawable.icon_controlbg, R.drawable.icon_sensorbg};
    private String[] text = new String[]{"111", "222", "333", "444", "555", "666", "777", "888", "999"};
    private SimpleAdapter adapter;
    private List<Map<String, Object>> data_list;
    private CustomPopWindow mCustomPopWindow;
    private GridView gridView;
    /**
     * Set on every onItemClick. The popup menu and onRenameDeviceFinish read it later, so they use
     * the device of the most recent click.
     */
    String deviceid;
    /**
     * The clicked item saved with deviceid. The rename and details menu entries read it.
     */
    ShowDevicelistModal devitem;
    /**
     * Panel and controller types whose icon opens ControlDevicelistActivity: the types of its
     * "control" list, and the other types of its "binding" list.
     */
    private static final String CONTROL = "@Sensor_SyreTro_Control@Panel_Wired_Control@Sensor_Zigbee_Critical@Panel_SyreTro_Control@Panel_Can_Control@Panel_Zigbee@Panel_Two_Control@Jihong_Zigbee_Critical@";
    private static final String BINDING = "@Panel_Smartsix@Panel_SingleZigbee@Panel_485Gao@Panel_485Hotel@Panel_Bus@Panel_Bus_Dim@Panel_485Bus@";

    public MeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        baseView = inflater.inflate(R.layout.fragment_room_all, container,
                false);
        return baseView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before the adapter is built, so the adapter starts with the current contents of the
        // shared list.
        initData();

        iv_tianjia = (ImageView) baseView.findViewById(R.id.Me_iv_tianjia);
        iv_tianjia.setOnClickListener(this);
        allRoom = (RecyclerView) baseView.findViewById(R.id.Me_room_all_list);
        allDeviceAdapter = new ReusedAdapter<ShowDevicelistModal>(context, allDeviceList, R.layout.item_list) {
            @Override
            public void getView(ViewHolder holder, ShowDevicelistModal item, int position) {
                // A checked item, chosen by upDataCheckitem, gets the highlighted background. All
                // other items get the plain one.
                holder.setRelativeLayoutBgRes(R.id.item_rela, item.isCheck() ? R.drawable.item_list_iconbg_item : R.drawable.item_list_iconbg);
                holder.setTextStr(R.id.item_list_name, item.getChinaname());
                // initData sets isOnline when the power value contains "在线". Other devices show
                // their name in grey.
                holder.setTextColor(R.id.item_list_name, item.isOnline() ? MeFragment.this.getResources().getColor(R.color.black)
                        : MeFragment.this.getResources().getColor(R.color.menu_gray));
                holder.setTextStr(R.id.item_list_state, item.getPowvalue());
                holder.setTextBgRes(R.id.item_list_stateicon, icons[item.getRoomStateIcon()]);
                holder.setTextVisible(R.id.item_list_onoff, item.isShow);
                // isDevstate true shows the off-button drawable and false shows the on-button
                // drawable.
                holder.setTextBgRes(R.id.item_list_onoff, item.isDevstate ? R.drawable.button_off : R.drawable.button_on);
                holder.setItemClick(R.id.item_list_stateicon, MeFragment.this);
                holder.setItemClick(R.id.item_list_onoff, MeFragment.this);
                // -4 and -5 are the ids onItemClick receives for a tap and a long press on the
                // whole item.
                holder.setItemViewClick(-4, MeFragment.this);
                holder.setOnLongClickListener(-5, MeFragment.this);
            }
        };
        // Two columns that scroll vertically.
        allRoom.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        allRoom.setAdapter(allDeviceAdapter);
        allRoom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns false, so the RecyclerView still handles the touch after
                // the selection is cleared.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    upDataCheckitemAllNo();
                }
                return false;
            }
        });


        relativeLayout = (RelativeLayout) baseView.findViewById(R.id.Me_rela);
        relativeLayout.setOnClickListener(MeFragment.this);
        seekBar = (SeekBar) baseView.findViewById(R.id.Me_subtitle_seek);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }
        });
    }


    /**
     * INVISIBLE hides the bar but keeps its space in the layout.
     */
    public void OnshowseekBar(boolean flag) {
        if (flag) {
            seekBar.setVisibility(View.VISIBLE);
        } else {
            seekBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setTabSelect(boolean isSelect, int position) {
    }

    @Override
    protected void getItSceneList(boolean flag, String json) {
    }

    @Override
    protected void ClearItSkillsListdata(boolean flag) {

    }

    @Override
    protected void getItSkillsList(boolean flag, String json) {

    }

    @Override
    protected void ClearItDeviceListdata(boolean flag) {
        // The shared list is emptied, so the rebuild below leaves the grid with no items.
        Constant.AllDeviceList.clear();
        notifyDeviceAdapter();
    }

    @Override
    protected void getItDeviceList(boolean flag, String json) {
        // Only the page of the tab in view (Constant.Tabposition, the room last asked for) takes it.
        if (getArguments().getInt("position") != Constant.Tabposition) {
            return;
        }
        // Assigns a new list to the shared field. Any code still holding the old list object keeps
        // the old contents.
        Constant.AllDeviceList = new Gson().fromJson(json, new TypeToken<ArrayList<AllDevicelistModal>>() {
        }.getType());
        notifyDeviceAdapter();
    }

    @Override
    protected void Devrefresh(String hcap_devid, String State) {

    }

    /**
     * Updates every item whose device id matches, not just the first. Each match refreshes the
     * adapter through upDevstateitem.
     */
    @Override
    protected void setDevstateitem(boolean flag, String devicehcapid) {
        for (int i = 0; i < allDeviceList.size(); i++) {
            if (allDeviceList.get(i).getDeviceid().equals(devicehcapid)) {
                allDeviceList.get(i).setDevstate(String.valueOf(flag));
                upDevstateitem(i, flag);
            }
        }
    }

    @Override
    protected void setSafesetting(boolean flag) {

    }

    @Override
    protected void EditRoomFinish(boolean flag, String modelClassJson) {

    }

    @Override
    protected void addOnoffList(boolean flag, String modelClassJson) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onItemClick(View view, int itemViewClick, int i) {
        String powvalue;
        // i indexes allDeviceList, so it must match the adapter position of the clicked item.
        ShowDevicelistModal item = allDeviceList.get(i);
        deviceid = item.getDeviceid();
        devitem = item;
        powvalue = item.getPowvalue();
        switch (itemViewClick) {
            case R.id.item_list_stateicon:
                // Opens the control screen of the device's type.
                String devtype = item.getDevtype();
                Intent intent;
                // Branches are tested in order, and the first one that matches picks the screen.
                // Any type not named here or in CONTROL or BINDING opens the device information
                // list.
                if (devtype.equals("AirWifi")) {
                    Constant.NewAddair = false;
                    intent = new Intent(context, DeviceAirControlActivity.class);
                    intent.putExtra("deviceid", deviceid);
                    intent.putExtra("airpowvalue", powvalue);
                } else if (devtype.equals("AirCenter") || devtype.equals("CapillaryTouch")) {
                    intent = new Intent(context, DeviceAirCenterControlActivity.class);
                    intent.putExtra("name", item.getChinaname());
                    intent.putExtra("state", item.getDevstate());
                    intent.putExtra("type", devtype);
                    intent.putExtra("deviceid", deviceid);
                    intent.putExtra("airpowvalue", powvalue);
                } else if (devtype.equals("Wireless_Box") || devtype.equals("Custom")) {
                    intent = new Intent(context, DeviceTvControlActivity.class);
                    intent.putExtra("deviceid", deviceid);
                } else if (devtype.equals("SmartMusic") || devtype.equals("HopeMusic")) {
                    intent = new Intent(context, AIMusicActivity.class);
                    intent.putExtra("deviceid", deviceid);
                    intent.putExtra("devstate", item.isDevstate);
                } else if (devtype.equals("AI_Mengdou") || devtype.equals("AI_SAI") || devtype.equals("AI_SAILight")) {
                    // The BLE add stores the cloud user id as devport, the cloud device id as devmac
                    // and "SN#Name" as devchannel.
                    intent = new Intent(context, AIMengdouActivity.class);
                    intent.putExtra("UserId", item.getDevport());
                    intent.putExtra("DeviceName", item.getChinaname());
                    intent.putExtra("DeviceId", item.getDevmac());
                    // Without a "#", the whole channel string is sent. For example, "A1#Kitchen"
                    // gives "A1".
                    intent.putExtra("DeviceSN", item.getDevchannel().split("#")[0]);
                    intent.putExtra("type", devtype);
                } else if (devtype.equals("YRETurgoscope")) {
                    intent = new Intent(context, BloodPressureActivity.class);
                    intent.putExtra("devmac", item.getDevmac());
                } else if (CONTROL.contains("@" + devtype + "@") || BINDING.contains("@" + devtype + "@")) {
                    intent = new Intent(context, ControlDevicelistActivity.class);
                    intent.putExtra("devicetype", devtype);
                    // CONTROL is tested first, so a type listed in both lists would get "control".
                    intent.putExtra("type", CONTROL.contains("@" + devtype + "@") ? "control" : "binding");
                    intent.putExtra("deviceid", deviceid);
                    intent.putExtra("devicename", item.getChinaname());
                } else {
                    intent = new Intent(context, DeviceInformationlistActivity.class);
                    intent.putExtra("devicename", item.getChinaname());
                    intent.putExtra("deviceid", deviceid);
                }
                startActivity(intent);
                break;
            case -5:
                showPopTopWithDarkBg();
                break;
            case -4:
                upDataCheckitem(i);
                break;
            case R.id.item_list_onoff:
                // Needs the exact text "在线", while initData only needs the text to contain it.
                // isShow is true only for types containing "Panel_Smartone".
                if (powvalue.equals("在线") && item.isShow()) {
                    String str;
                    // Only the exact string "true" counts as on. That sends the 8145 command and
                    // shows the item as off; any other state sends 8135 and shows it as on.
                    if (item.getDevstate().equals("true")) {
                        str = "8;8145;" + deviceid;
                        // The local state is flipped and redrawn before the command is sent,
                        // without waiting for a reply.
                        upDevstateitem(i, false);
                    } else {
                        str = "8;8135;" + deviceid;
                        upDevstateitem(i, true);
                    }
                    sendsocket(888, str);
                }
                break;
        }
    }

    /**
     * Unchecks every item and hides the seek bar. It runs on each touch release over the grid.
     */
    public void upDataCheckitemAllNo() {
        for (int i = 0; i < allDeviceList.size(); i++) {
            ShowDevicelistModal allitem = allDeviceList.get(i);
            allitem.isCheck = false;
        }
        OnshowseekBar(false);
        allDeviceAdapter.notifyAdapter(allDeviceList);
    }

    /**
     * Only the item at index position changes. An out-of-range position changes nothing but still
     * refreshes the adapter.
     */
    public void upDevstateitem(int position, boolean state) {
        for (int index = 0; index < allDeviceList.size(); index++) {
            ShowDevicelistModal allitem = allDeviceList.get(index);
            if (position == index) {
                // Writes both the string state, which the switch handler compares with "true", and
                // the boolean isDevstate used to pick the button drawable.
                allitem.setDevstate(String.valueOf(state));
                if (state) {
                    allitem.isDevstate = true;
                } else {
                    allitem.isDevstate = false;
                }
            }
        }
        allDeviceAdapter.notifyAdapter(allDeviceList);
    }

    /**
     * Single selection: only the item at position stays checked. An out-of-range index leaves
     * none checked.
     */
    public void upDataCheckitem(int position) {
        for (int i = 0; i < allDeviceList.size(); i++) {
            ShowDevicelistModal allitem = allDeviceList.get(i);
            if (position == i) {
                allitem.isCheck = true;
            } else {
                allitem.isCheck = false;
            }
        }
        allDeviceAdapter.notifyAdapter(allDeviceList);
    }

    public void notifydata(boolean flag, ArrayList<DevicelistModal> result) {

    }

    /**
     * 根据 Constant.AllDeviceList 重建显示用的设备列表
     */
    public void initData() {
        // Clearing first stops repeated calls from adding each device twice. New objects replace
        // the old ones, so a selection or local toggle is not carried over.
        if (allDeviceList.size() > 0) {
            allDeviceList.clear();
        }
        if (Constant.AllDeviceList.size() != 0) {

            for (int i = 0; i < Constant.AllDeviceList.size(); i++) {
                AllDevicelistModal bean = Constant.AllDeviceList.get(i);
                ShowDevicelistModal info = new ShowDevicelistModal();
                info.setChinaname(bean.getChinaname());
                info.setDeviceid(bean.getDeviceid());
                info.setPowvalue(bean.getPowvalue());
                // Substring matches: any power value containing "在线" counts as online, and any
                // state containing "true" counts as on.
                if (bean.getPowvalue().indexOf("在线") != -1) {
                    info.isOnline = true;
                } else {
                    info.isOnline = false;
                }
                if (bean.getDevstate().indexOf("true") != -1) {
                    info.isDevstate = true;
                } else {
                    info.isDevstate = false;
                }
                info.setDevmac(bean.getDevmac());
                info.setDevip(bean.getDevip());
                info.setDevchannel(bean.getDevchannel());
                info.setDevport(bean.getDevport());
                info.setDevposition(bean.getDevposition());
                info.setDevstate(bean.getDevstate());
                info.setDevtype(bean.getDevtype());
                // Only types containing "Panel_Smartone" show the on/off switch and get icon 0.
                // This is a substring match, so longer type names that contain it also qualify.
                if (bean.getDevtype().indexOf("Panel_Smartone") != -1) {
                    info.isShow = true;
                    info.roomStateIcon = 0;
                } else {
                    info.isShow = false;
                }
                // Tested after the Panel_Smartone check, so a type containing both substrings ends
                // up with icon 3.
                if (bean.getDevtype().indexOf("Zigbee_Gate") != -1) {
                    info.roomStateIcon = 3;
                }
                info.setImageid(bean.getImageid());
                allDeviceList.add(info);
            }
        }

    }


    /**
     * Builds one map per icon, four in all, pairing icons[i] with text[i], so only the first four
     * text entries are used. Each call adds four more maps to the same data_list.
     */
    public List<Map<String, Object>> getData() {
        if (data_list == null) {
            data_list = new ArrayList<>();
        }
        for (int i = 0; i < icons.length; i++) {

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icons[i]);
            map.put("text", text[i]);
            data_list.add(map);
        }

        return data_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void showPopTopWithDarkBg() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_menu, null);
        // The menu listeners are wired before the window exists. They check mCustomPopWindow for
        // null when a menu item is clicked.
        handleLogic(contentView);
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Log.e("TAG", "onDismiss");
                    }
                })
                .setAnimationStyle(R.style.anim_menu_bottombar)
                .create()
                .showAtLocation(baseView, Gravity.LEFT, 0, 460);
    }

    /**
     * Every menu item first dismisses the popup. menu1 deletes the device ("8;822;" plus the
     * deviceid saved by the last onItemClick), menu2 renames it or moves it to another room,
     * menu3 shows its details. All three show a toast.
     */
    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCustomPopWindow) {
                    mCustomPopWindow.dissmiss();
                }
                String content = "";
                String str;
                switch (v.getId()) {
                    case R.id.menu1:
                        str = "8;822;" + deviceid;
                        Constant.bRefresh = true;
                        sendsocket(888, str);
                        content = "点击 Item菜单1";
                        break;
                    case R.id.menu2:
                        String room = "";
                        // If several rooms share the device's posid, the last one wins. If none
                        // matches, the dialog gets an empty room name.
                        for (int i = 0; i < Constant.AllRoomList.size(); i++) {
                            RoomlistModal modal = Constant.AllRoomList.get(i);
                            if (modal.getPosid().equals(devitem.getDevposition())) {
                                room = modal.getChinaname();
                            }
                        }
                        RenameDeviceDialog.newInstance(devitem.getChinaname(), room, devitem.getDevposition()).show(getChildFragmentManager(), "rename");
                        content = "点击 Item菜单2";
                        break;
                    case R.id.menu3:
                        MessageDeviceDialog.newInstance(devitem, true).show(getChildFragmentManager(), "message");
                        content = "点击 Item菜单3";
                        break;
                }
                // Each of the three wired menu ids sets content, so the toast always carries one
                // of the three texts.
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
            }
        };
        contentView.findViewById(R.id.menu1).setOnClickListener(listener);
        contentView.findViewById(R.id.menu2).setOnClickListener(listener);
        contentView.findViewById(R.id.menu3).setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // The RelativeLayout also sends its clicks here but matches no case, so it does nothing.
        switch (v.getId()) {


            case R.id.Me_iv_tianjia:
                Intent intent = new Intent(context, CategoryActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }


    }

    @Override
    public void onLayoutoneFinish(boolean flag, String modelClassJson) {

    }

    /**
     * From RenameDeviceDialog: the new name and the posid of the room picked. "8;823;" sends both
     * like a room rename ("name;posid" in Base64); the "renameok" reply refreshes the list.
     */
    @Override
    public void onRenameDeviceFinish(boolean flag, String name, String posid) {
        Constant.bRefresh = true;
        // getBytes uses the platform default charset, which is UTF-8 on Android. For example, name
        // "Lamp" and posid "3" encode the string "Lamp;3".
        sendsocket(888, "8;823;" + deviceid + ";" + Base64Util.encode((name + ";" + posid).getBytes()));
    }

    /**
     * Rebuilds from the shared list and then redraws. This is the path every shared-list change
     * takes to the screen.
     */
    public void notifyDeviceAdapter() {
        initData();
        allDeviceAdapter.notifyAdapter(allDeviceList);
    }


}
