/*
 * Shows a list of air conditioner brands, read from the strs_air_brand string array. Tapping a
 * brand opens AddDeviceAirbrandActivity with that row's position and brand name, the type
 * "AirWifi", and the ip and mac this screen received.
 */
package com.cn.prilaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cn.prilaza.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDevicelistActivity extends AppCompatActivity implements View.OnClickListener{
	/**
	 * Holds one map per row for the SimpleAdapter; initData must fill it before the adapter is
	 * built in onCreate.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ListView lvAirBrand;
	private ImageView ivBack;
	private SimpleAdapter adapter;
	private String Ip,Mac,type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddevice_list);
		lvAirBrand = (ListView) findViewById(R.id.lvAirBrand);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		initData();

		adapter = new SimpleAdapter(this, list, R.layout.simple_list_item, new String[] { "username", "code", "type" },
				new int[] { R.id.list_item_name, R.id.list_item_na, R.id.list_item_type });
		lvAirBrand.setAdapter(adapter);

		lvAirBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//ListView和adapter交互，通过adapter知道数据的对应关系。
				//list在SimpleAdapter构造器中，已经设置了一些关键字，通过这些关键字，找到数据。
				Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				String name = (String)map.get("username");

				Intent intent = new Intent();
				intent.setClass(AddDevicelistActivity.this, AddDeviceAirbrandActivity.class);
				// The position is the brand's index in strs_air_brand, because initData adds the
				// rows in array order.
				intent.putExtra("position", position);
				intent.putExtra("type", "AirWifi");
				intent.putExtra("ip", Ip);
				intent.putExtra("mac", Mac);
				intent.putExtra("name", name);
				AddDevicelistActivity.this.startActivity(intent);
			}                     
		});

		// These fields are read after the listener is attached, but row taps can only come after
		// onCreate returns, so Ip and Mac are set by then.
		Intent intent = getIntent();
		Ip = intent.getExtras().getString("ip");
		Mac = intent.getExtras().getString("mac");
		type = intent.getExtras().getString("type");
	}


	public void initData() {
		// The list is cleared first so that calling initData again does not add each brand twice.
		if (list.size() > 0) {
			list.clear();
		}
		String[] air_brand = getResources().getStringArray(R.array.strs_air_brand);
		for (int i = 0; i < air_brand.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("username", air_brand[i]);
			map.put("code", "");
			map.put("type", "channel");
			list.add(map);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}
}
