// Stand-in for the camera cloud SDK demo's saved-value keys: only the members this app calls.
package ezviz.ezopensdk.demo;

public enum ValueKeys {
	SDK_INIT_PARAMS,
	DEVICE_SERIAL
}
