// Stand-in for the app's backend, which can't be had here: a small HTTP server on a loopback port that keeps
// its state in memory and answers the app's requests with the envelope {success, msg, data, sessionId}.
// start() points the app at it through the setting d8.server (read by nets/Contants).
package backend;

import com.easemob.chat.ChatServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {

	/** A refused request: its text goes to the client as msg. */
	public static class Refusal extends Exception {
		public Refusal(String msg) {
			super(msg);
		}
	}

	/** One request: its parameters and the user it acts for (an endpoint may set it, as login does). */
	public static class Call {
		public final JSONObject params;
		public JSONObject me;

		Call(JSONObject params, JSONObject me) {
			this.params = params;
			this.me = me;
		}
	}

	public interface Endpoint {
		Object handle(Call call) throws Exception;
	}

	private static Backend instance;

	private final HttpServer server;
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private final Random random = new Random();
	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** The last code sent to each phone: what its SMS inbox would show. */
	public final Map<String, String> captchas = new HashMap<String, String>();
	private int nextCode = 10001;

	/** Starts the server once in this JVM, on loopback, and points the app's setting d8.server at it. */
	public static synchronized Backend start() throws Exception {
		if (instance == null) {
			instance = new Backend();
			System.setProperty("d8.server", instance.url());
		}
		return instance;
	}

	private Backend() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.start();
		account();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void route(String path, Endpoint endpoint) {
		routes.put(path, endpoint);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The user with this phone, or null. */
	public synchronized JSONObject userByPhone(String phone) {
		return userWith("phone", phone);
	}

	/** The user whose field key has this value, or null. */
	public synchronized JSONObject userWith(String key, String value) {
		for (JSONObject user : users.values())
			if (user.optString(key).equals(value))
				return user;
		return null;
	}

	/** Links to the user the QQ or WeChat id that a register or login request carries. */
	private static void link(JSONObject params, JSONObject user) throws Exception {
		for (String key : new String[] { "qqopenid", "qqopenkey", "wxopenid", "wxtoken" })
			if (params.has(key))
				user.put(key, params.getString(key));
	}

	/**
	 * A QQ or WeChat sign-in: the user linked to the id (key = openid), signed in, or else the third-party profile
	 * that the app shows for linking or registering (QQ and WeChat themselves can't be asked here).
	 */
	private JSONObject thirdStatus(Call call, String key, String openid, JSONObject profile) throws Exception {
		JSONObject user = userWith(key, openid);
		if (user == null)
			return new JSONObject().put("result", false).put("data", profile.put("avatar", "").put("gender", 0));
		call.me = newSession(user);
		return new JSONObject().put("result", true).put("user", user).put("concern", new JSONArray());
	}

	private JSONObject newSession(JSONObject user) throws Exception {
		user.put("session", "S-" + user.getString("code") + "-" + Long.toHexString(random.nextLong()));
		return user;
	}

	private void account() {
		route("/captcha/sendsms.json", call -> {
			String captcha = String.format("%06d", random.nextInt(1000000));
			captchas.put(call.params.getString("phone"), captcha);
			return new JSONObject().put("captcha", captcha).put("times", 60);
		});
		route("/user/check.json", call -> userByPhone(call.params.getString("phone")) == null
				? new JSONObject().put("status", 1).put("message", "")
				: new JSONObject().put("status", 0).put("message", "该手机号已注册"));
		route("/user/reg.json", call -> {
			String phone = call.params.getString("phone");
			if (userByPhone(phone) != null)
				throw new Refusal("该手机号已注册");
			if (!call.params.getString("captcha").equals(captchas.get(phone)))
				throw new Refusal("验证码错误");
			String code = String.valueOf(nextCode++);
			JSONObject user = new JSONObject().put("code", code).put("phone", phone)
					.put("password", call.params.getString("password")).put("nickname", "D8_" + code)
					.put("avatar", "").put("level", 0).put("create_time", now()).put("update_time", now());
			users.put(code, user);
			link(call.params, user);
			ChatServer.register(code, call.params.getString("password"));
			call.me = newSession(user);
			return new JSONObject().put("user", user).put("sessionId", user.getString("session"));
		});
		route("/user/login.json", call -> {
			JSONObject user = userByPhone(call.params.getString("phone"));
			if (user == null || !user.getString("password").equals(call.params.getString("password")))
				throw new Refusal("895923");
			link(call.params, user);
			call.me = newSession(user);
			return new JSONObject().put("user", user).put("concern", new JSONArray());
		});
		route("/tencent/qqstatus.json", call -> thirdStatus(call, "qqopenid", call.params.getString("openid"),
				new JSONObject().put("nickname", "QQ用户")));
		// The WeChat authorization code stands for the WeChat user here: it is taken as the openid.
		route("/tencent/wxstatus.json", call -> thirdStatus(call, "wxopenid", call.params.getString("code"),
				new JSONObject().put("nickname", "微信用户").put("openid", call.params.getString("code"))
						.put("token", Long.toHexString(random.nextLong()))));
		route("/user/logout.json", call -> {
			if (call.me != null)
				call.me.remove("session");
			return new JSONObject();
		});
	}

	private void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().replaceAll(";jsessionid=.*$", "");
			Map<String, String> form = new HashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), form);
			parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
			String data = form.get("data");
			boolean encoded = data != null && !data.trim().startsWith("{");
			JSONObject params = data == null ? new JSONObject()
					: new JSONObject(encoded ? new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8) : data);
			Endpoint endpoint = routes.get(path);
			if (endpoint == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			JSONObject envelope = new JSONObject();
			synchronized (this) {
				JSONObject base = params.optJSONObject("baseversioninfo");
				Call call = new Call(params, base == null ? null : users.get(base.optString("usercode")));
				try {
					Object result = endpoint.handle(call);
					envelope.put("success", true).put("msg", "").put("data", result == null ? JSONObject.NULL : result);
				} catch (Refusal refusal) {
					envelope.put("success", false).put("msg", refusal.getMessage()).put("data", JSONObject.NULL);
				}
				envelope.put("sessionId", call.me == null ? "" : call.me.optString("session"));
			}
			String text = envelope.toString();
			byte[] body = (encoded ? Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)) : text)
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static void parseForm(String text, Map<String, String> form) throws Exception {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}
}
