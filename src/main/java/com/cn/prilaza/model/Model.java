/*
 * Gives subclasses JSON output by handing out a new Gson on every call.
 */
package com.cn.prilaza.model;

import com.google.gson.Gson;

public abstract class Model {

	protected Gson getGson() {
		return new Gson();
	}
}
