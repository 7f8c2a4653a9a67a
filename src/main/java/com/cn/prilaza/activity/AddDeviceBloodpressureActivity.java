/*
 * Pairs a blood pressure meter with the phone's Wi-Fi and then registers it as a new device. On a
 * tap of the configure row, the SSID, password and extra text go to one of two smart-link linkers,
 * and a waiting dialog covers the run. The linker's callbacks are posted through mViewHandler:
 * onLinked records the module's MAC and IP, and onCompleted passes them to AddDeviceBloodpressure,
 * which builds the device record, sends it and returns to the main screen. A connectivity receiver
 * keeps the SSID field and the configure row in step with Wi-Fi.
 */
package com.cn.prilaza.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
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
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v3.SnifferSmartLinker;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AddDeviceBloodpressureActivity extends AddDeviceBaseActivity implements View.OnClickListener,
		OnSmartLinkListener {
	private String Ip, Mac, type, url, jsonRequest;
	private EditText et_name, et_mima, et_can;
	private TextView tv_biaoti, tv_smart, tv_smartv3;
	private LinearLayout la_peizhi;
	private ImageView iv_fanhui;
	private int Opentype = 0;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddevice_blood_pressure);

		iv_fanhui = (ImageView) findViewById(R.id.bloodnew_iv_fanhui);
		tv_biaoti = (TextView) findViewById(R.id.bloodnew_tv_biaoti);
		et_name = (EditText) findViewById(R.id.bloodnew_et_name);
		et_mima = (EditText) findViewById(R.id.bloodnew_et_mima);
		et_can = (EditText) findViewById(R.id.bloodnew_et_can);
		la_peizhi = (LinearLayout) findViewById(R.id.bloodnew_la_peizhi);
		tv_smartv3 = (TextView) findViewById(R.id.bloodnew_tv_smartv3);
		tv_smart = (TextView) findViewById(R.id.bloodnew_tv_smart);
		// The multicast linker is the default, and the toggle starts out showing the unselected
		// image.
		b_smart = false;
		tv_smart.setBackgroundResource(R.mipmap.item_no_selected);

		iv_fanhui.setOnClickListener(this);
		la_peizhi.setOnClickListener(this);
		tv_smart.setOnClickListener(this);
		tv_smartv3.setOnClickListener(this);

		initData();

		Intent intent = getIntent();
		// The launching intent must carry an extras bundle, or these reads throw.
		Ip = intent.getExtras().getString("ip");
		Mac = intent.getExtras().getString("mac");
		type = intent.getExtras().getString("type");

		mWaitingDialog = new ProgressDialog(this);
		mWaitingDialog.setCanceledOnTouchOutside(false);
		mWaitingDialog.setMessage("配网中...");
		// The button's handler does nothing itself; pressing it still dismisses the dialog, and
		// the dismiss listener below then runs.
		mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// Every way the dialog closes comes through here: the cancel button, completion, timeout,
		// loss of Wi-Fi or the screen closing. The linker is always set before the dialog is
		// shown, so stopping it here is the only place a run ends.
		mWaitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The listener is detached before stop(), so this screen handles no further
				// callbacks of the run. Resetting mIsConncting lets the next tap start a new run.
				mSmartLinker.setOnSmartLinkListener(null);
				mSmartLinker.stop();
				mIsConncting = false;
			}
		});
		// CONNECTIVITY_ACTION is a sticky broadcast, so this receiver also runs right after
		// registration, which fills in the SSID field when the screen opens.
		mWifiChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Without Wi-Fi the configure row is disabled. A pairing in progress is ended by
				// dismissing its dialog, which also stops the linker.
				if (netInfo == null || !netInfo.isConnected()) {
					et_name.setText("没有连接wifi。");
					et_name.requestFocus();
					la_peizhi.setEnabled(false);
					if (mWaitingDialog.isShowing()) {
						mWaitingDialog.dismiss();
					}
				} else {
					// With Wi-Fi, the current SSID is filled in and focus moves to the password
					// field.
					et_name.setText(getSSid());
					et_mima.requestFocus();
					la_peizhi.setEnabled(true);
				}
			}
		};
		registerReceiver(mWifiChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void initData() {
		if (list.size() > 0) {
			list.clear();
		}
	}

	/**
	 * The platform reports an SSID wrapped in double quotes, and these are stripped, so "\"Home\""
	 * becomes Home. A value of two characters or fewer is returned unchanged. An empty string is
	 * returned when there is no WifiManager or no connection info.
	 */
	private String getSSid() {
		WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		if (wm != null) {
			WifiInfo winfo = wm.getConnectionInfo();
			if (winfo != null) {
				String s = winfo.getSSID();
				if (s.length() > 2 && s.startsWith("\"") && s.endsWith("\"")) {
					s = s.substring(1, s.length() - 1);
				}
				return s;
			}
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bloodnew_iv_fanhui:
			finish();
			break;
		case R.id.bloodnew_la_peizhi:
			onPeizhifinish();
			break;
		case R.id.bloodnew_tv_smart:
		case R.id.bloodnew_tv_smartv3:
			// Both toggle views flip the same flag, but only tv_smart's background shows the
			// state. True picks the sniffer linker and false the multicast one on the next start.
			if (b_smart == true) {
				b_smart = false;
				tv_smart.setBackgroundResource(R.mipmap.item_no_selected);
			} else {
				b_smart = true;
				tv_smart.setBackgroundResource(R.mipmap.img_open_selected);
			}
			break;
		}
	}

	protected ISmartLinker mSmartLinker;
	protected ProgressDialog mWaitingDialog;
	private BroadcastReceiver mWifiChangedReceiver;
	private boolean mIsConncting = false;
	protected Handler mViewHandler = new Handler();
	private String BloodMac = "", BloodIp = "";
	private boolean b_smart = false;

	/**
	 * The linker is picked, and given the extra text, on every tap before the SSID check. A run
	 * starts only when none is in progress. mIsConncting is set after start() returns, so if
	 * start() throws, the flag stays false, the dialog is not shown and another tap can retry.
	 */
	void onPeizhifinish() {
		String ssid = et_name.getText().toString();
		String mima = et_mima.getText().toString();

		if (b_smart) { //切换V3 V7
			mSmartLinker = SnifferSmartLinker.getInstance();
		} else {
			mSmartLinker = MulticastSmartLinker.getInstance();
		}

		mSmartLinker.setOthers(et_can.getText().toString().trim());
		if (ssid.equals("")) {
			Toast.makeText(AddDeviceBloodpressureActivity.this, "wifi名称不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!mIsConncting) {
			try {
				mSmartLinker.setOnSmartLinkListener(AddDeviceBloodpressureActivity.this);
				mSmartLinker.start(getApplicationContext(), mima, ssid);
				mIsConncting = true;
				mWaitingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Dismissing a showing dialog here fires the dismiss listener, so a pairing still running is
	 * stopped when the screen is destroyed. Any exception from unregistering the receiver is only
	 * printed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
		try {
			unregisterReceiver(mWifiChangedReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * mViewHandler is created while the activity is constructed, so this runnable runs on the main
	 * thread. Each linked module overwrites the previous MAC and IP, so if several report, the
	 * last one is registered.
	 */
	@Override
	public void onLinked(final SmartLinkedModule module) {
		mViewHandler.post(new Runnable() {
			@Override
			public void run() {
				BloodMac = module.getMac();
				BloodIp = module.getModuleIP();
			}
		});
	}

	/**
	 * The dismiss stops the linker through the dismiss listener before the device is registered.
	 * If no module was linked, AddDeviceBloodpressure finds empty values and only shows a message.
	 */
	@Override
	public void onCompleted() {
		mViewHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "完成。", Toast.LENGTH_SHORT).show();
				mWaitingDialog.dismiss();
				mIsConncting = false;
				AddDeviceBloodpressure();
			}
		});
	}

	@Override
	public void onTimeOut() {
		mViewHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AddDeviceBloodpressureActivity.this, "配置超时...", Toast.LENGTH_SHORT).show();
				mWaitingDialog.dismiss();
				mIsConncting = false;
				// Clearing these keeps a later completion from registering a module left over from
				// this timed-out run.
				BloodMac = "";
				BloodIp = "";
			}
		});
	}

	/**
	 * MAC and IP must both be non-empty; otherwise a message is shown and nothing is sent or
	 * opened.
	 */
	void AddDeviceBloodpressure() {
		if (BloodMac.equals("")) {
			Toast.makeText(AddDeviceBloodpressureActivity.this, "获取mac不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}

		if (BloodIp.equals("")) {
			Toast.makeText(AddDeviceBloodpressureActivity.this, "获取ip不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}

		Date date = new Date(System.currentTimeMillis());
		// The device id is 13 digits taken from the current time: month, day, hour, minute, second
		// and milliseconds, with no year.
		SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmssSSS");
		DeviceparaModal paraModal = new DeviceparaModal();
		AddDeviceModal addDeviceModal = new AddDeviceModal();
		addDeviceModal.setDeviceid(formatter.format(date));
		addDeviceModal.setChinaname("示例血压计");
		addDeviceModal.setDevtype("YRETurgoscope");
		addDeviceModal.setClassfid("2");
		addDeviceModal.setImageid("dev105");
		addDeviceModal.setDevip(BloodIp);
		addDeviceModal.setDevmac(BloodMac);
		addDeviceModal.setDevport("8080");
		addDeviceModal.setDevposition(Constant.Homeposid);
		addDeviceModal.setUserid(Constant.Username);
		addDeviceModal.setNewRecord(true);
		addDeviceModal.setDevregcode("");
		addDeviceModal.setDevpara(paraModal);

		String sDev = addDeviceModal.toString();

		// The record's toString() text is compressed and then Base64 encoded. The result is
		// appended to the 821 command sent below.
		String DevinfoEnc = Base64Util.encode(Base64Util.compress(sDev));

		// The current home position and tab are copied into their _tem fields of Constant, and
		// bRefresh is set, before the main screen opens.
		Constant.Homeposid_tem = Constant.Homeposid;
		Constant.Tabposition_tem = Constant.Tabposition;
		Constant.bRefresh = true;

		sendSocket(888, "8;821;ALL;" + DevinfoEnc);

		Intent i = new Intent(AddDeviceBloodpressureActivity.this, MainActivity.class);
		// With CLEAR_TOP, an existing MainActivity in the task is brought back and the screens
		// above it, this one included, are closed.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);

		// The dismiss in onCompleted has already detached the listener; this clears it again after
		// the main screen is started.
		mSmartLinker.setOnSmartLinkListener(null);
	}

}
