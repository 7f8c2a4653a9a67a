// Stand-in for the camera cloud SDK's API entry: only the members this app calls.
// The cloud sign-in service is replaced by this in-memory one: any app key may sign in, each
// sign-in issues a new token for the account typed on the login page, and only tokens issued in
// this process under the current app key are valid, so a token saved by an earlier run counts as
// expired. expireTokens() is the cloud ending every session; a rejected token is dropped, so the
// next login check opens the login page again.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EzvizAPI {
	/** Error code for a missing or unknown access token. */
	public static final int ERROR_TOKEN_INVALID = 400002;

	private static EzvizAPI sInstance;

	private final Map<String, String> issuedTokens = new HashMap<String, String>();
	private Application application;
	private String appKey;
	private String accessToken;

	public static synchronized EzvizAPI getInstance() {
		if (sInstance == null) {
			sInstance = new EzvizAPI();
		}
		return sInstance;
	}

	public synchronized void init(Application application, String appKey) {
		this.application = application;
		this.appKey = appKey;
	}

	public synchronized Application getApplication() {
		return application;
	}

	/** Signs the account in under the current app key and makes the new token current. */
	public synchronized String signIn(String userName) {
		String token = appKey + "." + UUID.randomUUID().toString().replace("-", "");
		issuedTokens.put(token, userName);
		accessToken = token;
		return token;
	}

	public synchronized void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public synchronized String getAccessToken() {
		return accessToken;
	}

	public synchronized boolean isLogin() {
		return accessToken != null;
	}

	public synchronized String getUserName() throws BaseException {
		// A token belongs to the app key it was issued under.
		if (accessToken == null || !issuedTokens.containsKey(accessToken)
				|| !accessToken.startsWith(appKey + ".")) {
			accessToken = null;
			throw new BaseException("access token invalid", ERROR_TOKEN_INVALID);
		}
		return issuedTokens.get(accessToken);
	}

	public synchronized void expireTokens() {
		issuedTokens.clear();
	}

	public synchronized void logout() {
		if (accessToken != null) {
			issuedTokens.remove(accessToken);
		}
		accessToken = null;
	}
}
