/*
 * Collects a name, IP and MAC for a Wi-Fi infrared box, checks that none is empty, and builds an
 * AddDeviceModal with fixed class, image and port values. The device's text is compressed,
 * Base64-encoded and sent with the base class's sendSocket. Before sending, the current room id
 * and tab position are copied into the _tem fields of Constant and bRefresh is set. MainActivity
 * is then brought back to the front. The starting Intent must carry "type" and "name" extras.
 */
package com.cn.prilaza.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jalnenex.Base64Util;
import com.cn.prilaza.MainActivity;
import com.cn.prilaza.R;
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.model.AddDeviceModal;
import com.cn.prilaza.model.DeviceparaModal;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adds a Wi-Fi infrared box (name, IP, MAC). The box is reached later on port 8080.
 */
public class AddDeviceWifihongwaiActivity extends AddDeviceBaseActivity implements View.OnClickListener {

	private ImageView iv_fanhui;
	private TextView tv_biaoti;
	private EditText et_mingcheng, et_ip, et_mac;
	private LinearLayout la_peizhi;
	// 设备类型
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddevice_wifihongwai);
		iv_fanhui = (ImageView) findViewById(R.id.wifihongwai_iv_fanhui);
		tv_biaoti = (TextView) findViewById(R.id.wifihongwai_tv_biaoti);
		et_mingcheng = (EditText) findViewById(R.id.wifihongwai_et_mingcheng);
		et_ip = (EditText) findViewById(R.id.wifihongwai_et_ip);
		et_mac = (EditText) findViewById(R.id.wifihongwai_et_mac);
		la_peizhi = (LinearLayout) findViewById(R.id.wifihongwai_la_peizhi);
		iv_fanhui.setOnClickListener(this);
		la_peizhi.setOnClickListener(this);

		Intent intent = getIntent();
		// getExtras() is used directly, so the Intent must have extras; "type" becomes the devtype
		// of the added device and "name" fills the title.
		type = intent.getExtras().getString("type");
		tv_biaoti.setText("添加" + intent.getExtras().getString("name"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wifihongwai_iv_fanhui:
			finish();
			break;
		case R.id.wifihongwai_la_peizhi:
			addDeviceWifihongwai();
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void addDeviceWifihongwai() {
		// Only ip and mac are trimmed; the name is kept as typed, spaces included.
		String mingcheng = et_mingcheng.getText().toString();
		String ip = et_ip.getText().toString().trim();
		String mac = et_mac.getText().toString().trim();
		// The checks run in order and stop at the first empty field, with one toast for that
		// field.
		if (TextUtils.isEmpty(mingcheng)) {
			Toast.makeText(this, "设备名不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(ip)) {
			Toast.makeText(this, "输入的ip不正确！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mac)) {
			Toast.makeText(this, "mac不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}

		Date curDate = new Date(System.currentTimeMillis());
		// The device id is the current time as month, day, hour, minute, second and millisecond,
		// e.g. 3 March 14:05:09.123 gives "0303140509123", always 13 digits.
		SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmssSSS");
		AddDeviceModal device = new AddDeviceModal();
		device.setDeviceid(formatter.format(curDate));
		device.setChinaname(mingcheng);
		device.setDevtype(type);
		device.setClassfid("2");
		device.setImageid("dev104");
		device.setDevip(ip);
		device.setDevmac(mac);
		device.setDevport("8080");
		device.setDevposition(Constant.Homeposid);
		device.setUserid(Constant.Username);
		device.setNewRecord(true);
		device.setDevregcode("");
		device.setDevpara(new DeviceparaModal());
		// compress must come before encode: the gzip bytes go into a one-char-per-byte string and
		// then become Base64 without line breaks.
		String deviceStr = Base64Util.encode(Base64Util.compress(device.toString()));
		// The room and tab in view are copied to the _tem fields and bRefresh is set before the
		// command goes out.
		Constant.Homeposid_tem = Constant.Homeposid;
		Constant.Tabposition_tem = Constant.Tabposition;
		Constant.bRefresh = true;
		sendSocket(888, "8;821;ALL;" + deviceStr);

		Intent mainIntent = new Intent(this, MainActivity.class);
		// With CLEAR_TOP, the activities above an existing MainActivity in the task are finished,
		// so this screen closes and Back does not return to it.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(mainIntent);
	}
}
