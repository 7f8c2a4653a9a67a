/*
 * Fetches a list of electricity records from a server over one short TCP exchange. The constructor
 * fixes the server address from the AppConfig preference IPdress and ConstServer.Driver_PORT.
 * getday clears elects, calls sendmessage with the date text and returns whatever sendmessage
 * parsed into elects. sendmessage opens a new channel and selector per call, writes the request
 * once, gathers reply bytes until they contain ']', and decodes them with Gson as a JSON array.
 * Each call replaces the sc, sel and elects fields that all calls share.
 */
package com.cn.jalnenex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.cn.prilaza.util.ConstServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

/**
 * FileName: SocketGet.java Desc: 描述SocketGet的数据类对象
 * 
 */
public class SocketGet {
	public List<Electricity> elects;// 本次查询结果
	private SocketChannel sc;// socket连接
	private InetSocketAddress isa;// 本次连接对象
	public boolean threadFlag = true;// socket线程运行状态
	public Selector sel = null;// socket密钥管理员
	public ServerSocketChannel server = null;
	public SocketChannel socket = null;
	public int thisport = 4900;// 端口
	private long lastClick = 0;// 最近一次发送消息
	private long lastClick2 = 0;// 最近一次发送消息
	private String para = "";// 发送的消息文本
	private Context mContext;

	/**
	 * The address is resolved once here, so a later change to the stored IP only takes effect in a
	 * new SocketGet.
	 */
	public SocketGet(Context context) {
		mContext = context;
		SharedPreferences settings = context.getSharedPreferences(
				"AppConfig", 0);
		// 获取对应IP地址
		String address = settings.getString("IPdress",
				"192.168.1.118");
		isa = new InetSocketAddress(address, ConstServer.Driver_PORT);
	}

	// 查询本次结果
	public List<Electricity> getday(String zigbeemac, String date) {
		// elects is cleared first and only set when a reply is parsed, so a failed or empty
		// exchange returns null.
		elects = null;
		// zigbeemac is only kept in para; the text sent to the server is date.
		this.para = zigbeemac;
		// 初始化
		sendmessage(date);
		return elects;
	}

	@SuppressWarnings("resource")
	// 初始化socket
	public void sendmessage(String message) {
		try {
			// 打开通道和选择器
			sc = SocketChannel.open();
			sel = Selector.open();
			// 连接后切换为非阻塞模式
			sc.socket().connect(isa, 5000);
			sc.configureBlocking(false);
			// Only this one channel is registered, so each select pass yields at most this one
			// key.
			sc.register(sel, SelectionKey.OP_CONNECT | SelectionKey.OP_READ
					| SelectionKey.OP_WRITE);
			String reply = "";
			Charset charset = Charset.forName("UTF-8");
			ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
			boolean thread = true;
			boolean iswrite = false; // 是否写入数据
			int thistimes = 0;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// socket连接
			while (thread) {
				int size = 0;
				int thissize=0;
				sel.select();
				Iterator<SelectionKey> it = sel.selectedKeys().iterator();
				while (it.hasNext()) {
					SelectionKey skey = it.next();
					it.remove();
					sc = (SocketChannel) skey.channel();
					if (skey.isConnectable()) {
						if (!sc.isConnected()) {
							if (!sc.connect(isa)) {
								sc.finishConnect();
							}
						}
					}
					// 密钥-读取数据
					if (skey.isReadable() && iswrite) {
						byteBuffer.clear();
						reply = "";
						byteBuffer.clear();
						size = sc.read(byteBuffer);
						thissize=size;
						Log.e("执行写入数据", String.valueOf(size));
						// Drains what is available now: the loop stops when read returns 0
						// (nothing more yet) or -1 (server closed), and the last value is left in
						// size for the end check.
						while (size > 0) {
							Log.e("执行缓冲", String.valueOf(thissize));
							// Only the bytes read are appended, and they add up across passes until
							// the reply is whole.
							out.write(byteBuffer.array(), 0, size);
							byteBuffer.clear();
							size = sc.read(byteBuffer);
							thissize+=size;
						}
						// The whole accumulated buffer is decoded each time, so a multi-byte UTF-8
						// character split across reads still decodes whole, and the ']' check sees
						// every byte received so far.
						if (out.size() > 0) {
							reply = charset.decode(
									ByteBuffer.wrap(out.toByteArray()))
									.toString();
						}
						Log.e("收到服务器端信息", reply);
						// A ']' anywhere is taken as the end of the JSON array. Malformed JSON
						// throws JsonSyntaxException, which is caught below, and elects then stays
						// null.
						if (reply.indexOf("]") != -1) {
							Gson gson = new GsonBuilder().create();
							// 解析成机构电量
							elects = gson
									.fromJson(
											reply,
											new TypeToken<List<Electricity>>() {
											}.getType());
							thistimes = 5;
						}
						// 回复完整或服务器关闭后结束循环
						if (size < 0 || reply.indexOf("]") != -1) thread = false;
						// Clearing iswrite lets the writable branch below run on this same key,
						// which flips the flag back so the next pass reads again.
						iswrite = false;
					}

					// 发送端处理
					if (skey.isWritable() && !iswrite) {
						thistimes++;
						long now = System.currentTimeMillis();
						// Sends only while thistimes < 2. Trace: the first pass raises it 0→1 and
						// sends, then the per-pass increment makes it 2. Later writable passes
						// raise it to 3, 5, 7… and never resend.
						if (now - lastClick2 > 1000
								&& thistimes < 2) {
							sc.write(ByteBuffer.wrap(message.getBytes()));
							Log.e("写入服务器信息", message);
						}
						iswrite = true;
					}
					// Each pass sleeps one second and adds 1, and reading passes add another 1 in
					// the writable branch. thistimes is therefore about 2 per pass, so a reply
					// that never completes ends the loop after roughly 16 passes.
					SystemClock.sleep(1000);
					// 超过30次跳出循环
					thistimes++;
					if (thistimes > 30) {
						thread = false;
					}
				}
			}
		} catch (IOException | JsonSyntaxException e) {
			// Errors are only printed; the caller sees them as a null result from getday.
			e.printStackTrace();
		} finally {
			try {
				// Both the channel and the selector are closed on every exit path, so each call
				// leaves no open socket behind.
				sc.close();
				sel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// socket线程的消息通知标识
	static final int CMD_STOP_SERVICE = 1;
	static final int CMD_SEND_DATA = 2;
	static final int CMD_SYSTEM_EXIT = 3;
	static final int CMD_SHOW_TOAST = 4;
	static final int CMD_SHOW_VOICE = 5;
}
