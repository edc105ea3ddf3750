// Replacement for the shop's back-end (not available here): a small HTTP server on 127.0.0.1 that
// answers the app's actions under /electricitySystemManage/ from in-memory state (Shop) and serves
// the image, banner, APK and HTML files the replies name.
package shopserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.garnolor.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ShopServer {
	static final String BASE = "/electricitySystemManage/";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** An empty zip archive: the placeholder APK. */
	private static final byte[] APK = { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private static HttpServer server;
	private static Shop shop;

	private ShopServer() {
	}

	/** Starts the server on a free port of 127.0.0.1 (once; later calls return the running one). */
	public static synchronized HttpServer start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", ShopServer::serve);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "shopserver");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		return server;
	}

	public static synchronized String baseUrl() {
		return "http://127.0.0.1:" + start().getAddress().getPort() + "/";
	}

	/** The value for the app's base path: baseUrl() + "electricitySystemManage/". */
	public static String path() {
		return baseUrl() + BASE.substring(1);
	}

	// ---- test hooks ----

	/** Forgets every user, cart, order... and reloads the seed. */
	public static synchronized void reset() {
		shop = new Shop();
	}

	/** The last SMS code issued for the phone (any function), or null. */
	public static synchronized String lastSmsCode(String phone) {
		return shop().lastCode.get(phone);
	}

	/** Sets the server's app version name; a name above the app's makes the update check answer. */
	public static synchronized void setVersion(String versionName) {
		shop().version = versionName;
	}

	/** Makes the banner action answer with this body instead of the seed's banners. */
	public static synchronized void setBannerReply(String body) {
		shop().bannerReply = body;
	}

	/** Creates a user directly (plain password, basic account balance); returns the user id. */
	public static synchronized int addUser(String phone, String password, double basicAccount) {
		Shop.User u = shop().newUser(phone, Utils.getSHA256Password(password));
		u.basic = basicAccount;
		return u.id;
	}

	/** The push token the user's device sent at its last login or registration, or null. */
	public static synchronized String deviceToken(String phone) {
		Shop.User u = shop().byPhone(phone);
		return u == null ? null : u.deviceToken;
	}

	/** Confirms an external (Alipay/WeChat) payment by the code a reply handed out. */
	public static synchronized boolean confirmPayment(String code) {
		return shop().confirm(code);
	}

	/** Moves an order on: 2 = shipped (express data), 6 = completed, 9 = return/cancel in process. */
	public static synchronized boolean setOrderStatus(int orderId, int status) {
		return shop().setOrderStatus(orderId, status);
	}

	/** Puts a product on shelf in the style (variety) with one colour at the price; returns its id. */
	public static synchronized int addProduct(String name, int style, double price) {
		Shop s = shop();
		Shop.Product p = new Shop.Product();
		Shop.Colour c = new Shop.Colour();
		p.id = c.id = ++s.seq;
		p.name = name;
		p.style = style;
		p.kind = s.styles.get(style).kind;
		c.name = "原味";
		c.price = price;
		p.colours.add(c);
		s.products.put(p.id, p);
		return p.id;
	}

	/** Sets a user's cash-back (consumption, recommendation), company-fund and GarnoLorBao balances. */
	public static synchronized void setAccounts(int userId, double consumption, double recommend, double fund,
			double garnoLorBao) {
		Shop.User u = shop().users.get(userId);
		u.consumptionReturn = consumption;
		u.recommendReturn = recommend;
		u.companyFund = fund;
		u.qBalance = garnoLorBao;
	}

	/** Puts a GarnoLorBao product on sale (end date yyyy-MM-dd); returns its id. */
	public static synchronized String addGarnoLorBaoProduct(String title, double price, int count, String endTime) {
		Shop.GProduct g = new Shop.GProduct();
		g.id = String.valueOf(100 + shop().gproducts.size());
		g.title = title;
		g.price = price;
		g.count = g.remain = count;
		g.endTime = endTime;
		g.rate = 0.05;
		shop().gproducts.put(g.id, g);
		return g.id;
	}

	private static synchronized Shop shop() {
		if (shop == null) {
			shop = new Shop();
		}
		return shop;
	}

	// ---- routing ----

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Req r = new Req(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
					readAll(ex.getRequestBody()));
			String rest = path.startsWith(BASE) ? path.substring(BASE.length()) : path.substring(1);
			if (path.startsWith("/electricityWeixin/spdetail")) {
				synchronized (ShopServer.class) {
					send(ex, 200, "text/html;charset=UTF-8", shop().productPage(r.s("spId")));
				}
			} else if (rest.endsWith(".action")) {
				action(ex, rest, r);
			} else {
				byte[] up;
				synchronized (ShopServer.class) {
					up = shop().uploads.get(rest);
				}
				if (up != null) {
					send(ex, 200, "image/png", up);
				} else if (rest.matches("(?i).+\\.(png|jpe?g|gif)")) {
					send(ex, 200, "image/png", png(rest));
				} else if (rest.endsWith(".html")) {
					send(ex, 200, "text/html;charset=UTF-8", page("商城", "<p>" + rest + "</p>"));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void action(HttpExchange ex, String action, Req r) throws IOException {
		Object reply;
		synchronized (ShopServer.class) {
			Shop s = shop();
			switch (action) {
			case "mobileOper_bannerInfoList.action":
				if (s.bannerReply != null) {
					send(ex, 200, "text/plain;charset=UTF-8", s.bannerReply.getBytes(StandardCharsets.UTF_8));
					return;
				}
				reply = s.banners(path());
				break;
			case "mobile_joinDownURL.action":
				send(ex, 200, "text/html;charset=UTF-8", page("邀请注册", "<p>邀请码：" + html(r.s("invitationCode", ""))
						+ "</p><p><a href=\"mobile_downloadAPP.action\">下载客户端</a></p>"));
				return;
			case "mobile_downloadAPP.action":
				send(ex, 200, "application/vnd.android.package-archive", APK);
				return;
			default:
				try {
					reply = s.call(action, r);
				} catch (Shop.Fail f) {
					reply = Shop.m("status", f.code, "message", f.getMessage());
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply = Shop.m("status", 400, "message", "system error");
				}
			}
		}
		send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	static byte[] page(String title, String body) {
		return ("<html><head><meta charset=\"UTF-8\"><title>" + html(title) + "</title></head><body><h3>" + html(title)
				+ "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, "HEAD".equals(ex.getRequestMethod()) ? -1 : body.length);
		if (!"HEAD".equals(ex.getRequestMethod())) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** A small solid PNG whose colour follows the name, so different images differ. */
	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = (name.hashCode() & 0x7f7f7f) | 0x606060;
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}

	/**
	 * The parameters of one request: query string, url-encoded body or multipart/form-data (text
	 * parts in p, file parts in files). Absent, bare, empty and "null" values all read as absent.
	 */
	static final class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		Req(String query, String type, byte[] body) {
			form(query);
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				multipart(type, body);
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void form(String s) {
			if (s == null) {
				return;
			}
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
				}
			}
		}

		private static String dec(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		private void multipart(String type, byte[] body) {
			String b = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
			byte[] sep = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, sep, 0);
			while (pos >= 0) {
				int start = pos + sep.length + 2; // skip the boundary and its CRLF
				int next = indexOf(body, sep, start);
				if (next < 0 || start >= body.length) {
					break;
				}
				int hEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (hEnd > 0 && hEnd < next) {
					String head = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
					String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
					int from = hEnd + 4, to = Math.max(from, next - 2); // content ends before CRLF--boundary
					byte[] content = java.util.Arrays.copyOfRange(body, from, to);
					if (head.matches("(?is).*filename=.*")) {
						files.put(name, content);
					} else {
						p.put(name, new String(content, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		String s(String k) {
			String v = p.get(k);
			return v == null || v.trim().isEmpty() || "null".equals(v.trim()) ? null : v.trim();
		}

		String s(String k, String def) {
			String v = s(k);
			return v == null ? def : v;
		}

		String need(String k) {
			String v = s(k);
			if (v == null) {
				throw new Shop.Fail(401, "input param error: " + k);
			}
			return v;
		}

		int i(String k, int def) {
			String v = s(k);
			return v == null ? def : (int) d(k);
		}

		double d(String k) {
			try {
				return Double.parseDouble(need(k));
			} catch (NumberFormatException e) {
				throw new Shop.Fail(401, "input param error: " + k);
			}
		}
	}
}
