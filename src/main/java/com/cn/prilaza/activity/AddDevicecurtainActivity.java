/*
 * Lets the user add one of several device kinds, chosen by the "type" extra, to the current room.
 * onCreate shows the input fields that the type needs, and the configure button runs
 * addDevicecurtain. That method checks the fields and, for most types, builds an AddDeviceModal.
 * The model is serialized, compressed and Base64-encoded, then sent through sendSocket with a
 * command prefix. Shared Constant fields are set before each send, and the user is then taken back
 * to MainActivity.
 */
package com.cn.prilaza.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public class AddDevicecurtainActivity extends AddDeviceBaseActivity implements View.OnClickListener {

	// 返回按钮 标题
	private ImageView iv_fanhui;
	private TextView tv_biaoti;
	// 设备名 ip 端口 mac 系列号
	private FrameLayout la_mingcheng, la_ip, la_duankou, la_mac, la_xiliehao;
	private EditText et_mingcheng, et_ip, et_duankou, et_mac, et_xiliehao;
	// 配置 扫描
	private LinearLayout la_peizhi;
	private TextView tv_saomiao;
	final int REQ_PERM_CAMERA = 7777;
	// 设备类型
	private String type;
	/**
	 * Value of the "mac" extra; only the AirWifi branch uses it, as both the device ip and mac.
	 */
	private String MAC;

	// 获取定义的图标资源
	private int[] roomicons = new int[] { R.drawable.room1, R.drawable.room2, R.drawable.room3, R.drawable.room4,
			R.drawable.room5, R.drawable.room6, R.drawable.room7, R.drawable.room8 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddevice_curtain);

		// 添加头控制
		iv_fanhui = (ImageView) findViewById(R.id.curtain_iv_fanhui);
		tv_biaoti = (TextView) findViewById(R.id.curtain_tv_biaoti);
		// 设备名 ip
		et_mingcheng = (EditText) findViewById(R.id.curtain_et_mingcheng);
		et_ip = (EditText) findViewById(R.id.curtain_et_ip);
		et_duankou = (EditText) findViewById(R.id.curtain_et_duankou);
		// 布局控制
		la_peizhi = (LinearLayout) findViewById(R.id.curtain_la_peizhi);
		la_mingcheng = (FrameLayout) findViewById(R.id.curtain_la_mingcheng);
		la_ip = (FrameLayout) findViewById(R.id.curtain_la_ip);
		la_duankou = (FrameLayout) findViewById(R.id.curtain_la_duankou);
		la_mac = (FrameLayout) findViewById(R.id.curtain_la_mac);
		// 扫描与mac
		tv_saomiao = (TextView) findViewById(R.id.curtain_tv_saomiao);
		et_mac = (EditText) findViewById(R.id.curtain_et_mac);
		// 系列号
		la_xiliehao = (FrameLayout) findViewById(R.id.curtain_la_xiliehao);
		et_xiliehao = (EditText) findViewById(R.id.curtain_et_xiliehao);

		// 事件控制
		iv_fanhui.setOnClickListener(this);
		la_peizhi.setOnClickListener(this);
		tv_saomiao.setOnClickListener(this);
		
		
		Intent intent = getIntent();
		// Both extras must be present: getExtras returns null when the intent has no extras, and a
		// missing "type" makes the equals checks below throw.
		type = intent.getExtras().getString("type");
		MAC = intent.getExtras().getString("mac");
		
		// Each branch shows only the fields that addDevicecurtain later reads for that type.
		// INVISIBLE hides a field but keeps its space in the layout. A type not listed here keeps
		// the layout's own visibility and title.
		if (type.equals("Panel_Two_Control")) {
			tv_biaoti.setText("添加名门开关");
			la_mingcheng.setVisibility(View.INVISIBLE);
			la_ip.setVisibility(View.VISIBLE);
			la_duankou.setVisibility(View.INVISIBLE);
			la_mac.setVisibility(View.INVISIBLE);
			la_xiliehao.setVisibility(View.INVISIBLE);
		} else if (type.equals("MingVenetian") || type.equals("SmartClowire") || type.equals("CanRolling")) {
			// The title is set in steps: MingVenetian keeps the first text, while SmartClowire and
			// CanRolling first get the generic text and then their own.
			if (type.equals("MingVenetian")) {
				tv_biaoti.setText("添加名门窗帘电机");
			} else {
				tv_biaoti.setText("添加窗帘");
			}

			if (type.equals("SmartClowire")) {
				tv_biaoti.setText("添加克伦窗帘电机");
			}

			if (type.equals("CanRolling")) {
				tv_biaoti.setText("添加总线强电窗帘");
			}
			la_mingcheng.setVisibility(View.VISIBLE);
			la_ip.setVisibility(View.VISIBLE);
			la_duankou.setVisibility(View.VISIBLE);
			la_mac.setVisibility(View.INVISIBLE);
			la_xiliehao.setVisibility(View.INVISIBLE);
		} else if (type.equals("YsCamera")) {
			tv_biaoti.setText("添加摄像头");
			la_mingcheng.setVisibility(View.VISIBLE);
			la_ip.setVisibility(View.INVISIBLE);
			la_duankou.setVisibility(View.INVISIBLE);
			la_mac.setVisibility(View.INVISIBLE);
			la_xiliehao.setVisibility(View.VISIBLE);
		} else if (type.equals("AirWifi")) {
			tv_biaoti.setText("添加空调");
			la_mingcheng.setVisibility(View.VISIBLE);
			la_ip.setVisibility(View.INVISIBLE);
			la_duankou.setVisibility(View.INVISIBLE);
			la_mac.setVisibility(View.INVISIBLE);
			la_xiliehao.setVisibility(View.INVISIBLE);
		} else if (type.equals("custom")) {
			tv_biaoti.setText("添加自定义设备");
			la_mingcheng.setVisibility(View.VISIBLE);
			la_ip.setVisibility(View.INVISIBLE);
			la_duankou.setVisibility(View.INVISIBLE);
			la_mac.setVisibility(View.INVISIBLE);
			la_xiliehao.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// Only the back button and the configure row are handled; any other click does nothing.
		switch (view.getId()) {
		case R.id.curtain_iv_fanhui:
			finish();
			break;
		case R.id.curtain_la_peizhi:
			addDevicecurtain();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理扫描结果（在界面上显示）
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; a non-OK result, such as a cancelled scan, leaves the MAC
		// field unchanged.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			et_mac.setText(scanResult);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void addDevicecurtain() {
		// Only ip is trimmed, so a name, port or serial made only of spaces still passes the
		// isEmpty checks below.
		String mingcheng = et_mingcheng.getText().toString();
		String ip = et_ip.getText().toString().trim();
		String duankou = et_duankou.getText().toString();
		String mac = et_mac.getText().toString();
		String xiliehao = et_xiliehao.getText().toString();
		AddDeviceModal device;
		// Each branch returns with a toast on its first empty required field, which also skips the
		// jump to MainActivity. This branch needs only the ip and sends it directly, without
		// building a device model or setting bRefresh.
		if (type.equals("Panel_Two_Control")) {
			if (TextUtils.isEmpty(ip)) {
				Toast.makeText(this, "输入的ip不正确！", Toast.LENGTH_SHORT).show();
				return;
			}
			Constant.Homeposid_tem = Constant.Homeposid;
			Constant.Tabposition_tem = Constant.Tabposition;
			sendSocket(888, "8;876;Panel_Two_Control;" + ip);// 不生成设备
		} else if (type.equals("MingVenetian") || type.equals("SmartClowire") || type.equals("CanRolling")) {
			if (TextUtils.isEmpty(ip)) {
				Toast.makeText(this, "输入的ip不正确！", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(mingcheng)) {
				Toast.makeText(this, "设备名不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(duankou)) {
				Toast.makeText(this, "设备端口不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}

			// The device id is the current time as "MMddHHmmssSSS", 13 digits, so two devices
			// added in the same millisecond get the same id.
			Date curDate = new Date(System.currentTimeMillis());
			SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmssSSS");
			DeviceparaModal devicepara = new DeviceparaModal();
			// Each command string has four comma-separated parts; the first part is the label.
			devicepara.setOpen("开启,8899,1,ON");// 开启窗帘
			devicepara.setClose("关闭,8899,1,OFF");// 关闭窗帘指令设置

			device = new AddDeviceModal();
			device.setDeviceid(formatter.format(curDate));
			device.setChinaname(mingcheng);
			device.setDevtype(type);
			device.setClassfid("8");
			device.setImageid("dev105");
			device.setDevip(ip);
			device.setDevmac(ip);
			device.setDevport(duankou);
			device.setDevposition(Constant.Homeposid);
			device.setUserid(Constant.Username);
			device.setNewRecord(true);
			device.setDevregcode("");
			device.setDevpara(devicepara);
			// The serialized model is wrapped in square brackets before it is compressed and then
			// Base64-encoded; the receiver must undo these steps in reverse order.
			String deviceStr = device.toString();
			deviceStr = "[" + deviceStr + "]";
			deviceStr = Base64Util.compress(deviceStr);
			deviceStr = Base64Util.encode(deviceStr);
			// The current room and tab positions are copied into the temporary fields, and
			// bRefresh is set, before the send.
			Constant.Homeposid_tem = Constant.Homeposid;
			Constant.Tabposition_tem = Constant.Tabposition;
			Constant.bRefresh = true;
			// Bracketed payloads go with command 8211, as in the AirWifi branch; the camera and
			// custom branches send an unbracketed payload with command 821.
			sendSocket(888, "8;8211;ALL;" + deviceStr);// 生成右边设备
		} else if (type.equals("YsCamera")) {
			if (TextUtils.isEmpty(mingcheng)) {
				Toast.makeText(this, "设备名不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(et_xiliehao.getText().toString())) {
				Toast.makeText(this, "系列号不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}

			Date curDate = new Date(System.currentTimeMillis());
			SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmssSSS");
			DeviceparaModal devicepara = new DeviceparaModal();

			device = new AddDeviceModal();
			device.setDeviceid(formatter.format(curDate));
			device.setChinaname(mingcheng);
			device.setDevtype("YsCamera");
			device.setClassfid("2");
			device.setImageid("dev105");
			// A camera gets a fixed ip and port; the serial number the user entered is stored as
			// its mac.
			device.setDevip("192.168.0.1");
			device.setDevmac(xiliehao);
			device.setDevport("8080");
			device.setDevposition(Constant.Homeposid);
			device.setUserid(Constant.Username);
			device.setNewRecord(true);
			device.setDevregcode("");
			device.setDevpara(devicepara);
			String deviceStr = device.toString();
			deviceStr = Base64Util.compress(deviceStr);
			deviceStr = Base64Util.encode(deviceStr);
			Constant.Homeposid_tem = Constant.Homeposid;
			Constant.Tabposition_tem = Constant.Tabposition;
			Constant.bRefresh = true;

			sendSocket(888, "8;821;ALL;" + deviceStr);// 生成右边设备
		} else if (type.equals("AirWifi")) {
			if (TextUtils.isEmpty(mingcheng)) {
				Toast.makeText(this, "设备名不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}

			Date curDate = new Date(System.currentTimeMillis());
			SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmssSSS");
			// The AirWifi branch uses the same open/close string layout as the curtain branch,
			// with different values in the last three fields.
			DeviceparaModal devicepara = new DeviceparaModal();
			devicepara.setOpen("开启,211,1,213");
			devicepara.setClose("关闭,211,1,214");

			device = new AddDeviceModal();
			device.setDeviceid(formatter.format(curDate));
			device.setChinaname(mingcheng);
			// Both ip and mac come from the "mac" extra, not from the form.
			device.setDevtype("AirWifi");
			device.setClassfid("2");
			device.setImageid("dev104");
			device.setDevip(MAC);
			device.setDevmac(MAC);
			device.setDevport("8080");
			device.setDevposition(Constant.Homeposid);
			device.setUserid(Constant.Username);
			device.setNewRecord(true);
			device.setDevregcode("");
			device.setDevpara(devicepara);
			String deviceStr = device.toString();
			deviceStr = "[" + deviceStr + "]";
			deviceStr = Base64Util.compress(deviceStr);
			deviceStr = Base64Util.encode(deviceStr);
			Constant.Homeposid_tem = Constant.Homeposid;
			Constant.Tabposition_tem = Constant.Tabposition;
			Constant.bRefresh = true;
			sendSocket(888, "8;8211;ALL;" + deviceStr);// 生成右边设备
		} else if (type.equals("custom")) {
			if (TextUtils.isEmpty(mingcheng)) {
				Toast.makeText(this, "设备名不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}

			Date curDate = new Date(System.currentTimeMillis());
			SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmssSSS");
			DeviceparaModal devicepara = new DeviceparaModal();
			device = new AddDeviceModal();
			device.setDeviceid(formatter.format(curDate));
			device.setChinaname(mingcheng);
			// The stored type is "Custom" with a capital C, unlike the "custom" extra that selects
			// this branch.
			device.setDevtype("Custom");
			device.setClassfid("2");
			device.setImageid("dev104");
			device.setDevip("");
			device.setDevmac("");
			device.setDevport("8080");
			device.setDevposition(Constant.Homeposid);
			device.setUserid(Constant.Username);
			device.setNewRecord(true);
			device.setDevregcode("");
			device.setDevpara(devicepara);
			String deviceStr = device.toString();
			deviceStr = Base64Util.compress(deviceStr);
			deviceStr = Base64Util.encode(deviceStr);
			Constant.Homeposid_tem = Constant.Homeposid;
			Constant.Tabposition_tem = Constant.Tabposition;
			Constant.bRefresh = true;
			sendSocket(888, "8;821;ALL;" + deviceStr);// 生成右边设备
		}

		// Reached after every branch that did not return early, including an unrecognized type,
		// where nothing is sent. CLEAR_TOP finishes any activities above an existing MainActivity
		// in the task.
		Intent mainIntent = new Intent(this, MainActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(mainIntent);
	}
}
