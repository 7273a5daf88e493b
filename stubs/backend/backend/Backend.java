// Stand-in for the app's backend, which can't be had here: a small HTTP server on a loopback port that keeps
// its state in memory and answers the app's requests with the envelope {success, msg, data, sessionId}.
// start() points the app at it through the settings d8.server, d8.apk, d8.timeline, d8.msg and d8.tools
// (read by nets/Contants), one per host the app talks to.
package backend;

import com.easemob.chat.ChatServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sytera.d8.common.Constant;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.imageio.ImageIO;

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

		/** Keys the reply carries beside data, at the top of the envelope (the paged lists' totalPage). */
		public final JSONObject top = new JSONObject();

		Call(JSONObject params, JSONObject me) {
			this.params = params;
			this.me = me;
		}
	}

	public interface Endpoint {
		Object handle(Call call) throws Exception;
	}

	/** A page or file served as it is, not in the envelope: its bytes for this query, or null for none (404). */
	public interface Page {
		byte[] body(Map<String, String> query) throws Exception;
	}

	private static Backend instance;

	private final HttpServer server;
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private final Random random = new Random();
	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** The last code sent to each phone: what its SMS inbox would show. */
	public final Map<String, String> captchas = new HashMap<String, String>();
	private int nextCode = 10001;
	/**
	 * Follows {usercode, followusercode, create_time, status (1 = agreed, 0 = asked)}: usercode has followusercode's
	 * page on the home pager. A follow request from A to B asks B to take A's page (B agrees in the chat).
	 */
	final List<JSONObject> follows = new ArrayList<JSONObject>();
	/** Friend requests {from, to} not yet answered. */
	final List<JSONObject> friendRequests = new ArrayList<JSONObject>();
	/** Friendships, one record per side {usercode, friendcode, notename (usercode's remark for the friend)}. */
	final List<JSONObject> friendships = new ArrayList<JSONObject>();
	/** Weather records by city, set by setWeather(). */
	final Map<String, JSONObject> weather = new HashMap<String, JSONObject>();
	/** Cup reports of /d8/waterchg2.json {usercode, device, temperature, vol, time (ms), duration}; vol > 0 is a drink. */
	final List<JSONObject> drinks = new ArrayList<JSONObject>();
	/** Bound cups by address (an upper-case MAC) {device, usercode, name, create_time}; a cup has one owner. */
	public final Map<String, JSONObject> cups = new LinkedHashMap<String, JSONObject>();
	/** Cup reports other than drinks, by address, oldest first: the request's fields with kind (the path's name) and time. */
	public final Map<String, List<JSONObject>> events = new HashMap<String, List<JSONObject>>();
	/** Messages left on users' pages {from, to, message, leavetime}, oldest first. */
	final List<JSONObject> messages = new ArrayList<JSONObject>();
	/** Posts of the exchange circle {code, usercode, content, type, shareurl, images, time (ms), praisecount, commentscount}, oldest first. */
	final List<JSONObject> posts = new ArrayList<JSONObject>();
	/** Comments on posts {code, circlecode, usercode, content, time (ms), topusercode, topusernickname}, oldest first. */
	final List<JSONObject> comments = new ArrayList<JSONObject>();
	/** Reports of posts {code, usercode, reason, time}. */
	public final List<JSONObject> reports = new ArrayList<JSONObject>();
	private int nextPost = 1;
	private int nextComment = 1;
	/** The latest version code published for the app, answered by /d8/version.json; a test or the start sets it. */
	public volatile int latestVersion;
	/** The latest APK's bytes, the update check's download (404 while null); a test or the start sets them. */
	public volatile byte[] apk;
	/** The helper's level bands {code, name, level, minvalue, maxvalue}, lowest first: the server's own table. */
	final JSONArray levels;
	/** Points given to users' helpers {usercode, points, reason, time}, oldest first, set by addPoints(). */
	final List<JSONObject> points = new ArrayList<JSONObject>();
	/** The user of the latest request: the helper's pages, which the app opens with no user, answer for this user. */
	JSONObject lastUser;

	/** Starts the server once in this JVM, on loopback, and points the app's host settings at it. */
	public static synchronized Backend start() throws Exception {
		if (instance == null) {
			instance = new Backend();
			String url = instance.url();
			System.setProperty("d8.server", url);
			System.setProperty("d8.apk", url);
			System.setProperty("d8.timeline", url + "/timeline");
			System.setProperty("d8.msg", url + "/drinkreport");
			System.setProperty("d8.tools", url + "/tools");
		}
		return instance;
	}

	private Backend() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.start();
		levels = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/backend/levels.json")), StandardCharsets.UTF_8));
		account();
		home();
		devices();
		messages();
		helper();
		community();
		circle();
		tools();
		profiles();
		friends();
		// A user's card: a QR code of the user's scan link, which the app's scanner opens as that user's profile.
		file("/qrcode.png", "image/png", query -> {
			if (!users.containsKey(query.get("k")))
				return null;
			BitMatrix matrix = new QRCodeWriter().encode("http://service.cupmaker.example/user/scan.htm?k=" + query.get("k"),
					BarcodeFormat.QR_CODE, 200, 200);
			BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 200; y++)
				for (int x = 0; x < 200; x++)
					image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return png.toByteArray();
		});
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void route(String path, Endpoint endpoint) {
		routes.put(path, endpoint);
	}

	/** Serves a page or file at this path (and below it). */
	public void file(String path, String type, Page page) {
		server.createContext(path, exchange -> {
			try {
				Map<String, String> query = new HashMap<String, String>();
				parseForm(exchange.getRequestURI().getRawQuery(), query);
				byte[] body;
				synchronized (this) {
					body = page.body(query);
				}
				if (body == null)
					exchange.sendResponseHeaders(404, -1);
				else
					send(exchange, type, body);
			} catch (Exception e) {
				failed(exchange, e);
			} finally {
				exchange.close();
			}
		});
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** The user with this code; refused when there is none. */
	private JSONObject user(String code) throws Refusal {
		JSONObject user = users.get(code);
		if (user == null)
			throw new Refusal("用户不存在");
		return user;
	}

	/** Records that usercode follows followusercode, agreed: login's concern list reports it. */
	public synchronized void follow(String usercode, String followusercode) throws Exception {
		follows.add(new JSONObject().put("usercode", usercode).put("followusercode", followusercode)
				.put("create_time", now()).put("status", 1));
	}

	/** Sets the weather record for this city, as /common/weather.json answers it. */
	public synchronized void setWeather(String city, String weather, String currenttemp, String pm25, String maxtemp,
			String mintemp) throws Exception {
		this.weather.put(city, new JSONObject().put("city", city).put("weather", weather).put("currenttemp", currenttemp)
				.put("pm25", pm25).put("maxtemp", maxtemp).put("mintemp", mintemp));
	}

	/** Binds the cup at this address to the user (as /device/enroll.json does); refused when another user has it. */
	public synchronized JSONObject bind(String usercode, String device, String name) throws Exception {
		String code = user(usercode).getString("code"), address = mac(device);
		JSONObject cup = cups.get(address);
		if (cup == null)
			cups.put(address, cup = new JSONObject().put("device", address).put("usercode", code).put("name", name)
					.put("create_time", now()));
		else if (!cup.getString("usercode").equals(code))
			throw new Refusal("897523");
		return cup;
	}

	/** A cup address as kept here: upper case; refused when it is no MAC. */
	private static String mac(String device) throws Refusal {
		if (!device.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}"))
			throw new Refusal("无效的水杯");
		return device.toUpperCase();
	}

	/** A bound cup as the app's BoundCupEntity reads it. */
	private JSONObject entity(JSONObject cup) throws Exception {
		return new JSONObject(cup, new String[] { "usercode", "name", "device" }).put("user_nickname",
				users.get(cup.getString("usercode")).getString("nickname"));
	}

	/** The cup at this address if the user holds it; refused otherwise. */
	private JSONObject owned(String device, JSONObject user) throws Refusal {
		JSONObject cup = cups.get(mac(device));
		if (cup == null || user == null || !cup.optString("usercode").equals(user.optString("code")))
			throw new Refusal("没有绑定该水杯");
		return cup;
	}

	/** Stores a cup report (these keys of the request) under its device and returns it. */
	private JSONObject report(Call call, String kind, String... keys) throws Exception {
		JSONObject report = new JSONObject().put("kind", kind)
				.put("usercode", user(call.params.getString("usercode")).getString("code"));
		for (String key : keys)
			report.put(key, call.params.get(key));
		List<JSONObject> list = events.computeIfAbsent(mac(call.params.getString("device")), device -> new ArrayList<JSONObject>());
		// The app sends a report again until it gets an answer (with a new connecttime): a report equal to
		// the device's latest of its kind is stored once.
		JSONObject last = new JSONObject();
		for (JSONObject other : list)
			if (other.getString("kind").equals(kind))
				last = new JSONObject(other.toString());
		last.remove("time");
		if (!last.toString().equals(report.toString()))
			list.add(report.put("time", call.params.optString("connecttime", now())));
		return report;
	}

	private static final String[] TEXTS = { "nickname", "code", "phone", "avatar", "signature", "birth", "email",
			"create_time", "update_time", "petname", "petsalu", "blood", "qrcode", "professionname", "lifestylename",
			"provincename", "cityname", "countryname", "homeprovincename", "homecityname", "homecountryname" };
	private static final String[] NUMBERS = { "wxuser_code", "qquser_code", "wbuser_code", "stature", "gender", "weight",
			"level", "professioncode", "lifestylecode", "provincecode", "citycode", "countrycode", "homeprovincecode",
			"homecitycode", "homecountrycode" };

	/** A user's profile as /user/info.json sends it: "", 0 or false for what the record doesn't hold; the password only to its owner. */
	private static JSONObject profile(JSONObject user, JSONObject me) throws Exception {
		JSONObject profile = new JSONObject().put("password", user == me ? user.getString("password") : "");
		for (String key : TEXTS)
			profile.put(key, user.optString(key));
		for (String key : NUMBERS)
			profile.put(key, user.optInt(key));
		for (String key : new String[] { "is_weibo", "is_qq", "is_weixin" })
			profile.put(key, user.optBoolean(key));
		return profile;
	}

	/** One day of a user's drinking, back days before today, as an entry of /d8/index.json's drinkList. */
	private JSONObject day(JSONObject user, int back) throws Exception {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -back);
		String date = format("yyyy-MM-dd", calendar.getTimeInMillis());
		int total = 0;
		long last = 0;
		for (JSONObject drink : drinks)
			if (drink.getString("usercode").equals(user.getString("code")) && drink.getInt("vol") > 0
					&& format("yyyy-MM-dd", drink.getLong("time")).equals(date)) {
				total += drink.getInt("vol");
				last = Math.max(last, drink.getLong("time"));
			}
		// The stand-in's own rules: 30 ml a day per kg of weight (0 without a weight), and a score that is the
		// share of it drunk, in percent, at most 100.
		int suggest = 30 * user.optInt("weight");
		return new JSONObject().put("usercode", user.getString("code")).put("today", date).put("totalvol", total)
				.put("suggestvol", suggest).put("score", suggest == 0 ? 0 : Math.min(100, total * 100 / suggest))
				.put("lasttime", last == 0 ? "" : format("yyyy-MM-dd HH:mm:ss", last))
				.put("lastdiff", last == 0 ? JSONObject.NULL : Math.max(0, (System.currentTimeMillis() - last) / 1000));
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

	/** Links to the user the QQ or WeChat id that a register or login request carries; is_qq / is_weixin tell it. */
	private static void link(JSONObject params, JSONObject user) throws Exception {
		for (String key : new String[] { "qqopenid", "qqopenkey", "wxopenid", "wxtoken" })
			if (params.has(key))
				user.put(key, params.getString(key));
		user.put("is_qq", user.has("qqopenid")).put("is_weixin", user.has("wxopenid"));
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
		return new JSONObject().put("result", true).put("user", user).put("concern", concerns(user));
	}

	/** The pages this user follows, agreed: the sign-in replies' concern list. */
	private JSONArray concerns(JSONObject user) throws Exception {
		JSONArray concern = new JSONArray();
		for (JSONObject follow : follows)
			if (follow.getString("usercode").equals(user.getString("code")) && follow.getInt("status") == 1)
				concern.put(follow);
		return concern;
	}

	/** Sets the password newp (refused with 895901 when newpc differs), and the chat account's with it. */
	private static JSONObject newPassword(JSONObject user, JSONObject params) throws Exception {
		if (!params.getString("newp").equals(params.getString("newpc")))
			throw new Refusal("895901");
		user.put("password", params.getString("newp"));
		ChatServer.register(user.getString("code"), params.getString("newp"));
		return new JSONObject();
	}

	private JSONObject newSession(JSONObject user) throws Exception {
		user.put("session", "S-" + user.getString("code") + "-" + Long.toHexString(random.nextLong()));
		return user;
	}

	private void account() {
		route("/captcha/sendsms.json", call -> {
			String captcha = String.format("%06d", random.nextInt(1000000));
			captchas.put(call.params.getString("phone"), captcha);
			return new JSONObject().put("times", 60);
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
			user.put("qrcode", url() + "/qrcode.png?k=" + code);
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
			return new JSONObject().put("user", user).put("concern", concerns(user));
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
		route("/user/modifypwd.json", call -> {
			JSONObject user = userByPhone(call.params.getString("phone"));
			if (user == null || !user.getString("password").equals(call.params.getString("password")))
				throw new Refusal("旧密码错误");
			return newPassword(user, call.params);
		});
		// A forgotten password: set with the code last sent to the phone.
		route("/user/setpwd.json", call -> {
			String phone = call.params.getString("phone");
			JSONObject user = userByPhone(phone);
			if (user == null)
				throw new Refusal("用户不存在");
			if (!call.params.getString("captcha").equals(captchas.get(phone)))
				throw new Refusal("验证码错误");
			return newPassword(user, call.params);
		});
		// No mail can be sent from here: the address is kept as waiting for its confirmation.
		route("/bind/mail/support.json", call -> {
			if (call.me == null)
				throw new Refusal("未登录");
			call.me.put("pendingmail", call.params.getString("mail"));
			return new JSONObject();
		});
		route("/user/info.json", call -> profile(user(call.params.getString("usercode")), call.me));
		route("/user/scan.json", call -> {
			JSONObject profile = profile(user(call.params.getString("k")), call.me);
			return new JSONObject(profile, new String[] { "code", "nickname", "avatar", "level", "signature",
					"lifestylename", "provincename", "cityname", "countryname" })
					.put("gender", String.valueOf(profile.getInt("gender")));
		});
	}

	private void home() {
		route("/d8/waterchg2.json", call -> {
			JSONObject user = user(call.params.getString("usercode"));
			// begintime is the app's "yyyy-MM-dd HH:mm:ss", or the cup's unix seconds.
			String begin = call.params.getString("begintime");
			long time = begin.matches("\\d+") ? Long.parseLong(begin) * 1000
					: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(begin).getTime();
			JSONObject drink = new JSONObject().put("usercode", user.getString("code"))
					.put("device", call.params.getString("device")).put("temperature", call.params.getInt("temperature"))
					.put("vol", call.params.getInt("vol")).put("time", time).put("duration", call.params.getInt("duration"));
			// The app sends a report again until it gets an answer: the same report is stored once.
			boolean stored = false;
			for (JSONObject other : drinks)
				stored |= other.toString().equals(drink.toString());
			if (!stored)
				drinks.add(drink);
			JSONObject today = day(user, 0);
			return new JSONObject().put("score", today.getInt("score")).put("vol", today.getInt("totalvol"));
		});
		route("/d8/index.json", call -> {
			JSONObject user = user(call.params.getString("usercode"));
			JSONArray drinkList = new JSONArray();
			for (int back = 0; back < 7; back++)
				drinkList.put(day(user, back));
			// Today's drinks in the twelve 2-hour columns of the histogram (the client keys a column by ind / 2),
			// and the temperature of the user's latest report.
			String today = format("yyyy-MM-dd", System.currentTimeMillis());
			int[] columns = new int[12];
			int temperature = 0;
			long latest = 0;
			for (JSONObject drink : drinks)
				if (drink.getString("usercode").equals(user.getString("code"))) {
					long time = drink.getLong("time");
					if (time >= latest) {
						latest = time;
						temperature = drink.getInt("temperature");
					}
					if (drink.getInt("vol") > 0 && format("yyyy-MM-dd", time).equals(today))
						columns[Integer.parseInt(format("H", time)) / 2] += drink.getInt("vol");
				}
			JSONArray waterList = new JSONArray();
			int maxvol = 0;
			for (int i = 0; i < columns.length; i++)
				if (columns[i] > 0) {
					waterList.put(new JSONObject().put("ind", 2 * i).put("vol", columns[i]));
					maxvol = Math.max(maxvol, columns[i]);
				}
			return new JSONObject().put("waterList", waterList).put("drinkList", drinkList)
					.put("drinkMap", new JSONObject(drinkList.getJSONObject(0).toString()).put("temperature", temperature))
					.put("maxVolMap", new JSONObject().put("maxvol", maxvol))
					.put("recentLocationMap", new JSONObject().put("location", user.optString("location")));
		});
		route("/common/weather.json", call -> {
			JSONObject record = weather.get(call.params.getString("city"));
			if (record == null)
				throw new Refusal("没有该城市的天气");
			return record;
		});
		route("/d8/version.json", call -> new JSONObject().put("version", latestVersion));
		file("/D8_Android.apk", "application/vnd.android.package-archive", query -> apk);
		// The timeline page: the drinks of user usercode on day time (yyyy-MM-dd), in the order drunk.
		file("/timeline/index.php", "text/html; charset=UTF-8", query -> {
			JSONObject user = users.get(query.get("usercode"));
			if (user == null)
				return null;
			TreeMap<Long, Integer> day = new TreeMap<Long, Integer>();
			for (JSONObject drink : drinks)
				if (drink.getString("usercode").equals(user.getString("code")) && drink.getInt("vol") > 0
						&& format("yyyy-MM-dd", drink.getLong("time")).equals(query.get("time")))
					day.merge(drink.getLong("time"), drink.getInt("vol"), Integer::sum);
			StringBuilder page = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body><ul>");
			for (Map.Entry<Long, Integer> drink : day.entrySet())
				page.append("<li>").append(format("HH:mm", drink.getKey())).append(" ").append(drink.getValue()).append("ml</li>");
			return page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
		});
	}

	private void devices() {
		route("/device/list.json", call -> {
			JSONObject user = user(call.params.getString("usercode"));
			JSONArray list = new JSONArray();
			for (JSONObject cup : cups.values())
				if (cup.getString("usercode").equals(user.getString("code")))
					list.put(entity(cup));
			return list;
		});
		route("/device/enroll.json", call -> entity(
				bind(call.params.getString("usercode"), call.params.getString("device"), call.params.optString("devicename"))));
		route("/device/release.json", call -> {
			JSONObject cup = owned(call.params.getString("device"), user(call.params.getString("usercode")));
			cups.remove(cup.getString("device"));
			return entity(cup);
		});
		route("/device/setting.json", call -> entity(owned(call.params.getString("device"), call.me).put("name",
				call.params.getString("name"))));
		// Those of the given addresses that are bound, each with its owner.
		Endpoint check = call -> {
			JSONArray bound = new JSONArray();
			JSONArray devices = call.params.getJSONArray("devices");
			for (int i = 0; i < devices.length(); i++) {
				JSONObject cup = cups.get(devices.getString(i).toUpperCase());
				if (cup != null)
					bound.put(new JSONObject(cup, new String[] { "device", "usercode" }));
			}
			return bound;
		};
		route("/device/check.json", check);
		route("/device/restbind.json", check);
		route("/device/info.json", call -> {
			JSONObject cup = cups.get(mac(call.params.getString("device")));
			if (cup == null)
				throw new Refusal("该水杯没有绑定");
			// vol: what its owner has drunk from it.
			int vol = 0;
			for (JSONObject drink : drinks)
				if (drink.getString("usercode").equals(cup.getString("usercode"))
						&& drink.getString("device").equalsIgnoreCase(cup.getString("device")) && drink.getInt("vol") > 0)
					vol += drink.getInt("vol");
			return new JSONObject(cup, new String[] { "name", "device", "create_time" }).put("vol", vol);
		});
		// The cup's QR code carries its address as k: a free cup can be bound, a bound one shows its owner.
		route("/device/scan.json", call -> {
			JSONObject cup = cups.get(mac(call.params.getString("k")));
			if (cup == null)
				return new JSONObject().put("status", 0).put("device", mac(call.params.getString("k")));
			return new JSONObject().put("status", 1).put("usercode", cup.getString("usercode"))
					.put("url", "http://service.cupmaker.example/user/scan.htm?k=" + cup.getString("usercode"));
		});
		route("/d8/connect.json", call -> {
			// The user's recent location: the coordinates, and the city when the request names one.
			JSONObject user = user(call.params.getString("usercode")).put("longitude", call.params.getDouble("longitude"))
					.put("latitude", call.params.getDouble("latitude"));
			if (!call.params.optString("city").isEmpty())
				user.put("location", call.params.getString("city"));
			return report(call, "connect", "longitude", "latitude", "temperature", "vol", "voltage", "halstatus");
		});
		route("/d8/temperaturechg.json", call -> report(call, "temperaturechg", "beforetemp", "aftertemp", "vol", "lidstatus"));
		route("/d8/hal.json", call -> report(call, "hal", "status"));
		route("/d8/lowpowerwarning.json", call -> report(call, "lowpowerwarning", "voltage"));
		route("/d8/worktempwarning.json", call -> report(call, "worktempwarning", "temperature"));
		route("/d8/init.json", call -> day(user(call.params.getString("usercode")), 0));
	}

	private void messages() {
		route("/msg/leave.json", call -> {
			messages.add(new JSONObject().put("from", user(call.params.getString("fromusercode")).getString("code"))
					.put("to", user(call.params.getString("tousercode")).getString("code"))
					.put("message", call.params.getString("message")).put("leavetime", now()));
			return new JSONObject().put("result", true);
		});
		route("/msg/recent.json", call -> {
			String code = user(call.params.getString("usercode")).getString("code");
			JSONObject recent = new JSONObject().put("message", "").put("nickname", "");
			for (JSONObject message : messages)
				if (message.getString("to").equals(code))
					recent.put("message", message.getString("message"))
							.put("nickname", users.get(message.getString("from")).getString("nickname"));
			return recent;
		});
		route("/msg/msgs.json", call -> {
			if (call.me == null)
				throw new Refusal("未登录");
			// tp=1: the messages I left, each with its recipient; no tp: those left for me, each with its author.
			boolean left = call.params.optInt("tp") == 1;
			JSONArray list = new JSONArray();
			for (int i = messages.size() - 1; i >= 0; i--) {
				JSONObject message = messages.get(i);
				if (message.getString(left ? "from" : "to").equals(call.me.getString("code"))) {
					JSONObject other = users.get(message.getString(left ? "to" : "from"));
					list.put(new JSONObject().put("usercode", other.getString("code"))
							.put("nickname", other.getString("nickname")).put("avatar", other.getString("avatar"))
							.put("message", message.getString("message")).put("leavetime", message.getString("leavetime")));
				}
			}
			return list;
		});
	}

	/** Gives the user's helper points for a reason: they add up, and the level is the band they reach. */
	public synchronized void addPoints(String usercode, int points, String reason) throws Exception {
		JSONObject user = user(usercode);
		this.points.add(new JSONObject().put("usercode", usercode).put("points", points).put("reason", reason)
				.put("time", now()));
		user.put("integral", user.optInt("integral") + points);
		for (int i = 0; i < levels.length(); i++)
			if (user.getInt("integral") >= levels.getJSONObject(i).getInt("minvalue"))
				user.put("level", levels.getJSONObject(i).getInt("level"));
	}

	/** A page of lines, as the helper's pages are shown. */
	private static byte[] page(List<String> lines) {
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body><ul>");
		for (String line : lines)
			page.append("<li>").append(line).append("</li>");
		return page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	private void helper() {
		// The helper's chat account, which the app opens a chat with.
		ChatServer.register(Constant.msgname, Long.toHexString(random.nextLong()));
		route("/pet/info.json", call -> {
			JSONObject user = user(call.params.getString("usercode"));
			return new JSONObject().put("nickname", user.optString("petname")).put("salutation", user.optString("petsalu"))
					.put("level", user.optInt("level")).put("integral", user.optInt("integral"));
		});
		route("/pet/setting.json", call -> {
			JSONObject user = user(call.params.getString("usercode"));
			if (call.params.has("nickname"))
				user.put("petname", call.params.getString("nickname"));
			if (call.params.has("salutation"))
				user.put("petsalu", call.params.getString("salutation"));
			return new JSONObject().put("result", true);
		});
		route("/pet/level.json", call -> levels);
		file("/pet/introduce.json", "text/html; charset=UTF-8", query -> {
			List<String> lines = new ArrayList<String>();
			for (int i = 0; i < levels.length(); i++) {
				JSONObject band = levels.getJSONObject(i);
				lines.add(band.getInt("level") + "级 " + band.getString("name") + ": " + band.getInt("minvalue") + " - "
						+ band.getInt("maxvalue") + " 积分");
			}
			return page(lines);
		});
		file("/pet/assistance.json", "text/html; charset=UTF-8", query -> {
			if (lastUser == null)
				return null;
			List<String> lines = new ArrayList<String>();
			lines.add("当前" + lastUser.optInt("level") + "级, 积分 " + lastUser.optInt("integral"));
			for (int i = 0; i < levels.length(); i++)
				if (levels.getJSONObject(i).getInt("minvalue") > lastUser.optInt("integral")) {
					lines.add("再得 " + (levels.getJSONObject(i).getInt("minvalue") - lastUser.optInt("integral")) + " 积分升到"
							+ levels.getJSONObject(i).getInt("level") + "级");
					break;
				}
			return page(lines);
		});
		file("/pet/scorelog.json", "text/html; charset=UTF-8", query -> {
			if (lastUser == null)
				return null;
			List<String> lines = new ArrayList<String>();
			for (JSONObject entry : points)
				if (entry.getString("usercode").equals(lastUser.getString("code")))
					lines.add(entry.getString("time") + " " + entry.getString("reason") + " +" + entry.getInt("points"));
			return page(lines);
		});
	}

	/** Topics, newest first: {code, title, content, nickname, avatar, image (a picture's name or ""), time (ms), viewcount, isessential, exhibit}. */
	final List<JSONObject> topics = new ArrayList<JSONObject>();
	/** Comments on topics {code, topiccode, usercode, nickname, content, tpimage, floor, topfloor, topnickname, topcontent, time}. */
	final List<JSONObject> topicComments = new ArrayList<JSONObject>();
	/** Favorites {usercode, topiccode}, oldest first. */
	final List<JSONObject> favorites = new ArrayList<JSONObject>();
	/** Pictures by name: the topics' own (stubs/backend/pictures) and the uploaded ones; served at /pictures?name=. */
	final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private int nextTopicCode = 1, nextCommentCode = 1;

	/** Publishes a topic (the server's own content), as the newest; returns its code. */
	public synchronized int addTopic(String title, String content, String image, boolean essential, boolean exhibit)
			throws Exception {
		JSONObject topic = new JSONObject().put("code", nextTopicCode++).put("title", title).put("content", content)
				.put("nickname", "D8小编").put("avatar", "").put("image", image).put("time", System.currentTimeMillis())
				.put("viewcount", 0).put("isessential", essential).put("exhibit", exhibit);
		topics.add(0, topic);
		return topic.getInt("code");
	}

	private String picture(String name) {
		return name.isEmpty() ? "" : url() + "/pictures?name=" + name;
	}

	/** How long ago, as the app shows it. */
	static String interval(long time) {
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1)
			return "刚刚";
		if (minutes < 60)
			return minutes + "分钟前";
		if (minutes < 24 * 60)
			return minutes / 60 + "小时前";
		return format("yyyy-MM-dd", time);
	}

	private JSONObject topic(int code) throws Refusal {
		for (JSONObject topic : topics)
			if (topic.optInt("code") == code)
				return topic;
		throw new Refusal("话题不存在");
	}

	private boolean favorite(JSONObject me, int topiccode) throws Exception {
		for (JSONObject favorite : favorites)
			if (me != null && favorite.getString("usercode").equals(me.getString("code"))
					&& favorite.getInt("topiccode") == topiccode)
				return true;
		return false;
	}

	/** A topic as the app reads it (TopicBean), favorite for me. */
	private JSONObject topicBean(JSONObject topic, JSONObject me) throws Exception {
		int comments = 0;
		for (JSONObject comment : topicComments)
			if (comment.getInt("topiccode") == topic.getInt("code"))
				comments++;
		return new JSONObject(topic, new String[] { "code", "title", "content", "nickname", "avatar", "viewcount",
				"isessential" }).put("topicimage", picture(topic.getString("image")))
				.put("time_interval", interval(topic.getLong("time"))).put("commentcount", comments)
				.put("favorite", favorite(me, topic.getInt("code")) ? 1 : 0);
	}

	/** Page currentPage (from 1) of pageSize items of the list, with the page count as the top key totalPage of into. */
	private static <T> List<T> page(List<T> list, JSONObject params, JSONObject into) throws Exception {
		int size = params.getInt("pageSize"), from = (params.getInt("currentPage") - 1) * size;
		into.put("totalPage", (list.size() + size - 1) / size);
		return list.subList(Math.min(Math.max(from, 0), list.size()), Math.min(Math.max(from + size, 0), list.size()));
	}

	private void community() throws Exception {
		Path dir = Paths.get("stubs/backend");
		try (DirectoryStream<Path> files = Files.newDirectoryStream(dir.resolve("pictures"))) {
			for (Path file : files)
				pictures.put(file.getFileName().toString(), Files.readAllBytes(file));
		}
		JSONArray seed = new JSONArray(new String(Files.readAllBytes(dir.resolve("topics.json")), StandardCharsets.UTF_8));
		for (int i = seed.length() - 1; i >= 0; i--) {
			JSONObject topic = seed.getJSONObject(i);
			addTopic(topic.getString("title"), topic.getString("content"), topic.optString("image"),
					topic.optBoolean("essential"), topic.optBoolean("exhibit"));
		}
		file("/pictures", "application/octet-stream", query -> pictures.get(query.get("name")));
		route("/topic/list.json", call -> {
			JSONArray list = new JSONArray();
			for (JSONObject topic : page(topics, call.params, call.top))
				list.put(topicBean(topic, call.me));
			return list;
		});
		route("/topic/exhibitions.json", call -> {
			JSONArray list = new JSONArray();
			for (JSONObject topic : topics)
				if (topic.getBoolean("exhibit") && !topic.getString("image").isEmpty())
					list.put(new JSONObject().put("topiccode", topic.getInt("code")).put("image", picture(topic.getString("image"))));
			return list;
		});
		route("/topic/detail.json", call -> {
			JSONObject topic = topic(call.params.getInt("code"));
			topic.put("viewcount", topic.getInt("viewcount") + 1);
			return topicBean(topic, call.me);
		});
		route("/topic_c1/list.json", call -> {
			int code = topic(call.params.getInt("topiccode")).getInt("code");
			List<JSONObject> comments = new ArrayList<JSONObject>();
			for (JSONObject comment : topicComments)
				if (comment.getInt("topiccode") == code)
					comments.add(0, comment);
			JSONObject data = new JSONObject();
			JSONArray list = new JSONArray();
			for (JSONObject comment : page(comments, call.params, data)) {
				JSONObject user = users.get(comment.getString("usercode"));
				list.put(new JSONObject(comment.toString()).put("avatar", user.getString("avatar"))
						.put("time_interval", interval(comment.getLong("time"))));
			}
			return data.put("data", list);
		});
		route("/topic_c1/post.json", call -> {
			int code = topic(call.params.getInt("topiccode")).getInt("code");
			String content = call.params.getString("content").trim();
			if (content.isEmpty() || content.length() >= 100)
				throw new Refusal("评论内容为1~100字");
			JSONObject comment = new JSONObject().put("code", nextCommentCode++).put("topiccode", code)
					.put("usercode", user(call.params.getString("usercode")).getString("code"))
					.put("nickname", call.params.getString("nickname")).put("content", content)
					.put("tpimage", call.params.optString("tpimage")).put("time", System.currentTimeMillis())
					.put("topfloor", call.params.optInt("topfloor")).put("topnickname", "").put("topcontent", "");
			// Floors count up from 1 and are not reused when a comment is deleted.
			int floor = 0;
			JSONObject quoted = null;
			for (JSONObject other : topicComments)
				if (other.getInt("topiccode") == code) {
					floor = Math.max(floor, other.getInt("floor"));
					if (other.getInt("floor") == comment.getInt("topfloor"))
						quoted = other;
				}
			if (comment.getInt("topfloor") > 0 && quoted == null)
				throw new Refusal("回复的评论不存在");
			if (quoted != null)
				comment.put("topnickname", quoted.getString("nickname")).put("topcontent", quoted.getString("content"));
			topicComments.add(comment.put("floor", floor + 1));
			return comment;
		});
		route("/topic_c1/delete.json", call -> {
			for (JSONObject comment : topicComments)
				if (comment.getInt("code") == call.params.getInt("code")
						&& comment.getInt("topiccode") == call.params.getInt("topiccode")) {
					if (call.me == null || !call.me.getString("code").equals(comment.getString("usercode")))
						throw new Refusal("只能删除自己的评论");
					topicComments.remove(comment);
					return new JSONObject().put("result", true);
				}
			throw new Refusal("评论不存在");
		});
		route("/favorite/mark.json", call -> {
			int code = topic(call.params.getInt("topiccode")).getInt("code");
			if (call.me == null)
				throw new Refusal("未登录");
			if (!favorite(call.me, code))
				favorites.add(new JSONObject().put("usercode", call.me.getString("code")).put("topiccode", code));
			return new JSONObject().put("result", true);
		});
		route("/favorite/cancel.json", call -> {
			int code = topic(call.params.getInt("topiccode")).getInt("code");
			if (call.me == null)
				throw new Refusal("未登录");
			favorites.removeIf(favorite -> favorite.optString("usercode").equals(call.me.optString("code"))
					&& favorite.optInt("topiccode") == code);
			return new JSONObject().put("result", true);
		});
		// The favorites of user usercode, the latest first.
		route("/favorite/list.json", call -> {
			JSONObject user = user(call.params.getString("usercode"));
			JSONArray list = new JSONArray();
			for (int i = favorites.size() - 1; i >= 0; i--)
				if (favorites.get(i).getString("usercode").equals(user.getString("code")))
					list.put(topicBean(topic(favorites.get(i).getInt("topiccode")), user));
			return list;
		});
		server.createContext("/file/bbs.json", this::upload);
	}

	/** The files of a multipart request, in the order sent; null when one is no picture (PNG, JPEG or GIF). */
	private static List<byte[]> pictureParts(HttpExchange exchange) throws Exception {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		// ISO-8859-1 maps each byte to one char and back.
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		List<byte[]> parts = new ArrayList<byte[]>();
		for (String part : body.split(boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0 || !part.substring(0, head).contains("filename="))
				continue;
			String magic = part.substring(head + 4, Math.min(part.length(), head + 8));
			if (!magic.startsWith("\u0089PNG") && !magic.startsWith("\u00ff\u00d8") && !magic.startsWith("GIF8"))
				return null;
			parts.add(part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	/**
	 * /file/bbs.json: stores the pictures of a multipart request (refused when one is no picture) and answers
	 * their addresses as the top key filePaths, in the order sent.
	 */
	private void upload(HttpExchange exchange) {
		try {
			List<byte[]> parts = pictureParts(exchange);
			JSONObject envelope = new JSONObject().put("success", true).put("msg", "").put("data", JSONObject.NULL)
					.put("sessionId", "");
			if (parts == null)
				envelope.put("success", false).put("msg", "只能上传图片");
			else {
				JSONArray paths = new JSONArray();
				synchronized (this) {
					for (byte[] bytes : parts) {
						String name = "bbs" + (pictures.size() + 1);
						pictures.put(name, bytes);
						paths.put(picture(name));
					}
				}
				envelope.put("filePaths", paths);
			}
			send(exchange, "application/json; charset=UTF-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			failed(exchange, e);
		} finally {
			exchange.close();
		}
	}

	/** The signed-in user the request acts for; refused without one. */
	private static JSONObject me(Call call) throws Refusal {
		if (call.me == null)
			throw new Refusal("未登录");
		return call.me;
	}

	/** A post or comment as the app reads it: these keys of the record, its author's nickname and avatar, its age. */
	private JSONObject shown(JSONObject record, String... keys) throws Exception {
		JSONObject author = users.get(record.getString("usercode"));
		return new JSONObject(record, keys).put("nickname", author.getString("nickname"))
				.put("avatar", author.optString("avatar")).put("time_interval", interval(record.getLong("time")));
	}

	private JSONObject post(JSONObject post) throws Exception {
		return shown(post, "code", "usercode", "content", "type", "images", "praisecount", "commentscount");
	}

	/** The post with this code; refused when there is none (deleted). */
	private JSONObject circlePost(int code) throws Refusal {
		for (JSONObject post : posts)
			if (post.optInt("code") == code)
				return post;
		throw new Refusal("该动态已删除");
	}

	private void circle() {
		route("/friend_c1/post.json", call -> {
			JSONArray images = call.params.optJSONArray("images");
			String content = call.params.optString("content").trim();
			if (content.isEmpty() && (images == null || images.length() == 0))
				throw new Refusal("内容不能为空");
			JSONObject post = new JSONObject().put("code", nextPost++).put("usercode", me(call).getString("code"))
					.put("content", content).put("type", call.params.optInt("type"))
					.put("shareurl", call.params.optString("shareurl"))
					.put("images", images == null ? new JSONArray() : images).put("time", System.currentTimeMillis())
					.put("praisecount", 0).put("commentscount", 0);
			posts.add(post);
			return post(post);
		});
		// Newest first.
		route("/friend_c1/list.json", call -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = posts.size() - 1; i >= 0; i--)
				list.add(post(posts.get(i)));
			return new JSONArray(page(list, call.params, call.top));
		});
		route("/friend_c1/detail.json", call -> post(circlePost(call.params.getInt("code"))));
		route("/friend_c1/praise.json", call -> {
			JSONObject post = circlePost(call.params.getInt("code"));
			post.put("praisecount", post.getInt("praisecount") + 1);
			return post(post);
		});
		route("/friend_c1/inform.json", call -> {
			circlePost(call.params.getInt("code"));
			reports.add(new JSONObject().put("code", call.params.getInt("code")).put("usercode", me(call).getString("code"))
					.put("reason", call.params.getString("reason")).put("time", now()));
			return new JSONObject().put("result", true);
		});
		// Only the author deletes a post; its comments go with it.
		route("/friend_c1/delete.json", call -> {
			JSONObject post = circlePost(call.params.getInt("code"));
			if (!post.getString("usercode").equals(me(call).getString("code")))
				throw new Refusal("只能删除自己的动态");
			posts.remove(post);
			comments.removeIf(comment -> comment.optInt("circlecode") == post.optInt("code"));
			return new JSONObject().put("result", true);
		});
		// Oldest first, as the app appends new ones at the end.
		route("/friend_c1_comment/list.json", call -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject comment : comments)
				if (String.valueOf(comment.getInt("circlecode")).equals(call.params.optString("circlecode")))
					list.add(shown(comment, "code", "circlecode", "usercode", "content", "topusercode", "topusernickname"));
			JSONObject data = new JSONObject();
			return data.put("data", new JSONArray(page(list, call.params, data)));
		});
		// A reply names its target user, with the nickname the backend holds for it.
		route("/friend_c1_comment/post.json", call -> {
			JSONObject post = circlePost(call.params.getInt("circlecode"));
			String content = call.params.optString("content").trim();
			if (content.isEmpty())
				throw new Refusal("评论不能为空");
			int top = call.params.optInt("topusercode");
			JSONObject comment = new JSONObject().put("code", nextComment++).put("circlecode", post.getInt("code"))
					.put("usercode", me(call).getString("code")).put("content", content)
					.put("time", System.currentTimeMillis()).put("topusercode", top)
					.put("topusernickname", top == 0 ? "" : user(String.valueOf(top)).getString("nickname"));
			comments.add(comment);
			post.put("commentscount", post.getInt("commentscount") + 1);
			return shown(comment, "code", "circlecode", "usercode", "content", "topusercode", "topusernickname");
		});
		// A comment is deleted by its author or by the post's author.
		route("/friend_c1_comment/delete.json", call -> {
			JSONObject post = circlePost(call.params.getInt("circlecode"));
			String me = me(call).getString("code");
			for (JSONObject comment : comments)
				if (comment.getInt("code") == call.params.getInt("code") && comment.getInt("circlecode") == post.getInt("code")) {
					if (!me.equals(comment.getString("usercode")) && !me.equals(post.getString("usercode")))
						throw new Refusal("只能删除自己的评论");
					comments.remove(comment);
					post.put("commentscount", post.getInt("commentscount") - 1);
					return new JSONObject().put("result", true);
				}
			throw new Refusal("该评论已删除");
		});
	}

	private static final String[][] SPORTS = { { "散步", "3.5" }, { "慢跑", "7" }, { "游泳", "6" }, { "骑自行车", "6.8" } };// MET
	private static final String[][] FOODS = { { "米饭", "116" }, { "馒头", "223" }, { "苹果", "52" }, { "鸡蛋", "144" },
			{ "牛奶", "54" } };// kcal per 100 g

	private static byte[] html(String title, String body) {
		return ("<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** The health tools' pages, for the user code they are given (404 for no such user). */
	/** Records a friend request from one user to another (as /frd/apply.json does for the signed-in user). */
	public synchronized void askFriend(String from, String to) throws Exception {
		friendRequests.add(new JSONObject().put("from", from).put("to", to));
	}

	/** Makes the two users friends (as an accepted /frd/apply.json does). */
	public synchronized void befriend(String a, String b) throws Exception {
		friendships.add(new JSONObject().put("usercode", a).put("friendcode", b).put("notename", ""));
		friendships.add(new JSONObject().put("usercode", b).put("friendcode", a).put("notename", ""));
	}

	/** The user's side of the friendship with friend, or null. */
	private JSONObject friendship(String usercode, String friend) {
		for (JSONObject side : friendships)
			if (side.optString("usercode").equals(usercode) && side.optString("friendcode").equals(friend))
				return side;
		return null;
	}

	/** The request from one user to another, or null. */
	private JSONObject friendRequest(String from, String to) {
		for (JSONObject request : friendRequests)
			if (request.optString("from").equals(from) && request.optString("to").equals(to))
				return request;
		return null;
	}

	/** The follow of usercode on followusercode's page, asked or agreed, or null. */
	private JSONObject follow(String usercode, String followusercode, int status) {
		for (JSONObject follow : follows)
			if (follow.optString("usercode").equals(usercode) && follow.optString("followusercode").equals(followusercode)
					&& (status < 0 || follow.optInt("status") == status))
				return follow;
		return null;
	}

	/** A user as the friend lists read one: code, nickname, avatar. */
	private static JSONObject brief(JSONObject user) throws Exception {
		return new JSONObject(user, new String[] { "code", "nickname" }).put("avatar", user.optString("avatar"));
	}

	private void friends() {
		route("/user/search.json", call -> {
			String keyword = call.params.getString("keyword");
			JSONArray found = new JSONArray();
			for (JSONObject user : users.values())
				if (user.getString("phone").equals(keyword) || user.getString("code").equals(keyword)
						|| user.getString("nickname").contains(keyword))
					found.put(brief(user));
			return found;
		});
		route("/frd/apply.json", call -> {
			String me = me(call).getString("code"), to = user(call.params.getString("user")).getString("code");
			if (me.equals(to) || friendship(me, to) != null)
				throw new Refusal("895923");
			if (friendRequest(me, to) == null)
				friendRequests.add(new JSONObject().put("from", me).put("to", to));
			return new JSONObject().put("result", true);
		});
		// r = 1: the request from user becomes a friendship; r = -1: it is dropped.
		route("/frd/done.json", call -> {
			String me = me(call).getString("code"), from = call.params.getString("user");
			JSONObject request = friendRequest(from, me);
			if (request == null)
				throw new Refusal("895923");
			friendRequests.remove(request);
			if (call.params.getInt("r") == 1)
				befriend(from, me);
			return new JSONObject().put("result", true);
		});
		// Ends the friendship, or takes back my request; result: whether there was one.
		route("/frd/remove.json", call -> {
			String me = me(call).getString("code"), other = call.params.getString("user");
			boolean removed = friendships.remove(friendship(me, other)) | friendships.remove(friendship(other, me))
					| friendRequests.remove(friendRequest(me, other));
			return new JSONObject().put("result", removed);
		});
		route("/frd/note.json", call -> {
			JSONObject side = friendship(me(call).getString("code"), call.params.getString("user"));
			if (side != null)
				side.put("notename", call.params.getString("notename"));
			return new JSONObject().put("result", side != null);
		});
		route("/frd/list.json", call -> {
			JSONArray list = new JSONArray();
			for (JSONObject side : friendships)
				if (side.getString("usercode").equals(me(call).getString("code"))) {
					JSONObject friend = users.get(side.getString("friendcode"));
					list.put(brief(friend).put("notename", side.getString("notename")).put("phone", friend.getString("phone"))
							.put("gender", friend.optInt("gender")));
				}
			return list;
		});
		// tag = 2: the users whose requests to me wait for an answer.
		route("/frd/init.json", call -> {
			JSONArray list = new JSONArray();
			for (JSONObject request : friendRequests)
				if (request.getString("to").equals(me(call).getString("code")))
					list.put(brief(users.get(request.getString("from"))));
			return list;
		});
		route("/frd/group.json", call -> {
			JSONArray list = new JSONArray(), codes = call.params.getJSONArray("users");
			for (int i = 0; i < codes.length(); i++)
				if (users.containsKey(codes.getString(i)))
					list.put(brief(users.get(codes.getString(i))));
			return list;
		});
		// The registered users among the phone numbers, other than me.
		route("/contact/phone.json", call -> {
			JSONArray list = new JSONArray(), phones = call.params.getJSONArray("phones");
			for (int i = 0; i < phones.length(); i++) {
				JSONObject user = userByPhone(phones.getString(i));
				if (user != null && user != call.me)
					list.put(brief(user).put("phone", user.getString("phone")));
			}
			return list;
		});
		// I ask to follow user (to put user's page on my pager); asked before: "895927".
		route("/concern/apply.json", call -> {
			String me = me(call).getString("code"), to = user(call.params.getString("user")).getString("code");
			if (follow(me, to, -1) != null)
				throw new Refusal("895927");
			follows.add(new JSONObject().put("usercode", me).put("followusercode", to).put("create_time", now())
					.put("status", 0));
			return new JSONObject().put("result", true);
		});
		// user asked to follow me: agreed, or refused
		route("/concern/agree.json", call -> {
			JSONObject follow = follow(call.params.getString("user"), me(call).getString("code"), 0);
			if (follow == null)
				return new JSONObject().put("result", false).put("message", "没有该关注请求");
			follow.put("status", 1);
			return new JSONObject().put("result", true).put("message", "已同意关注");
		});
		route("/concern/refuse.json", call -> {
			JSONObject follow = follow(call.params.getString("user"), me(call).getString("code"), 0);
			if (follow == null)
				return new JSONObject().put("result", false).put("message", "没有该关注请求");
			follows.remove(follow);
			return new JSONObject().put("result", true).put("message", "已拒绝关注");
		});
		// I take user's page off my pager.
		route("/concern/remove.json", call -> new JSONObject().put("result",
				follows.remove(follow(me(call).getString("code"), call.params.getString("user"), 1))));
	}

	private void tools() {
		final String html = "text/html; charset=UTF-8";
		// The drinking report of day time (yyyy-MM-dd): drunk, suggested, score.
		file("/drinkreport/index.php", html, query -> {
			JSONObject user = users.get(query.get("usercode"));
			if (user == null)
				return null;
			SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
			long today = date.parse(format("yyyy-MM-dd", System.currentTimeMillis())).getTime();
			JSONObject day = day(user, (int) Math.round((today - date.parse(query.get("time")).getTime()) / 86400000.0));
			return html(user.getString("nickname") + "的饮水报告 " + query.get("time"), "<p>已喝 " + day.getInt("totalvol")
					+ "ml</p><p>建议 " + day.getInt("suggestvol") + "ml</p><p>得分 " + day.getInt("score") + "</p>");
		});
		// vt 1: the day's drinks (30 ml per kg, in eight drinks from 07:00 to 21:00); 3: kcal burnt in 30 minutes of
		// each sport (MET × kg × 0.5 h); 2: minutes of walking (MET 3.5) that burn 100 g of each food.
		file("/tools/controller/UserController.php", html, query -> {
			JSONObject user = users.get(query.get("usercode"));
			String vt = query.get("vt");
			if (user == null || !vt.matches("[123]"))
				return null;
			String title = user.getString("nickname") + "的" + (vt.equals("1") ? "饮水时间表" : vt.equals("3") ? "运动消耗" : "食物热量消耗");
			int weight = user.optInt("weight");
			if (weight == 0)
				return html(title, "<p>请先设置体重</p>");
			StringBuilder list = new StringBuilder("<ul>");
			if (vt.equals("1"))
				for (int hour = 7; hour <= 21; hour += 2)
					list.append(String.format("<li>%02d:00 %dml</li>", hour, 30 * weight / 8));
			else if (vt.equals("3"))
				for (String[] sport : SPORTS)
					list.append(String.format("<li>%s %.0f千卡</li>", sport[0], Double.parseDouble(sport[1]) * weight * 0.5));
			else
				for (String[] food : FOODS)
					list.append(String.format("<li>%s %s千卡/100克, 需散步%.0f分钟</li>", food[0], food[1],
							Double.parseDouble(food[1]) * 60 / (3.5 * weight)));
			return html(title, list.append("</ul>").toString());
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
			JSONObject params = data == null ? new JSONObject(form)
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
					if (call.me != null)
						lastUser = call.me;
					envelope.put("success", true).put("msg", "").put("data", result == null ? JSONObject.NULL : result);
				} catch (Refusal refusal) {
					envelope.put("success", false).put("msg", refusal.getMessage()).put("data", JSONObject.NULL);
				}
				envelope.put("sessionId", call.me == null ? "" : call.me.optString("session"));
				for (String key : call.top.keySet())
					envelope.put(key, call.top.get(key));
			}
			String text = envelope.toString();
			send(exchange, "application/json; charset=UTF-8",
					(encoded ? Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)) : text)
							.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			failed(exchange, e);
		} finally {
			exchange.close();
		}
	}

	/** The server's own lists (stubs/backend/lists.json): lifestyles, professions in categories, and the regions. */
	private JSONObject lists;

	/** The entry of this list whose key has this value; refused when there is none. */
	private static JSONObject entry(JSONArray list, String key, String value) throws Exception {
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).getString(key).equals(value))
				return list.getJSONObject(i);
		throw new Refusal("无效的" + key);
	}

	/**
	 * Stores in the user, under prefix + country/province/city, the codes and names of the region a setting names; a
	 * country alone (one without provinces) clears the province and city.
	 */
	private void region(JSONObject params, JSONObject user, String prefix) throws Exception {
		if (!params.has(prefix + "country"))
			return;
		boolean alone = !params.has(prefix + "city");
		JSONObject none = new JSONObject().put("code", 0).put("name", "");
		JSONObject country = entry(lists.getJSONArray("countries"), "id", params.getString(prefix + "country"));
		JSONObject province = alone ? none : entry(lists.getJSONArray("provinces"), "code", params.getString(prefix + "province"));
		JSONObject city = alone ? none : entry(lists.getJSONArray("cities"), "id", params.getString(prefix + "city"));
		user.put(prefix + "countrycode", country.getInt("id")).put(prefix + "countryname", country.getString("name"))
				.put(prefix + "provincecode", province.getInt("code")).put(prefix + "provincename", province.getString("name"))
				.put(prefix + "citycode", city.getInt("code")).put(prefix + "cityname", city.getString("name"));
	}

	private void profiles() throws Exception {
		lists = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/lists.json")), StandardCharsets.UTF_8));
		route("/lifestyle/list.json", call -> lists.getJSONArray("lifestyles"));
		route("/lifestyle/professions.json", call -> lists.getJSONArray("professions"));
		// The fields of the profile a screen sends; lifestyle, profession and regions by code, stored with their names.
		route("/user/setting.json", call -> {
			JSONObject user = user(call.params.getString("usercode")), params = call.params;
			for (String key : new String[] { "nickname", "signature", "blood", "birth" })
				if (params.has(key))
					user.put(key, params.getString(key));
			for (String key : new String[] { "gender", "stature", "weight" })
				if (params.has(key))
					user.put(key, params.getInt(key));
			if (params.has("lifestyle")) {
				JSONObject lifestyle = entry(lists.getJSONArray("lifestyles"), "code", params.getString("lifestyle"));
				user.put("lifestylecode", lifestyle.getInt("code")).put("lifestylename", lifestyle.getString("name"));
			}
			if (params.has("profession")) {
				JSONArray categories = lists.getJSONArray("professions"), all = new JSONArray();
				for (int i = 0; i < categories.length(); i++)
					for (int j = 0; j < categories.getJSONObject(i).getJSONArray("child").length(); j++)
						all.put(categories.getJSONObject(i).getJSONArray("child").get(j));
				JSONObject profession = entry(all, "code", params.getString("profession"));
				user.put("professioncode", profession.getInt("code")).put("professionname", profession.getString("name"));
			}
			region(params, user, "");
			region(params, user, "home");
			return new JSONObject();
		});
		// The avatar: one picture, multipart, for the user of the query; the reply is the envelope in Base64.
		server.createContext("/file/avatar.json", exchange -> {
			try {
				Map<String, String> query = new HashMap<String, String>();
				parseForm(exchange.getRequestURI().getRawQuery(), query);
				List<byte[]> parts = pictureParts(exchange);
				JSONObject envelope = new JSONObject().put("success", false).put("msg", "图片上传失败")
						.put("data", JSONObject.NULL).put("sessionId", "");
				synchronized (this) {
					JSONObject user = users.get(query.get("usercode"));
					if (user != null && parts != null && parts.size() == 1) {
						String name = "avatar" + (pictures.size() + 1);
						pictures.put(name, parts.get(0));
						user.put("avatar", picture(name));
						envelope.put("success", true).put("msg", "").put("data", new JSONObject().put("avatar", picture(name)));
					}
				}
				send(exchange, "application/json; charset=UTF-8",
						Base64.getEncoder().encode(envelope.toString().getBytes(StandardCharsets.UTF_8)));
			} catch (Exception e) {
				failed(exchange, e);
			} finally {
				exchange.close();
			}
		});
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void failed(HttpExchange exchange, Exception e) {
		e.printStackTrace();
		try {
			exchange.sendResponseHeaders(500, -1);
		} catch (Exception ignored) {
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
