/*
 * Shows a host's system settings and lets the user edit them through messages exchanged by local
 * broadcast. onCreate registers MySettingReceiver for "android.intent.action.task", opens a
 * loading dialog and sends request "7;717;ALL"; the JSON reply is parsed into a SettingModal, and
 * initData copies it into the views and the boolean flag fields. Clicks on most switches, and
 * values returned from InputParameterActivity, make OnSendsocket rebuild the whole SettingModal
 * from those views and flags and send it as "7;716;" plus a compressed, Base64-encoded payload.
 * The backup, restore, upgrade and reboot images each send an "8;82x;all" command once a
 * confirmation dialog is accepted.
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
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.R;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.model.SettingModal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class MineSettingActivity extends AppCompatActivity implements View.OnClickListener {
	private ImageView ivBack;
	private Switch sw_denglu;
	private Switch sw_yinyue;
	private Switch sw_neiwang;
	private Switch sw_mingmen;
	private Switch sw_xiaomi;
	private Switch sw_wifi;
	private Switch sw_saomiao;
	private Switch sw_zigbee;
	private Switch sw_zongxian;
	private Switch sw_panel;
	private EditText et_mingcheng;
	private Button bt_hclear;
	private TextView tv_liulan;
	private ImageView iv_beifen;
	private ImageView iv_huifu;
	private ImageView iv_shengji;
	private ImageView iv_chongqi;
	
	private TextView tv_serverchina;
	private TextView tv_yingwenming;
	private TextView tv_miyao;
	private TextView tv_yingshiyun;
	private TextView tv_mengdou;
	private TextView tv_beifen;
	private TextView tv_shengji;
	private TextView tv_shijiansheding;
	private TextView tv_panel_ip;
	
	private ImageView iv_serverchina;
	private ImageView iv_yingwenming;
	private ImageView iv_miyao;
	private ImageView iv_yingshiyun;
	private ImageView iv_panel;
	private ImageView iv_mengdou;
	private ImageView iv_shijiansheding;
	
	/**
	 * Mirrors of the switch states. Both initData and the switch click listeners write them, and
	 * OnSendsocket reads them when it builds the outgoing configuration.
	 */
	private boolean isYinyue;
	private boolean isNeiwang;
	private boolean isMingmen;
	private boolean isZigbee;
	private boolean isZongxian;
	private boolean isXiaomi;
	private boolean isWifi;
	private boolean isSaomiao;
	
	/**
	 * Registered once in onCreate and unregistered in onDestroy, so it receives replies only while
	 * the activity exists.
	 */
	private MySettingReceiver receiver;
	/**
	 * The command and value of the most recent broadcast; the receiver overwrites them on every
	 * message.
	 */
	private int cmd;
	private String valuestr;
	/**
	 * The last configuration parsed from a 717 reply. It stays null until such a reply arrives
	 * with a value that parses.
	 */
	private SettingModal Modal=null;
	
	/**
	 * Opened in onCreate and closed by a 717 reply or a 44444444 message.
	 */
	private Dialog loadingdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ivBack=(ImageView) findViewById(R.id.ivBack);
		
		tv_serverchina=(TextView) findViewById(R.id.setting_tv_serverchina);
		tv_yingwenming=(TextView) findViewById(R.id.setting_tv_yingwenming);
		tv_miyao=(TextView) findViewById(R.id.setting_tv_miyao);
		tv_mengdou=(TextView) findViewById(R.id.setting_tv_mengdou);
		tv_shijiansheding=(TextView) findViewById(R.id.setting_tv_shijiansheding);
		tv_liulan=(TextView) findViewById(R.id.setting_tv_liulan);
		tv_beifen=(TextView) findViewById(R.id.setting_tv_beifen);
		tv_shengji=(TextView) findViewById(R.id.setting_tv_shengji);
		tv_yingshiyun=(TextView) findViewById(R.id.setting_tv_yingshiyun);
		tv_panel_ip=(TextView) findViewById(R.id.setting_tv_panel_ip);
		
		sw_denglu=(Switch) findViewById(R.id.setting_sw_denglu);
		sw_yinyue=(Switch) findViewById(R.id.setting_sw_yinyue);
		sw_neiwang=(Switch) findViewById(R.id.setting_sw_neiwang);
		sw_mingmen=(Switch) findViewById(R.id.setting_sw_mingmen);
		sw_zigbee=(Switch) findViewById(R.id.setting_sw_zigbee);
		sw_zongxian=(Switch) findViewById(R.id.setting_sw_zongxian);
		sw_xiaomi=(Switch) findViewById(R.id.setting_sw_xiaomi);
		sw_wifi=(Switch) findViewById(R.id.setting_sw_wifi);
		sw_saomiao=(Switch) findViewById(R.id.setting_sw_saomiao);
		sw_panel=(Switch) findViewById(R.id.setting_sw_panel);
		
		iv_beifen=(ImageView) findViewById(R.id.setting_iv_beifen);
		iv_huifu=(ImageView) findViewById(R.id.setting_iv_huifu);
		iv_shengji=(ImageView) findViewById(R.id.setting_iv_shengji);
		iv_chongqi=(ImageView) findViewById(R.id.setting_iv_chongqi);
		iv_beifen.setOnClickListener(this);
		iv_huifu.setOnClickListener(this);
		iv_shengji.setOnClickListener(this);
		iv_chongqi.setOnClickListener(this);
		
		iv_serverchina=(ImageView)findViewById(R.id.setting_iv_serverchina);
		iv_yingwenming=(ImageView)findViewById(R.id.setting_iv_yingwenming);
		iv_miyao=(ImageView)findViewById(R.id.setting_iv_miyao);
		iv_yingshiyun=(ImageView)findViewById(R.id.setting_iv_yingshiyun);
		iv_panel=(ImageView)findViewById(R.id.setting_iv_panel);
		iv_mengdou=(ImageView)findViewById(R.id.setting_iv_mengdou);
		iv_shijiansheding=(ImageView)findViewById(R.id.setting_iv_shijiansheding);
		iv_serverchina.setOnClickListener(this);
		iv_yingwenming.setOnClickListener(this);
		iv_miyao.setOnClickListener(this);
		iv_yingshiyun.setOnClickListener(this);
		iv_panel.setOnClickListener(this);
		iv_mengdou.setOnClickListener(this);
		iv_shijiansheding.setOnClickListener(this);
		
			
		sw_saomiao.setChecked(true);
		
		ivBack.setOnClickListener(this);// 按钮赋予监听器
		// The receiver is registered before the 717 request goes out, so the reply can reach it.
		// LocalBroadcastManager delivers on the main thread, which lets onReceive update views
		// directly.
		if (receiver == null) {
			receiver = new MySettingReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.task");
			LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter); // 动态注册
		}
		loadingdialog =LoadingDialog.createLoadingDialog(this, "数据加载中...", 0);
		// The request is posted from a background thread. sendsocket only queues a local
		// broadcast, and the reply arrives later through MySettingReceiver.
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendsocket(888, "7;717;ALL");
			}
		}).start();
		
		// OnClickListener fires after the switch has already toggled, so isChecked gives the new
		// state. Each handler copies that state into its flag, then resends the full
		// configuration.
		sw_yinyue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sw_yinyue.isChecked()){
					isYinyue=true;
				}else{
					isYinyue=false;
				}
				OnSendsocket();
			}
		});
		
		sw_neiwang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sw_neiwang.isChecked()){
					isNeiwang=true;
				}else{
					isNeiwang=false;
					
				}
				OnSendsocket();
			}
		});
		
		sw_mingmen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sw_mingmen.isChecked()){
					isMingmen=true;
				}else{
					isMingmen=false;
				}
				OnSendsocket();
			}
		});
		
		sw_zigbee.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sw_zigbee.isChecked()){
					isZigbee=true;
				}else{
					isZigbee=false;
				}
				OnSendsocket();
			}
		});
		
		sw_zongxian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sw_zongxian.isChecked()){
					isZongxian=true;
				}else{
					isZongxian=false;
				}
				OnSendsocket();
			}
		});
		
		sw_xiaomi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sw_xiaomi.isChecked()){
					isXiaomi=true;
				}else{
					isXiaomi=false;
				}
				OnSendsocket();
			}
		});
		
		sw_wifi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sw_wifi.isChecked()){
					isWifi=true;
				}else{
					isWifi=false;
				}
				OnSendsocket();
			}
		});
		
		// No mirror flag exists for the panel switch; OnSendsocket reads sw_panel.isChecked()
		// directly.
		sw_panel.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	OnSendsocket();
	        }
	    });
		
	}
	
	// 网络提交数据有变动
		public void OnSendsocket() {
			String jiamingcheng=tv_serverchina.getText().toString();
			if(jiamingcheng.equals("")||jiamingcheng==null){
				Toast.makeText(this, "家的名称不能为空。", Toast.LENGTH_SHORT).show();
				return;
			}
			String zhujimingcheng=tv_yingwenming.getText().toString();
			if(zhujimingcheng.equals("")||zhujimingcheng==null){
				Toast.makeText(this, "主机名不能为空。", Toast.LENGTH_SHORT).show();
				return;
			}
			// A fresh modal is built on each call, and MJmodle is always sent as false. The shown
			// code never reads tv_beifen and tv_shengji here, so backup and version texts are not
			// sent back.
			SettingModal modal = new SettingModal();
			modal.setServerchina(tv_serverchina.getText().toString());
			// The host name is stored with a suffix, e.g. "Home" is sent as "Home_Server".
			// initData strips the suffix again.
			modal.setServerid(tv_yingwenming.getText().toString()+"_Server");
			modal.setSafecode(tv_yingshiyun.getText().toString());
			modal.setBusserverid(tv_panel_ip.getText().toString());
			modal.setMusicmodle(isYinyue);
			modal.setMJmodle(false);
			modal.setRy(isMingmen);
			modal.setInnetmodle(isNeiwang);
			modal.setIszigbee(isZigbee);
			modal.setIsbus(isZongxian);
			modal.setIsmi(isXiaomi);
			modal.setIswifi(isWifi);
			modal.setIsnewbus(sw_panel.isChecked());
			modal.setAIserverid(tv_mengdou.getText().toString());
			modal.setHandtime(tv_shijiansheding.getText().toString());
			// The payload is modal.toString(), compressed and then Base64-encoded. The server's
			// answer comes back as cmd 716.
			sendsocket(888, "7;716;"+Base64Util.encode(Base64Util.compress(modal.toString())));
		}
	
		/**
		 * Fills the views and flags from a parsed configuration. setChecked does not fire
		 * OnClickListener, so filling the screen does not trigger OnSendsocket and resend the
		 * configuration.
		 */
		public void initData(SettingModal modal){
			tv_serverchina.setText(modal.getServerchina());
			tv_shijiansheding.setText(modal.getHandtime());
			// Reverses the "_Server" suffix added when saving, e.g. "Home_Server" shows as "Home".
			// The id must contain an underscore; with none, lastIndexOf gives -1 and substring throws.
			tv_yingwenming.setText(modal.getServerid().substring(0,modal.getServerid().lastIndexOf("_")));
			tv_yingshiyun.setText(modal.getSafecode());
			tv_mengdou.setText(modal.getAIserverid());
			tv_panel_ip.setText(modal.getBusserverid());
			// The backup and version texts are only displayed.
			tv_beifen.setText(modal.getServerbackup());
			tv_shengji.setText(modal.getServerversion());
			
			if(modal.isMusicmodle()){
				sw_yinyue.setChecked(true);
				isYinyue=true;
			}else{
				sw_yinyue.setChecked(false);
				isYinyue=false;
			}
			if(modal.isInnetmodle()){
				sw_neiwang.setChecked(true);
				isNeiwang=true;
			}else{
				sw_neiwang.setChecked(false);
				isNeiwang=false;
			}
			if(modal.isRy()){
				sw_mingmen.setChecked(true);
				isMingmen=true;
			}else{
				sw_mingmen.setChecked(false);
				isMingmen=false;
			}
			if(modal.isIszigbee()){
				sw_zigbee.setChecked(true);
				isZigbee=true;
			}else{
				sw_zigbee.setChecked(false);
				isZigbee=false;
			}
			if(modal.isIsbus()){
				sw_zongxian.setChecked(true);
				isZongxian=true;
			}else{
				sw_zongxian.setChecked(false);
				isZongxian=false;
			}
			if(modal.isIsmi()){
				sw_xiaomi.setChecked(true);
				isXiaomi=true;
			}else{
				sw_xiaomi.setChecked(false);
				isXiaomi=false;
			}
			// The panel switch is set directly because it has no flag field.
			sw_panel.setChecked(modal.isIsnewbus());
			if(modal.isIswifi()){
				sw_wifi.setChecked(true);
				isWifi=true;
			}else{
				sw_wifi.setChecked(false);
				isWifi=false;
			}
		}
	
	@Override
	public void onClick(View v) {
		// The four maintenance images open a confirmation dialog with a tag that chooses the
		// command. Each image is hidden as soon as the dialog opens, whether or not the user
		// confirms.
		switch (v.getId()) {
		case R.id.ivBack: 
			finish();
			break;
		case R.id.setting_iv_beifen:
			dialog("备份会覆盖上一次备份数据，确定要备份数据吗?",1);
			v.setVisibility(View.INVISIBLE);
			break;
		case R.id.setting_iv_huifu:
			dialog("恢复会覆盖当前系统的数据，确定要恢复数据吗?",2);
			v.setVisibility(View.INVISIBLE);
			break;
		case R.id.setting_iv_shengji:
			dialog("服务器在线升级后要重启盒子，确定服务器升级吗?",3);
			v.setVisibility(View.INVISIBLE);
			break;
		case R.id.setting_iv_chongqi:
			dialog("确定要远程重启系统吗？请慎重使用此功能.",5);
			v.setVisibility(View.INVISIBLE);
			break;
			//以下是更改配置的
		case R.id.setting_iv_serverchina:
			Intent i1=new Intent(MineSettingActivity.this,InputParameterActivity.class);
            i1.putExtra("intType",1);
            i1.putExtra("mingcheng", "家的名称");
            startActivityForResult(i1, 0);
			break;
		case R.id.setting_iv_yingwenming:
			Intent i2=new Intent(MineSettingActivity.this,InputParameterActivity.class);
            i2.putExtra("intType",2);
            i2.putExtra("mingcheng", "主机英文名");
            startActivityForResult(i2, 0);
			break;
		// The key entry only shows a toast and opens no editor.
		case R.id.setting_iv_miyao:
			Toast.makeText(this,"敬请期待！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.setting_iv_yingshiyun:
			Intent i3=new Intent(MineSettingActivity.this,InputParameterActivity.class);
            i3.putExtra("intType",3);
            i3.putExtra("mingcheng", "萤石云AppKey");
            startActivityForResult(i3, 0);
			break;
		case R.id.setting_iv_panel:
			Intent i4=new Intent(MineSettingActivity.this,InputParameterActivity.class);
            i4.putExtra("intType",6);
            i4.putExtra("mingcheng", "总线主机地址");
            startActivityForResult(i4, 0);
			break;
		case R.id.setting_iv_mengdou:
			Intent i5=new Intent(MineSettingActivity.this,InputParameterActivity.class);
            i5.putExtra("intType",4);
            i5.putExtra("mingcheng", "萌豆绑定");
            startActivityForResult(i5, 0);
			break;
		case R.id.setting_iv_shijiansheding:
			Intent i6=new Intent(MineSettingActivity.this,InputParameterActivity.class);
            i6.putExtra("intType",5);
            i6.putExtra("mingcheng", "时间设定");
            startActivityForResult(i6, 0);
			break;
		}

	}
	

	/**
	 * tag picks the command: 1 backup (824), 2 restore (825), 3 upgrade (826), 5 reboot (829).
	 * Other tags dismiss the dialog and send nothing. Each toast appears right after the broadcast
	 * is sent, without waiting for a reply.
	 */
	protected void dialog(String HotText,int tag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MineSettingActivity.this);
		builder.setMessage(HotText);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				if(tag==1){
					sendsocket(888, "8;824;all");//备份
					Toast.makeText(MineSettingActivity.this,"备份成功。", Toast.LENGTH_SHORT).show();
				}
				if(tag==2){
					sendsocket(888, "8;825;all");//恢复
					Toast.makeText(MineSettingActivity.this,"如果恢复数据，请重新启动程序。", Toast.LENGTH_SHORT).show();
				}
				if(tag==3){
					sendsocket(888, "8;826;all");//升级
					Toast.makeText(MineSettingActivity.this,"如果提示主机不在线，代表服务器升级完成，请重启盒子。", Toast.LENGTH_SHORT).show();
				}
				if(tag==5){
					sendsocket(888, "8;829;all");//重启
					Toast.makeText(MineSettingActivity.this,"10秒后系统开始重启，请稍等。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Cancel only closes the dialog. The image hidden in onClick stays hidden.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	 // No data means the editor returned nothing, so no field changes and nothing is sent.
    	 if(data == null) return;      
    	 Bundle b = data.getExtras(); //data为B中回传的Intent
    	 String str=b.getString("name"); //str即为回传的值
    	 // Each known result code writes the returned text into one field, then resends the full
    	 // configuration. Unknown codes are ignored.
    	 switch(resultCode) {
         case 1:
        	 tv_serverchina.setText(str);
        	OnSendsocket();
             break;
         case 2:
        	 tv_yingwenming.setText(str);
        	 OnSendsocket();
        	 break;
         case 3:
        	 tv_yingshiyun.setText(str);
        	 OnSendsocket();
        	 break;
         case 4:
        	 tv_mengdou.setText(str);
        	 OnSendsocket();
        	 break;
         case 5:
        	 tv_shijiansheding.setText(str);
        	 OnSendsocket();
        	 break;
         case 6:
        	 tv_panel_ip.setText(str);
        	 OnSendsocket();
        	 break;
         default:
             break;
     }
     }     
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	// 通知网络发送命令
	public void sendsocket(int cmd, String value) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.socket");
		intent.putExtra("cmd", cmd);
		intent.putExtra("value", value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Handles three reply kinds: the configuration (717), a save acknowledgement (716) and a text
	 * notice (44444444). All other commands are ignored.
	 */
	public class MySettingReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			cmd = bundle.getInt("cmd");
			valuestr = bundle.getString("value");
            if (cmd == 717) { //获取系统状态
            	// Gson returns null for a null or empty value, which skips initData. The loading
            	// dialog is closed either way.
            	Modal = new Gson().fromJson(valuestr, new TypeToken<SettingModal>() {}.getType());
            	if (Modal != null) {
            		initData(Modal);
            	}
            	LoadingDialog.closeDialog(loadingdialog);
            	
            }else if(cmd == 716){//保存系统状态后回来的数据。
            	
            	// Success is shown only when the reply contains "ok". Any other reply is ignored
            	// without a message.
            	if (valuestr.indexOf("ok") > -1) {
            		Toast.makeText(MineSettingActivity.this,"系统配置保存成功。", Toast.LENGTH_SHORT).show();
                }
            }else if(cmd == 44444444){
            	// The notice text comes from the "str" extra, not from "value". This message also
            	// closes the loading dialog, so the screen is not left blocked when the 717 reply
            	// never comes.
            	String str = bundle.getString("str"); // 获取需要在本地页面提示的文字
            	LoadingDialog.closeDialog(loadingdialog);
    			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    		}
          
		}
		
	}

}
