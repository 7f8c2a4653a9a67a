// Stand-in for the camera cloud SDK demo's camera list screen: a plain screen built in code.
// The stand-in cloud account holds no cameras, so the list is always empty; the device serial
// extra narrows it to one camera when it is not empty.
package com.videogo.ui.cameralist;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.videogo.openapi.EzvizAPI;
import com.videogo.exception.BaseException;

import java.util.ArrayList;

import ezviz.ezopensdk.demo.ValueKeys;

public class EZCameraListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String serial = getIntent().getStringExtra(ValueKeys.DEVICE_SERIAL.name());

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(this);
		title.setTextSize(20);
		String user = "";
		try {
			user = EzvizAPI.getInstance().getUserName();
		} catch (BaseException e) {
			e.printStackTrace();
		}
		title.setText("摄像头列表 " + user);
		layout.addView(title);

		TextView empty = new TextView(this);
		empty.setText(TextUtils.isEmpty(serial) ? "没有摄像头" : "没有找到摄像头 " + serial);
		layout.addView(empty);

		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>()));
		listView.setEmptyView(empty);
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}
}
