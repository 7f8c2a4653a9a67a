/*
 * Asks the user for a name under a caller-supplied title and returns it to the caller. An empty
 * entry is rejected with a toast, and a valid one is returned in the "name" extra.
 */
package com.cn.prilaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.prilaza.R;

public class InputParameterActivity extends AppCompatActivity implements View.OnClickListener {


	private ImageView iv_fanhui;
	private TextView tv_baocun,tv_quxiao,tv_mingcheng;
	private EditText et_mingcheng;
	/**
	 * Supplied by the caller as "intType" and echoed back as the result code.
	 */
	private int iType=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_parameter);
		iv_fanhui=(ImageView)findViewById(R.id.input_iv_fanhui);
		tv_mingcheng=(TextView)findViewById(R.id.input_tv_mingcheng);
		et_mingcheng=(EditText)findViewById(R.id.input_et_mingcheng);
		tv_baocun=(TextView)findViewById(R.id.input_tv_baocun);
		tv_quxiao=(TextView)findViewById(R.id.input_tv_quxiao);
		Intent intent=getIntent();
		String mingcheng= intent.getExtras().getString("mingcheng");
		iType= intent.getExtras().getInt("intType");
		tv_mingcheng.setText(mingcheng);
		iv_fanhui.setOnClickListener(this);
		tv_baocun.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Back and cancel fall through to the same finish, which sets no result.
			case  R.id.input_iv_fanhui:
			case  R.id.input_tv_quxiao:
				finish();
				break;
			case  R.id.input_tv_baocun:
				String name = et_mingcheng.getText().toString();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(InputParameterActivity.this, "输入不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else {
					Intent data = new Intent();
					data.putExtra("name", name);
					// Uses the caller's own number instead of RESULT_OK as the result code, so the
					// caller can tell which request this answers.
					InputParameterActivity.this.setResult(iType, data);
					finish();
				}
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
