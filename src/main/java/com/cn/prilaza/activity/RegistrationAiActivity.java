/*
 * Logs in to an AI cloud account with a phone number and a verification code, using two
 * MyHttpUtils posts: one asks for a code for the phone, the other logs in with the phone and the
 * code. Each reply arrives through MyHttpUtils.CallBack and is read as JSON whose "code" must be
 * 200 for success. A successful login stores the user id from the reply's "data" object in
 * Constant.UserId. It then opens BluetoothConnectionActivity with Constant.Add_AI_Type as "type"
 * and finishes this screen. That type comes from the shared state, not from this screen's Intent.
 */
package com.cn.prilaza.activity;

import android.app.Dialog;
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
import com.cn.prilaza.common.Constant;
import com.cn.prilaza.common.MyHttpUtils;
import com.cn.prilaza.dialog.LoadingDialog;
import com.cn.prilaza.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * AI云账号登录：phone number and verification code. On success the cloud user id goes to
 * Constant.UserId and the BLE search of the chosen AI device type opens.
 */
public class RegistrationAiActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_fanhui;
    private EditText et_shouji, et_yanzhengma;
    private TextView tv_yanzhengma, tv_denglu;
    /**
     * Created in onLogin and closed first thing in both login callbacks, before any parsing, so a
     * parse failure still closes it.
     */
    public Dialog loadingdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_ai);
        iv_fanhui = (ImageView) findViewById(R.id.registration_iv_fanhui);
        et_shouji = (EditText) findViewById(R.id.registration_et_shouji);
        et_yanzhengma = (EditText) findViewById(R.id.registration_et_yanzhengma);
        tv_yanzhengma = (TextView) findViewById(R.id.registration_tv_yanzhengma);
        tv_denglu = (TextView) findViewById(R.id.registration_tv_denglu);
        iv_fanhui.setOnClickListener(this);
        tv_yanzhengma.setOnClickListener(this);
        tv_denglu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No default branch; clicks on views other than the three registered ones do nothing.
        switch (v.getId()) {
            case R.id.registration_iv_fanhui:
                finish();
                break;
            case R.id.registration_tv_yanzhengma:
                onVerification();
                break;
            case R.id.registration_tv_denglu:
                onLogin();
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void onVerification() {
        String phone = et_shouji.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // An error shows the exception text. A reply is parsed whatever its content.
        MyHttpUtils.postVerification(phone, new MyHttpUtils.CallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(RegistrationAiActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // getInt throws JSONException when the reply is not JSON or "code" is missing
                    // or not a number; then only the stack trace is printed and no toast is shown.
                    if (new JSONObject(response).getInt("code") == 200) {
                        Toast.makeText(RegistrationAiActivity.this, "验证码已发送。", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegistrationAiActivity.this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 登录
     */
    public void onLogin() {
        String phone = et_shouji.getText().toString().trim();
        String code = et_yanzhengma.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown before the post so it covers the whole wait. Each callback closes it
        // before showing anything.
        loadingdialog = LoadingDialog.createLoadingDialog(this, "登录中...", 0);
        MyHttpUtils.postLogin(phone, code, new MyHttpUtils.CallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.closeDialog(loadingdialog);
                Toast.makeText(RegistrationAiActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                LoadingDialog.closeDialog(loadingdialog);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        // Constants.UserId is the key read from "data", and Constant.UserId is
                        // where the value is kept. If "data" or the key is missing, the
                        // JSONException skips the navigation, and the user stays here with no
                        // message.
                        Constant.UserId = jsonObject.getJSONObject("data").getString(Constants.UserId);
                        Intent intent = new Intent(RegistrationAiActivity.this, BluetoothConnectionActivity.class);
                        intent.putExtra("type", Constant.Add_AI_Type);
                        startActivity(intent);
                        // This screen finishes after the next one starts, so Back from the
                        // Bluetooth search does not return to the login form.
                        finish();
                    } else {
                        Toast.makeText(RegistrationAiActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
