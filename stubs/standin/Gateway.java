/*
 * Stand-in for the home gateway (a device on the LAN) that the app's SocketClientLong talks to on
 * TCP 9002 (ConstServer.SOCKET_SERVER). It keeps users, rooms, devices, scenes and settings in
 * memory, stores what the app sends and answers every request line with
 * "<f0>;<cmd>;0;Zip;<base64(gzip(payload))>" + "\r\n", the form DeviceManager decodes.
 * answerSearch also makes it answer the login screen's LAN search (UDP "Serversearch").
 * Run: java standin.Gateway [port]; from a test: Gateway g = Gateway.start(); ... g.stop();
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Gateway {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	// String fields of a device record (AllDevicelistModal), "" when the app leaves them out
	private static final String[] DEVICE_FIELDS = {"powvalue", "userid", "chinaname", "classfid", "devalarm", "devchannel",
			"deviceid", "devip", "devmac", "devport", "devposition", "devstate", "devstate1", "devstate2", "devtype", "imageid"};
	// the 8133 key of each field of a central air conditioner's powvalue, by type, as its control screen reads them
	private static final Map<String, List<String>> CENTER_KEYS = new HashMap<String, List<String>>();
	static {
		CENTER_KEYS.put("AirCenter", Arrays.asList("", "33", "32", "", "34"));
		CENTER_KEYS.put("CapillaryTouch", Arrays.asList("4", "", "2", "", "", "3"));
	}
	// code groups of the built-in air conditioner IR library, by brand position
	private static final int[] IR_GROUPS = {3, 3, 2, 2, 2};

	private final int port;
	private ServerSocket server;
	private DatagramSocket lan;
	private Thread acceptor;
	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
	private int nextId = 1;

	private final JsonArray users = new JsonArray();
	private final JsonArray rooms = new JsonArray();
	private final JsonArray devices = new JsonArray();
	private final JsonArray scenes = new JsonArray();
	private final JsonArray skills = new JsonArray();
	private final Map<String, JsonObject> skillScenes = new HashMap<String, JsonObject>();
	private final Map<String, JsonArray> controls = new HashMap<String, JsonArray>();
	private final Map<String, JsonArray> irKeys = new HashMap<String, JsonArray>();
	private final Map<String, JsonArray> logs = new HashMap<String, JsonArray>();
	// hardware the gateway finds itself: switch panels on its bus, Ruiying sub-gateways on the LAN
	private final JsonArray busPanels = new JsonArray();
	private final JsonArray ruiyingGates = new JsonArray();
	private JsonObject setting = new JsonObject();

	public Gateway(int port) {
		this.port = port;
		JsonObject admin = new JsonObject();
		admin.addProperty("id", 1);
		admin.addProperty("name", "admin");
		admin.addProperty("pass", "admin");
		admin.addProperty("type", "1");
		admin.addProperty("userdevice", "All");
		admin.addProperty("image", "userpic");
		users.add(admin);

		JsonObject home = new JsonObject();
		home.addProperty("posid", "0");
		home.addProperty("chinaname", "我的家");
		home.addProperty("postype", "0");
		home.addProperty("imageid", "");
		home.addProperty("userid", "");
		rooms.add(room(home));

		setting.addProperty("Serverid", "home_Server");
		setting.addProperty("Serverchina", "我的家");
		setting.addProperty("Serverversion", "1.0");
		setting.addProperty("Serverbackup", "");
		setting.addProperty("handtime", "");
		setting.addProperty("Busserverid", "");
		setting.addProperty("AIserverid", "");
		setting.addProperty("Safecode", "");
		setting.addProperty("Servermodle", true);
		setting.addProperty("Musicmodle", true);
		setting.addProperty("iswifi", true);
		setting.addProperty("iszigbee", true);
		setting.addProperty("Innetmodle", true);

		busPanels.add(panel("03", "0101", "1"));
		busPanels.add(panel("06", "0102", "2"));
		ruiyingGates.add(panel("Ruiying_Gate", "RY0001", ""));

		// parameters: paratype, paravalue, Name, othername
		skill(1, 0, "回家模式", "开门后打开客厅灯光", "String", "欢迎回家", "words", "欢迎语", "int", "30", "delay", "延时(秒)");
		skill(2, 0, "离家模式", "离家时关闭全部设备", "switchlist", "", "close", "关闭的设备");
		skill(3, 1, "起床闹钟", "每天定时播放音乐", "time", "07:00-07:30", "start", "时间段", "SmartMusiclist", "", "music", "音箱");
		skill(4, 2, "睡眠模式", "定时关闭灯光和窗帘", "time", "22:30-23:00", "start", "时间段", "switchlist", "", "close", "关闭的设备");
	}

	public static Gateway start() throws IOException {
		return start(9002);
	}

	public static Gateway start(int port) throws IOException {
		Gateway gateway = new Gateway(port);
		gateway.open();
		return gateway;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 9002);
	}

	public void open() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		// Unlike the gateway on the LAN, this stub binds only the loopback address, so only
		// clients on the same machine can connect.
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						clients.add(socket);
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(socket);
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		acceptor.start();
	}

	/**
	 * Answers the login screen's LAN search: a "Serversearch" datagram received on the given address
	 * and port gets "Serverlist;<Serverid>;<address of this gateway>;myhome;Master" back, sent to
	 * UDP 48899 of the asker, where the app listens.
	 */
	public void answerSearch(InetAddress address, int port) throws IOException {
		lan = new DatagramSocket(new InetSocketAddress(address, port));
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[1024];
				while (!lan.isClosed()) {
					try {
						DatagramPacket packet = new DatagramPacket(buf, buf.length);
						lan.receive(packet);
						if (!new String(packet.getData(), 0, packet.getLength(), UTF8).equals("Serversearch")) continue;
						String reply;
						synchronized (Gateway.this) {
							// The address sent back is the loopback address the server is bound
							// to, not a LAN address, so whoever asks learns an address that
							// reaches the gateway only from this machine.
							reply = "Serverlist;" + str(setting, "Serverid") + ";" + server.getInetAddress().getHostAddress() + ";myhome;Master";
						}
						byte[] data = reply.getBytes(UTF8);
						lan.send(new DatagramPacket(data, data.length, packet.getAddress(), 48899));
					} catch (IOException e) {
						return;
					}
				}
			}
		}).start();
	}

	/** Returns once the port is free again: a blocked accept holds it until its thread has left. */
	public void stop() {
		if (lan != null) lan.close();
		try {
			server.close();
			acceptor.join(2000);
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (clients) {
			for (Socket socket : clients) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			clients.clear();
		}
	}

	public int getPort() {
		return port;
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF8));
			OutputStream out = socket.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0) continue;
				for (String reply : handle(line)) {
					out.write((reply + "\r\n").getBytes(UTF8));
				}
				out.flush();
			}
		} catch (IOException e) {
			// connection closed
		} finally {
			clients.remove(socket);
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Answers one request line; returns the lines to send back (reply first, then pushes). */
	synchronized List<String> handle(String line) {
		List<String> out = new ArrayList<String>();
		String[] f = line.split(";", -1);
		if (f.length < 2) return out;
		String cmd = f[1];
		String reply;
		try {
			reply = answer(cmd, f, out);
		} catch (RuntimeException e) {
			reply = "error";
		}
		out.add(0, f[0] + ";" + cmd + ";0;Zip;" + z(reply));
		return out;
	}

	private String answer(String cmd, String[] f, List<String> push) {
		JsonObject o;
		switch (cmd) {
			// login: <user>,<pass>,shouquanma,<home>,<mac>,<ip>
			case "111": {
				String[] p = f[3].split(",", -1);
				o = find(users, "name", p[0]);
				if (o == null || !str(o, "pass").equals(p[1])) return "error";
				return "ok";
			}
			// rooms
			case "835": {
				o = find(users, "name", f[2]);
				String userdevice = o == null ? "All" : str(o, "userdevice");
				JsonArray list = new JsonArray();
				for (JsonElement e : rooms) {
					JsonObject r = e.getAsJsonObject();
					String posid = str(r, "posid");
					r.getAsJsonObject("pospara").addProperty("devtotal", String.valueOf(inRoom(posid).size()));
					if (userdevice.equals("All") || posid.equals("0") || Arrays.asList(userdevice.split(",")).contains(posid)) list.add(r);
				}
				return list.toString();
			}
			case "836":
				rooms.add(room(obj(unz(f[2]))));
				return "Addok";
			case "837":
				return remove(rooms, "posid", f[2]) ? "deleteok" : "error";
			case "838": {
				o = find(rooms, "posid", f[2]);
				String[] p = new String(Base64.getMimeDecoder().decode(f[3]), UTF8).split(";", -1);
				o.addProperty("chinaname", p[0]);
				o.addProperty("imageid", p.length > 1 ? p[1] : "");
				return "renameok";
			}
			// settings
			case "711":
				find(rooms, "posid", "0").getAsJsonObject("pospara").addProperty("safesetting", f[2]);
				return f[2];
			// takes the fields sent and keeps the others (its version and backup)
			case "716":
				for (Map.Entry<String, JsonElement> e : obj(unz(f[2])).entrySet()) setting.add(e.getKey(), e.getValue());
				return "updateok";
			case "717":
				return setting.toString();
			// devices
			case "821":
			case "8211":
			case "8212": {
				JsonElement e = new JsonParser().parse(unz(f[3]));
				if (e.isJsonArray()) {
					for (JsonElement d : e.getAsJsonArray()) addDevice(d.getAsJsonObject());
				} else {
					addDevice(e.getAsJsonObject());
				}
				return "Addok";
			}
			case "815":
				return range(inRoom(f[2]), f.length > 3 ? f[3] : null).toString();
			case "855": {
				List<String> types = Arrays.asList(f[3].split(","));
				JsonArray list = new JsonArray();
				for (JsonElement e : inRoom(f[2])) {
					if (types.contains(str(e.getAsJsonObject(), "devtype"))) list.add(e);
				}
				return range(list, f.length > 4 ? f[4] : null).toString();
			}
			case "822":
				controls.remove(f[2]);
				irKeys.remove(f[2]);
				return remove(devices, "deviceid", f[2]) ? "delok" : "error";
			// rename a device and move it to a room: <deviceid>;<base64("name;posid")>
			case "823": {
				o = find(devices, "deviceid", f[2]);
				String[] p = new String(Base64.getMimeDecoder().decode(f[3]), UTF8).split(";", -1);
				o.addProperty("chinaname", p[0]);
				o.addProperty("devposition", p[1]);
				return "renameok";
			}
			case "8135":
			case "8145":
			case "213":
			case "214": {
				boolean on = cmd.equals("8135") || cmd.equals("213");
				o = find(devices, "deviceid", f[2]);
				if (o == null) return "error";
				o.addProperty("devstate", on ? "true" : "false");
				if (str(o, "devtype").equals("AirWifi")) air(o, "mPower", on ? 1 : 0);
				log(f[2], on ? "开启" : "关闭");
				return cmd.startsWith("8") ? "ok@" + f[2] : "ok";
			}
			case "8133":
				// A pairing request with the single value 1 gets a lock that this stub makes up,
				// since no lock joins it. The lock's number is the next value of the shared id
				// counter, zero-padded to eight digits (counter 7 gives "00000007"). It is pushed
				// after the reply.
				log(f[2], "设置" + join(f, 3));
				// lock pairing: the gateway reports the lock that joined it
				if (f.length == 4 && f[3].equals("1")) push.add(f[0] + ";2138;KDSLock;" + String.format("%08d", nextId++));
				o = find(devices, "deviceid", f[2]);
				if (o != null && f.length > 4) center(o, f[3], f[4]);
				return "ok";
			case "212": {
				o = find(devices, "deviceid", f[2]);
				if (o == null) return "error";
				// speed 0-3 is kept as wind rate 1-4; both temperature keys carry the new temperature
				String key = f[3].equals("model") ? "mMode" : f[3].equals("speed") ? "mWindRate" : f[3].equals("winddir") ? "mAutomaticWindDirection" : "mTemperature";
				air(o, key, Integer.parseInt(f[4]) + (key.equals("mWindRate") ? 1 : 0));
				log(f[2], "设置" + join(f, 3));
				return "ok";
			}
			case "2125":
				log(f[2], "设置" + join(f, 3));
				return "ok";
			// Only logged. This stub has no transmitter, so the unzipped IR code is written to the
			// day's log and nothing is sent.
			case "2133":
				log(f[2], "发送" + unz(f[3]));
				return "ok";
			// This stub finds no bus. Every request gets copies of the same two fixed panels, with
			// the IP the app asked about written into each copy.
			case "876": {
				JsonArray list = new JsonArray();
				for (JsonElement e : busPanels) {
					JsonObject d = e.getAsJsonObject().deepCopy();
					d.addProperty("devip", f[3]);
					list.add(d);
				}
				return list.toString();
			}
			// This stub searches no LAN, so the answer is always its one fixed sub-gateway.
			case "8761":
				return ruiyingGates.toString();
			case "840": {
				o = new JsonObject();
				JsonArray list = logs.get(f[2] + "@" + f[3]);
				o.add("liststr", list == null ? new JsonArray() : list);
				o.addProperty("searchdate", f[3]);
				return o.toString();
			}
			// bindings of panel keys
			case "843":
				return list(controls, f[2]).toString();
			case "841": {
				o = obj(unz(f[2]));
				if (find(devices, "deviceid", str(o, "deviceid")) == null) return "error";
				if (str(o, "runid").length() == 0) o.addProperty("runid", String.valueOf(nextId++));
				JsonArray list = list(controls, str(o, "deviceid"));
				remove(list, "runid", str(o, "runid"));
				list.add(o);
				return "Addok";
			}
			case "842":
				o = obj(unz(f[2]));
				return remove(list(controls, str(o, "deviceid")), "runid", str(o, "runid")) ? "delok" : "error";
			// learned IR keys
			case "216":
				return list(irKeys, f[2]).toString();
			case "223": {
				o = obj(unz(f[3]));
				if (!o.has("othername")) o.addProperty("othername", str(o, "name"));
				JsonArray list = list(irKeys, str(o, "deviceid"));
				remove(list, "name", str(o, "name"));
				list.add(o);
				return "Addok";
			}
			// The group counts come from a fixed five-entry table rather than a real IR library:
			// position 0 gives 3, position 4 gives 2, and any position from 5 up gives 1.
			case "2126": {
				int position = Integer.parseInt(f[2]);
				return String.valueOf(position < IR_GROUPS.length ? IR_GROUPS[position] : 1);
			}
			// users
			case "112":
				return users.toString();
			case "113":
				o = obj(unz(f[3]));
				remove(users, "id", str(o, "id"));
				users.add(o);
				return "ok";
			case "114":
				return remove(users, "id", f[2]) ? "deleteok" : "error";
			// scenes and skills
			case "923":
				return scenes.toString();
			case "9222":
				o = find(scenes, "Taskid", f[2]);
				return o == null ? "error" : o.toString();
			case "925":
				o = obj(unz(f[2]));
				remove(scenes, "Taskid", str(o, "Taskid"));
				scenes.add(o);
				return "updateok";
			case "927": {
				JsonArray list = new JsonArray();
				for (JsonElement e : skills) {
					if (str(e.getAsJsonObject(), "TypeId").equals(f[2])) list.add(e);
				}
				return list.size() == 0 ? "nodata" : list.toString();
			}
			case "928": {
				// <XmlUrl>@<Id>@<Name>
				String id = unz(f[3]).split("@")[1];
				o = find(skills, "Id", id);
				if (o == null) return "error";
				JsonObject socail = o.getAsJsonObject("Socail");
				socail.addProperty("Download", socail.get("Download").getAsInt() + 1);
				JsonObject scene = skillScenes.get(id).deepCopy();
				scene.addProperty("Taskid", String.valueOf(System.currentTimeMillis()) + nextId++);
				scenes.add(scene);
				return "downloadok";
			}
			// backup, restore, upgrade, restart, the firmware configuration: acknowledged only
			case "824":
			case "825":
			case "826":
			case "829":
			case "8762":
				return "ok";
			default:
				return "error";
		}
	}

	private JsonObject room(JsonObject r) {
		r.addProperty("_id", str(r, "posid"));
		for (String key : new String[]{"chinaname", "icon", "imageid", "postype", "state", "userid"}) {
			r.addProperty(key, str(r, key));
		}
		JsonObject pospara = new JsonObject();
		pospara.addProperty("devtotal", "0");
		pospara.addProperty("safesetting", "false");
		pospara.addProperty("weather", "");
		r.add("pospara", pospara);
		return r;
	}

	private void addDevice(JsonObject d) {
		for (String key : DEVICE_FIELDS) {
			d.addProperty(key, str(d, key));
		}
		if (str(d, "devtype").equals("AirWifi")) {
			air(d, "mPower", 0);
			air(d, "mMode", 1);
			air(d, "mWindRate", 1);
			air(d, "mTemperature", 25);
		}
		// a central unit starts cooling (mode 1) at 25℃, fan automatic
		if (str(d, "devtype").equals("AirCenter")) d.addProperty("powvalue", "0;1;25;0;0");
		if (str(d, "devtype").equals("CapillaryTouch")) d.addProperty("powvalue", "25;0;1;0;0;0");
		if (str(d, "powvalue").length() == 0) d.addProperty("powvalue", "在线");
		if (str(d, "devstate").length() == 0) d.addProperty("devstate", "false");
		if (!d.has("devpara") || !d.get("devpara").isJsonObject()) {
			JsonObject devpara = new JsonObject();
			devpara.addProperty("open", "");
			devpara.addProperty("close", "");
			d.add("devpara", devpara);
		}
		JsonObject old = find(devices, "deviceid", str(d, "deviceid"));
		int id = old != null ? old.get("_id").getAsInt() : nextId++;
		remove(devices, "deviceid", str(d, "deviceid"));
		d.addProperty("_id", id);
		d.addProperty("lgsort", String.valueOf(id));
		devices.add(d);
	}

	/** Devices of a room; posid "0" (我的家) is the whole home. */
	private JsonArray inRoom(String posid) {
		JsonArray list = new JsonArray();
		for (JsonElement e : devices) {
			if (posid.equals("0") || str(e.getAsJsonObject(), "devposition").equals(posid)) list.add(e);
		}
		return list;
	}

	/** "start,end" as the list screens page it. */
	private static JsonArray range(JsonArray list, String spec) {
		if (spec == null || spec.indexOf(",") < 0) return list;
		String[] p = spec.split(",");
		int start = Integer.parseInt(p[0].trim());
		int end = Math.min(Integer.parseInt(p[1].trim()), list.size());
		JsonArray out = new JsonArray();
		for (int i = start; i < end; i++) out.add(list.get(i));
		return out;
	}

	/** A log entry of the day: "<device name> <HH:mm:ss>@<action>". */
	private void log(String deviceid, String action) {
		JsonObject d = find(devices, "deviceid", deviceid);
		if (d == null) return;
		Date now = new Date();
		String key = deviceid + "@" + new SimpleDateFormat("yyyy-MM-dd").format(now);
		list(logs, key).add(str(d, "chinaname").replace(" ", "") + " " + new SimpleDateFormat("HH:mm:ss").format(now) + "@" + action.replace(" ", ""));
	}

	/** An air conditioner's state is its powvalue: Base64 of the JSON the control screen reads. */
	private static void air(JsonObject d, String key, int value) {
		String p = str(d, "powvalue");
		JsonObject state = p.length() > 0 ? obj(new String(Base64.getDecoder().decode(p), UTF8)) : new JsonObject();
		state.addProperty(key, value);
		d.addProperty("powvalue", Base64.getEncoder().encodeToString(state.toString().getBytes(UTF8)));
	}

	/** A central air conditioner's state is its powvalue: ';'-separated fields, each set by one 8133 key. */
	private static void center(JsonObject d, String key, String value) {
		List<String> keys = CENTER_KEYS.get(str(d, "devtype"));
		if (keys == null || !keys.contains(key)) return;
		String[] fields = str(d, "powvalue").split(";", -1);
		fields[keys.indexOf(key)] = value;
		d.addProperty("powvalue", String.join(";", fields));
	}

	private JsonObject panel(String devtype, String devmac, String devport) {
		JsonObject d = new JsonObject();
		d.addProperty("deviceid", devmac);
		d.addProperty("chinaname", devtype);
		d.addProperty("devtype", devtype);
		d.addProperty("devmac", devmac);
		d.addProperty("devport", devport);
		d.addProperty("devip", "");
		return d;
	}

	private void skill(int id, int typeId, String name, String memo, String... paras) {
		JsonObject s = new JsonObject();
		s.addProperty("Id", id);
		s.addProperty("TypeId", typeId);
		s.addProperty("CategoryId", typeId);
		s.addProperty("Type", 0);
		s.addProperty("Name", name);
		s.addProperty("CreateAt", "2020-01-01 00:00");
		s.addProperty("Video", "");
		s.addProperty("XmlUrl", "skill" + id + ".xml");
		JsonObject socail = new JsonObject();
		for (String key : new String[]{"Access", "Comment", "Download", "Like", "Share"}) socail.addProperty(key, 0);
		socail.addProperty("Id", id);
		s.add("Socail", socail);
		JsonObject user = new JsonObject();
		user.addProperty("Id", 1);
		user.addProperty("Name", "admin");
		user.addProperty("HeadPhoto", "");
		s.add("User", user);
		skills.add(s);

		// one task "1"; a time parameter is its time range, the others its "then" values
		JsonArray paralist = new JsonArray();
		JsonObject task = new JsonObject();
		task.addProperty("Taskid", "1");
		task.addProperty("Name", name);
		task.addProperty("autorun", 0);
		task.addProperty("timepara", "");
		JsonObject thenpara = new JsonObject();
		for (int i = 0; i < paras.length; i += 4) {
			JsonObject para = new JsonObject();
			para.addProperty("paratype", paras[i]);
			para.addProperty("paravalue", paras[i + 1]);
			para.addProperty("Name", paras[i + 2]);
			para.addProperty("othername", paras[i + 3]);
			para.addProperty("memo", "");
			JsonObject paratask = new JsonObject();
			paratask.addProperty("1@then@Custom", "Custom@" + paras[i + 2]);
			para.add("tasklist", paratask);
			paralist.add(para);
			if (paras[i].equals("time")) {
				task.addProperty("autorun", 1);
				task.addProperty("timepara", paras[i + 1]);
			} else {
				thenpara.addProperty(paras[i + 2], paras[i + 1]);
			}
		}
		task.addProperty("ifdevtype", "");
		task.addProperty("thendevtype", "Custom");
		task.add("ifpara", new JsonObject());
		task.add("thenpara", thenpara);
		task.add("ifparalist", new JsonArray());
		task.add("thenparalist", new JsonArray());
		JsonArray tasklist = new JsonArray();
		tasklist.add(task);

		JsonObject scene = new JsonObject();
		scene.addProperty("Name", name);
		scene.addProperty("Memo", memo);
		scene.addProperty("Fileid", String.valueOf(id));
		scene.addProperty("Filetype", "skill");
		scene.addProperty("Autorun", task.get("autorun").getAsString());
		scene.addProperty("Posid", "0");
		scene.addProperty("Userid", "");
		scene.add("paralist", paralist);
		scene.add("tasklist", tasklist);
		skillScenes.put(String.valueOf(id), scene);
	}

	private static JsonArray list(Map<String, JsonArray> map, String key) {
		JsonArray list = map.get(key);
		if (list == null) {
			list = new JsonArray();
			map.put(key, list);
		}
		return list;
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
		}
		return null;
	}

	private static boolean remove(JsonArray list, String key, String value) {
		for (int i = 0; i < list.size(); i++) {
			if (str(list.get(i).getAsJsonObject(), key).equals(value)) {
				list.remove(i);
				return true;
			}
		}
		return false;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String join(String[] f, int from) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < f.length; i++) sb.append(i > from ? ";" : "").append(f[i]);
		return sb.toString();
	}

	private static JsonObject obj(String json) {
		return new JsonParser().parse(json).getAsJsonObject();
	}

	static String unz(String base64) {
		try {
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			int n;
			while ((n = in.read(buf)) >= 0) out.write(buf, 0, n);
			return new String(out.toByteArray(), UTF8);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static String z(String text) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(text.getBytes(UTF8));
			gzip.close();
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
