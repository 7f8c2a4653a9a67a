// Stand-in for the camera cloud SDK demo's saved-value store: only the members this app calls.
// Values are kept in the app's SharedPreferences under the key names.
package ezviz.ezopensdk.demo;

import android.content.Context;
import android.content.SharedPreferences;

public class SpTool {
	private static final String SP_NAME = "ezviz_demo_values";
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static String obtainValue(ValueKeys key) {
		return sp.getString(key.name(), null);
	}

	public static void storeValue(ValueKeys key, String value) {
		sp.edit().putString(key.name(), value).apply();
	}
}
