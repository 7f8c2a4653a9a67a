// Stand-in for the HF SmartLink library's v3 (sniffer) linker: only the members this app calls.
// The run itself is the shared stand-in engine in AbstractSmartLinker.
package com.hiflying.smartlink.v3;

import com.hiflying.smartlink.AbstractSmartLinker;
import com.hiflying.smartlink.ISmartLinker;

public class SnifferSmartLinker extends AbstractSmartLinker {
	private static SnifferSmartLinker sInstance;

	public static synchronized ISmartLinker getInstance() {
		if (sInstance == null) {
			sInstance = new SnifferSmartLinker();
		}
		return sInstance;
	}

	@Override
	protected String getName() {
		return "SmartLinker-v3";
	}
}
