/*
 * Runs a control panel for a central air-conditioning device whose type is "AirCenter" or
 * "CapillaryTouch", seeded from the name, power state, type, id and semicolon-separated status
 * string carried by the launching intent. Clicks on power, mode, fan-speed and temperature
 * controls change the local fields at once and broadcast a command on the local
 * "android.intent.action.socket" action through sendsocket. Replies come back on the local
 * "android.intent.action.task" action to the inner receiver. For 8133 it redraws one label chosen
 * by keyType, and for 8135 or 8145 it shows or hides the running controls. keyType is the state
 * shared between a click and its reply.
 */
package com.cn.prilaza.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.prilaza.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 中央空调控制界面
 */
public class DeviceAirCenterControlActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives replies while this
     * activity exists.
     */
    private MyAircentercontrolReceiver receiver;
    //界面backbutton,姓名，如果打开则显示温度和空调选项
    private ImageView iv_fanhui;
    /**
     * tv_jia and tv_jian are the temperature up and down buttons; the other fields here only
     * display the current temperature, mode and fan speed.
     */
    private TextView tv_name,
            tv_wendu,
            tv_jian,
            tv_moshi,
            tv_feng,
            tv_fengsu,
            tv_jia;

    //开关控件，上下左右风，模式，风速，风感，定时关
    private TextView tu_tv_dianyuan,
            tu_tv_moshi,
            tu_tv_fengsu,
            tu_tv_wufenggan,
            tu_tv_shangxiafeng,
            tu_tv_zuoyoufeng,
            tu_tv_fanglengfeng,
            tu_tv_dingshiguan,
            tu_tv_dianpure,
            tu_tv_ganzao,
            tu_tv_ziqingjie;


    /**
     * la_guanji toggles power and la_moshi and la_fengsu cycle mode and fan speed; every layout
     * here gets this activity as its click listener, but onClick only reacts to the first three.
     */
    private LinearLayout la_guanji,
            la_fengsu,
            la_moshi,
            la_wufenggan,
            la_shangxiafeng,
            la_zuoyoufeng,
            la_fanglengfeng,
            la_dingshiguan,
            la_dianpure,
            la_ganzao,
            la_ziqingjie;
    //模式，风速
    private int cmd, Position,
            Idianyuan,
            Imoshi,
            Ifengsu,
            Ifengxiang,
            Version;

    //页面与系统的加减
    private RelativeLayout ra_xianshi, ra_jiajian;
    private Dialog loadingdialog;

    //页面初始化的数据值
    private Double iWendu = 25.0;
    /**
     * Filled once from the launching intent's extras; DeviceType decides which command codes and
     * status layout every later step uses.
     */
    private String Name, Devicestate, Deviceid, DeviceType, Airpowvalue;


    //下拉刷新部件
    private SwipeRefreshLayout reglost_la;
    /**
     * Only touched by initData, which empties it.
     */
    private List<Map<String, Object>> list = new ArrayList<>();

    /**
     * Holds "dianyuan", "moshi", "fengsu" or "wendu" from the last click until the next 8133
     * reply, which uses it to pick the label to redraw and then resets it to "".
     */
    private String keyType = "";
    /**
     * Overwritten with the "value" extra of each reply the receiver gets.
     */
    private String valuestr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddevice_aircenter_control);

        //开关控件，上下左右风，模式，风速，风感，定时关
        tu_tv_dianyuan = (TextView) findViewById(R.id.control_tuaircenter_tv_dianyuan);
        tu_tv_moshi = (TextView) findViewById(R.id.control_tuaircenter_tv_moshi);
        tu_tv_fengsu = (TextView) findViewById(R.id.control_tuaircenter_tv_fengsu);
        tu_tv_wufenggan = (TextView) findViewById(R.id.control_tuaircenter_tv_wufenggan);
        tu_tv_shangxiafeng = (TextView) findViewById(R.id.control_tuaircenter_tv_shangxiafeng);
        tu_tv_zuoyoufeng = (TextView) findViewById(R.id.control_tuaircenter_tv_zuoyoufeng);
        tu_tv_fanglengfeng = (TextView) findViewById(R.id.control_tuaircenter_tv_fanglengfeng);
        tu_tv_dingshiguan = (TextView) findViewById(R.id.control_tuaircenter_tv_dingshiguan);
        tu_tv_dianpure = (TextView) findViewById(R.id.control_tuaircenter_tv_dianpure);
        tu_tv_ganzao = (TextView) findViewById(R.id.control_tuaircenter_tv_ganzao);
        tu_tv_ziqingjie = (TextView) findViewById(R.id.control_tuaircenter_tv_ziqingjie);
        iv_fanhui = (ImageView) findViewById(R.id.control_aircenter_iv_fanhui);
        tv_name = (TextView) findViewById(R.id.control_aircenter_tv_name);
        ra_xianshi = (RelativeLayout) findViewById(R.id.control_aircenter_ra_xianshi);
        ra_jiajian = (RelativeLayout) findViewById(R.id.control_aircenter_ra_jiajian);
        tv_wendu = (TextView) findViewById(R.id.control_aircenter_tv_wendu);
        tv_moshi = (TextView) findViewById(R.id.control_aircenter_tv_moshi);
        tv_feng = (TextView) findViewById(R.id.control_aircenter_tv_feng);
        tv_fengsu = (TextView) findViewById(R.id.control_aircenter_tv_fengsu);
        tv_jian = (TextView) findViewById(R.id.control_aircenter_tv_jian);
        tv_jia = (TextView) findViewById(R.id.control_aircenter_tv_jia);
        //模式，风速
        la_guanji = (LinearLayout) findViewById(R.id.control_aircenter_la_guanji);
        la_moshi = (LinearLayout) findViewById(R.id.control_aircenter_la_moshi);
        la_fengsu = (LinearLayout) findViewById(R.id.control_aircenter_la_fengsu);
        la_wufenggan = (LinearLayout) findViewById(R.id.control_aircenter_la_wufenggan);
        la_shangxiafeng = (LinearLayout) findViewById(R.id.control_aircenter_la_shangxiafeng);
        la_zuoyoufeng = (LinearLayout) findViewById(R.id.control_aircenter_la_zuoyoufeng);
        la_fanglengfeng = (LinearLayout) findViewById(R.id.control_aircenter_la_fanglengfeng);
        la_dingshiguan = (LinearLayout) findViewById(R.id.control_aircenter_la_dingshiguan);

        la_dianpure = (LinearLayout) findViewById(R.id.control_aircenter_la_dianpure);
        la_ganzao = (LinearLayout) findViewById(R.id.control_aircenter_la_ganzao);
        la_ziqingjie = (LinearLayout) findViewById(R.id.control_aircenter_la_ziqingjie);

        iv_fanhui.setOnClickListener(this);
        tv_jia.setOnClickListener(this);
        tv_jian.setOnClickListener(this);

        la_guanji.setOnClickListener(this);
        la_moshi.setOnClickListener(this);
        la_fengsu.setOnClickListener(this);
        la_wufenggan.setOnClickListener(this);
        la_shangxiafeng.setOnClickListener(this);
        la_zuoyoufeng.setOnClickListener(this);
        la_fanglengfeng.setOnClickListener(this);
        la_dingshiguan.setOnClickListener(this);

        la_dianpure.setOnClickListener(this);
        la_ganzao.setOnClickListener(this);
        la_ziqingjie.setOnClickListener(this);

        //动态注册广播接受者
        if (receiver == null) {
            // The null check lets registration run at most once per activity instance, matching
            // the single unregister in onDestroy.
            receiver = new MyAircentercontrolReceiver();
            IntentFilter filters = new IntentFilter();
            filters.addAction("android.intent.action.task");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.registerReceiver(receiver, filters);
        }

        // The intent must carry extras, and "state", "type" and "airpowvalue" must be present,
        // because the equals and split calls below dereference them without null checks.
        Intent intent = getIntent();
        Name = intent.getExtras().getString("name");
        Devicestate = intent.getExtras().getString("state");//获取开关设备的状态
        DeviceType = intent.getExtras().getString("type");
        Deviceid = intent.getExtras().getString("deviceid");
        Airpowvalue = intent.getExtras().getString("airpowvalue");//获取开关设备的value

        tv_name.setText(Name);

        // Only the exact string "true" counts as powered on; anything else, "false" included,
        // hides the temperature, mode and fan controls and sets Idianyuan to 0.
        if (Devicestate.equals("true")){
            tv_wendu.setVisibility(View.VISIBLE);
            ra_xianshi.setVisibility(View.VISIBLE);
            ra_jiajian.setVisibility(View.VISIBLE);
            la_moshi.setVisibility(View.VISIBLE);
            la_fengsu.setVisibility(View.VISIBLE);
            Idianyuan=1;
            tu_tv_dianyuan.setBackgroundResource(R.mipmap.control_kaiguan_on);
        }else {
            tv_wendu.setVisibility(View.GONE);
            ra_xianshi.setVisibility(View.GONE);
            ra_jiajian.setVisibility(View.GONE);
            la_moshi.setVisibility(View.GONE);
            la_fengsu.setVisibility(View.GONE);
            Idianyuan=0;
            tu_tv_dianyuan.setBackgroundResource(R.mipmap.control_kaiguan_off);
        }

        String s[];
        if (DeviceType.equals("AirCenter")) {
            // AirCenter status uses field 1 for mode, 2 for temperature and 4 for fan speed, so at
            // least five fields are needed; with fewer the defaults stay (25.0 degrees, mode and
            // fan 0) and the labels keep their layout text.
            s = Airpowvalue.split(";");
            if (s.length >= 5) {
                // A non-numeric field throws NumberFormatException here or in the Integer.valueOf
                // calls below, ending onCreate with an exception.
                iWendu = Double.parseDouble(s[2]);
                tv_wendu.setText(s[2] + "\u2103");// wendu ;

                // Example: "a;1;26;b;2" gives 26.0 degrees, mode 1 "制冷" and fan 2 "中速"; a mode
                // outside 1, 2, 4 and 8 leaves Imoshi at 0 and the mode label untouched.
                int m = Integer.valueOf(s[1]);
                switch (m) {
                    case 1:
                        Imoshi = 1;
                        tv_moshi.setText("制冷");
                        break;
                    case 2:
                        Imoshi = 2;
                        tv_moshi.setText("除湿");
                        break;
                    case 8:
                        Imoshi = 8;
                        tv_moshi.setText("制热");
                        break;
                    case 4:
                        Imoshi = 4;
                        tv_moshi.setText("通风");
                        break;
                }

                // Any fan value other than 0, 1 or 2 is treated as 3 and shown as "高速".
                int f = Integer.valueOf(s[4]);
                switch (f) {
                    case 0:
                        Ifengsu = 0;
                        tv_fengsu.setText("自动");
                        break;
                    case 1:
                        Ifengsu = 1;
                        tv_fengsu.setText("低速");
                        break;
                    case 2:
                        Ifengsu = 2;
                        tv_fengsu.setText("中速");
                        break;
                    default:
                        Ifengsu = 3;
                        tv_fengsu.setText("高速");
                        break;
                }
            }
        } else if (DeviceType.equals("CapillaryTouch")) {
            s = Airpowvalue.split(";");
            // s[5] is read below, so six fields are needed
            if (s.length >= 6) {
                // CapillaryTouch status uses field 0 for temperature, 2 for mode (0, 1 or 2) and 5
                // for fan speed, a different order and mode numbering from AirCenter.
                iWendu = Double.parseDouble(s[0]);
                tv_wendu.setText(s[0] + "\u2103");// wendu ;

                int m = Integer.valueOf(s[2]);
                switch (m) {
                    case 0:
                        Imoshi = 0;
                        tv_moshi.setText("通风");
                        break;
                    case 1:
                        Imoshi = 1;
                        tv_moshi.setText("制冷");
                        break;
                    case 2:
                        Imoshi = 2;
                        tv_moshi.setText("制热");
                        break;
                }

                int f = Integer.valueOf(s[5]);
                switch (f) {
                    case 0:
                        Ifengsu = 0;
                        tv_fengsu.setText("自动");
                        break;
                    case 1:
                        Ifengsu = 1;
                        tv_fengsu.setText("低速");
                        break;
                    case 2:
                        Ifengsu = 2;
                        tv_fengsu.setText("中速");
                        break;
                    default:
                        Ifengsu = 3;
                        tv_fengsu.setText("高速");
                        break;
                }
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Empties the shared list; the size check only skips clear on an already empty list.
     */
    public void initData() {
        if (list.size() > 0) {
            list.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch changes the local state first and then sends; the label is redrawn only when
        // the 8133 reply arrives, through keyType.
        switch (v.getId()) {
            case R.id.control_aircenter_iv_fanhui:
                finish();
                break;
            case R.id.control_aircenter_la_guanji:
                // Both device types use the same power codes: from on it sends "8;8145;<id>" and
                // flips Idianyuan to 0, from off "8;8135;<id>" and flips it to 1, before any reply
                // confirms it.
                if (DeviceType.equals("AirCenter")) {
                    keyType = "dianyuan";
                    if (Idianyuan == 1) {
                        Idianyuan = 0;
                        sendsocket(888, "8;8145;" + Deviceid);
                    } else{
                        Idianyuan = 1;
                        sendsocket(888, "8;8135;" + Deviceid);
                    }
                } else if (DeviceType.equals("CapillaryTouch")) {
                    keyType = "dianyuan";
                    if (Idianyuan == 1) {
                        Idianyuan = 0;
                        sendsocket(888, "8;8145;" + Deviceid);
                    } else {
                        Idianyuan = 1;
                        sendsocket(888, "8;8135;" + Deviceid);
                    }
                }
                break;

            case R.id.control_aircenter_la_moshi:
                // AirCenter mode cycles 1 → 8 → 2 → 4 → 1 and is sent under key 33, e.g. from
                // cooling it sends "8;8133;<id>;33;8"; the cycle only advances from those four
                // values.
                if (DeviceType.equals("AirCenter")) {
                    keyType = "moshi";
                    if (Imoshi == 1) {
                        Imoshi = 8;
                    } else if (Imoshi == 8) {
                        Imoshi = 2;
                    } else if (Imoshi == 2) {
                        Imoshi = 4;
                    } else if (Imoshi == 4) {
                        Imoshi = 1;
                    }
                    sendsocket(888, "8;8133;" + Deviceid + ";33;" + Imoshi);
                } else if (DeviceType.equals("CapillaryTouch")) {
                    keyType = "moshi";
                    // CapillaryTouch mode cycles 0 → 1 → 2 → 0 and is sent under key 2.
                    if (Imoshi == 0) {
                        Imoshi = 1;
                    } else if (Imoshi == 1) {
                        Imoshi = 2;
                    } else if (Imoshi == 2) {
                        Imoshi = 0;
                    }
                    sendsocket(888, "8;8133;" + Deviceid + ";2;" + Imoshi);
                }
                break;
            case R.id.control_aircenter_la_fengsu:
                if (DeviceType.equals("AirCenter")) {
                    keyType = "fengsu";
                    // AirCenter fan speed cycles 0 → 1 → 2 → 3 → 0 under key 34; e.g. from 3 it
                    // sends "8;8133;<id>;34;0".
                    if (Ifengsu == 0) {
                        Ifengsu = 1;
                    } else if (Ifengsu == 1) {
                        Ifengsu = 2;
                    } else if (Ifengsu == 2) {
                        Ifengsu = 3;
                    } else if (Ifengsu == 3) {
                        Ifengsu = 0;
                    }
                    sendsocket(888, "8;8133;" + Deviceid + ";34;" + Ifengsu);
                } else if (DeviceType.equals("CapillaryTouch")) {
                    keyType = "fengsu";
                    // CapillaryTouch fan speed cycles only 0 → 1 → 2 → 0, under key 3.
                    if (Ifengsu == 0) {
                        Ifengsu = 1;
                    } else if (Ifengsu == 1) {
                        Ifengsu = 2;
                    } else if (Ifengsu == 2) {
                        Ifengsu = 0;
                    }
                    sendsocket(888, "8;8133;" + Deviceid + ";3;" + Ifengsu);
                }
                break;
            case R.id.control_aircenter_tv_jia:
                if (DeviceType.equals("AirCenter")) {
                    keyType = "wendu";
                    // The target goes up by one and is capped at 32: from 25.0 it becomes 26.0 and
                    // "…;32;26" is sent, while from 32.0 it becomes 33.0, is reset to 32.0 and
                    // only a toast is shown, with nothing sent.
                    iWendu++;
                    if (iWendu > 32) {
                        iWendu = 32.0;
                        Toast.makeText(DeviceAirCenterControlActivity.this, "已经是最高温度。", Toast.LENGTH_SHORT).show();
                    } else {
                        // intValue drops the fraction, so a status temperature such as 25.5 raised
                        // to 26.5 is sent as 26 while iWendu keeps 26.5.
                        int temp = iWendu.intValue();
                        sendsocket(888, "8;8133;" + Deviceid + ";32;" + temp);
                    }
                } else if (DeviceType.equals("CapillaryTouch")) {
                    keyType = "wendu";
                    iWendu++;
                    if (iWendu > 32) {
                        iWendu = 32.0;
                        Toast.makeText(DeviceAirCenterControlActivity.this, "已经是最高温度。", Toast.LENGTH_SHORT).show();
                    } else {
                        int temp = iWendu.intValue();
                        sendsocket(888, "8;8133;" + Deviceid + ";4;" + temp);
                    }
                }
                break;
            case R.id.control_aircenter_tv_jian:
                if (DeviceType.equals("AirCenter")) {
                    keyType = "wendu";
                    // The lower limit is 18: from 18.0 the value drops to 17.0, is reset to 18.0
                    // and only the toast appears; CapillaryTouch sends temperature under key 4
                    // instead of 32.
                    iWendu--;
                    if (iWendu < 18) {
                        iWendu = 18.0;
                        Toast.makeText(DeviceAirCenterControlActivity.this, "已经是最底温度。", Toast.LENGTH_SHORT).show();
                    } else {
                        int temp = iWendu.intValue();
                        sendsocket(888, "8;8133;" + Deviceid + ";32;" + temp);
                    }
                } else if (DeviceType.equals("CapillaryTouch")) {
                    keyType = "wendu";
                    iWendu--;
                    if (iWendu < 18) {
                        iWendu = 18.0;
                        Toast.makeText(DeviceAirCenterControlActivity.this, "已经是最底温度。", Toast.LENGTH_SHORT).show();
                    } else {
                        int temp = iWendu.intValue();
                        sendsocket(888, "8;8133;" + Deviceid + ";4;" + temp);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver stops getting replies once the
        // activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * The cmd parameter hides the field of the same name, so sending never changes the field;
     * every caller here passes 888, and the device command code travels inside value.
     */
    public void sendsocket(int cmd, String value) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd", cmd);//表示控制命令
        intent.putExtra("value", value);
        // Delivered only within this app's process; whatever receives
        // "android.intent.action.socket" is expected to send replies back as
        // "android.intent.action.task".
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 广播接受者，受广播之后需要根据不同的发送者
     * 根据条件更改UI
     */
    public class MyAircentercontrolReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reply must carry extras with an int "cmd"; a missing "cmd" reads as 0 and
            // matches no branch.
            Bundle bd = intent.getExtras();
            cmd = bd.getInt("cmd");
            valuestr = bd.getString("value");
            // 8133 replies carry no state that is read here; the label is rebuilt from the fields
            // onClick already changed, using the keyType it set.
            if (cmd == 8133) {
                if (DeviceType.equals("AirCenter")) {
                    ShowkeyType();
                } else if (DeviceType.equals("CapillaryTouch")) {
                    ShowkeyTypeCapillaryTouch();
                }
            } else if (cmd == 8135) {
                // 8135 shows the running controls and 8145 hides them, setting Idianyuan to match,
                // so a reply also corrects the state flipped early in onClick.
                tv_wendu.setVisibility(View.VISIBLE);
                ra_xianshi.setVisibility(View.VISIBLE);
                ra_jiajian.setVisibility(View.VISIBLE);
                la_moshi.setVisibility(View.VISIBLE);
                la_fengsu.setVisibility(View.VISIBLE);
                Idianyuan = 1;
                tu_tv_dianyuan.setBackgroundResource(R.mipmap.control_kaiguan_on);
            } else if (cmd == 8145) {
                tv_wendu.setVisibility(View.GONE);
                ra_xianshi.setVisibility(View.GONE);
                ra_jiajian.setVisibility(View.GONE);
                la_moshi.setVisibility(View.GONE);
                la_fengsu.setVisibility(View.GONE);
                Idianyuan = 0;
                tu_tv_dianyuan.setBackgroundResource(R.mipmap.control_kaiguan_off);
            }
        }
    }

    public void ShowkeyType() {
        //根据不同的广播接和和发送的参数对界面进行相应的改变
        if (keyType.equals("wendu")) {
            // Concatenating the Double prints one decimal, so 26 is shown as "26.0℃", unlike the
            // raw "26℃" text shown from the status string in onCreate.
            tv_wendu.setText(iWendu + "\u2103");
        } else if (keyType.equals("moshi")) {
            // Uses AirCenter mode numbers (1, 8, 2, 4); the separate ifs are mutually exclusive
            // because Imoshi holds one value.
            if (Imoshi == 1) {
                tv_moshi.setText("制冷");
            }
            if (Imoshi == 8) {
                tv_moshi.setText("制热");
            }
            if (Imoshi == 2) {
                tv_moshi.setText("除湿");
            }
            if (Imoshi == 4) {
                tv_moshi.setText("通风");
            }
        } else if (keyType.equals("fengsu")) {
            if (Ifengsu == 0) {
                tv_fengsu.setText("自动");
            }
            if (Ifengsu == 1) {
                tv_fengsu.setText("低速");
            }
            if (Ifengsu == 2) {
                tv_fengsu.setText("中速");
            }
            if (Ifengsu == 3) {
                tv_fengsu.setText("高速");
            }
        }
        // Clearing keyType means a second 8133 reply without a new click redraws nothing.
        keyType = "";
    }

    public void ShowkeyTypeCapillaryTouch() {
        //根据不同的广播接和和发送的参数对界面进行相应的改变
        if (keyType.equals("wendu")) {
            // Same redraw as ShowkeyType but with the CapillaryTouch mode numbers 0, 1 and 2.
            tv_wendu.setText(iWendu + "\u2103");
        } else if (keyType.equals("moshi")) {
            // 0 通风，1制冷、2制热
            if (Imoshi == 0) {
                tv_moshi.setText("通风");
            }
            if (Imoshi == 1) {
                tv_moshi.setText("制冷");
            }
            if (Imoshi == 2) {
                tv_moshi.setText("制热");
            }
        } else if (keyType.equals("fengsu")) {
            if (Ifengsu == 0) {
                tv_fengsu.setText("自动");
            }
            if (Ifengsu == 1) {
                tv_fengsu.setText("低速");
            }
            if (Ifengsu == 2) {
                tv_fengsu.setText("中速");
            }
            if (Ifengsu == 3) {
                tv_fengsu.setText("高速");
            }
        }
        // Cleared for the same reason as in ShowkeyType, so each click causes at most one label
        // redraw.
        keyType = "";
    }

}
