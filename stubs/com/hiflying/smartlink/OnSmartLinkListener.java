// Stand-in for the HF SmartLink Wi-Fi provisioning library's listener: only the members this app calls.
package com.hiflying.smartlink;

public interface OnSmartLinkListener {

	void onLinked(SmartLinkedModule module);

	void onCompleted();

	void onTimeOut();
}
