/*
 * Adds a device by IP and port, or sends a gateway command, from a single form. The type extra
 * picks the form's layout in onCreate, and in onClick it decides whether the add button calls
 * sendGujianpeizhi or addIpPortDevice. addIpPortDevice checks the fields, builds a device record,
 * compresses and encodes it, sends it and returns to the main screen. sendGujianpeizhi sends the
 * IP and switch address as a command and stays on this screen.
 */
package com.cn.prilaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class AddDeviceIpPortActivity extends AddDeviceBaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private EditText etIp;
	private EditText etPort;

	private LinearLayout llPort;
	private Button btnAdd;
	private TextView tvPort;

	private String type;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_adddevice_ip_port);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		etIp = (EditText) findViewById(R.id.etIp);
		etPort = (EditText) findViewById(R.id.etPort);
		llPort = (LinearLayout) findViewById(R.id.llPort);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		tvPort = (TextView) findViewById(R.id.tvPort);
		ivBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		Intent intent = getIntent();
		// Both extras are required. The type chooses the title, whether the port row is shown and
		// what the add button does. The category's LAN speaker "AI_Mengdou2" is an AI_Mengdou.
		type = intent.getExtras().getString("type").replace("AI_Mengdou2", "AI_Mengdou");
		name = intent.getExtras().getString("name");
		// For gujianpeizhi the port row holds a switch address. Can_Gate hides the row because
		// addIpPortDevice fixes its port. Every other type asks for a device port.
		if (type.equals("gujianpeizhi")) {
			tvTitle.setText("示例网关配网");
			tvPort.setText("开关地址");
			llPort.setVisibility(View.VISIBLE);
		} else if (type.equals("Can_Gate")) {
			tvTitle.setText("添加" + name);
			llPort.setVisibility(View.GONE);
		} else {
			tvTitle.setText("添加" + name);
			tvPort.setText("设备端口");
			llPort.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			this.finish();
			break;
		case R.id.btnAdd:
			if (type.equals("gujianpeizhi")) {
				sendGujianpeizhi();
			} else {
				addIpPortDevice();
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
		}
	}

	public void addIpPortDevice() {
		String port = etPort.getText().toString();
		String ip = etIp.getText().toString();
		// For AI_Mengdou the field holds a MAC, hence the message. Both branches reject only an
		// empty field, not a badly formed one.
		if (type.equals("AI_Mengdou")) {
			if (ip.equals("")) {
				Toast.makeText(AddDeviceIpPortActivity.this, "输入的mac地址不正确！", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			if (TextUtils.isEmpty(ip)) {
				Toast.makeText(AddDeviceIpPortActivity.this, "输入的ip地址不正确！", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Can_Gate always uses port 8080 and ignores the hidden field. Other types need a
		// non-empty port, checked only as text.
		if (type.equals("Can_Gate")) {
			port = "8080";
		} else {
			if (TextUtils.isEmpty(port)) {
				Toast.makeText(AddDeviceIpPortActivity.this, "端口不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmssSSS");
		DeviceparaModal paraModal = new DeviceparaModal();
		// The open and close parameters end with the entered address, so an entry X gives
		// 开启,211,1,X and 关闭,211,1,X.
		paraModal.setOpen("开启,211,1," + ip);
		paraModal.setClose("关闭,211,1," + ip);
		AddDeviceModal addDeviceModal = new AddDeviceModal();
		addDeviceModal.setDeviceid(formatter.format(date));
		addDeviceModal.setChinaname(name);
		addDeviceModal.setDevtype(type);
		addDeviceModal.setClassfid("2");
		addDeviceModal.setImageid("dev104");
		// The same entered value fills both devip and devmac.
		addDeviceModal.setDevip(ip);
		addDeviceModal.setDevmac(ip);
		addDeviceModal.setDevport(port);
		addDeviceModal.setDevposition(Constant.Homeposid);
		addDeviceModal.setUserid(Constant.Username);
		addDeviceModal.setNewRecord(true);
		addDeviceModal.setDevregcode("");
		addDeviceModal.setDevpara(paraModal);
		addDeviceModal.setPowvalue("");
		addDeviceModal.setDevalarm("");
		addDeviceModal.setDevstate("");
		addDeviceModal.setDevstate1("");
		addDeviceModal.setDevstate2("");

		String sDev = "";
		// An AI_Mengdou record is wrapped in square brackets and sent under command 8212. All
		// other types send the bare record under 821.
		if (type.equals("AI_Mengdou")) {
			sDev = "[" + addDeviceModal.toString() + "]";
		} else {
			sDev = addDeviceModal.toString();
		}
		String DevinfoEnc = Base64Util.encode(Base64Util.compress(sDev));

		Constant.Homeposid_tem = Constant.Homeposid;
		Constant.Tabposition_tem = Constant.Tabposition;
		Constant.bRefresh = true;

		if (type.equals("AI_Mengdou")) {
			sendSocket(888, "8;8212;ALL;" + DevinfoEnc);
		} else {
			sendSocket(888, "8;821;ALL;" + DevinfoEnc);
		}
		Intent i = new Intent(AddDeviceIpPortActivity.this, MainActivity.class);
		// CLEAR_TOP closes the screens above an existing MainActivity in the task, and
		// REORDER_TO_FRONT is added without NEW_TASK.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);

	}

	/**
	 * No record is built here. For example, an IP of a.b.c.d and address 5 send 8;8762;a.b.c.d;5.
	 * Both fields must be non-empty, and the screen stays open after sending.
	 */
	public void sendGujianpeizhi() {
		String port = etPort.getText().toString();
		String ip = etIp.getText().toString();
		if (TextUtils.isEmpty(ip)) {
			Toast.makeText(AddDeviceIpPortActivity.this, "输入的ip地址不正确！", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(port)) {
			Toast.makeText(AddDeviceIpPortActivity.this, "开关地址不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}

		sendSocket(888, "8;8762;" + ip + ";" + port);
		Toast.makeText(AddDeviceIpPortActivity.this, "命令已发送。", Toast.LENGTH_SHORT).show();

	}

}
