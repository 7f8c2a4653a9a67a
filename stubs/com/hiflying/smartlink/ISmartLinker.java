// Stand-in for the HF SmartLink Wi-Fi provisioning library's linker interface: only the members this app calls.
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {

	void setOthers(String others);

	void setOnSmartLinkListener(OnSmartLinkListener listener);

	void start(Context context, String password, String ssid) throws Exception;

	void stop();
}
