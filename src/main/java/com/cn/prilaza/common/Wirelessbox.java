package com.cn.prilaza.common;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The Wi-Fi infrared box, spoken to over TCP (port 8080). One command per connection: the bytes
 * are written, the sending side is shut, and the box's answer is read until it closes.
 */
public class Wirelessbox {

	/**
	 * 学习指令: the box waits for a remote key and answers with a 2-byte header followed by the
	 * learned code. Sending header and code back makes the box send that code.
	 */
	public byte[] learnCmd = "learn".getBytes();
	private Context context;

	public Wirelessbox(Context context) {
		this.context = context;
	}

	/**
	 * 学习 (blocking, run off the UI thread). Gives "<ip>@@@@@@<code as hex>", "" when the box
	 * answered nothing, or "#$#$<error>" when it could not be reached.
	 */
	public String learn(String ip, int port, byte[] cmd) {
		try {
			byte[] code = send(ip, port, cmd, 30000);
			if (code.length == 0) {
				return "";
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : code) {
				hex.append(String.format("%02X", b & 0xFF));
			}
			return ip + "@@@@@@" + hex;
		} catch (Exception e) {
			return "#$#$" + e.getMessage();
		}
	}

	/**
	 * 发送学到的码 (test). Sent on a worker thread, so it may be called from the UI thread.
	 */
	public void sendCode(final String ip, final int port, final byte[] code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					send(ip, port, code, 5000);
				} catch (Exception e) {
					Log.e("Wirelessbox", "sendCode: " + e);
				}
			}
		}).start();
	}

	private byte[] send(String ip, int port, byte[] data, int timeout) throws Exception {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(ip, port), 5000);
			socket.setSoTimeout(timeout);
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
			socket.shutdownOutput();
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				answer.write(buffer, 0, n);
			}
			return answer.toByteArray();
		} finally {
			socket.close();
		}
	}
}
