// Stand-in for the HF SmartLink Wi-Fi provisioning library's linked module: only the members this app calls.
package com.hiflying.smartlink;

public class SmartLinkedModule {
	private final String mac;
	private final String moduleIP;

	public SmartLinkedModule(String mac, String moduleIP) {
		this.mac = mac;
		this.moduleIP = moduleIP;
	}

	public String getMac() {
		return mac;
	}

	public String getModuleIP() {
		return moduleIP;
	}
}
