/*
 * Wraps a list of AllDevicelistModal under the field data and serializes it to JSON through
 * Model's Gson; a null list leaves the data key out.
 */
package com.cn.prilaza.model;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class AllDevicelistResponseModal extends Model implements Serializable{
	private List<AllDevicelistModal> data;

	public List<AllDevicelistModal> getData() {
		return data;
	}

	public void setData(List<AllDevicelistModal> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}

}
