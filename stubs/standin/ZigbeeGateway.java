/*
 * Stand-in for a Zigbee gateway (a device on the LAN) and the Zigbee devices in its range.
 * UDP: it hears the app's search {"code":1,"key":"shuncom_device"} (sytera.UdpZigbee) on port 8888
 * of the broadcast address 127.0.0.255, where UdpZigbee sends when the Wi-Fi's DHCP gateway is
 * 127.0.0.1, and answers the sender from its own address 127.0.0.1 with {"zigieee":"<its id>"}.
 * TCP 13579 on 127.0.0.1 (AddPanelActivity), JSON objects with no separator: code 1002 with
 * control.pmtjn > 0 lets devices join, and each device in range (inRange(...)) then reports itself
 * as a code 105 message, half a second apart; code 102 with pmtjn 0 ends joining; code 1005 puts the
 * ids of its check_list on the white list (whiteList()).
 * From a test: ZigbeeGateway z = ZigbeeGateway.start("<id>"); z.inRange(...); ... z.stop();
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZigbeeGateway {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final String id;
	private final DatagramSocket udp = new DatagramSocket(null);
	private final ServerSocket tcp = new ServerSocket();
	private final List<JsonObject> devices = Collections.synchronizedList(new ArrayList<JsonObject>());
	private final List<String> whiteList = Collections.synchronizedList(new ArrayList<String>());
	private volatile boolean joining;
	private final List<Thread> threads = new ArrayList<Thread>();

	private ZigbeeGateway(String id) throws IOException {
		this.id = id;
	}

	public static ZigbeeGateway start(String id) throws IOException {
		final ZigbeeGateway z = new ZigbeeGateway(id);
		z.udp.setReuseAddress(true);
		z.udp.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.255"), 8888));
		z.tcp.setReuseAddress(true);
		z.tcp.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 13579));
		z.threads.add(new Thread(new Runnable() {
			@Override
			public void run() {
				z.answerSearches();
			}
		}));
		z.threads.add(new Thread(new Runnable() {
			@Override
			public void run() {
				while (!z.tcp.isClosed()) {
					try {
						final Socket socket = z.tcp.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								z.serve(socket);
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}));
		for (Thread thread : z.threads) thread.start();
		return z;
	}

	/** A device in range: its 16-character id, endpoint, device number, model text and endpoint list. */
	public void inRange(String devid, int ep, int did, String dsp, String eplist) {
		JsonObject d = new JsonObject();
		d.addProperty("code", 105);
		d.addProperty("id", devid);
		d.addProperty("ep", ep);
		d.addProperty("did", did);
		d.addProperty("type", 1);
		d.addProperty("ol", true);
		JsonObject st = new JsonObject();
		st.addProperty("dsp", dsp);
		st.addProperty("eplist", eplist);
		d.add("st", st);
		devices.add(d);
	}

	public List<String> whiteList() {
		return whiteList;
	}

	/** Returns once the ports are free again: a blocked receive or accept holds them until its thread has left. */
	public void stop() throws IOException, InterruptedException {
		udp.close();
		tcp.close();
		for (Thread thread : threads) thread.join(2000);
	}

	private void answerSearches() {
		try {
			DatagramSocket reply = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
			byte[] buffer = new byte[1024];
			while (!udp.isClosed()) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				udp.receive(packet);
				JsonObject search = new JsonParser().parse(new String(packet.getData(), 0, packet.getLength(), UTF8)).getAsJsonObject();
				if (search.get("code").getAsInt() != 1) continue;
				JsonObject answer = new JsonObject();
				answer.addProperty("zigieee", id);
				byte[] data = answer.toString().getBytes(UTF8);
				reply.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
			}
			reply.close();
		} catch (Exception e) {
			// closed
		}
	}

	private void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			StringBuilder text = new StringBuilder();
			int depth = 0;
			int c;
			// objects follow one another with no separator: one ends where its braces close
			while ((c = in.read()) != -1) {
				text.append((char) c);
				if (c == '{') depth++;
				if (c == '}' && --depth == 0) {
					handle(new JsonParser().parse(text.toString()).getAsJsonObject(), socket.getOutputStream());
					text.setLength(0);
				}
			}
		} catch (Exception e) {
			// connection closed
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void handle(JsonObject request, final OutputStream out) {
		int code = request.get("code").getAsInt();
		if (code == 1002 || code == 102) {
			joining = request.getAsJsonObject("control").get("pmtjn").getAsInt() > 0;
			if (!joining) return;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (JsonObject d : new ArrayList<JsonObject>(devices)) {
							Thread.sleep(500);
							if (!joining) return;
							out.write(d.toString().getBytes(UTF8));
							out.flush();
						}
					} catch (Exception e) {
						// connection closed
					}
				}
			}).start();
		} else if (code == 1005) {
			for (JsonElement e : request.getAsJsonArray("check_list")) {
				whiteList.add(e.getAsJsonObject().get("id").getAsString());
			}
		}
	}
}
