/*
 * Parses one semicolon-separated message line and forwards its payload as local
 * "android.intent.action.task" broadcasts. The constructor stores the context, the line and a
 * list, and copies server settings from the "AppConfig" preferences into fields. run then hands
 * the line to DeviceControl and sends any non-empty reply as UTF-8 through SocketThreadManager.
 * The second field picks a command number. For listed commands, a fourth field of "Zip" means the
 * fifth field is Base64-decoded and decompressed before it is broadcast. Because mContext is
 * static, the broadcast helpers use whichever context the latest constructor stored.
 */
package com.cn.syretro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.cn.jalnenex.Base64Util;
import com.cn.jalnenex.Mylog;
import com.cn.jalnenex.ZipUtil;

import java.io.IOException;
import java.util.ArrayList;

public class DeviceManager implements Runnable {
	/**
	 * Static and shared by all instances, so a constructor must run before the static senders are
	 * called.
	 */
	private static Context mContext = null;

	private SharedPreferences deviceConfig = null;
	private SharedPreferences.Editor deviceEditor = null;
	/**
	 * Static, so each new instance replaces the list for all instances.
	 */
	public static ArrayList xmllist = new ArrayList();
	public String mstr;
	static String Servername = "";

	public static String dmserver = "Server";
	public String blserver = "Server";

	public DeviceManager(Context context, String str, ArrayList list) {
		mContext = context;
		mstr = str;
		xmllist = list;
		// Mode 0 is Context.MODE_PRIVATE.
		deviceConfig = mContext.getSharedPreferences("DeviceConfig", 0);
		deviceEditor = deviceConfig.edit();
		SharedPreferences appConfig = mContext.getSharedPreferences("AppConfig", 0);
		Servername = appConfig.getString("Servername", "Test-Server");
		blserver = appConfig.getString("Servercheck", "Internetclient");
		dmserver = blserver;
	}

	@Override
	public void run() {
		try {
			String message = DeviceControl(mstr);
			if (message != null && message.length() >= 1) {
				byte[] buf = message.getBytes("UTF-8");
				SocketThreadManager.sharedInstance().sendMsg(buf, null);
			}
		} catch (Exception e) {
			Mylog.e("入口出错", e.toString() + mstr);
		}
	}

