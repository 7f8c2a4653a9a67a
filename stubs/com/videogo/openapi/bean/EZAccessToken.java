// Stand-in for the camera cloud SDK's access token bean: only the members this app calls.
package com.videogo.openapi.bean;

public class EZAccessToken {
	private final String accessToken;

	public EZAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
