/*
 * Screen for controlling an air conditioner through a local-broadcast socket bridge.
 * Constant.NewAddair picks one of two modes. Set-up mode addresses the unit by ip, position and
 * version and lets the user save it as a new device. Send mode addresses a stored device by
 * deviceid and starts from its last reported state. Each click in onClick changes one setting,
 * records which setting in keyType and sends a command string through sendsocket. Labels change
 * only when MyAircontrolReceiver gets the matching reply and calls ShowkeyType, which reads
 * keyType and the setting fields and then clears keyType.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.MainActivity;
import com.cn.prilaza.R;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.model.AddDeviceModal;
import com.cn.prilaza.model.AirPowvalueModal;
import com.cn.prilaza.model.DeviceparaModal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DeviceAirControlActivity extends AddDeviceBaseActivity implements View.OnClickListener {
    
	/**
	 * Created and registered in onCreate and unregistered in onDestroy; the null check there
	 * prevents a second registration of the same receiver.
	 */
	private MyAircontrolReceiver receiver;
	private Dialog loadingdialog;
	/**
	 * Command code of the last broadcast the receiver got; only 2125, 212, 213 and 214 change the
	 * screen.
	 */
	private int cmd;
	
	/**
	 * Set only in set-up mode; it is sent as "position@version" in every set-up command and stored
	 * as the saved device's port.
	 */
	private int position;
	private int version;
	/**
	 * ip and mac are set only in set-up mode. onDeviceQueren calls mac.toUpperCase(), so it must
	 * only run in that mode; the save bar holding the confirm button is hidden otherwise.
	 */
	private String ip;
	private String mac;	
	/**
	 * Set only in send mode; it addresses every 212, 213 and 214 command.
	 */
	private String deviceid;
	/**
	 * Base64 text of the device's last known state, as passed in the intent; decoded once in
	 * onCreate.
	 */
	private String airpowvalue;
	/**
	 * Payload of the last reply. onCreate declares a local of the same name, so the decoded state
	 * text is not kept here.
	 */
	private String valuestr="";
	
	private TextView tu_tv_dianyuan;
    private TextView tu_tv_moshi;
    private TextView tu_tv_fengsu;
    private TextView tu_tv_wufenggan;
    private TextView tu_tv_shangxiafeng;
    private TextView tu_tv_zuoyoufeng;
    private TextView tu_tv_fanglengfeng;
    private TextView tu_tv_dingshiguan;
    private TextView tu_tv_dianpure;
    private TextView tu_tv_ganzao;
    private TextView tu_tv_ziqingjie;
    private ImageView iv_fanhui;
    
	private RelativeLayout ra_xianshi; 
    private RelativeLayout ra_jiajian; 
    private TextView tv_wendu;
    private TextView tv_moshi;
    private TextView tv_feng;
    private TextView tv_fengsu;
    private TextView tv_jia;
    private TextView tv_jian;
    private LinearLayout la_guanji;
    private LinearLayout la_moshi;
    private LinearLayout la_fengsu;
    private LinearLayout la_wufenggan; 
    private LinearLayout la_shangxiafeng;
    private LinearLayout la_zuoyoufeng; 
    private LinearLayout la_fanglengfeng; 
    private LinearLayout la_dingshiguan;
    private LinearLayout la_dianpure; 
    private LinearLayout la_ganzao; 
    private LinearLayout la_ziqingjie;
    private LinearLayout la_baocun;
    private TextView tv_shangyibu;
    private TextView tv_queren;
    
    /**
     * Current settings, using the code ranges in the comments below. onClick changes them before
     * any reply arrives, and ShowkeyType reads them when it redraws labels.
     */
    private int Idianyuan;
    private int Imoshi;
    private int Ifengsu;

    private int Ifengxiang;
    private int iWendu;
    private SwipeRefreshLayout reglost_la;
    

	/**
	 * Only ever emptied, by initData.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
    @Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_adddevice_air_control);

        // 获取界面组件
        tu_tv_dianyuan = (TextView) findViewById(R.id.control_tu_tv_dianyuan);
        tu_tv_moshi = (TextView) findViewById(R.id.control_tu_tv_moshi);
        tu_tv_fengsu = (TextView) findViewById(R.id.control_tu_tv_fengsu);
        tu_tv_wufenggan = (TextView) findViewById(R.id.control_tu_tv_wufenggan);
        tu_tv_shangxiafeng = (TextView) findViewById(R.id.control_tu_tv_shangxiafeng);
        tu_tv_zuoyoufeng = (TextView) findViewById(R.id.control_tu_tv_zuoyoufeng);
        tu_tv_fanglengfeng = (TextView) findViewById(R.id.control_tu_tv_fanglengfeng);
        tu_tv_dingshiguan = (TextView) findViewById(R.id.control_tu_tv_dingshiguan);
        tu_tv_dianpure= (TextView) findViewById(R.id.control_tu_tv_dianpure);
        tu_tv_ganzao = (TextView) findViewById(R.id.control_tu_tv_ganzao);
        tu_tv_ziqingjie = (TextView) findViewById(R.id.control_tu_tv_ziqingjie);
        iv_fanhui = (ImageView) findViewById(R.id.control_air_iv_fanhui);

        ra_xianshi = (RelativeLayout) findViewById(R.id.control_air_ra_xianshi); 
        ra_jiajian = (RelativeLayout) findViewById(R.id.control_air_ra_jiajian); 
        tv_wendu = (TextView) findViewById(R.id.control_air_tv_wendu);
        tv_moshi = (TextView) findViewById(R.id.control_air_tv_moshi);
        tv_feng = (TextView) findViewById(R.id.control_air_tv_feng);
        tv_fengsu = (TextView) findViewById(R.id.control_air_tv_fengsu);
        tv_jia = (TextView) findViewById(R.id.control_air_tv_jia);
        tv_jian = (TextView) findViewById(R.id.control_air_tv_jian);
        
        la_guanji = (LinearLayout) findViewById(R.id.control_air_la_guanji);
        la_moshi = (LinearLayout) findViewById(R.id.control_air_la_moshi);
        la_fengsu = (LinearLayout) findViewById(R.id.control_air_la_fengsu);
        la_wufenggan = (LinearLayout) findViewById(R.id.control_air_la_wufenggan); 
        la_shangxiafeng = (LinearLayout) findViewById(R.id.control_air_la_shangxiafeng);
        la_zuoyoufeng = (LinearLayout) findViewById(R.id.control_air_la_zuoyoufeng); 
        la_fanglengfeng = (LinearLayout) findViewById(R.id.control_air_la_fanglengfeng); 
        la_dingshiguan = (LinearLayout) findViewById(R.id.control_air_la_dingshiguan);
        la_dianpure = (LinearLayout) findViewById(R.id.control_air_la_dianpure); 
        la_ganzao = (LinearLayout) findViewById(R.id.control_air_la_ganzao); 
        la_ziqingjie = (LinearLayout) findViewById(R.id.control_air_la_ziqingjie);
        la_baocun = (LinearLayout) findViewById(R.id.control_air_la_baocun); 
        tv_shangyibu = (TextView) findViewById(R.id.control_air_tv_shangyibu);
        tv_queren = (TextView) findViewById(R.id.control_air_tv_queren);
 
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
        tv_shangyibu.setOnClickListener(this); 
        tv_queren.setOnClickListener(this); 
        
        if (receiver == null){
            //创建广播接收器
     		receiver = new MyAircontrolReceiver();
     		//创建意图过滤器
     		IntentFilter intentFilter = new IntentFilter();
     		//添加动作
     		intentFilter.addAction("android.intent.action.task");
     		//注册广播接收器
     		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        }

        Intent intent=getIntent();
        // The mode is read from a shared flag, not from the intent. The intent extras must match
        // it: ip, mac, position and version for set-up, or deviceid and airpowvalue for send.
        if(Constant.NewAddair==true){
            //显示编辑界面
            ip = intent.getExtras().getString("ip");
            mac = intent.getExtras().getString("mac");
            position = intent.getExtras().getInt("position"); 
            version = intent.getExtras().getInt("version");
 
            la_baocun.setVisibility(View.VISIBLE);
            tv_wendu.setVisibility(View.VISIBLE); 
            ra_xianshi.setVisibility(View.VISIBLE); 
            ra_jiajian.setVisibility(View.VISIBLE); 
            
            // Set-up mode starts from fixed defaults: power on, 25 degrees, automatic speed,
            // automatic mode, manual wind direction, with labels set to match.
            Idianyuan=1;                            //电源：0-关、1-开 
            iWendu=25;                              //温度：18-32
            tv_wendu.setText(iWendu+"\u2103");
            Ifengsu=0;                              //风速：0-自动、1-小风(低速)、2-中风(中速)、3-大风(高速)
            tv_fengsu.setText("\u81ea\u52a8");                   
            Imoshi=1;                               //模式：1-自动、2-制冷、3-干燥、4-通风、5-制热
            tv_moshi.setText("\u81ea\u52a8");                    
            Ifengxiang=0;                           //风向：0-手动风速、1-自动风向、2-左右扫风、3-上下扫风 
            tv_feng.setText("\u624b\u52a8\u98ce\u901f");                      
        }else{
            //显示发送界面
            deviceid = intent.getExtras().getString("deviceid");
            airpowvalue = intent.getExtras().getString("airpowvalue");
            
            la_baocun.setVisibility(View.INVISIBLE);
            tv_wendu.setVisibility(View.VISIBLE); 
            ra_xianshi.setVisibility(View.VISIBLE); 
            ra_jiajian.setVisibility(View.VISIBLE); 
      
            // The stored state is Base64-decoded, turned into text with the platform default
            // charset and parsed by Gson into an AirPowvalueModal. Each field below is then copied
            // into a setting field and its label.
            byte[] Deviceparas=Base64Util.decode(airpowvalue);
            String valuestr=new String(Deviceparas);
            Gson gson=new Gson();
            java.lang.reflect.Type type = new TypeToken<AirPowvalueModal>(){}.getType();
            AirPowvalueModal Airpowvaluemodal=gson.fromJson(valuestr,type);
            int power=Airpowvaluemodal.getmPower();

            //电源：0-关、1-开，默认值或者接收的数据。
            if(power==1){
                Idianyuan=1;
                tu_tv_dianyuan.setBackgroundResource(R.mipmap.control_kaiguan_on);
            }else{
                Idianyuan=0;
                tu_tv_dianyuan.setBackgroundResource(R.mipmap.control_kaiguan_off);
            }
            
            //模式：1-自动、2-制冷、3-干燥、4-通风、5-制热，默认值或者接收的数据。
            int mode=Airpowvaluemodal.getmMode(); 
            // A mode outside 1 to 5 matches no case, so Imoshi keeps its default 0 and the mode
            // label is not set.
            switch (mode){
            case 1:
                Imoshi=1;
                tv_moshi.setText("\u81ea\u52a8");
                break;
            case 2:
                Imoshi=2;
                tv_moshi.setText("\u5236\u51b7");
                break;
            case 3:
                Imoshi=3;
                tv_moshi.setText("\u5e72\u71e5");
                break;
            case 4:
                Imoshi=4;
                tv_moshi.setText("\u901a\u98ce");
                break;
            case 5:
                Imoshi=5;
                tv_moshi.setText("\u5236\u70ed");
                break;
            }
            
            //风速：0-自动、1-小风(低速)、2-中风(中速)、3-大风(高速)。接收的值比内部值大1
            int windrate=Airpowvaluemodal.getmWindRate();
            switch (windrate-1){
            case 0:
                Ifengsu=0;
                tv_fengsu.setText("\u81ea\u52a8");
                break;
            case 1:
                Ifengsu=1;
                tv_fengsu.setText("\u4f4e\u901f");
                break;
            case 2:
                Ifengsu=2;
                tv_fengsu.setText("\u4e2d\u901f");
                break;
            case 3:
                Ifengsu=3;
                tv_fengsu.setText("\u9ad8\u901f");
                break;
            }
            
            //风向：0-手动风速、1-自动风向、2-左右扫风、3-上下扫风
            int windDirection=Airpowvaluemodal.getmAutomaticWindDirection();
            switch (windDirection){
            case 0:
                Ifengxiang=0;
                tv_feng.setText("\u624b\u52a8\u98ce\u901f");
                break;
            case 1:
                Ifengxiang=1;
                tv_feng.setText("\u81ea\u52a8\u98ce\u5411");
                break;
            case 2:
                Ifengxiang=2;
                tv_feng.setText("\u5de6\u53f3\u626b\u98ce");
                break;
            case 3:
                Ifengxiang=3;
                tv_feng.setText("\u4e0a\u4e0b\u626b\u98ce");
                break;
            } 
 
            //温度：18-32
            iWendu=Airpowvaluemodal.getmTemperature();
            tv_wendu.setText(Airpowvaluemodal.getmTemperature()+"\u2103");
        }
    }
    @Override
    protected void onStart() {
    	super.onStart();
    }  
    
	public void initData(){
		if(list.size()>0){
			list.clear();
		}
	}	
	
	/**
	 * Names the setting whose reply is awaited; an empty string means none. Each setting click
	 * overwrites it, so only the latest click is remembered, and a reply to an earlier command
	 * redraws the latest setting's label instead.
	 */
	private String keyType = "";
	// 设置点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.control_air_iv_fanhui:
			finish();		
			break;
		case R.id.control_air_la_guanji://电源：0-关、1-开
			// Set-up commands take the form "2;2125;ip,position@version;key;value". For example,
			// turning off gives "2;2125;<ip>,3@1;power;0" for position 3 and version 1.
			if(Constant.NewAddair==true){
                keyType="dianyuan";
                if (Idianyuan == 1){
                    Idianyuan = 0;//0-关、1-开
                    sendsocket(888, "2;2125;" + ip +","+position+"@"+version+";power;0");
                }else{
                    Idianyuan = 1;//0-关、1-开
                    sendsocket(888, "2;2125;" + ip +","+position+"@"+version+";power;1");
                }
            }else{
                keyType="dianyuan";
                if (Idianyuan == 1){
                    Idianyuan = 0;//0-关、1-开
                    // In send mode, power uses its own command codes, 213 for on and 214 for off,
                    // each with a trailing 2, instead of the 212 key/value form. The receiver maps
                    // replies with those codes straight to the switch image.
                    sendsocket(888, "2;214;" + deviceid + ";"+2);
                }else{
                    Idianyuan = 1;//0-关、1-开
                    sendsocket(888, "2;213;" + deviceid + ";"+2);
                }
            }
			break;	
		case R.id.control_air_la_moshi://模式：1-自动、2-制冷、3-干燥、4-通风、5-制热
			if(Constant.NewAddair==true){
                keyType="moshi";
                // Mode cycles 1→2→3→4→5→1 on each click. For example, from 5 (heating by the
                // comment above) the next click sends "model;1". A value outside 1 to 5 is sent
                // unchanged.
                switch (Imoshi){
                case 1:
                    Imoshi = 2; 
                    break;
                case 2:
                    Imoshi = 3; 
                    break;
                case 3:
                    Imoshi = 4; 
                    break;
                case 4:
                    Imoshi = 5; 
                    break;
                case 5:
                    Imoshi = 1; 
                    break;
                }
                sendsocket(888, "2;2125;" + ip +","+position+"@"+version+";model;" + Imoshi);
            }else{
                keyType="moshi";
                switch (Imoshi){
                case 1:
                    Imoshi = 2; 
                    break;
                case 2:
                    Imoshi = 3; 
                    break;
                case 3:
                    Imoshi = 4; 
                    break;
                case 4:
                    Imoshi = 5; 
                    break;
                case 5:
                    Imoshi = 1; 
                    break;
                }
                sendsocket(888, "2;212;" + deviceid + ";model;" + Imoshi);
            }
			break;			
		case R.id.control_air_la_fengsu://风速：0-自动、1-小风(低速)、2-中风(中速)、3-大风(高速)
			if(Constant.NewAddair==true){
                keyType="fengsu";
                // Fan speed cycles 0→1→2→3→0; a click at 3 wraps to automatic (0). The internal
                // code is sent as is, without the +1 seen in received state.
                switch (Ifengsu) {
                case 0:
                    Ifengsu = 1; 
                    break;
                case 1:
                    Ifengsu = 2;
                    break;
                case 2:
                    Ifengsu = 3;
                    break;
                case 3:
                    Ifengsu = 0;
                    break; 
                }
                sendsocket(888, "2;2125;" + ip + ","+position+"@"+version+";speed;" + Ifengsu);
            }else{
                keyType="fengsu";
                switch (Ifengsu) {
                case 0:
                    Ifengsu = 1; 
                    break;
                case 1:
                    Ifengsu = 2;
                    break;
                case 2:
                    Ifengsu = 3;
                    break;
                case 3:
                    Ifengsu = 0;
                    break; 
                }
                sendsocket(888, "2;212;" + deviceid + ";speed;" + Ifengsu);
            }
			break;			
		case R.id.control_air_la_wufenggan://风向：0-手动风速、1-自动风向、2-左右扫风、3-上下扫风 
			if(Constant.NewAddair==true){
                keyType="fengxiang";
                // Wind direction cycles 0→1→2→3→0. This is wired to the la_wufenggan button, and
                // the command key is "winddir".
                switch (Ifengxiang) {
                case 0:
                    Ifengxiang = 1; 
                    break;
                case 1:
                    Ifengxiang = 2;
                    break;
                case 2:
                    Ifengxiang = 3;
                    break;
                case 3:
                    Ifengxiang = 0;
                    break; 
                }
                sendsocket(888, "2;2125;" + ip + ","+position+"@"+version+";winddir;" + Ifengxiang);
            }else{
                keyType="fengxiang";
                switch (Ifengxiang) {
                case 0:
                    Ifengxiang = 1; 
                    break;
                case 1:
                    Ifengxiang = 2;
                    break;
                case 2:
                    Ifengxiang = 3;
                    break;
                case 3:
                    Ifengxiang = 0;
                    break; 
                }
                sendsocket(888, "2;212;" + deviceid + ";winddir;" + Ifengxiang);
            }			
			break;	
		case R.id.control_air_tv_jia://温度：18-32
			keyType="wendu";
			// Step first, then clamp. At 32 the + click gives 33, which is clamped back to 32, a
			// toast is shown and the case breaks, so nothing is sent. keyType is still left as
			// "wendu" until the next reply.
			iWendu++;
			if(iWendu>32){
				iWendu=32;
				Toast.makeText(DeviceAirControlActivity.this, "\u5df2\u7ecf\u662f\u6700\u9ad8\u6e29\u5ea6\u3002", Toast.LENGTH_SHORT).show();
                break;
			}
			if(Constant.NewAddair==true){
                sendsocket(888, "2;2125;" + ip + ","+position+"@"+version+";addtempture;" + iWendu);
			}else{
			    sendsocket(888, "2;212;" + deviceid + ";addtempture;" + iWendu);
			}
			break;				
		case R.id.control_air_tv_jian://温度：18-32
			keyType="wendu";
			// Mirror of the + case with a floor of 18. At 18 the - click clamps back to 18 and
			// sends nothing. The value sent is the new target temperature, not a step size.
			iWendu--;
			if(iWendu<18){
				iWendu=18;
				Toast.makeText(DeviceAirControlActivity.this, "\u5df2\u7ecf\u662f\u6700\u5e95\u6e29\u5ea6\u3002", Toast.LENGTH_SHORT).show();
                break;
			}	
            if(Constant.NewAddair==true){
                sendsocket(888, "2;2125;" + ip + ","+position+"@"+version+";mintempture;" + iWendu);
            }else{
                sendsocket(888, "2;212;" + deviceid + ";mintempture;" + iWendu);
            }
			break;	
		// Going back discards unsaved set-up; NewAddair is left set.
		case R.id.control_air_tv_shangyibu:
			finish();
			break;
		case R.id.control_air_tv_queren:
			onDeviceQueren();
			break;	
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//将广播接收器解除
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}     
    
	/**
	 * Saves the unit under set-up as a new device, asks for a refresh of the main screen and
	 * returns to MainActivity.
	 */
	public void onDeviceQueren() {
		String devicemac=mac.toUpperCase();   
		Date time = new Date(System.currentTimeMillis());
		// The device id is the current time as month, day, hour, minute, second and milliseconds,
		// giving a 13-digit string. It is unique only if saves occur at least a millisecond apart.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSSS");
		DeviceparaModal Deviceparamodal = new DeviceparaModal();
		// The open and close parameters carry command code 211 with a final 1 for open and 0 for
		// close.
		Deviceparamodal.setOpen("\u5f00\u542f,211,1,1"); 
		Deviceparamodal.setClose("\u5173\u95ed,211,1,0");
	 
		AddDeviceModal adddevicemodal = new AddDeviceModal();
		adddevicemodal.setDeviceid(dateFormat.format(time));
		adddevicemodal.setChinaname("\u7a7a\u8c03\u9065\u63a7\u5668");
		adddevicemodal.setDevtype("AirWifi");
		adddevicemodal.setClassfid("2");
		adddevicemodal.setImageid("dev104");
		// The upper-cased MAC is stored as both the device IP and the device MAC, and
		// "position@version" is stored as its port.
		adddevicemodal.setDevip(devicemac);
		adddevicemodal.setDevmac(devicemac);
		adddevicemodal.setDevport(position+"@"+version);
		adddevicemodal.setDevposition(Constant.Homeposid);
		adddevicemodal.setUserid(Constant.Username);
		adddevicemodal.setNewRecord(true);
		adddevicemodal.setDevregcode("");
		adddevicemodal.setDevpara(Deviceparamodal);
		// The record's toString output is wrapped in brackets as a one-element list, then
		// compressed and Base64-encoded before sending.
		String addparastr= "["+adddevicemodal.toString()+"]";
		String base64Str=Base64Util.encode(Base64Util.compress(addparastr));
		
		// The current home and tab positions are copied into the _tem fields, and bRefresh is
		// raised, before the send, so both are already set whenever the main screen reacts.
		Constant.Homeposid_tem=Constant.Homeposid;
		Constant.Tabposition_tem=Constant.Tabposition; 	
		Constant.bRefresh=true;

		sendSocket(888, "8;8211;ALL;" + base64Str);	
		
		// Cleared after the save, so the next time this screen opens it runs in send mode unless
		// the flag is set again.
		Constant.NewAddair=false;
		
		Intent intent = new Intent(DeviceAirControlActivity.this, MainActivity.class);
		// CLEAR_TOP together with REORDER_TO_FRONT brings an existing MainActivity forward rather
		// than stacking a new one over this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);	
	}	
	
    /**
     * Every caller in this class passes 888 as cmd; the real command code (2125, 212, 213 or 214)
     * travels inside the value string. The intent uses action "android.intent.action.socket" with
     * extras "cmd" and "value".
     */
    @SuppressWarnings("static-access")
    public void sendsocket(int cmd, String values){
        //创建意图对象
        Intent intent = new Intent();   
        //设置动作
        intent.setAction("android.intent.action.socket");
        intent.putExtra("cmd", cmd);
        intent.putExtra("value", values);
        //发送本地广播
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent); 
    }

	/**
	 * Redraws only the label for the setting named in keyType, using that setting's current field,
	 * then clears keyType. A "dianyuan" key has no case here, so a power reply routed here just
	 * clears it. Values outside a setting's range leave its label unchanged.
	 */
	public void ShowkeyType(){
		if(keyType.equals("wendu")){
			tv_wendu.setText(iWendu+"\u2103");			
		}else if(keyType.equals("fengxiang")){
			if(Ifengxiang == 0) tv_feng.setText("\u624b\u52a8\u98ce\u901f");
			if(Ifengxiang == 1) tv_feng.setText("\u81ea\u52a8\u98ce\u5411");
			if(Ifengxiang == 2) tv_feng.setText("\u5de6\u53f3\u626b\u98ce");
			if(Ifengxiang == 3) tv_feng.setText("\u4e0a\u4e0b\u626b\u98ce");
		}else if(keyType.equals("moshi")){
		    if(Imoshi==1) tv_moshi.setText("\u81ea\u52a8");
            if(Imoshi==2) tv_moshi.setText("\u5236\u51b7");
            if(Imoshi==3) tv_moshi.setText("\u5e72\u71e5");
            if(Imoshi==4) tv_moshi.setText("\u901a\u98ce");
            if(Imoshi==5) tv_moshi.setText("\u5236\u70ed");
		}else if(keyType.equals("fengsu")){
			if(Ifengsu == 0) tv_fengsu.setText("\u81ea\u52a8");
            if(Ifengsu == 1) tv_fengsu.setText("\u4f4e\u901f");
            if(Ifengsu == 2) tv_fengsu.setText("\u4e2d\u901f");
            if(Ifengsu == 3) tv_fengsu.setText("\u9ad8\u901f");
		}
		keyType = "";
	}	
    
	/**
	 * Listens on "android.intent.action.task" and updates this activity's views on the thread that
	 * delivers local broadcasts.
	 */
	public class MyAircontrolReceiver extends BroadcastReceiver{
    	@Override
		public void onReceive(Context context, Intent intent) {
    		// Each reply's code and payload overwrite the cmd and valuestr fields; the payload is
    		// kept but not examined.
    		Bundle bundle = intent.getExtras();
    		cmd=	bundle.getInt("cmd");
    		valuestr=bundle.getString("value");
    	
    		//收到接口推送的控制结果。
            if(cmd==2125){
            	ShowkeyType();
            }
            if(cmd==213){
                tu_tv_dianyuan.setBackgroundResource(R.mipmap.control_kaiguan_on);
            }
            if(cmd==214){
                tu_tv_dianyuan.setBackgroundResource(R.mipmap.control_kaiguan_off); 
            }
            if(cmd==212){
                ShowkeyType();
            }
            
    	}	
    }
}
