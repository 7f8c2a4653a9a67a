// Stand-in for the doorbell P2P SDK's LocalDevice: a doorbell found on the local network by the
// SDK's device search (see com.p2p.core.P2PHandler), known by its device id.
package com.jwkj.device.entity;

public class LocalDevice {
	private String id;

	public LocalDevice(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
