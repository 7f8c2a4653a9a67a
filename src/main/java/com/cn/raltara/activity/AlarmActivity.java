/*
 * Shows one of two messages chosen by the int extra FROM on a single layout, hiding or filling its
 * views for each case, and closes on the OK button.
 */
package com.cn.raltara.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.raltara.R;
import com.cn.raltara.entity.AlarmInfo;

/**
 * 报警页面: FROM 1 shows the alarm in the AlarmInfo extra, FROM 2 the logged-in-elsewhere notice.
 */
public class AlarmActivity extends AppCompatActivity implements View.OnClickListener {
	private TextView tvTitle, tvDeviceID, tvAlarmType, tvAlarmTime, tvMessage;
	private Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDeviceID = (TextView) findViewById(R.id.tvDeviceID);
		tvAlarmType = (TextView) findViewById(R.id.tvAlarmType);
		tvAlarmTime = (TextView) findViewById(R.id.tvAlarmTime);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);

		// A missing FROM reads as 0 and matches neither branch, so the layout's own texts stay as
		// they are.
		int from = getIntent().getIntExtra("FROM", 0);
		if (from == 1) {
			// With FROM 1 the AlarmInfo extra must be present, since its getters are called
			// without a check.
			AlarmInfo alarmInfo = (AlarmInfo) getIntent().getSerializableExtra("AlarmInfo");
			tvTitle.setText("门铃报警");
			tvDeviceID.setText("设备ID:" + alarmInfo.getSrcId());
			tvAlarmType.setText("报警类型:" + alarmInfo.getAlarmType());
			// Month and day are ints printed unpadded, so month 3 and day 7 show as "-3-7" between
			// year and timeSlot.
			tvAlarmTime.setText("报警时间:" + alarmInfo.getYear() + "-" + alarmInfo.getMonth() + "-"
					+ alarmInfo.getDay() + " " + alarmInfo.getTimeSlot());
			tvMessage.setVisibility(View.GONE);
		} else if (from == 2) {
			tvTitle.setText("提示");
			tvMessage.setText("当前账号已在其他地方登录");
			tvDeviceID.setVisibility(View.GONE);
			tvAlarmType.setVisibility(View.GONE);
			tvAlarmTime.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOk) {
			finish();
		}
	}
}
