package com.cn.prilaza.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 840 reply: the log lines of one device for searchdate, each "<name> <mac>@<id>".
 */
@SuppressWarnings("serial")
public class InformationlistModal extends Model implements Serializable {
	private ArrayList<String> liststr;
	private String searchdate;

	public ArrayList<String> getListstr() {
		return liststr;
	}
	public String getSearchdate() {
		return searchdate;
	}

	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
}
