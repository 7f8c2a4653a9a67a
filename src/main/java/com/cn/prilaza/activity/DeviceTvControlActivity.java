/*
 * Runs a TV-box universal remote screen. Each key either sends a stored infrared code through the
 * app's socket layer or, in learning mode, captures a new code from an infrared box and saves it.
 * All requests go out as local broadcasts from sendsocket, with command 888 and a
 * semicolon-separated value. Replies come back through MyTVReceiver on the task action. On start,
 * and when learning ends, the screen asks for the learned key list (216), and initData lights each
 * button whose key is present. Learning runs Kaiceshi, KeypadLearn, showNoticeDialog, the time
 * dialog and then KeypadLearnTijiao, which all share the raw box reply held in result.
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
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jalnenex.Base64Util;
import com.cn.jalnenex.CRC16;
import com.cn.prilaza.Interface.OnLeanTimeDialogListener;
import com.cn.prilaza.R;
import com.cn.prilaza.bean.Item;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.common.Wirelessbox;
import com.cn.prilaza.dialog.LeanTimeDialog;
import com.cn.prilaza.dialog.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电视盒子，万能遥控设置
 *
 */

public class DeviceTvControlActivity extends AppCompatActivity implements View.OnClickListener, OnLeanTimeDialogListener {
    
  private ImageView iv_fanhui;
  private TextView tv_kaiqi, tv_guanji, tv_up, tv_down, tv_left, tv_right, tv_shouye, tv_xuexi,tv_kaishi,tv_wancheng;
  private TextView tv_yinliangjia, tv_yinliangjian, tv_pindaojia, tv_pindaojian, tv_shengyin, tv_caidan, tv_ok, tv_fanhui;
  /**
   * The visibility of this learning panel is the mode flag: INVISIBLE means key presses send
   * stored codes, VISIBLE means key presses learn new ones.
   */
  private LinearLayout la_tianjia;
  private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
  private Wirelessbox box = null;
  /**
   * An empty string means no infrared box has been picked yet; Kaiceshi refuses to learn until
   * onActivityResult fills it.
   */
  private String deviceIp = "";
  /**
   * Raw reply from box.learn, read later by the test button and by KeypadLearnTijiao; cancel paths
   * reset it to empty.
   */
  private String result = "";
  private String deviceID = "";
  private String Mac = "";
  private String deviceIptype = "";
	public  List<Item> items;
	private int cmd;
	public MyTVReceiver receiver;
	/**
	 * One instance is reused and overwritten on every submission.
	 */
	public Item additem =new Item(0,"",0);
	/**
	 * Last value string received by MyTVReceiver; for reply 216 it holds the JSON array that
	 * initData parses.
	 */
	private String valuestr="";
	private String nameLean;
	private LeanTimeDialog leanTimeDialog;
	private boolean btianjia=false;
	Map<String, Object> Map=new HashMap<String, Object>();
	private Dialog loadingdialog;
	private ArrayList<Item> Listcode = new ArrayList<Item>();
	/**
	 * Learned key names joined as "#a#b#", with a leading "#" so any match is found at index 1 or
	 * later.
	 */
	private String strname="#";
	
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_adddevice_tv_control);
    tv_kaiqi = (TextView) findViewById(R.id.control_tv_tv_kaiqi);
    tv_guanji = (TextView) findViewById(R.id.control_tv_tv_guanji);
    iv_fanhui = (ImageView) findViewById(R.id.control_tv_iv_fanhui);
    tv_ok = (TextView) findViewById(R.id.control_tv_tv_ok);
    tv_xuexi = (TextView) findViewById(R.id.control_tv_tv_xuexi);
    tv_up = (TextView) findViewById(R.id.control_tv_tv_up);
    tv_down = (TextView) findViewById(R.id.control_tv_tv_down);
    tv_left = (TextView) findViewById(R.id.control_tv_tv_left);
    tv_right = (TextView) findViewById(R.id.control_tv_tv_right);
    tv_shouye = (TextView) findViewById(R.id.control_tv_tv_shouye);
    tv_shengyin = (TextView) findViewById(R.id.control_tv_tv_shengyin);
    tv_fanhui = (TextView) findViewById(R.id.control_tv_tv_fanhui);
    tv_caidan = (TextView) findViewById(R.id.control_tv_tv_caidan);
    tv_yinliangjia = (TextView) findViewById(R.id.control_tv_tv_yinliangjia);
    tv_yinliangjian = (TextView) findViewById(R.id.control_tv_tv_yinliangjian);
    tv_pindaojia = (TextView) findViewById(R.id.control_tv_tv_pindaojia);
    tv_pindaojian = (TextView) findViewById(R.id.control_tv_tv_pindaojian);
    la_tianjia=(LinearLayout)findViewById(R.id.control_tv_la_tianjia);
    tv_kaishi = (TextView) findViewById(R.id.control_tv_tv_kaishi);
    tv_wancheng = (TextView) findViewById(R.id.control_tv_tv_wancheng);
    tv_kaishi.setOnClickListener(this);
    tv_wancheng.setOnClickListener(this);
    tv_xuexi.setOnClickListener(this);
    iv_fanhui.setOnClickListener(this);
    tv_kaiqi.setOnClickListener(this);
    tv_guanji.setOnClickListener(this);
    tv_ok.setOnClickListener(this);
    tv_up.setOnClickListener(this);
    tv_down.setOnClickListener(this);
    tv_left.setOnClickListener(this);
    tv_right.setOnClickListener(this);
    tv_shouye.setOnClickListener(this);
    tv_shengyin.setOnClickListener(this);
    tv_fanhui.setOnClickListener(this);
    tv_caidan.setOnClickListener(this);
    tv_yinliangjia.setOnClickListener(this);
    tv_yinliangjian.setOnClickListener(this);
    tv_pindaojia.setOnClickListener(this);
    tv_pindaojian.setOnClickListener(this);
    la_tianjia.setOnClickListener(this);
    box = new Wirelessbox(DeviceTvControlActivity.this);
    Bundle bundle=this.getIntent().getExtras();
    deviceID=bundle.getString("deviceid");
        // The receiver is registered before the 216 request below is sent, so the reply cannot
        // arrive with no listener.
        if (receiver == null) {
            receiver = new MyTVReceiver();
            IntentFilter filter = new IntentFilter();

            filter.addAction("android.intent.action.task");

            //注册广播
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }
		loadingdialog= LoadingDialog.createLoadingDialog(this, "数据加载中...",0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Requests this device's learned key list; the reply is handled as cmd 216 in
				// MyTVReceiver.
				sendsocket(888,"2;216;"+deviceID);
			}
		}).start();
    la_tianjia.setVisibility(View.INVISIBLE);
    // Returning true consumes the long press, so it does nothing and does not also count as a
    // click.
    tv_ok.setOnLongClickListener(new View.OnLongClickListener(){
        @Override
        public boolean onLongClick(View v) {
            return true;
        }});
  }
