package com.cn.prilaza.model;

import java.io.Serializable;

/**
 * Learned command of an infrared device (216 reply); othername is the name shown.
 */
@SuppressWarnings("serial")
public class ZhilinglistModal extends Model implements Serializable {
	private String othername;

	public String getOthername() {
		return othername;
	}

	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
}
