/*
 * Stand-in for the two HTTP services the app calls through MyHttpUtils and DataService.getServerSS:
 * the AI cloud of the speakers and lights (sign-in by phone and verification code, device binding,
 * player and light control on the util.Constants paths; both of its hosts share the paths) and the
 * blood-pressure service (readings by the meter's imei, which is its mac). It keeps users, bindings,
 * each device's volume, mute, play state, track and light settings, and the readings the meters
 * upload, and answers every request from that state. AI cloud answers are {"code":..,"message":..,"data":{..}}.
 * From a test: HttpCloud c = HttpCloud.start(); MyHttpUtils.HttpBase = c.getBase(); ... c.stop();
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HttpCloud {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String USERS = "/v1/surrogate/users/";
	private static final String PLAYER = "/v1/surrogate/audioplayer/";

	private HttpServer server;
	private final Random random = new Random();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> users = new HashMap<String, String>();
	// deviceId -> {deviceId, userId, deviceName, productId, deviceSN, volume, mute, playing, track, light{}}
	private final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
	// imei -> readings in upload order
	private final Map<String, List<JsonObject>> readings = new HashMap<String, List<JsonObject>>();

	public static HttpCloud start() throws IOException {
		return start(0);
	}

	public static HttpCloud start(int port) throws IOException {
		HttpCloud cloud = new HttpCloud();
		// Unlike the hosted services, this binds only the loopback address. start() passes port 0,
		// which lets the system choose a free port; getBase reports that port.
		cloud.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		cloud.server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				cloud.serve(exchange);
			}
		});
		cloud.server.start();
		return cloud;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
	}

	public void stop() {
		server.stop(0);
	}

	/** "http://127.0.0.1:<port>", the value for MyHttpUtils.HttpBase. */
	public String getBase() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The verification code last sent to the phone (its text message), or null. */
	public synchronized String code(String phone) {
		return codes.get(phone);
	}

	/** The cloud's user id of the phone, made at its first sign-in. */
	public synchronized String userId(String phone) {
		String id = users.get(phone);
		if (id == null) {
			id = String.valueOf(10001 + users.size());
			users.put(phone, id);
		}
		return id;
	}

	/** The state of a bound device, or null. */
	public synchronized JsonObject device(String deviceId) {
		return devices.get(deviceId);
	}

	/** Binds the device of that SN to the user; the answer of the bind request. */
	public synchronized JsonObject bind(String userId, String deviceName, String deviceSN, String productId) {
		if (!users.containsValue(userId)) return answer(401, "未登录");
		if (empty(deviceSN) || empty(productId)) return answer(400, "设备信息不全");
		JsonObject d = null;
		for (JsonObject e : devices.values()) {
			if (str(e, "deviceSN").equals(deviceSN)) d = e;
		}
		if (d != null && !str(d, "userId").equals(userId)) return answer(409, "设备已被其他用户绑定");
		if (d == null) {
			d = new JsonObject();
			d.addProperty("deviceId", productId + "-" + deviceSN.replace(":", ""));
			d.addProperty("volume", 50);
			d.addProperty("mute", false);
			d.addProperty("playing", true);
			d.addProperty("track", 0);
			d.add("light", new JsonObject());
			devices.put(str(d, "deviceId"), d);
		}
		d.addProperty("userId", userId);
		d.addProperty("deviceName", deviceName);
		d.addProperty("deviceSN", deviceSN);
		d.addProperty("productId", productId);
		JsonObject data = new JsonObject();
		data.addProperty("deviceId", str(d, "deviceId"));
		JsonObject a = answer(200, "");
		a.add("data", data);
		return a;
	}

	/** A reading the meter of that imei uploads, stamped with the time now. */
	public synchronized void reading(String imei, String sys, String dia, String pul, String ano, String user) {
		JsonObject r = new JsonObject();
		r.addProperty("sys", sys);
		r.addProperty("dia", dia);
		r.addProperty("pul", pul);
		r.addProperty("ano", ano);
		r.addProperty("user", user);
		r.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		List<JsonObject> list = readings.get(imei);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			readings.put(imei, list);
		}
		list.add(r);
	}

	private void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			JsonObject body = new JsonObject();
			if (exchange.getRequestMethod().equals("POST")) {
				JsonElement e = new JsonParser().parse(read(exchange.getRequestBody()));
				if (e.isJsonObject()) body = e.getAsJsonObject();
			}
			if (path.equals("/findOneByIdAndImei") || path.equals("/findAllByImei")) {
				List<JsonObject> list = readings(query.get("imei"));
				status = list == null ? 404 : 200;
				reply = list == null ? "no meter" : latest(list, path.equals("/findOneByIdAndImei")).toString();
			} else {
				JsonObject a = answer(path, query, body);
				status = a == null ? 404 : 200;
				reply = a == null ? "not found" : a.toString();
			}
		} catch (RuntimeException e) {
			status = 400;
			reply = String.valueOf(e);
		}
		byte[] bytes = reply.getBytes(UTF8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized List<JsonObject> readings(String imei) {
		List<JsonObject> list = imei == null ? null : readings.get(imei);
		return list == null ? null : new ArrayList<JsonObject>(list);
	}

	/** All readings newest first, or (one) the latest reading of each user, the newest last. */
	private static JsonArray latest(List<JsonObject> list, boolean one) {
		JsonArray out = new JsonArray();
		if (one) {
			Map<String, JsonObject> last = new LinkedHashMap<String, JsonObject>();
			for (JsonObject r : list) {
				last.remove(str(r, "user"));
				last.put(str(r, "user"), r);
			}
			for (JsonObject r : last.values()) out.add(r);
		} else {
			for (int i = list.size() - 1; i >= 0; i--) out.add(list.get(i));
		}
		return out;
	}

	private synchronized JsonObject answer(String path, Map<String, String> query, JsonObject body) {
		if (path.equals(USERS + "verification")) {
			if (empty(str(body, "phone"))) return answer(400, "手机号为空");
			// This stub sends no text message. The six-digit code is only kept here, and tests
			// read it through code(phone). A new request replaces the phone's earlier code, and a
			// good login removes it, so each code works once.
			codes.put(str(body, "phone"), String.valueOf(100000 + random.nextInt(900000)));
			return answer(200, "");
		}
		if (path.equals(USERS + "login")) {
			String phone = str(body, "phone");
			if (empty(str(body, "code")) || !str(body, "code").equals(codes.get(phone))) return answer(401, "验证码错误");
			codes.remove(phone);
			JsonObject data = new JsonObject();
			data.addProperty("userId", userId(phone));
			JsonObject a = answer(200, "");
			a.add("data", data);
			return a;
		}
		if (path.equals(USERS + "logout")) {
			return answer(users.containsValue(query.get("userId")) ? 200 : 401, "");
		}
		if (path.equals(USERS + "device/bind")) {
			return bind(str(body, "userId"), str(body, "deviceName"), str(body, "deviceSN"), str(body, "productId"));
		}
		if (path.startsWith(USERS)) {
			// <userId>/bindlist, <userId>/<deviceId>/unbind, <userId>/<deviceId>/detail
			String[] p = path.substring(USERS.length()).split("/");
			if (p.length == 2 && p[1].equals("bindlist")) {
				JsonArray list = new JsonArray();
				for (JsonObject d : devices.values()) {
					if (str(d, "userId").equals(p[0])) list.add(view(d));
				}
				JsonObject a = answer(200, "");
				a.add("data", list);
				return a;
			}
			if (p.length != 3) return null;
			JsonObject d = owned(p[0], p[1]);
			if (d == null) return answer(404, "设备未绑定");
			if (p[2].equals("unbind")) {
				devices.remove(p[1]);
				return answer(200, "");
			}
			if (!p[2].equals("detail")) return null;
			JsonObject a = answer(200, "");
			a.add("data", view(d));
			return a;
		}
		// These calls only change the stored record, because this stub drives no speaker or light.
		// bindlist and detail then show the result: volume 0 while muted, the track never below 0,
		// and light settings kept by name.
		if (path.startsWith(PLAYER) || path.equals("/v1/surrogate/iot/light/modify")) {
			JsonObject d = owned(str(body, "userId"), str(body, "deviceId"));
			if (d == null) return answer(404, "设备未绑定");
			String op = path.substring(path.lastIndexOf('/') + 1);
			if (op.equals("stop") || op.equals("continue")) {
				d.addProperty("playing", op.equals("continue"));
			} else if (op.equals("next") || op.equals("previous")) {
				d.addProperty("track", Math.max(0, d.get("track").getAsInt() + (op.equals("next") ? 1 : -1)));
			} else if (op.equals("volume")) {
				d.addProperty("volume", body.get("volume").getAsInt());
			} else if (op.equals("mute")) {
				d.addProperty("mute", body.get("mute").getAsBoolean());
			} else if (op.equals("modify") && str(body, "action").equals("SET") && !empty(str(body, "name"))) {
				d.getAsJsonObject("light").addProperty(str(body, "name"), str(body, "value"));
			} else {
				return answer(400, "不支持的操作");
			}
			return answer(200, "");
		}
		return null;
	}

	private JsonObject owned(String userId, String deviceId) {
		JsonObject d = devices.get(deviceId);
		return d != null && str(d, "userId").equals(userId) ? d : null;
	}

	/** A device as the cloud shows it: its runtime info carries the SN as mac, volume 0 while muted. */
	private static JsonObject view(JsonObject d) {
		JsonObject info = new JsonObject();
		info.addProperty("mac", str(d, "deviceSN"));
		info.addProperty("deviceSN", str(d, "deviceSN"));
		info.addProperty("volume", d.get("mute").getAsBoolean() ? 0 : d.get("volume").getAsInt());
		info.addProperty("wifiActive", true);
		JsonObject v = new JsonObject();
		v.addProperty("deviceId", str(d, "deviceId"));
		v.addProperty("deviceName", str(d, "deviceName"));
		v.addProperty("productId", str(d, "productId"));
		v.add("runtimeInfo", info);
		return v;
	}

	private static JsonObject answer(int code, String message) {
		JsonObject a = new JsonObject();
		a.addProperty("code", code);
		a.addProperty("message", message.length() == 0 ? "ok" : message);
		a.add("data", new JsonObject());
		return a;
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null) return map;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			try {
				if (i > 0) map.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return map;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}
}
