// Stand-in for the camera cloud SDK demo's init helper: only the members this app calls.
package ezviz.ezopensdk.demo;

import android.app.Application;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;

public class SdkInitTool {

	public static void initSdk(Application application, SdkInitParams sdkInitParams) {
		// The stand-in service runs in process, so the area's server addresses are not used.
		EzvizAPI.getInstance().init(application, sdkInitParams.appKey);
		// Saved parameters carry the token of an earlier sign-in.
		if (sdkInitParams.accessToken != null) {
			EZOpenSDK.getInstance().setAccessToken(sdkInitParams.accessToken);
		}
	}
}
