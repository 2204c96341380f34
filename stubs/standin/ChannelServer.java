package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the channel SDK's sign-in and pay server (not rebuilt). On 127.0.0.1 it keeps
 * users, verify codes and orders in memory and answers each endpoint with the JSON the SDK reads:
 * {"result":{"code":0,...}}, or a code 1 with the message the screens show. Payments through the
 * pay SDKs are never settled here; platform coins, an update offer and an ad exist only where a
 * caller sets them (its static methods, for the example and the tests). At AD_PICTURE it serves a
 * placeholder picture, ad.png beside this file. A caller can make the next request to a path ending
 * so get a proxy's error page (502, HTML) instead of its answer (failNext).
 */
public class ChannelServer implements HttpHandler {
	private static final String PICTURE_PATH = "/ad.png";
	/** The ad picture's address; the SDK's client reaches this server whatever host it names. */
	public static final String AD_PICTURE = "https://ad.example" + PICTURE_PATH;

	private static final String[] PAY_TYPES = {"alipay", "ylzf", "nowalipay", "nowwechat", "nowylzf",
			"heealipay", "heewechat", "heeylzf", "ptb"};
	private static HttpServer server;
	private static final List<Map<String, String>> users = new ArrayList<Map<String, String>>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
	private static final List<String> records = new ArrayList<String>();
	private static final SecureRandom random = new SecureRandom();
	private static String[] update;
	private static String[] ad;
	private static String failing;

