// Stand-in for the camera cloud SDK demo's server areas: only the members this app calls.
// The stand-in sign-in service accepts any app key, so the default auth app key is empty
// (present, not missing). The servers are empty: the stand-in SDK reaches none.
package ezviz.ezopensdk.demo;

public enum ServerAreasEnum {
	ASIA_CHINA(0, "", "", "");

	public final int id;
	public final String openApiServer;
	public final String openAuthApiServer;
	public final String defaultOpenAuthAppKey;

	ServerAreasEnum(int id, String openApiServer, String openAuthApiServer, String defaultOpenAuthAppKey) {
		this.id = id;
		this.openApiServer = openApiServer;
		this.openAuthApiServer = openAuthApiServer;
		this.defaultOpenAuthAppKey = defaultOpenAuthAppKey;
	}
}
