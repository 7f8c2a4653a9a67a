/*
 * Plain record of one device history entry with public fields. The five-argument constructor fills
 * every field except _id, which keeps its default 0.
 */
package com.cn.jalnenex;

import java.util.Date;

/**
 * 历史纪录
 *
 */
public class DeviceLog {

	public int _id;
	public String name;
	public String timestamp;
	public Double actionid;
	public String para;
	public Date insertdate;
	public DeviceLog()
	{
		
	}
	public DeviceLog(String name,String timestamp,Double actionid,Date insertdate,String para)
	{
		this.name=name;
		this.actionid=actionid;
		this.para=para;
		this.timestamp=timestamp;
		this.insertdate=insertdate;
	}
}
