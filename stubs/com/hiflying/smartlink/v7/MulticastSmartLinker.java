// Stand-in for the HF SmartLink library's v7 (multicast) linker: only the members this app calls.
// The run itself is the shared stand-in engine in AbstractSmartLinker.
package com.hiflying.smartlink.v7;

import com.hiflying.smartlink.AbstractSmartLinker;
import com.hiflying.smartlink.ISmartLinker;

public class MulticastSmartLinker extends AbstractSmartLinker {
	private static MulticastSmartLinker sInstance;

	public static synchronized ISmartLinker getInstance() {
		if (sInstance == null) {
			sInstance = new MulticastSmartLinker();
		}
		return sInstance;
	}

	@Override
	protected String getName() {
		return "SmartLinker-v7";
	}
}
