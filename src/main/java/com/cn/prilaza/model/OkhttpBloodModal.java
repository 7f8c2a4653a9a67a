package com.cn.prilaza.model;

import java.io.Serializable;
import java.util.Map;

/**
 * AI cloud bind answer with a flat data object, e.g. {"code":200,"data":{"deviceId":".."}}.
 */
@SuppressWarnings("serial")
public class OkhttpBloodModal extends Model implements Serializable {
	private int code;
	private Map<String, String> data;

	public int getCode() {
		return code;
	}
	public Map<String, String> getData() {
		return data;
	}

	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
}