	/** Starts the server once and returns its port. */
	public static synchronized int start() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new ChannelServer());
			server.start();
		}
		return server.getAddress().getPort();
	}

	/** Forgets every user, code, order, record, update, ad and failNext. */
	public static synchronized void reset() {
		users.clear();
		codes.clear();
		orders.clear();
		records.clear();
		update = null;
		ad = null;
		failing = null;
	}

	/** The verify code last sent to the phone, for the caller's own use. */
	public static synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	/** Adds an account; the password is the MD5 that the SDK sends. Returns the user id. */
	public static synchronized String addUser(String name, String passwordMd5, String phone) {
		Map<String, String> user = new HashMap<String, String>();
		user.put("userId", String.valueOf(100000 + users.size()));
		user.put("userName", name);
		user.put("password", passwordMd5);
		user.put("phone", phone);
		user.put("coins", "0");
		users.add(user);
		return user.get("userId");
	}

	public static synchronized void giveCoins(String name, int fen) {
		find("userName", name).put("coins", String.valueOf(fen));
	}

	public static synchronized void offerUpdate(String version, boolean force, String apkUrl) {
		update = new String[]{version, String.valueOf(force), apkUrl};
	}

	public static synchronized void showAd(String picUrl, String clickUrl) {
		ad = new String[]{picUrl, clickUrl};
	}

	/** The next request to a path ending so gets a proxy's 502 error page; it is not recorded. */
	public static synchronized void failNext(String pathEnd) {
		failing = pathEnd;
	}

	private static synchronized boolean failsNow(String path) {
		if (failing == null || !path.endsWith(failing)) return false;
		failing = null;
		return true;
	}

	/** The requests to a path ending so, oldest first: "path gameId/appId/channelId body". */
	public static synchronized List<String> seen(String pathEnd) {
		List<String> seen = new ArrayList<String>();
		for (String record : records) {
			if (record.split(" ")[0].endsWith(pathEnd)) seen.add(record);
		}
		return seen;
	}

	/** The last request to a path ending so, or null. */
	public static synchronized String last(String pathEnd) {
		List<String> seen = seen(pathEnd);
		return seen.isEmpty() ? null : seen.get(seen.size() - 1);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		for (int b; (b = in.read()) != -1; ) bytes.write(b);
		String body = bytes.toString("UTF-8");
		String path = exchange.getRequestURI().getPath();
		if (path.equals(PICTURE_PATH)) {
			InputStream picture = ChannelServer.class.getResourceAsStream("ad.png");
			byte[] png = picture.readAllBytes();
			picture.close();
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
			return;
		}
		if (failsNow(path)) {
			byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(502, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
			return;
		}
		JsonObject out;
		synchronized (ChannelServer.class) {
			records.add(path + " " + exchange.getRequestHeaders().getFirst("gameId") + "/"
					+ exchange.getRequestHeaders().getFirst("appId") + "/"
					+ exchange.getRequestHeaders().getFirst("channelId") + " " + body);
			out = answer(path, body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
		}
		byte[] reply = new byte[0];
		if (out != null) {
			JsonObject result = new JsonObject();
			result.add("result", out);
			reply = result.toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(out == null ? 404 : 200, reply.length == 0 ? -1 : reply.length);
		OutputStream os = exchange.getResponseBody();
		os.write(reply);
		os.close();
	}

	private static JsonObject answer(String path, JsonObject in) {
		if (!path.contains("/portal/")) return null;
		String endpoint = path.substring(path.lastIndexOf("/portal/") + 8);
		if (endpoint.equals("user/verityCode")) {
			codes.put(field(in, "phone"), String.format("%06d", random.nextInt(1000000)));
			return done(0, "验证码已发送");
		} else if (endpoint.equals("user/login")) {
			if (!codeMatches(in)) return done(1, "验证码错误");
			Map<String, String> user = find("phone", field(in, "phone"));
			if (user == null) user = find("userId", addUser(field(in, "phone"), field(in, "password"), field(in, "phone")));
			return login(user);
		} else if (endpoint.equals("user/userLogin")) {
			Map<String, String> user = find("userName", field(in, "username"));
			if (user == null) user = find("phone", field(in, "username"));
			if (user == null || !user.get("password").equals(field(in, "password"))) return done(1, "用户名或密码错误");
			return login(user);
		} else if (endpoint.equals("user/register")) {
			if (find("userName", field(in, "username")) != null) return done(1, "用户名已存在");
			return login(find("userId", addUser(field(in, "username"), field(in, "password"), "")));
		} else if (endpoint.equals("user/passwordReset")) {
			if (!codeMatches(in)) return done(1, "验证码错误");
			Map<String, String> user = find("phone", field(in, "phone"));
			if (user == null) return done(1, "该手机号未注册");
			user.put("password", field(in, "password"));
			return login(user);
		} else if (endpoint.equals("user/bindPhone")) {
			if (!codeMatches(in)) return done(1, "验证码错误");
			Map<String, String> user = find("userName", field(in, "username"));
			if (user == null) return done(1, "用户不存在");
			user.put("phone", field(in, "phone"));
			return login(user);
		} else if (endpoint.equals("order/create")) {
			return createOrder(in);
		} else if (endpoint.equals("order/toPay")) {
			return toPay(in);
		} else if (endpoint.equals("order/cannel")) {
			Map<String, String> order = orders.get(field(in, "orderId"));
			if (order == null) return done(1, "订单不存在");
			order.put("state", "cancelled");
			return done(0, "");
		} else if (endpoint.equals("game/checkUpdate")) {
			JsonObject out = done(0, "");
			out.addProperty("isUpdate", update != null && !update[0].equals(field(in, "version")));
			if (update != null) {
				out.addProperty("isForce", Boolean.parseBoolean(update[1]));
				out.addProperty("apkUrl", update[2]);
				out.addProperty("version", update[0]);
			}
			return out;
		} else if (endpoint.equals("user/dayAct") || endpoint.startsWith("basic/info/")) {
			return done(0, "");
		}
		return null;
	}

	private static JsonObject createOrder(JsonObject in) {
		Map<String, String> user = find("userId", field(in, "userId"));
		if (user == null) return done(1, "请先登录");
		Map<String, String> order = new HashMap<String, String>();
		order.put("orderId", "SO" + (10000 + orders.size()));
		order.put("userId", user.get("userId"));
		order.put("amount", field(in, "amount"));
		order.put("state", "unpaid");
		orders.put(order.get("orderId"), order);
		JsonObject out = done(0, "");
		out.addProperty("orderId", order.get("orderId"));
		out.addProperty("amount", Integer.parseInt(order.get("amount")));
		out.addProperty("platCy", Integer.parseInt(user.get("coins")));
		JsonArray types = new JsonArray();
		for (String type : PAY_TYPES) types.add(type);
		out.add("payTypes", types);
		return out;
	}

	/** Coins pay an order at once when they cover it; the pay SDKs get their order data. */
	private static JsonObject toPay(JsonObject in) {
		Map<String, String> order = orders.get(field(in, "orderId"));
		if (order == null) return done(1, "订单不存在");
		Map<String, String> user = find("userId", order.get("userId"));
		if (field(in, "payType").equals("ptb")) {
			int coins = Integer.parseInt(field(in, "payPlatCy"));
			int have = Integer.parseInt(user.get("coins"));
			if (Integer.parseInt(field(in, "payAmount")) > 0 || coins < Integer.parseInt(order.get("amount")) || coins > have) {
				return done(1, "平台币不足");
			}
			user.put("coins", String.valueOf(have - coins));
			order.put("state", "paid");
			return done(0, "支付成功");
		}
		String data = "orderId=" + order.get("orderId") + "&amount=" + field(in, "payAmount");
		JsonObject content = new JsonObject();
		content.addProperty("content", data);
		content.addProperty("mhtSignature", md5(data));
		content.addProperty("mhtSignType", "MD5");
		content.addProperty("sign", md5(data));
		content.addProperty("sign_type", "MD5");
		content.addProperty("tokenId", md5(order.get("orderId")));
		content.addProperty("agentId", "1");
		content.addProperty("billNo", order.get("orderId"));
		JsonObject out = done(0, "");
		out.add("content", content);
		return out;
	}

	/** The reply the SDK reads after a login; key order as the SDK's hosts expect it. */
	private static JsonObject login(Map<String, String> user) {
		long loginTime = System.currentTimeMillis();
		JsonObject out = new JsonObject();
		out.addProperty("userId", user.get("userId"));
		out.addProperty("sign", md5(user.get("userId") + loginTime));
		out.addProperty("userName", user.get("userName"));
		out.addProperty("phone", user.get("phone"));
		out.addProperty("password", user.get("password"));
		if (ad != null) {
			JsonObject sdkAd = new JsonObject();
			sdkAd.addProperty("picUrl", ad[0]);
			sdkAd.addProperty("clickUrl", ad[1]);
			out.add("sdkAd", sdkAd);
		}
		out.addProperty("loginTime", loginTime);
		out.addProperty("code", 0);
		out.addProperty("msg", "登录成功");
		return out;
	}

	private static boolean codeMatches(JsonObject in) {
		String code = codes.get(field(in, "phone"));
		if (code == null || !code.equals(field(in, "code"))) return false;
		codes.remove(field(in, "phone"));
		return true;
	}

	private static Map<String, String> find(String key, String value) {
		for (Map<String, String> user : users) {
			if (user.get(key).equals(value)) return user;
		}
		return null;
	}

	private static JsonObject done(int code, String msg) {
		JsonObject out = new JsonObject();
		out.addProperty("code", code);
		out.addProperty("msg", msg);
		return out;
	}

	private static String field(JsonObject in, String key) {
		return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
	}

	private static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
