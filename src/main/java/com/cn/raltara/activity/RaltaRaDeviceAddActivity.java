/*
 * Starts a local-network doorbell search as soon as the screen is created and fills the list with
 * each batch of results. Tapping a row stores that device in selectDevice and highlights it. The
 * bind button uses selectDevice together with the name field, which starts out holding the "name"
 * extra.
 */
package com.cn.raltara.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.raltara.R;
import com.cn.raltara.adapter.DeviceSearchAdapter;
import com.jwkj.device.entity.LocalDevice;
import com.libhttp.entity.DeviceSync;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加门铃: lists the doorbells the SDK finds on the local network, binds the checked one under
 * the typed name and hands the result to addDeviceResult.
 */
public class RaltaRaDeviceAddActivity extends AppCompatActivity implements View.OnClickListener {
	private ImageView ivBack;
	private RecyclerView rvDevice;
	private EditText etName;
	private Button btnBind;
	private DeviceSearchAdapter deviceSearchAdapter;
	private LocalDevice selectDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_raltara_device_add);

		ivBack = (ImageView) findViewById(R.id.ivBack);
		rvDevice = (RecyclerView) findViewById(R.id.rvDevice);
		etName = (EditText) findViewById(R.id.etName);
		btnBind = (Button) findViewById(R.id.btnBind);
		ivBack.setOnClickListener(this);
		btnBind.setOnClickListener(this);
		etName.setText(getIntent().getStringExtra("name"));

		// Starts empty; rows only come from the search callback below.
		deviceSearchAdapter = new DeviceSearchAdapter(this, new ArrayList<LocalDevice>());
		deviceSearchAdapter.setOnItemClickListener(new DeviceSearchAdapter.OnItemClickListener() {
			@Override
			public void onClick(View itemView, int position, LocalDevice localDevice) {
				// selectDevice is the only thing btnBind reads, so a row counts as chosen only
				// after it has been tapped.
				selectDevice = localDevice;
				deviceSearchAdapter.setSelectPosition(position);
			}
		});
		rvDevice.setLayoutManager(new LinearLayoutManager(this));
		rvDevice.setAdapter(deviceSearchAdapter);

		//搜索局域网门铃
		P2PHandler.getInstance().searchLocalDevice(new P2PHandler.OnSearchListener() {
			@Override
			public void onSearchResult(List<LocalDevice> devices) {
				deviceSearchAdapter.addAll(devices, true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivBack) {
			finish();
		} else if (id == R.id.btnBind) {
			// Without a tapped row, binding is refused with a toast.
			if (selectDevice == null) {
				Toast.makeText(this, "请先选择门铃", Toast.LENGTH_SHORT).show();
				return;
			}
			// The name goes to bindDevice exactly as typed, empty text included, and the result is
			// passed on at once.
			DeviceSync deviceSync = P2PHandler.getInstance().bindDevice(selectDevice.getId(),
					etName.getText().toString());
			addDeviceResult(deviceSync);
		}
	}

	/**
	 * 绑定结果
	 */
	protected void addDeviceResult(DeviceSync deviceSync) {
		// This version only shows the success toast and closes; because the method is protected, a
		// subclass can override it to read deviceSync.
		Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
		finish();
	}
}
