// Stand-in for the camera cloud SDK's sign-in web page: a plain screen with an account field
// and a sign-in button. Signing in issues a token through EzvizAPI and sends the global
// com.videogo.action.OAUTH_SUCCESS_ACTION broadcast the app waits for.
package com.videogo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.openapi.EzvizAPI;

public class EzvizWebViewActivity extends Activity {
	public static final String OAUTH_SUCCESS_ACTION = "com.videogo.action.OAUTH_SUCCESS_ACTION";

	private EditText et_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(this);
		title.setText("摄像头云账号登录");
		title.setTextSize(20);
		layout.addView(title);

		et_account = new EditText(this);
		et_account.setHint("账号");
		et_account.setSingleLine(true);
		layout.addView(et_account);

		Button btn_login = new Button(this);
		btn_login.setText("登录");
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EzvizAPI.getInstance().signIn(et_account.getText().toString().trim());
				Intent intent = new Intent(OAUTH_SUCCESS_ACTION);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				finish();
			}
		});
		layout.addView(btn_login);
		setContentView(layout);
	}
}
