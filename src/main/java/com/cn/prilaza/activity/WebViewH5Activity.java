/*
 * Shows the web page named by the WebView_Url extra, with JavaScript and DOM storage on and a
 * script bridge named android that lets the page close the screen. Back steps through page history
 * until the launch address is shown again.
 */
package com.cn.prilaza.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cn.prilaza.R;

/****Web h5界面**/
public class WebViewH5Activity extends AppCompatActivity implements  View.OnClickListener
{
    private String WebView_Url;
    private WebView wv_loading;
    /**
     * 初始化系统数据
     */
    public void initData() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_h5);
        wv_loading = (WebView) findViewById(R.id.webview_wv_loading);
        WebSettings settings = wv_loading.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts call window.android.onReturnAndroid to close the activity; both arguments
        // are ignored.
        wv_loading.addJavascriptInterface(new AndroidAndJSInterface(), "android");
        WebView_Url = getIntent().getExtras().getString("WebView_Url");
        wv_loading.loadUrl(WebView_Url);
    }
    class AndroidAndJSInterface {
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void onReturnAndroid(boolean isSuccess, String msg) {
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * 监听回退键,加入WebView回退跳转
     */
    @Override
    public void onBackPressed() {
        if (wv_loading.canGoBack()) {
            // Exact string match with the launch URL; at that address Back leaves the activity
            // even if history remains.
            if (wv_loading.getUrl().equals(WebView_Url)) {
                super.onBackPressed();
            } else {
                wv_loading.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }
}
