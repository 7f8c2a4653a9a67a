package com.cn.jalnenex;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * App-wide flags and the local broadcast address.
 */
public class Const {
	//程序进入后台
	public static boolean isback = false;
	//本机作为从主机应答搜索
	public static boolean clientserver = false;
	//音乐服务状态 play/pause/stop/""
	public static String ismusicing = "";

	/**
	 * Broadcast address of the local subnet, taken as the first non-loopback IPv4 address with
	 * its last part set to 255, e.g. "192.168.1.255"; "0.0.0.255" when there is no address.
	 */
	public static String getmask() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				if (!intf.isUp() || intf.isLoopback()) {
					continue;
				}
				for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress addr = addrs.nextElement();
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						String ip = addr.getHostAddress();
						return ip.substring(0, ip.lastIndexOf('.')) + ".255";
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "0.0.0.255";
	}
}
