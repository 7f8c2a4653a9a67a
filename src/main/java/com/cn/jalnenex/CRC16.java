package com.cn.jalnenex;

/**
 * Byte helpers for the infrared codes.
 */
public class CRC16 {

	/**
	 * "0A1b" gives {0x0A, 0x1B}; an odd last character is dropped.
	 */
	public static byte[] hexStringToBytes(String hexString) {
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			d[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
		}
		return d;
	}
}
