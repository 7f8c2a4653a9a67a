package com.cn.prilaza;

import com.cn.raltara.RaltaRaSdk;
import com.cn.prilaza.common.MyHttpUtils;
import com.videogo.EzvizApplication;

public class MyApplication extends EzvizApplication {
	@Override
	public void onCreate() {
		// Base class setup runs before the RaltaRa SDK and HTTP configuration are initialised.
		super.onCreate();
		RaltaRaSdk.init(this);
		MyHttpUtils.getInstance().initSdkConfig(this);
	}
}