	public static String DeviceControl(String line) {
		// Null or empty input is returned unchanged. A one-character line after CRLF removal gives
		// "".
		if (line == null || line.length() == 0) return line;
		// Removes only "\r\n" pairs. A lone "\r" or "\n" stays in the line.
		line = line.replaceAll("\r\n", "");

		if (line.length() <= 1) {
			return "";
		}
		String[] fields = line.split(";");
		try {
			String deviceid = fields[0];
			// Cuts from "$" up to the first "_", so "AB$xx_12" becomes "AB_12". A "$" at index 0
			// is ignored. With no "_", substring throws, and the outer catch logs it and returns
			// "".
			if (deviceid.indexOf("$") > 0) {
				deviceid = deviceid.substring(0, deviceid.indexOf("$")) + deviceid.substring(deviceid.indexOf("_"), deviceid.length());
			}
			String ipdata = "";
			if (deviceid.indexOf("#") > 0) {
				ipdata = deviceid.substring((deviceid.indexOf("#") + 1), deviceid.length());
				deviceid = deviceid.substring(0, deviceid.indexOf("#"));
			}
			// A missing or non-numeric second field throws NumberFormatException or
			// ArrayIndexOutOfBoundsException, which is caught and logged below.
			int cmd = Integer.parseInt(fields[1]);
			switch (cmd) {
				case 110:
				case 111:
				case 112:
				case 113:
				case 114:
				case 115:
					// The payload needs at least four fields. A "Zip" payload also reads
					// fields[4], and if that field is absent the exception is caught below.
					if (fields.length > 3) {
						String data = fields[3];
						if (cmd == 2138) {
							if (fields[2].equals("KDSLock")) {
								sendtask(cmd, fields[3]);
							} else {
								sendtask(cmd, fields[3] + "@" + fields[4]);
							}
						}
						// Only "Zip" payloads are broadcast in this group. Any other data is just
						// logged.
						if (data.equals("Zip")) {
							data = decompress(Base64Util.decode(fields[4]));
							// The literal text "error" is treated as a failed decode and reported
							// as ";cmd;error", except a refused login (111), which LoginActivity tells.
							if (cmd != 111 && TextUtils.equals("error", data)) {
								sendtaskError(44444444, ";" + cmd + ";error");
							} else {
								sendtask(cmd, data);
							}
						}
						Log.e("收到的数据解析数据为", data);
					} else {
						Log.e("转发信息出错", line);
					}
					break;
				case 33:
				case 66:
				case 101:
				case 212:
				case 213:
				case 214:
				case 215:
				case 216:
				case 217:
				case 218:
				case 221:
				case 222:
				case 223:
				case 224:
				case 301:
				case 302:
				case 303:
				case 304:
				case 305:
				case 306:
				case 307:
				case 308:
				case 309:
				case 310:
				case 311:
				case 312:
				case 512:
				case 513:
				case 515:
				case 517:
				case 681:
				case 711:
				case 712:
				case 713:
				case 714:
				case 715:
				case 716:
				case 717:
				case 718:
				case 725:
				case 811:
				case 812:
				case 813:
				case 814:
				case 815:
				case 816:
				case 817:
				case 818:
				case 819:
				case 820:
				case 821:
				case 822:
				case 823:
				case 824:
				case 825:
				case 826:
				case 827:
				case 828:
				case 829:
				case 835:
				case 836:
				case 837:
				case 838:
				case 839:
				case 840:
				case 841:
				case 842:
				case 843:
				case 850:
				case 855:
				case 865:
				case 866:
				case 875:
				case 876:
				case 901:
				case 902:
				case 903:
				case 905:
				case 911:
				case 912:
				case 913:
				case 914:
				case 915:
				case 918:
				case 919:
				case 921:
				case 922:
				case 923:
				case 924:
				case 925:
				case 926:
				case 927:
				case 928:
				case 929:
				case 930:
				case 931:
				case 932:
				case 933:
				case 935:
				case 936:
				case 955:
				case 956:
				case 2122:
				case 2125:
				case 2126:
				case 2133:
				case 2135:
				case 2138:
				case 5011:
				case 8111:
				case 8131:
				case 8133:
				case 8135:
				case 8136:
				case 8137:
				case 8145:
				case 8151:
				case 8155:
				case 8211:
				case 8212:
				case 8215:
				case 8216:
				case 8351:
				case 8551:
				case 8552:
				case 8761:
				case 9222:
				case 9288:
					if (fields.length > 3) {
						String data = fields[3];
						if (cmd == 2138) {
							// A "KDSLock" message sends the fourth field alone. Otherwise the
							// fourth and fifth fields are joined, as in "A@B". A 2138 message
							// whose fourth field is "Zip" is therefore broadcast both raw and
							// decoded.
							if (fields[2].equals("KDSLock")) {
								sendtask(cmd, fields[3]);
							} else {
								sendtask(cmd, fields[3] + "@" + fields[4]);
							}
						}
						if (data.equals("Zip")) {
							data = decompress(Base64Util.decode(fields[4]));
							// Unlike the first group, every command here reports a decoded
							// "error".
							if (TextUtils.equals("error", data)) {
								sendtaskError(44444444, ";" + cmd + ";error");
							} else {
								sendtask(cmd, data);
							}
						}
						Log.e("收到的数据解析数据为", data);
					} else {
						Log.e("转发信息出错", line);
					}
					break;
				// Unlisted command numbers are ignored without a log entry.
				default:
					break;
			}
		} catch (Exception ex) {
			com.cn.jalnenex.Mylog.e("返回出错", ex.toString());
		}
		// Every input of two or more characters ends with "", whether parsing succeeded or not.
		return "";
	}

	/**
	 * Null input gives null. An IOException gives "error", which the caller reports as a failed decode.
	 */
	public static final String decompress(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		String message = "";
		try {
			message = ZipUtil.uncompress(bytes);
		} catch (IOException e) {
			e.printStackTrace();
			message = "error";
		}
		return message;
	}

	/**
	 * Returns null if ZipUtil raises an IOException.
	 */
	public static byte[] compress(String tmessage) {
		byte[] message = null;
		try {
			message = ZipUtil.compress(tmessage);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * Broadcasts the text under Voicetext, command and value, with the number under cmd.
	 */
	public static void sendtask(int cmd, String Voicetext) {
		Intent broadcastIntent = new Intent();
		Log.e("发送消息", "发送消息");
		broadcastIntent.setAction("android.intent.action.task");
		broadcastIntent.putExtra("cmd", cmd);
		broadcastIntent.putExtra("Voicetext", Voicetext);
		broadcastIntent.putExtra("command", Voicetext);
		broadcastIntent.putExtra("value", Voicetext);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
	}

	/**
	 * Uses the same action as sendtask but carries only cmd and str, so receivers can tell the two
	 * apart by the cmd value or the str key.
	 */
	public static void sendtaskError(int cmd, String str) {
		Intent broadcastIntent1 = new Intent();
		broadcastIntent1.putExtra("cmd", cmd);
		broadcastIntent1.putExtra("str", str);
		broadcastIntent1.setAction("android.intent.action.task");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent1);
	}

}
