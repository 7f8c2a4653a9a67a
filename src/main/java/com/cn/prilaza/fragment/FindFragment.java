/*
 * Shows the rooms in Constant.AllRoomList as tabs over a view pager, and uses sendsocket to
 * request the devices of the room in view, switch the safety setting, add, edit or delete rooms
 * and register bus switches. Selecting a tab finds its room by name on a background thread, clears
 * Constant.ItDeviceList, requests that room's devices and records the room's name, id and tab
 * index in Constant. Overridden base-fragment hooks then update the page: EditRoomFinish rebuilds
 * the tab names, setTabSelect switches tabs, setSafesetting sets the toggle icon and addOnoffList
 * turns a device list into switch entries to send. The names list is shared by the pager adapter
 * and the tab dialog, and dialog and AddRoomActivity results come back through the listener
 * methods and onActivityResult.
 */
package com.cn.prilaza.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.Interface.OnRoomFragmentListener;
import com.cn.prilaza.Interface.OnTabDialogListener;
import com.cn.prilaza.R;
import com.cn.prilaza.activity.AddRoomActivity;
import com.cn.prilaza.activity.CategoryActivity;
import com.cn.prilaza.activity.WebViewH5Activity;
import com.cn.prilaza.adapter.MsgContentFragmentAdapter;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.dialog.MaintabDialog;
import com.cn.prilaza.model.AddDeviceModal;
import com.cn.prilaza.model.AllDevicelistModal;
import com.cn.prilaza.model.DeviceparaModal;
import com.cn.prilaza.model.RoomModal;
import com.cn.prilaza.model.RoomlistModal;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FindFragment extends BaseFragment implements View.OnClickListener, OnTabDialogListener, OnRoomFragmentListener {
    @BindView(R.id.Find_tab_layout)
    TabLayout findtabLayout;

    @BindView(R.id.Find_view_pager)
    ViewPager findviewPager;

    private FragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> fragments;
    private MsgContentFragmentAdapter adapter;
    View view;
    protected Context context;
    /**
     * Tab titles in AllRoomList order; the same list object is handed to the pager adapter and the
     * tab dialog, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<String> names = new ArrayList<>();

    private MaintabDialog maintabDialog;
    private TextView tv_down;
    TextView tv_home;
    ImageView iv_tianjia;
    ImageView ivSafeSetting;
    public static SeekBar seekBar ;

    public static FindFragment newInstance(String param1) {
        FindFragment fragment = new FindFragment();
        Bundle args = new Bundle();
        // Stores param1 under the "name" argument; nothing below reads it back.
        args.putString("name", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is taken here and used by the later dialogs, toasts and intents.
        context = getActivity();
        // view is kept because binding and findViewById happen later, in onActivityCreated.
        return view = inflater.inflate(R.layout.fragment_find, container, false);
    }

    /**
     * Local copy of the safety setting. onClick sends its opposite, and it changes only together
     * with the icon, here or in setSafesetting.
     */
    private boolean issafesetting;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills findtabLayout and findviewPager from view before the adapter is attached below.
        ButterKnife.bind(this, view);
        tv_down = (TextView) view.findViewById(R.id.Find_tv_down);
        tv_down.setOnClickListener(this);

        iv_tianjia = (ImageView) view.findViewById(R.id.Find_iv_tianjia);
        iv_tianjia.setOnClickListener(this);

        ivSafeSetting = (ImageView) view.findViewById(R.id.Find_tv_safesetting);
        ivSafeSetting.setOnClickListener(this);

        tv_home = (TextView) view.findViewById(R.id.Find_tv_home);
        tv_home.setOnClickListener(this);

        // initData has to run before the safety check below, because it is what copies the home
        // room's safety setting into Constant.safesetting.
        initData();

        // Compared as text: only the exact string true turns the toggle on, and any other value
        // shows it off.
        if (Constant.safesetting.equals("true")) {
            issafesetting = true;
            ivSafeSetting.setImageResource(R.drawable.icon_safesetting_on);
        } else {
            issafesetting = false;
            ivSafeSetting.setImageResource(R.drawable.icon_safesetting_off);
        }

        //绑定ViewPager和TabLayout
        adapter = new MsgContentFragmentAdapter(getChildFragmentManager());
        findviewPager.setAdapter(adapter);
        findtabLayout.setupWithViewPager(findviewPager);
        // onTabSelected matches the tab text against room names, so these titles must stay equal
        // to the getChinaname values.
        adapter.setList(names);

        findtabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // The first selection creates the loading dialog; later selections show the
                // existing one again.
                if (lodialog == null) {
                    lodialog = LoadingDialog.createLoadingDialog(context, "刷新中...", 0);
                } else {
                    lodialog.show();
                }
                sendtask(99999, "清空数据");

                // The room lookup and request run off the main thread after a 300 ms pause
                // following the sendtask call above.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        String tabname = String.valueOf(tab.getText());
                        Log.e("房间名tab:", tabname);
                        // Rooms are matched by display name, so the first room with the tab's text
                        // wins. If none matches, nothing is sent and the Constant fields keep the
                        // previous room.
                        if (Constant.AllRoomList.size() > 0) {
                            for (int ii = 0; ii < Constant.AllRoomList.size(); ii++) {
                                RoomlistModal val = Constant.AllRoomList.get(ii);
                                if (val.getChinaname().equals(tabname)) {
                                    String hmposid = val.getPosid();

                                    if (Constant.ItDeviceList.size() > 0) {
                                        Constant.ItDeviceList.clear();
                                    }
                                    // Example: a room with posid 12 gives the request
                                    // 8;815;12;0,10.
                                    String posidstr = "8;815;" + hmposid + ";0,10";
                                    sendsocket(888, posidstr);

                                    // These record the room now shown; addOnoffList later copies
                                    // Homeposid and Tabposition into their _tem counterparts.
                                    Constant.Homename = tabname;
                                    Constant.Homeposid = hmposid;
                                    Constant.Tabposition = tab.getPosition();

                                    break;
                                }
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Rebuilds names from AllRoomList in list order. For the room with the fixed home name it also
     * copies its pospara safety setting into Constant.safesetting; if several rooms share that
     * name, the last one wins.
     */
    private void initData() {
        if (names.size() > 0) {
            names.clear();
        }
        for (int i = 0; i < Constant.AllRoomList.size(); i++) {
            RoomlistModal val = Constant.AllRoomList.get(i);
            names.add(val.getChinaname());

            if (val.getChinaname().equals("我的家")) {
                Constant.safesetting = val.getPospara().getSafesetting();
            }
        }
    }

    @Override
    protected void EditRoomFinish(boolean success, String msg) {
        // Replaces AllRoomList with the list parsed from the valuestr field (msg is not read),
        // then refills names in place so the adapter gets the new titles. Unlike initData, it
        // leaves Constant.safesetting untouched.
        Gson gson = new Gson();
        Constant.AllRoomList = gson.fromJson(valuestr, new TypeToken<ArrayList<RoomlistModal>>() {
        }.getType());

        if (names.size() > 0) {
            names.clear();
        }
        for (int i = 0; i < Constant.AllRoomList.size(); i++) {
            RoomlistModal val = Constant.AllRoomList.get(i);
            names.add(val.getChinaname());
        }
        adapter.setList(names);
        // Drops the devices loaded for the room that was shown before the edit.
        if (Constant.ItDeviceList.size() > 0) {
            Constant.ItDeviceList.clear();
        }
    }

    @Override
    protected void setTabSelect(boolean success, int position) {
        // Position 0 selects no tab. It clears refreshType and, after 500 ms on a background
        // thread, sends the request with posid 0 in place of a room's id.
        if (position == 0) {
            refreshType = false;

            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String posidstr = "8;815;0;0,10";
                    sendsocket(888, posidstr);
                }
            }).start();
        } else {
            // position must be a valid tab index. Selecting a tab other than the current one runs
            // onTabSelected above, which loads that room.
            findtabLayout.getTabAt(position).select();

        }
    }

    /**
     * Time of the last send from addOnoffList. Calls within 500 ms of it are dropped, and early
     * returns leave it unchanged.
     */
    private long lastAdd = 0;
    @Override
    protected void addOnoffList(boolean success, String msg) {
        // Example: a call 300 ms after a send returns here, while one 600 ms after it goes on.
        if (System.currentTimeMillis() - lastAdd < 500) {//防止抖动
            Log.e("info", "---请求时间间隔少于500毫秒---");
            return;
        }
        List<String> onofflist = new ArrayList<>();
        List<AddDeviceModal> deviceList = new ArrayList<>();
        Gson gson = new Gson();
        ArrayList<AllDevicelistModal> getlist = gson.fromJson(msg, new TypeToken<ArrayList<AllDevicelistModal>>() {
        }.getType());
        // An empty reply shows a toast, goes back to the tab at Tabposition_tem and closes the
        // loading dialog without sending anything.
        if (getlist.size() == 0) {
            Toast.makeText(context, "没有总线开关设备.", Toast.LENGTH_SHORT).show();
            findtabLayout.getTabAt(Constant.Tabposition_tem).select();
            LoadingDialog.closeDialog(lodialog);
            return;
        }
        for (int i = 0; i < getlist.size(); i++) {
            AllDevicelistModal val = getlist.get(i);

            // Each device becomes one entry per channel, written mac@port;channel. Type 03 gives
            // channels 1 to 3, 04 gives 2, 3, 5 and 6, 06 gives 1 to 6, and other types add none.
            // Example: type 03 with mac AB and port 7 adds AB@7;1, AB@7;2 and AB@7;3.
            if (val.getDevtype().equals("03")) {
                onofflist.add(val.getDevmac() + "@" + val.getDevport() + ";" + "1");
                onofflist.add(val.getDevmac() + "@" + val.getDevport() + ";" + "2");
                onofflist.add(val.getDevmac() + "@" + val.getDevport() + ";" + "3");
            }
            if (val.getDevtype().equals("04")) {
                onofflist.add(val.getDevmac() + "@" + val.getDevport() + ";" + "2");
                onofflist.add(val.getDevmac() + "@" + val.getDevport() + ";" + "3");
                onofflist.add(val.getDevmac() + "@" + val.getDevport() + ";" + "5");
                onofflist.add(val.getDevmac() + "@" + val.getDevport() + ";" + "6");
            }
            if (val.getDevtype().equals("06")) {
                onofflist.add(val.getDevmac() + "@" + val.getDevport() + ";" + "1");
                onofflist.add(val.getDevmac() + "@" + val.getDevport() + ";" + "2");
                onofflist.add(val.getDevmac() + "@" + val.getDevport() + ";" + "3");
                onofflist.add(val.getDevmac() + "@" + val.getDevport() + ";" + "4");
                onofflist.add(val.getDevmac() + "@" + val.getDevport() + ";" + "5");
                onofflist.add(val.getDevmac() + "@" + val.getDevport() + ";" + "6");
            }
            // A device with an empty devtype ends the whole call here, so nothing is sent, even
            // for entries already collected.
            if (val.getDevtype().equals("")) {
                return;
            }

        }


        for (int i = 0; i < onofflist.size(); i++) {
            AddDeviceModal val = new AddDeviceModal();
            String entry = onofflist.get(i);
            String devid;
            // The id is a 13-digit MMddHHmmssSSS stamp with the entry index appended, so entries
            // stamped in the same millisecond still differ by their suffix.
            Date nowTime = new Date(System.currentTimeMillis());
            SimpleDateFormat sdFormatter = new SimpleDateFormat("MMddHHmmssSSS");
            devid = sdFormatter.format(nowTime);

            // Splitting on @ leaves the channel attached to the port. For AB@7;2 the mac is AB and
            // saplit[1] is 7;2, which becomes devport and ends the open and close strings.
            String[] saplit = onofflist.get(i).split("@");
            DeviceparaModal devicepara = new DeviceparaModal();
            String open = "开启,433,1," + saplit[1];
            String close = "关闭,433,1," + saplit[1];
            devicepara.setOpen(open);
            devicepara.setClose(close);

            val.setDeviceid(devid + i);
            val.setChinaname("总线开关" + i);
            val.setDevtype("Panel_Two_Control");
            val.setClassfid("8");
            val.setImageid("");
            val.setDevip(entry);
            val.setDevmac(saplit[0]);
            val.setDevport(saplit[1]);
            // Uses Homeposid_tem as it stands before this call; it is refreshed from Homeposid
            // only after the loop.
            val.setDevposition(Constant.Homeposid_tem);
            val.setUserid(Constant.Username);
            val.setNewRecord(true);
            val.setDevregcode("");

            val.setDevpara(devicepara);
            deviceList.add(val);

        }

        // The device list is sent as JSON that is compressed, then Base64-encoded, inside
        // 8;8211;ALL;<encoded>.
        Gson gsonjz = new GsonBuilder().create();
        String jsonlist = gsonjz.toJson(deviceList, new TypeToken<List<AddDeviceModal>>() {
        }.getType());
        String encode = Base64Util.encode(Base64Util.compress(jsonlist));

        // These copies are what the empty-reply path and the next call use to return to this room
        // and tab.
        Constant.Homeposid_tem = Constant.Homeposid;
        Constant.Tabposition_tem = Constant.Tabposition;
        String sendstr = "8;8211;" + "ALL" + ";" + encode;
        Constant.bRefresh = true;
        sendsocket(888, sendstr);

        // Stamped only after the send, so the 500 ms window counts from the last request actually
        // made.
        lastAdd = System.currentTimeMillis();
    }

    /**
     * The hooks from here to onRoomAddFinish are empty; this page does not react to skill, device,
     * scene or device-state replies.
     */
    @Override
    protected void ClearItSkillsListdata(boolean success) {
    }

    @Override
    protected void ClearItDeviceListdata(boolean success) {
    }

    @Override
    protected void setDevstateitem(boolean success, String msg) {
    }

    @Override
    protected void getItSkillsList(boolean success, String msg) {
    }

    @Override
    protected void getItDeviceList(boolean success, String msg) {
    }

    @Override
    protected void getItSceneList(boolean success, String msg) {
    }

    @Override
    protected void Devrefresh(String deviceid, String state) {
    }

    @Override
    public void onRoomAddFinish(boolean success, Bundle bundle) {
    }

    @Override
    protected void setSafesetting(boolean success) {

        // success is taken as the new state: true means on. Both the flag and the icon follow this
        // call, not the tap.
        if (success) {
            issafesetting = true;
            ivSafeSetting.setImageResource(R.drawable.icon_safesetting_on);
        } else {
            issafesetting = false;
            ivSafeSetting.setImageResource(R.drawable.icon_safesetting_off);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Find_tv_home:
                // Opens the web page with Constant.Servername and Constant.NAME as the serverCode
                // and loginName query parameters.
                String website = "http://pay.example:8088?serverCode=" + Constant.Servername + "&loginName=" + Constant.NAME;
                Intent intent = new Intent(context, WebViewH5Activity.class);
                intent.putExtra("WebView_Url", website);
                startActivity(intent);
                break;
            case R.id.Find_tv_down:
                showMaintabDialog();
                break;
            case R.id.Find_iv_tianjia:
                Intent intent2 = new Intent(context, CategoryActivity.class);
                startActivity(intent2);
                break;
            case R.id.Find_tv_safesetting:
                // Sends the opposite of the current flag. The icon does not change here; it
                // changes when setSafesetting runs.
                if (issafesetting) {
                    String sendstr = "7;711;false";
                    sendsocket(888, sendstr);
                } else {
                    String sendstr = "7;711;true";
                    sendsocket(888, sendstr);
                }
                break;
        }
    }

    void showMaintabDialog() {
        // Created once from names and reused after that; setData passes the current names before
        // each later show.
        if (maintabDialog == null) {
            maintabDialog = MaintabDialog.newInstance(names);
        } else {
            maintabDialog.setData(names);
        }
        maintabDialog.show(getChildFragmentManager(), "ddd");

    }

    @Override
    public void onTabFinish(boolean isConfirm, String mingcheng) {
        Intent intent = new Intent();
        intent.setClass(context, AddRoomActivity.class);
        String imageid = "";
        String posid = "";
        // isConfirm means a new room, so the name, image id and posid go out empty. Otherwise the
        // room named mingcheng supplies imageid and posid, which stay empty if no room matches.
        // The result returns to onActivityResult under request code 1.
        if (isConfirm) {
            intent.putExtra("mingcheng", "");
            intent.putExtra("imageid", imageid);
            intent.putExtra("posid", posid);
            intent.putExtra("isConfirm", true);// 确认按钮
        } else {
            for (int i = 0; i < Constant.AllRoomList.size(); i++) {
                RoomlistModal modal = Constant.AllRoomList.get(i);
                String name = modal.getChinaname();
                if (name.equals(mingcheng)) {
                    imageid = modal.getImageid();
                    posid = modal.getPosid();
                    break;
                }
            }
            intent.putExtra("mingcheng", mingcheng);
            intent.putExtra("imageid", imageid);
            intent.putExtra("posid", posid);
            intent.putExtra("isConfirm", false);// 不是确认按钮
        }
        startActivityForResult(intent, 1);

    }

    @Override
    public void onShanchuTabFinish(boolean isslect, String namestring) {
        // isslect is ignored; deletion always goes through the confirmation dialog.
        showNoticeDialog(namestring);
    }

    /**
     * 删除房间确认框
     */
    public void showNoticeDialog(final String strs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否要删除" + strs + "？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Deletes the first room whose name equals strs. bEditRoom is set before
                // 8;837;<posid> is sent, and if no room matches, nothing is sent.
                for (int i = 0; i < Constant.AllRoomList.size(); i++) {
                    RoomlistModal modal = Constant.AllRoomList.get(i);
                    String name = modal.getChinaname();
                    if (name.equals(strs)) {
                        String posid = modal.getPosid();
                        Constant.bEditRoom = true;
                        String posidstr = "8;837;" + posid;
                        sendsocket(888, posidstr);
                        break;
                    }
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        // Only the two buttons close the dialog; a touch outside it does not.
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    @Override
    public void onSelectTabFinish(boolean success, int positon) {
        // positon must be a valid tab index; selecting a new tab loads its room through
        // onTabSelected.
        findtabLayout.getTabAt(positon).select();
    }

    /**
     * Handle activity result
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the activity data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data is handled. requestCode and resultCode are not checked, and
        // the isConfirm extra decides between add and edit.
        if (data != null) {
            boolean isconfirm = data.getExtras().getBoolean("isConfirm");
            String mingcheng = data.getExtras().getString("mingcheng");
            String imageid = data.getExtras().getString("imageid");
            String posid = data.getExtras().getString("posid");
            if (isconfirm) {
                // Add: the new room's posid is an MMddHHmmssSSS stamp and its type is 0.
                // room.toString() is compressed and Base64-encoded into 8;836;<encoded>.
                RoomModal room = new RoomModal();
                String posidstr;
                Date nowTime = new Date(System.currentTimeMillis());
                SimpleDateFormat sdFormatter = new SimpleDateFormat("MMddHHmmssSSS");
                posidstr = sdFormatter.format(nowTime);

                room.setPosid(posidstr);
                room.setChinaname(mingcheng);
                room.setPostype("0");
                room.setUserid(Constant.Username);
                room.setImageid(imageid);

                String jsonlist = room.toString();
                String encode = Base64Util.encode(Base64Util.compress(jsonlist));


                String sendstr = "8;836;" + encode;
                sendsocket(888, sendstr);

                Constant.bEditRoom = true;
            } else {//编辑
                // Edit: the name and image id are joined as mingcheng;imageid and Base64-encoded
                // without compression. For example, Kitchen;3 is sent after the room's posid as
                // 8;838;<posid>;<encoded>.
                String info = mingcheng + ";" + imageid;
                String encode = Base64Util.encode(info.getBytes());
                String sendstr = "8;838;" + posid + ";" + encode;
                sendsocket(888, sendstr);

                Constant.bEditRoom = true;
            }

        }
    }

}
