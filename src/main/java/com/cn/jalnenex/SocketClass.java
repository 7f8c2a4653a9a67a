package com.cn.jalnenex;

import java.io.Serializable;
import java.nio.channels.SocketChannel;

/**
 * FileName: SocketClass.java 
 * Desc: 描述SocketClass的数据类对象
 * 
 */
public class SocketClass implements Serializable {
	/**socekt的对应的Ip地址*/
	public String sokectip="";
	/**socekt数值*/
	public SocketChannel socket = null;
	/**socekt对应的zigbeeName*/
	public String sokectname="";
	/**socekt对应的zigbeeMac*/
	public String socketmac="";
}
