package com.cn.prilaza.model;

import java.io.Serializable;

/**
 * Device action strings, read and written under the key "devpara", e.g. open
 * "开启,433,1,<port>" and close "关闭,433,1,<port>".
 */
@SuppressWarnings("serial")
public class DeviceparaModal extends Model implements Serializable {
	private String open;
	private String close;

	public String getOpen() {
		return open;
	}
	public void setOpen(String open) {
		this.open = open;
	}
	public String getClose() {
		return close;
	}
	public void setClose(String close) {
		this.close = close;
	}

	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
}
