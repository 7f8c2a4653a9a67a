package com.cn.jalnenex;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Message bodies are gzip then Base64 without line breaks: encode(compress(text)). DeviceManager
 * reads them back with decode and its decompress.
 */
public class Base64Util {

	/**
	 * Gzip of str (ZipUtil), handed back as a string with one ISO-8859-1 character per byte, so
	 * encode(String) gets exactly those bytes again. "" for an empty str.
	 */
	public static String compress(String str) {
		try {
			byte[] data = ZipUtil.compress(str);
			return data == null ? "" : new String(data, StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Base64 of the bytes of a string made by compress (one byte per character).
	 */
	public static String encode(String str) {
		return encode(str.getBytes(StandardCharsets.ISO_8859_1));
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
