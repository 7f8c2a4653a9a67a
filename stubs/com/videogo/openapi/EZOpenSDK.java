// Stand-in for the camera cloud SDK's open SDK facade: only the members this app calls.
// Sign-in state lives in EzvizAPI; openLoginPage opens the stand-in login page.
package com.videogo.openapi;

import android.content.Intent;

import com.videogo.main.EzvizWebViewActivity;
import com.videogo.openapi.bean.EZAccessToken;

public class EZOpenSDK {
	private static EZOpenSDK sInstance;

	public static synchronized EZOpenSDK getInstance() {
		if (sInstance == null) {
			sInstance = new EZOpenSDK();
		}
		return sInstance;
	}

	public void setAccessToken(String accessToken) {
		EzvizAPI.getInstance().setAccessToken(accessToken);
	}

	public void openLoginPage() {
		Intent intent = new Intent(EzvizAPI.getInstance().getApplication(), EzvizWebViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		EzvizAPI.getInstance().getApplication().startActivity(intent);
	}

	public EZAccessToken getEZAccessToken() {
		String token = EzvizAPI.getInstance().getAccessToken();
		return token == null ? null : new EZAccessToken(token);
	}

	public void logout() {
		EzvizAPI.getInstance().logout();
	}
}
