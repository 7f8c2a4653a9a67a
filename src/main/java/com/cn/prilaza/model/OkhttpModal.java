/*
 * Reads only the code field of a cloud answer; Gson ignores the answer's other JSON fields when
 * parsing.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

/**
 * AI cloud answer; code 200 is success.
 */
@SuppressWarnings("serial")
public class OkhttpModal extends Model implements Serializable {
	private int code;

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
}