/**
 * Parses valuestr into Item objects, joins their names into strname, and picks an on or off
 * background for each key. For example, items named up and home give "#up#home#", where
 * indexOf("up") is 1. The up button is lit, while down returns -1 and stays off. Matching is by
 * substring anywhere in the joined string.
 */
public void initData(){
	strname = "#";
	Listcode = new Gson().fromJson(valuestr, new TypeToken<ArrayList<Item>>() {}.getType());

		for (int i=0;i<Listcode.size();i++){
			String keyName =Listcode.get(i).getName();
			strname = strname + keyName + "#";
		}
	if(strname.indexOf("开启") > 0){
		tv_kaiqi.setBackgroundResource(R.drawable.control_tv_guanji_on);
	}else{
		tv_kaiqi.setBackgroundResource(R.drawable.control_tv_guanji_off);
	}
	if(strname.indexOf("关闭") > 0){
		tv_guanji.setBackgroundResource(R.drawable.control_tv_guanji_on);
	}else{
		tv_guanji.setBackgroundResource(R.drawable.control_tv_guanji_off);
	}
	if(strname.indexOf("confirm") > 0){
		tv_ok.setBackgroundResource(R.drawable.control_tv_ok_on);
	}else{
		tv_ok.setBackgroundResource(R.drawable.control_tv_ok_off);
	}
	if(strname.indexOf("up") > 0){
		tv_up.setBackgroundResource(R.drawable.control_tv_up_on);
	}else{
		tv_up.setBackgroundResource(R.drawable.control_tv_up_off);
	}
	if(strname.indexOf("down") > 0){
		tv_down.setBackgroundResource(R.drawable.control_tv_down_on);
	}else{
		tv_down.setBackgroundResource(R.drawable.control_tv_down_off);
	}
	if(strname.indexOf("left") > 0){
		tv_left.setBackgroundResource(R.drawable.control_tv_left_on);
	}else{
		tv_left.setBackgroundResource(R.drawable.control_tv_left_off);
	}
	if(strname.indexOf("right") > 0){
		tv_right.setBackgroundResource(R.drawable.control_tv_right_on);
	}else{
		tv_right.setBackgroundResource(R.drawable.control_tv_right_off);
	}
	if(strname.indexOf("home") > 0){
		tv_shouye.setBackgroundResource(R.drawable.control_tv_shouye_on);
	}else{
		tv_shouye.setBackgroundResource(R.drawable.control_tv_shouye_off);
	}
	if(strname.indexOf("menu") > 0){
		tv_caidan.setBackgroundResource(R.drawable.control_tv_caidan_on);
	}else{
		tv_caidan.setBackgroundResource(R.drawable.control_tv_caidan_off);
	}
	if(strname.indexOf("mute") > 0){
		tv_shengyin.setBackgroundResource(R.drawable.control_tv_jingyin_on);
	}else{
		tv_shengyin.setBackgroundResource(R.drawable.control_tv_jingyin_off);
	}
	if(strname.indexOf("back") > 0){
		tv_fanhui.setBackgroundResource(R.drawable.control_tv_fanhui_on);
	}else{
		tv_fanhui.setBackgroundResource(R.drawable.control_tv_fanhui_off);
	}
	if(strname.indexOf("channel_plus") > 0){
		tv_pindaojia.setBackgroundResource(R.drawable.control_tv_jia_on);
	}else{
		tv_pindaojia.setBackgroundResource(R.drawable.control_tv_jia_off);
	}
	if(strname.indexOf("channel_minus") > 0){
		tv_pindaojian.setBackgroundResource(R.drawable.control_tv_jian_on);
	}else{
		tv_pindaojian.setBackgroundResource(R.drawable.control_tv_jian_off);
	}
	if(strname.indexOf("volume_plus") > 0){
		tv_yinliangjia.setBackgroundResource(R.drawable.control_tv_jia_on);
	}else{
		tv_yinliangjia.setBackgroundResource(R.drawable.control_tv_jia_off);
	}
	if(strname.indexOf("volume_minus") > 0){
		tv_yinliangjian.setBackgroundResource(R.drawable.control_tv_jian_on);
	}else{
		tv_yinliangjian.setBackgroundResource(R.drawable.control_tv_jian_off);
	}

}
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.control_tv_iv_fanhui:
        finish();
        break;
      case R.id.control_tv_tv_ok:
          Kaiceshi("confirm");
        break;
      case R.id.control_tv_tv_xuexi:
        // Clears any earlier box choice, so the user must pick a box again before learning.
        deviceIp = "";
        la_tianjia.setVisibility(View.VISIBLE);
        break;
			case R.id.control_tv_tv_kaishi:
				strname="#";
				// The box list screen reads this shared setting; the box it returns is delivered
				// to onActivityResult.
				Constant.WirelessBoxtype="Custom";
				startActivityForResult(new Intent(DeviceTvControlActivity.this, WirelessBoxListActivity.class),3);
				break;
			case R.id.control_tv_tv_wancheng:
				la_tianjia.setVisibility(View.INVISIBLE);
				// Leaving learning mode reloads the key list, so newly saved keys light up.
				sendsocket(888,"2;216;"+deviceID);
				break;
      case R.id.control_tv_tv_up:
          Kaiceshi("up");
        break;
      case R.id.control_tv_tv_down:
          Kaiceshi("down");
        break;
      case R.id.control_tv_tv_left:
          Kaiceshi("left");
        break;
      case R.id.control_tv_tv_right:
          Kaiceshi("right");
        break;
      case R.id.control_tv_tv_shouye:
          Kaiceshi("home");
        break;
      case R.id.control_tv_tv_fanhui:
          Kaiceshi("back");
        break;
      case R.id.control_tv_tv_shengyin:
          Kaiceshi("mute");
        break;
      case R.id.control_tv_tv_caidan:
          Kaiceshi("menu");
        break;
      case R.id.control_tv_tv_kaiqi:
          Kaiceshi("开启");
        break;
      case R.id.control_tv_tv_guanji:
          Kaiceshi("关闭");
        break;
      case R.id.control_tv_tv_yinliangjia:
          Kaiceshi("volume_plus");
        break;
      case R.id.control_tv_tv_yinliangjian:
          Kaiceshi("volume_minus");
        break;
      case R.id.control_tv_tv_pindaojia:
          Kaiceshi("channel_plus");
        break;
      case R.id.control_tv_tv_pindaojian:
          Kaiceshi("channel_minus");
        break;
      default:
        break;
    }
  }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null){
			Mac = data.getExtras().getString("mac");
			deviceIp=data.getExtras().getString("ip");
			deviceIptype=data.getExtras().getString("type");
		}else{
			deviceIp = "";
		}
	}
	/**
	 * In send mode the key name is compressed and Base64-encoded, then sent as
	 * "2;2133;deviceID;key". In learning mode it needs a chosen box, shows a loading dialog and
	 * runs KeypadLearn on a worker thread.
	 */
	public void Kaiceshi(final String name)
	{
		if(la_tianjia.getVisibility()==View.INVISIBLE) {
			String strkey= Base64Util.encode(Base64Util.compress(name));
			sendsocket(888,"2;2133;"+deviceID+";"+strkey);
		}
		else {
			if (deviceIp.isEmpty()) {
				Toast.makeText(DeviceTvControlActivity.this, "请先选择红外盒子学习。", Toast.LENGTH_SHORT).show();
				return;
			}
			loadingdialog = LoadingDialog.createLoadingDialog(this, "学习中...", 0);
			new Thread(new Runnable() {
				@Override
				public void run() {
					KeypadLearn(name);
				}
			}).start();
		}
	}
    /**
     * Asks the box at deviceIp:8080 for a learned code. A reply longer than 6 characters without
     * the "#$#$" marker counts as success and opens the notice dialog. Anything else is shown as a
     * failure toast. UI work is sent back with runOnUiThread because this runs on a worker thread.
     */
    public void KeypadLearn(final String name) {
      result="";
    result = box.learn(deviceIp, 8080, box.learnCmd);
    if (result.length() > 6&&result.indexOf("#$#$")<=-1) {
      runOnUiThread(new Runnable() {

        @Override
        public void run() {
            LoadingDialog.closeDialog(loadingdialog);
            showNoticeDialog(name);
        }
      });
    } else {
      runOnUiThread(new Runnable() {

        @Override
        public void run() {
            LoadingDialog.closeDialog(loadingdialog);
            Toast.makeText(DeviceTvControlActivity.this, "学习失败:"+result, Toast.LENGTH_LONG).show();
        }
      });
    }
    }
    public  void KeypadLearnTijiao(final String name,final String sendtime){
        if (result.length() > 0&&result.indexOf("#$#$")<=-1) {
            Gson gson = new GsonBuilder().create();
            Type type = new TypeToken<Item>() {}.getType();
            String[] Arr=result.split("@@@@@@");
            String hexcode=Arr[1];
            String devcode=Base64Util.encode(CRC16.hexStringToBytes(hexcode.substring(4,hexcode.length())));
            additem.id = Long.parseLong(deviceID);
            additem.devcode=devcode;
            additem.deviceid=deviceID;
            additem.name=name;
            additem.type="211";
            additem.blnew=true;
            additem.devip=deviceIptype;
            additem.devmac=Mac;
            additem.devport="8080";
            additem.devregcode="";
            additem.image= "dev103";
            additem.sendtime=sendtime;
            String strSend = gson.toJson(additem, type);
            String strfenshu = Base64Util.encode(Base64Util.compress(strSend));
            sendsocket(888,"2;223;ALL;"+strfenshu);
            // Clearing here means a second submit without learning again takes the failure branch.
            result="";
        } else {
            // This check needs only a non-empty result, unlike the longer-than-6 check in
            // KeypadLearn.
            LoadingDialog.closeDialog(loadingdialog);
            Toast.makeText(DeviceTvControlActivity.this, "学习失败", Toast.LENGTH_SHORT).show();
        }
    }
  /**
   * Test replays the learned code, Submit goes on to the send-time dialog, and Cancel discards
   * result. Outside touches cannot dismiss the dialog.
   */
  public void showNoticeDialog(final String name) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("提示:");
    builder.setMessage("按键学习成功，建议测试成功后再保存。");
    // A null listener here, then a listener set on the button after show(), lets Test run without
    // closing the dialog. getButton only returns the button once the dialog exists.
    builder.setNegativeButton("测试",null);
    builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
          nameLean=name;
          showSceneEditintDialog();

      }
    });
    builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
          result="";
      }
    });
    AlertDialog dialog=builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    Button button=dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Log.e("---","----"+result);
          String[] Arr=result.split("@@@@@@");
          // Unlike submission, the test sends the full hex part, without trimming its first 4
          // characters.
          if(Arr.length==2){
              String devcode=Arr[1];
              byte[] bytes = CRC16.hexStringToBytes(devcode);
              box.sendCode(deviceIp, 8080, bytes);
          }else {
              Toast.makeText(DeviceTvControlActivity.this, "测试失败。", Toast.LENGTH_SHORT).show();
          }
      }
    });
  }

  /**
   * Appends str_content plus CRLF to a file in the external storage root and creates the file if
   * needed. It does nothing when storage is not mounted, and exceptions are only printed.
   */
  private void writeAccountToFile(String str_content, String str_file) {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      String str_path = Environment.getExternalStorageDirectory().getPath() + File.separator + str_file;
      str_content += "\r\n";
      try {
        File f = new File(str_path);
        if (!f.exists()) {
          Log.e("DeviceTvControlActivity","writeAccountToFile: "+f.createNewFile());
        }
        RandomAccessFile raf = new RandomAccessFile(f, "rwd");
        // Seeking to the current length makes the write an append; "rwd" writes content
        // synchronously to the device.
        raf.seek(f.length());
        raf.write(str_content.getBytes());
        raf.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

	/**
	 * Returns the file's lines joined with no separator, so line breaks are lost. It returns an
	 * empty string when storage is unmounted or the file is missing.
	 */
	private String readAccountToFile(String str_file) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String str_path = Environment.getExternalStorageDirectory().getPath() + File.separator + str_file;
			String sRead = "";
			try {
				File file = new File(str_path);
				if (!file.exists()) {
					return "";
				}
				FileInputStream fis = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				String sReadLine = "";
				while ((sReadLine = br.readLine()) != null) {
					sRead += sReadLine;
				}
				br.close();
				isr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sRead;
		}
		return "";
	}

	//通过本地广播发送socket指令
	public void sendsocket(int cmd,String type){
		Intent intent=new Intent();
		intent.setAction("android.intent.action.socket");
		intent.putExtra("cmd", cmd);
		intent.putExtra("value",type);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	void showSceneEditintDialog() {
		// One dialog instance is created lazily and reused, with its data reset before each show.
		if (leanTimeDialog == null) {
			leanTimeDialog = LeanTimeDialog.newInstance("");
		} else {
			leanTimeDialog.setData("");
		}
		leanTimeDialog.show(getSupportFragmentManager(),"ddd");
	}
	@Override
	public void onLeanTimeFinish(boolean isSave, String sendTime) {
		if (isSave) {
			KeypadLearnTijiao(nameLean,sendTime);
		} else {
			result="";
		}

	}
	/**
	 * Each reply overwrites the shared cmd and valuestr fields. 223 reports a submission and shows
	 * a toast only for "Addok". 216 carries the key list for initData. 2133 is ignored. 44444444
	 * shows the message in the "str" extra. Replies 223, 216 and 44444444 close the loading
	 * dialog.
	 */
	public class MyTVReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b=intent.getExtras();
			cmd=b.getInt("cmd");
			valuestr=b.getString("value");
			if(cmd==223) {
				if (valuestr.equals("Addok")){
					Toast.makeText(DeviceTvControlActivity.this, "提交成功。", Toast.LENGTH_SHORT).show();
				}
				LoadingDialog.closeDialog(loadingdialog);
			}else if(cmd==216){
				initData();
				LoadingDialog.closeDialog(loadingdialog);
			}else if(cmd==2133){

			}else if(cmd==44444444) {
                String msg=b.getString("str");
                LoadingDialog.closeDialog(loadingdialog);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
