/*
 * Plain record of one power-consumption entry with value and cost. The five-argument constructor
 * fills every field except _id, which keeps its default 0.
 */
package com.cn.jalnenex;

import java.util.Date;

/**
 * 耗电信息表
 *
 */
public class Electricity {

	public int _id;
	public String name;
	public String timestamp;
	public Double datavalue;
	public Date insertdate;
	public Double costvalue;
	public Electricity()
	{
		
	}
	public Electricity(String name,String timestamp,Double datavalue,Date insertdate,Double costvalue)
	{
		this.name=name;
		this.datavalue=datavalue;
		this.costvalue=costvalue;
		this.timestamp=timestamp;
		this.insertdate=insertdate;
	}
}
