// Stand-in for the camera cloud SDK demo's init parameters: only the members this app calls.
// toString gives JSON, which the app saves and parses back with Gson.
package ezviz.ezopensdk.demo;

import com.google.gson.Gson;

public class SdkInitParams {
	public String appKey;
	public String accessToken;
	public int serverAreaId;
	public String openApiServer;
	public String openAuthApiServer;

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
