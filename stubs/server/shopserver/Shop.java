// Replacement for the shop's back-end (not available here): the in-memory state (users, catalogue,
// carts, orders, wallets, GarnoLorBao, messages...) and every action the app calls, each answer
// computed from the request and the stored state. Replies use the {"status","message","data"} envelope.
package shopserver;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import shopserver.ShopServer.Req;

final class Shop {
	static final String[] LEVELS = { "普通会员", "银卡会员", "金卡会员", "钻石会员" };
	/** Cumulative paid amount that lets a member of level i move up (or 3×(i+1) direct referrals). */
	static final double[] UPGRADE_PAID = { 500, 2000, 10000 };
	/** Referral rewards of generations 1..3, as a share of the goods amount of a paid order. */
	static final double[] REFERRAL_RATES = { 0.03, 0.02, 0.01 };
	/** Daily withdrawal cap per WeChat / Alipay target account. */
	static final double WITHDRAW_CAP = 50000;
	static final String CART_NOTE_SEPARATOR = "&T5uQr7vC9a@";

	/** A failure reply: status code and message. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String msg) {
			super(msg, null, false, false);
			this.code = code;
		}
	}

	// ---- domain ----
	static final class Seed {
		String version, versionDesc;
		boolean referrerRequired, showGarnoLorBao;
		List<String> kinds;
		Map<String, Object> contact;
		List<Map<String, Object>> consult, banners;
		List<Category> categories;
		List<Product> products;
		List<GProduct> garnoLorBao;
		List<Region> regions;
	}

	static final class Category {
		int id, kind;
		String name;
		List<Category> styles = new ArrayList<>();
	}

	static final class Region {
		String code, name;
		List<Region> sub = new ArrayList<>();
	}

	static final class Colour {
		int id;
		String name, old = "";
		double price;
		int stock = -1; // -1 = plenty

		String stockText() {
			return stock < 0 ? "充足" : stock == 0 ? "无货" : String.valueOf(stock);
		}
	}

	static final class Product {
		int id, style, sold;
		String name, brand = "", rebate = "0", country = "中国", descp = "", attrs = "", messageDesc = "";
		boolean hot, recommend, show = true;
		List<String> sizes = new ArrayList<>();
		List<Colour> colours = new ArrayList<>();
		List<Map<String, Object>> comments = new ArrayList<>();
		int kind;

		double price() {
			return colours.get(0).price;
		}

		String img() {
			return "upload/p/" + id + ".png";
		}

		Colour colour(int cid) {
			for (Colour c : colours) {
				if (c.id == cid) {
					return c;
				}
			}
			return null;
		}

		/** The i-th of the colour ids given, or the first colour where none is given. */
		Colour colour(List<String> colourIds, int i) {
			return i < colourIds.size() && !colourIds.get(i).isEmpty() ? colour(num(colourIds.get(i))) : colours.get(0);
		}
	}

	static final class GProduct {
		String id, title, endTime;
		double rate, price;
		int count, remain = -1;
	}

	static final class User {
		int id, level;
		String phone, pwd, nick, photo = "upload/head/default.png", desc = "", invite, deviceUuid, deviceToken;
		User recommender;
		double paid, basic, consumptionReturn, recommendReturn, recommendUnReturn, companyFund, firstMoney, returnMoney;
		boolean toppedUp;
		double qBalance, principal;
		GProduct holding;
		long holdSince;
		final List<CartRow> cart = new ArrayList<>();
		final List<Map<String, Object>> addresses = new ArrayList<>();
		final Set<Integer> collects = new LinkedHashSet<>();
		final List<Map<String, Object>> walletLog = new ArrayList<>(), consumeLog = new ArrayList<>(),
				consumeReturnLog = new ArrayList<>(), recommendReturnLog = new ArrayList<>(), qmbLog = new ArrayList<>(),
				fundApplications = new ArrayList<>(), withdrawals = new ArrayList<>();
		final List<Map<String, Object>> msgs = new ArrayList<>();

		double balance() {
			return r2(basic + consumptionReturn + recommendReturn + companyFund);
		}
	}

	static final class CartRow {
		int id, number;
		Product p;
		Colour c;
		String attr, message = "";
	}

	static final class Line {
		int id, number;
		Product p;
		Colour c;
		String size, message = "", returnStatus = "1";
		double price;
		boolean apped;
	}

	static final class Order {
		int id, status, payType;
		String code, note = "", expressType = "", expressCode = "";
		User u;
		long time, payTime;
		boolean paid, ziTi;
		double freight, total, rebate;
		Map<String, Object> addr, record;
		final List<Line> lines = new ArrayList<>();
		final List<Map<String, Object>> express = new ArrayList<>(), returns = new ArrayList<>();
		final Map<User, Double> rewards = new LinkedHashMap<>();
	}

	/** An external payment waiting for its confirmation (order, top-up, GarnoLorBao top-up or purchase). */
	static final class Pending {
		String kind, code;
		User u;
		double amount, shortfall;
		int count, type;
		Order order;
		GProduct gp;
	}

	final Seed seed;
	String version;
	String bannerReply;
	boolean referrerRequired, showQmb;
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, User> tokens = new HashMap<>();
	final Map<String, long[]> sms = new HashMap<>(); // phone|function -> {code, sent, verified}
	final Map<String, Integer> smsCount = new HashMap<>();
	final Map<String, String> lastCode = new HashMap<>();
	final Map<Integer, Product> products = new LinkedHashMap<>();
	final Map<Integer, Category> styles = new HashMap<>();
	final Map<String, GProduct> gproducts = new LinkedHashMap<>();
	final Map<String, Region> regions = new HashMap<>();
	final List<Order> orders = new ArrayList<>();
	final Map<String, Pending> pending = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final List<Map<String, Object>> feedback = new ArrayList<>();
	final Random rnd = new Random();
	int seq = 10000;

	Shop() {
		seed = loadSeed();
		version = seed.version;
		referrerRequired = seed.referrerRequired;
		showQmb = seed.showGarnoLorBao;
		for (Category c : seed.categories) {
			styles.put(c.id, c);
			for (Category s : c.styles) {
				s.kind = c.kind;
				styles.put(s.id, s);
			}
		}
		for (Product p : seed.products) {
			p.kind = styles.get(p.style).kind;
			products.put(p.id, p);
		}
		for (GProduct g : seed.garnoLorBao) {
			g.remain = g.remain < 0 ? g.count : g.remain;
			gproducts.put(g.id, g);
		}
		indexRegions(seed.regions);
	}

	private void indexRegions(List<Region> list) {
		for (Region r : list) {
			regions.put(r.code, r);
			indexRegions(r.sub);
		}
	}

	/** seed.json from the class path (/shopserver/seed.json), else from stubs/server/shopserver/. */
	private static Seed loadSeed() {
		Gson g = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
		try (InputStream in = Shop.class.getResourceAsStream("/shopserver/seed.json")) {
			if (in != null) {
				return g.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
			}
			return g.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/shopserver/seed.json")),
					StandardCharsets.UTF_8), Seed.class);
		} catch (Exception e) {
			throw new IllegalStateException("shopserver: cannot read seed.json", e);
		}
	}

	// ---- helpers ----
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Puts a boolean under both names Gson may bind ("x" and "isX"). */
	static Map<String, Object> flag(Map<String, Object> m, String name, boolean v) {
		m.put(name, v);
		m.put("is" + Character.toUpperCase(name.charAt(0)) + name.substring(1), v);
		return m;
	}

	static Map<String, Object> ok(Object data) {
		return m("status", 200, "message", "success", "data", data);
	}

	static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static String day(long t) {
		return time(t).substring(0, 10);
	}

	static User me(User u) {
		if (u == null) {
			throw new Fail(202, "invalid token");
		}
		return u;
	}

	String code(String prefix) {
		return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
	}

	User byPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	User byInvite(String code) {
		for (User u : users.values()) {
			if (u.invite.equalsIgnoreCase(code)) {
				return u;
			}
		}
		return null;
	}

	Product product(String id) {
		try {
			return id == null ? null : products.get(Integer.valueOf(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static List<String> list(String s) {
		List<String> l = new ArrayList<>();
		if (s != null) {
			for (String x : s.split(",", -1)) {
				l.add(x.trim());
			}
		}
		return l;
	}

	/** One page of a list reply: {key:[...], page:{...}} plus extra key/values. */
	static Map<String, Object> paged(String key, List<?> all, Req r, Object... extra) {
		int n = all.size(), size = Math.max(1, r.i("page.pageSize", Math.max(1, n))), cur = Math.max(1, r.i("page.currentPage", 1));
		int pages = (n + size - 1) / size;
		Map<String, Object> d = m(extra);
		d.put(key, new ArrayList<>(all.subList(Math.min((cur - 1) * size, n), Math.min(cur * size, n))));
		d.put("page", flag(m("currentPage", cur, "pageSize", size, "totalCount", n, "pageNum", pages, "totalPage", pages,
				"hasPre", cur > 1), "hasNext", cur < pages));
		return ok(d);
	}

	User newUser(String phone, String pwd) {
		User u = new User();
		u.id = ++seq;
		u.phone = phone;
		u.pwd = pwd;
		u.nick = phone;
		do {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				sb.append("23456789ABCDEFGHJKLMNPQRSTUVWXYZ".charAt(rnd.nextInt(32)));
			}
			u.invite = sb.toString();
		} while (byInvite(u.invite) != null);
		users.put(u.id, u);
		for (Product p : products.values()) {
			if (p.recommend && p.show) {
				message(u, 2, "欢迎来到商城", "为您推荐：" + p.name, p.id);
				break;
			}
		}
		return u;
	}

	String token(User u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u);
		return t;
	}

	void message(User u, int type, String title, String content, Integer ref) {
		u.msgs.add(m("id", ++seq, "title", title, "content", content, "createTime", time(now()), "type", type, "typeImg",
				"upload/msg/" + type + ".png", "orderInfoId", ref, "isRead", 1));
	}

	/** Adds a wallet movement (#61); the account amounts are those moved, the balances those after. */
	Map<String, Object> walletLog(User u, String title, double money, double gudong, double jiben, double fanxian,
			String zfb, String wx) {
		Map<String, Object> e = m("title", title, "money", (money >= 0 ? "+" : "") + money(money), "totalMoney",
				money(u.balance()), "timeDecs", time(now()), "gudongAccount", gudong == 0 ? "" : money(gudong),
				"gudongBalance", money(u.companyFund), "jibenAccount", jiben == 0 ? "" : money(jiben), "jibenBalance",
				money(u.basic), "fanxianAccount", fanxian == 0 ? "" : money(fanxian), "fanxianBalance",
				money(u.consumptionReturn + u.recommendReturn), "zhifubao", zfb, "weixin", wx);
		u.walletLog.add(e);
		return e;
	}

	static <T> List<T> newestFirst(List<T> l) {
		List<T> c = new ArrayList<>(l);
		Collections.reverse(c);
		return c;
	}

	// ---- JSON views ----
	Map<String, Object> userJson(User u) {
		return m("userId", u.id, "phoneNumber", u.phone, "nickName", u.nick, "photo", u.photo, "depict", LEVELS[u.level],
				"memberLevel", "V" + (u.level + 1), "description", u.desc);
	}

	static Map<String, Object> colourJson(Product p, Colour c) {
		String img = "upload/p/" + p.id + "_" + c.id + ".png";
		return m("id", c.id, "name", c.name, "qinminprice", money(c.price), "yuanprice", c.old, "image", img,
				"colorclassifysubId", p.style, "colorImage", Arrays.asList(img, p.img()), "flag", 0, "stock", c.stockText());
	}

	static List<Object> coloursJson(Product p) {
		List<Object> l = new ArrayList<>();
		for (Colour c : p.colours) {
			l.add(colourJson(p, c));
		}
		return l;
	}

	Map<String, Object> productJson(Product p, User u) {
		Map<String, Object> m = m("id", p.id, "commodityName", p.name, "brandName", p.brand, "sold", p.sold, "price",
				money(p.price()), "yuanPrice", p.colours.get(0).old, "imgPath", p.img(), "rebate", p.rebate, "guojiaImage",
				"upload/flag/origin.png", "guojiName", p.country, "colorList", coloursJson(p), "chima",
				p.sizes, "descp", p.descp, "commImages", Arrays.asList("upload/p/" + p.id + "_d1.png", "upload/p/" + p.id
						+ "_d2.png"), "attrsText", p.attrs, "messageDesc", p.messageDesc);
		flag(m, "show", p.show);
		return flag(m, "collect", u != null && u.collects.contains(p.id));
	}

	static Map<String, Object> tile(Product p) {
		return m("commodityId", String.valueOf(p.id), "title", p.name, "image", p.img(), "money", money(p.price()));
	}

	static List<Object> tiles(List<Product> l, int max) {
		List<Object> r = new ArrayList<>();
		for (Product p : l) {
			if (r.size() < max) {
				r.add(tile(p));
			}
		}
		return r;
	}

	Map<String, Object> cartJson(CartRow c) {
		return m("id", c.id, "commodityId", c.p.id, "title", c.p.name, "brandName", c.p.brand, "number", c.number,
				"yansheshuxing", c.attr, "message", c.message, "messageDesc", c.p.messageDesc, "rebate", c.p.rebate,
				"colorBean", colourJson(c.p, c.c), "colorList", coloursJson(c.p), "chima", c.p.sizes);
	}

	Map<String, Object> orderJson(Order o) {
		List<Object> lines = new ArrayList<>();
		for (Line l : o.lines) {
			lines.add(flag(m("id", l.id, "orderCode", o.code, "commodityId", l.p.id, "commodityName", l.p.name, "imgPath",
					l.p.img(), "playMoney", l.price, "number", l.number, "shoppingCanshu", l.c.name + "," + l.size,
					"message", l.message, "returnStatus", l.returnStatus, "expressType", o.expressType, "expressCode",
					o.expressCode), "apped", l.apped));
		}
		Map<String, Object> rec = o.record != null ? o.record : m("title", "", "money", "", "totalMoney", "", "timeDecs",
				"", "gudongAccount", "", "gudongBalance", "", "jibenAccount", "", "jibenBalance", "", "fanxianAccount", "",
				"fanxianBalance", "", "zhifubao", "", "weixin", "");
		Map<String, Object> m = m("id", o.id, "orderCode", o.code, "createTime", time(o.time), "playMoney", o.total,
				"status", o.status, "freight", money(o.freight), "rebateMoney", money(o.rebate), "expressType", o.expressType,
				"expressCode", o.expressCode, "expressList", o.express, "uAdd", o.addr, "detailRecordVO", rec, "listOrder",
				lines, "tihuoTime", "0", "commodityId", o.lines.get(0).p.id, "orderMessage", o.note);
		flag(m, "paySucceed", o.paid);
		return flag(m, "ziTi", o.ziTi);
	}

	Object banners(String path) {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> b : seed.banners) {
			Map<String, Object> c = new LinkedHashMap<>(b);
			c.put("adderss", String.valueOf(b.get("adderss")).replace("{path}", path));
			l.add(flag(c, "midPoster", Boolean.TRUE.equals(b.get("midPoster"))));
		}
		return l;
	}

	byte[] productPage(String id) {
		Product p = product(id);
		if (p == null) {
			return ShopServer.page("商品不存在", "");
		}
		return ShopServer.page(p.name, "<img src=\"/" + p.img() + "\"/><p>￥" + money(p.price()) + "</p><p>"
				+ ShopServer.html(p.descp) + "</p>");
	}

	// ---- actions ----
	Object call(String a, Req r) {
		User u = tokens.get(r.s("token"));
		switch (a) {
		// account
		case "mobileOper_userLogin.action":
			return login(r);
		case "mobile_phoneNumberIsExists.action":
			return ok(byPhone(r.need("phoneNumber")) != null);
		case "mobile_showYaoqinma.action":
			return ok(referrerRequired);
		case "mobile_getSMSVerificationCode.action":
			return smsCode(r);
		case "mobile_checkValidationCode.action":
			return checkCode(r);
		case "mobile_checkInvitationCode.action": {
			User x = byInvite(r.need("invitationCode"));
			return ok(x == null ? "no" : x == u ? "my" : "yes");
		}
		case "mobile_register.action":
			return register(r);
		case "mobile_forgetPwd.action":
			return forgetPwd(r);
		case "mobile_modifyPwd.action":
			if (!me(u).pwd.equalsIgnoreCase(r.need("oldPassword"))) {
				throw new Fail(314, "密码输入有误");
			}
			u.pwd = r.need("newPassword");
			return ok(true);
		case "mobile_modifyUserInfo.action":
			return changeInfo(r, me(u));
		case "mobile_getInvitationCode.action":
			return ok(me(u).invite);
		case "mobile_canShowUpgradeButton.action":
			return ok(canUpgrade(me(u)));
		case "mobile_upgrade.action":
			if (canUpgrade(me(u))) {
				u.level++;
				message(u, 1, "会员升级", "恭喜您升级为" + LEVELS[u.level], null);
			}
			return ok(m("memberLevel", "V" + (u.level + 1), "depict", LEVELS[u.level]));
		case "mobile_recommemdPersonCount.action": {
			int one = generation(me(u), 1).size(), two = generation(u, 2).size(), three = generation(u, 3).size();
			return ok(m("totalCount", one + two + three, "oneCount", one, "twoCount", two, "threeCount", three));
		}
		case "mobile_recommemdPersonListByGeneration.action": {
			List<Object> l = new ArrayList<>();
			for (User x : generation(me(u), Math.min(3, Math.max(1, r.i("generation", 1))))) {
				l.add(userJson(x));
			}
			return paged("recommemdPersonList", l, r);
		}
		case "mobile_suggestionfeedback.action": {
			String text = r.s("suggestionContent");
			if (text != null) {
				feedback.add(m("userId", me(u).id, "content", text, "time", time(now())));
			}
			return ok(text != null);
		}
		case "mobile_contactUSInfo.action":
			return ok(seed.contact);
		case "mobile_versionUpdate.action":
			return ok(compareVersions(version, r.s("versionNo", version)) > 0 ? m("desc", seed.versionDesc, "versionNo",
					version) : null);
		case "mobile_showQinminbao.action":
			return ok(showQmb);
		// catalogue
		case "mobile_hotCommodityList.action":
			return ok(tiles(select(-9, null), 6));
		case "mobileOper_commodityTuiJianInfoList.action": {
			List<Object> l = new ArrayList<>();
			for (Product p : select(-2, null)) {
				l.add(productJson(p, u));
			}
			return paged("list", l, r);
		}
		case "mobile_returnArea.action": {
			List<Product> l = select(-1, null);
			l.sort(Comparator.comparingInt((Product p) -> -p.id));
			return ok(m("returnAreaNew", tiles(l, 6), "returnAreaVOList10", tiles(select(3, null), 6), "returnAreaVOList7",
					tiles(select(2, null), 6), "returnAreaVOList5", tiles(select(1, null), 6)));
		}
		case "mobileOper_classifySubInfoList.action":
		case "mobileOper_classifySubInfoList2.action": {
			int kind = a.endsWith("2.action") ? 1 : 0;
			List<Object> l = new ArrayList<>();
			for (Category c : seed.categories) {
				if (c.kind == kind) {
					l.add(m("id", c.id, "name", c.name, "imagePath", "upload/class/" + c.id + ".png"));
				}
			}
			return ok(m("classifySubList", l));
		}
		case "mobileOper_commodityStyleInfoList.action":
		case "mobileOper_commodityStyleInfoList2.action": {
			Category c = styles.get(r.i("classIfyId", -1));
			List<Object> l = new ArrayList<>();
			for (Category s : c == null ? new ArrayList<Category>() : c.styles) {
				l.add(m("id", s.id, "name", s.name, "imagePath", "upload/class/" + s.id + ".png"));
			}
			return ok(m("styleList", l));
		}
		case "mobileOper_CommodityQuery.action":
			return productList(r, u);
		case "mobileOper_commodityInfoDetails.action": {
			Product p = product(r.need("commodityId"));
			if (p == null) {
				throw new Fail(401, "no such product");
			}
			return ok(productJson(p, u));
		}
		case "mobile_detailsRecommend.action": {
			Product p = product(r.need("commodityId"));
			List<Product> l = new ArrayList<>();
			for (Product x : select(-1, null)) {
				if (p != null && x != p && x.style == p.style) {
					l.add(x);
				}
			}
			for (Product x : select(-1, null)) {
				if (p != null && x != p && x.kind == p.kind && !l.contains(x)) {
					l.add(x);
				}
			}
			return ok(m("detailsRecommendVOList", tiles(l, 6)));
		}
		case "mobile_queryComment.action": {
			Product p = product(r.need("commodityId"));
			List<Map<String, Object>> l = p == null ? new ArrayList<Map<String, Object>>() : p.comments;
			double sum = 0;
			for (Map<String, Object> c : l) {
				sum += Double.parseDouble((String) c.get("score"));
			}
			return paged("commentVOList", newestFirst(l), r, "avgScore", l.isEmpty() ? "5.0" : String.format(Locale.US,
					"%.1f", sum / l.size()));
		}
		case "mobile_queryContact.action":
			me(u);
			return paged("contactInfoList", seed.consult, r);
		case "mobile_collection.action": {
			Product p = product(r.need("commodityId"));
			if (p == null) {
				return ok(false);
			}
			if ("2".equals(r.s("collectionFlag"))) {
				me(u).collects.remove(p.id);
			} else {
				me(u).collects.add(p.id);
			}
			return ok(true);
		}
		case "mobile_queryCollectionInfo.action": {
			List<Object> l = new ArrayList<>();
			for (Integer id : newestFirst(new ArrayList<>(me(u).collects))) {
				Product p = products.get(id);
				l.add(flag(m("commodityId", String.valueOf(p.id), "title", p.name, "image", p.img(), "money",
						money(p.price())), "show", p.show));
			}
			return paged("collectionVOList", l, r);
		}
		// cart
		case "mobileOper_saveCommodityInfoToShoppingCar.action":
			return cartSave(r, me(u), false);
		case "mobileOper_modifyShoppingCarInfo.action":
			return cartSave(r, me(u), true);
		case "mobileOper_shoppingCarInfoList.action": {
			List<Object> l = new ArrayList<>();
			for (CartRow c : newestFirst(me(u).cart)) {
				l.add(cartJson(c));
			}
			return paged("shoppList", l, r);
		}
		case "mobileOper_deleteShoppingCar.action": {
			List<String> ids = list(r.need("ids"));
			me(u).cart.removeIf(c -> ids.contains(String.valueOf(c.id)));
			return ok(true);
		}
		// checkout and orders
		case "mobile_defaultUserAddress.action":
			return ok(defaultAddress(me(u)));
		case "mobile_calculationFreight.action":
			return ok(money(freight(me(u), list(r.s("colorIds")), list(r.s("numbers")), list(r.s("cIds")),
					r.s("addressId"))));
		case "mobileOper_saveOrderInfoNews.action":
			return settle(r, me(u));
		case "mobileOper_againPlay.action": {
			Order o = order(me(u), r.s("orderSuperId"), r.s("orderCode"));
			if (o == null || o.paid) {
				return ok("");
			}
			o.payType = r.i("qianbaoMoney", 0);
			return ok(payToken(o) + "&&" + o.id);
		}
		case "mobile_checkPwd.action":
			return ok(me(u).pwd.equalsIgnoreCase(r.s("pwd", "")));
		case "mobileOper_qianbaoPlay.action":
			return walletPay(r, me(u));
		case "mobile_myWallet.action":
			return ok(m("currentBalance", me(u).balance(), "basicAccount", r2(u.basic), "recommendReturn",
					r2(u.recommendReturn), "recommendUnReturn", r2(u.recommendUnReturn), "consumptionReturn",
					r2(u.consumptionReturn), "companyFund", r2(u.companyFund), "firstMoney", r2(u.firstMoney), "returnMoney",
					r2(u.returnMoney)));
		case "mobileOper_playOKDrderInfoTotal.action":
		case "mobileOper_orderInfoDetailsNews.action":
		case "mobileOper_orderCommodityInfo.action": {
			String id = r.s("orderIds", r.s("orderId"));
			Order o = order(me(u), id == null ? null : list(id).get(0), null);
			if (o == null) {
				throw new Fail(401, "no such order");
			}
			return ok(orderJson(o));
		}
		case "mobileOper_orderInfoNews.action": { // order list (type 1 = history, 0 = current, absent = all)
			String type = r.s("type");
			List<Object> l = new ArrayList<>();
			for (Order o : newestFirst(orders)) {
				boolean done = o.status == 6; // 9 (cancel/refusal in process) stays current: its row shows the status
				if (o.u == me(u) && (type == null || "1".equals(type) == done)) {
					l.add(orderJson(o));
				}
			}
			return paged("orderSuperList", l, r);
		}
		case "mobileOper_clearOrder.action": {
			Order o = order(me(u), r.s("orderId", r.s("orderSuperId")), r.s("orderCode"));
			if (o == null || o.status == 6 || o.status == 9) {
				throw new Fail(900, "cannot cancel");
			}
			if (o.paid) {
				o.status = 9;
			} else {
				orders.remove(o);
				pending.remove(o.code);
			}
			return ok(true);
		}
		case "mobileOper_deleteOrder.action": {
			Order o = order(me(u), r.s("orderId", r.s("orderSuperId")), r.s("orderCode"));
			boolean del = o != null && (!o.paid || o.status == 6 || o.status == 9);
			if (del) {
				orders.remove(o);
				pending.remove(o.code);
			}
			return ok(del);
		}
		case "mobile_comment.action":
			return comment(r, me(u));
		case "mobileOper_saveReturnCommodityInfo.action":
			return returnGoods(r, me(u));
		// addresses
		case "mobile_userAddressList.action":
			return ok(m("userAddressList", me(u).addresses));
		case "mobile_queryProvince.action":
		case "mobile_queryCity.action":
		case "mobile_queryArea.action": {
			List<Region> src = a.equals("mobile_queryProvince.action") ? seed.regions
					: regions.containsKey(r.s("code", "")) ? regions.get(r.s("code")).sub : new ArrayList<Region>();
			List<Object> l = new ArrayList<>();
			for (Region x : src) {
				l.add(m("id", l.size() + 1, "code", x.code, "name", x.name));
			}
			return ok(l);
		}
		case "mobile_addUserAddress.action":
		case "mobile_modifyUserAddress.action":
			return saveAddress(r, me(u), a.equals("mobile_modifyUserAddress.action"));
		case "mobile_selectAddressList.action": {
			Map<String, Object> ad = address(me(u), r.s("id"));
			if (ad == null) {
				return ok(false);
			}
			for (Map<String, Object> x : u.addresses) {
				flag(x, "default", x == ad);
			}
			return ok(true);
		}
		// wallet
		case "mobile_rechargeOne.action":
		case "mobile_garnoLorBaoRecharge.action": {
			Pending p = new Pending();
			p.kind = a.startsWith("mobile_rechargeOne") ? "topup" : "qtopup";
			p.u = me(u);
			p.amount = r2(r.d(p.kind.equals("topup") ? "money" : "rechargeMoney"));
			p.type = r.i("type", 1);
			if (p.amount <= 0) {
				throw new Fail(401, "input param error");
			}
			p.code = code(p.kind.equals("topup") ? "TW" : "TQ");
			pending.put(p.code, p);
			return ok(p.code);
		}
		case "mobile_withdrawals.action":
			return withdraw(r, me(u));
		case "mobile_applyCompanyFund.action": {
			double money;
			try {
				money = Double.parseDouble(r.s("money", ""));
			} catch (NumberFormatException e) {
				return ok(false);
			}
			if (money <= 0 || money > me(u).companyFund) {
				return ok(false);
			}
			u.fundApplications.add(m("money", money(money), "content", r.s("content", ""), "time", time(now())));
			return ok(true);
		}
		case "mobile_wodeqianbaoDetailRecord.action":
			return paged("list", newestFirst(me(u).walletLog), r);
		case "mobile_consumptionList.action":
			return consumeLog(r, me(u));
		case "mobile_consumptionBackNow.action":
			return paged("consumptionBackNowVOList", newestFirst(me(u).consumeReturnLog), r, "money",
					money(u.consumptionReturn));
		case "mobile_recommendBackNow.action":
			return paged("recommendBackNowVOList", newestFirst(me(u).recommendReturnLog), r, "money",
					money(u.recommendReturn + u.recommendUnReturn));
		case "mobileOper_consumptionStatisticsData.action":
			return stats(r, me(u), false);
		case "mobileOper_classNumberDataAndConsumptionDataStatistics.action":
			return stats(r, me(u), true);
		// GarnoLorBao
		case "mobile_myGarnoLorBao.action":
			return ok(m("balance", r2(me(u).qBalance), "title", u.holding == null ? "" : u.holding.title, "principal",
					money(u.principal), "profit", money(profit(u))));
		case "mobile_garnoLorBaoSaleInfo.action": {
			List<Object> l = new ArrayList<>();
			for (GProduct g : gproducts.values()) {
				l.add(flag(m("id", g.id, "title", g.title, "image", "upload/qmb/" + g.id + ".png", "rate", g.rate, "price",
						money(g.price), "endTime", g.endTime, "count", String.valueOf(g.count), "remainCount",
						String.valueOf(g.remain)), "noBuy", me(u).holding != null));
			}
			return paged("garnoLorBaoSaleVOList", l, r);
		}
		case "mobile_garnoLorBaoSaleOne.action":
		case "mobile_garnoLorBaoSaleOneNew.action":
			return qmbBuy(r, me(u), a.endsWith("New.action"));
		case "mobile_garnoLorBaoHistoryInfo.action": {
			String from = r.s("startTime", "0000"), to = r.s("endTime", "9999") + "~";
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> e : newestFirst(me(u).qmbLog)) {
				String t = (String) e.get("time");
				if (t.compareTo(from) >= 0 && t.compareTo(to) <= 0) {
					l.add(e);
				}
			}
			return paged("garnoLorBaoHistoryVOList", l, r);
		}
		case "mobile_garnoLorBaoWithdrawals.action":
			return qmbWithdraw(r, me(u));
		// messages
		case "mobileOper_announInfoList.action":
			return paged("announList", newestFirst(me(u).msgs), r);
		case "mobileOper_updateAnnounInfoStatus.action":
		case "mobileOper_delAnnounInfo.action": {
			for (Iterator<Map<String, Object>> it = me(u).msgs.iterator(); it.hasNext();) {
				Map<String, Object> msg = it.next();
				if (String.valueOf(msg.get("id")).equals(r.s("announId"))) {
					if (a.startsWith("mobileOper_del")) {
						it.remove();
					} else {
						msg.put("isRead", 0);
					}
					return ok(true);
				}
			}
			return ok(false);
		}
		// payment confirmations (Alipay notify / app upload of a paid order code)
		case "mobile_receivedZhifubaoRechargeOneMsg.action":
		case "mobile_receivedZhifubaoqinMinBaoRechargeMsg.action":
		case "mobile_receivedZhifubaoBuyQinminbaoMsg.action":
		case "mobileOper_mobilePlaySuccess.action":
		case "mobileOper_weixinPlaySuccess.action": {
			String st = r.s("trade_status", "TRADE_SUCCESS");
			String c = r.s("out_trade_no", r.s("orderCode", r.s("code", r.s("prepayId"))));
			Pending p = c == null ? null : pending.get(c);
			boolean paid = c != null && (st.equals("TRADE_SUCCESS") || st.equals("TRADE_FINISHED"));
			if (paid && p != null && p.order != null) { // how the order was paid outside: 2 WeChat, else Alipay
				p.order.payType = p.type = a.startsWith("mobileOper_weixin") ? 2 : 0;
			}
			return ok(paid && confirm(c));
		}
		default:
			System.err.println("shopserver: unknown action " + a);
			throw new Fail(401, "unknown action " + a);
		}
	}

	// ---- account ----
	Object login(Req r) {
		User u = byPhone(r.need("phoneNumber"));
		if (u == null) {
			throw new Fail(302, "user not exist");
		}
		if (!u.pwd.equalsIgnoreCase(r.s("password", ""))) {
			throw new Fail(314, "密码输入有误");
		}
		u.deviceUuid = r.s("deviceUuid");
		u.deviceToken = r.s("deviceToken");
		Map<String, Object> m = m("status", 200, "message", "success", "token", token(u));
		m.putAll(userJson(u));
		return m;
	}

	Object smsCode(Req r) {
		String phone = r.need("phoneNumber"), fn = r.s("function", "register");
		if (!phone.matches("1\\d{10}")) {
			throw new Fail(401, "input param error");
		}
		boolean known = byPhone(phone) != null;
		if ("register".equals(fn) && known) {
			throw new Fail(310, "phonenumber exist");
		}
		if (!"register".equals(fn) && !known) {
			throw new Fail(302, "user not exist");
		}
		String key = phone + "|" + fn + "|" + day(now());
		int n = smsCount.getOrDefault(key, 0);
		if (n >= 3) {
			throw new Fail(315, "短信验证码一个功能一天最多能获取三次");
		}
		smsCount.put(key, n + 1);
		int code = 100000 + rnd.nextInt(900000);
		sms.put(phone + "|" + fn, new long[] { code, now(), 0 });
		lastCode.put(phone, String.valueOf(code));
		// No SMS is sent in this stub: the code only goes to standard output and lastCode, where a
		// tester reads it.
		System.out.println("shopserver: SMS code for " + phone + " (" + fn + "): " + code);
		return ok("success");
	}

	Object checkCode(Req r) {
		long[] s = sms.get(r.s("phoneNumber") + "|" + r.s("function", "register"));
		if (s == null) {
			return ok("请先获取验证码");
		}
		if (now() - s[1] > 10 * 60000) {
			return ok("验证码已过期");
		}
		if (!String.valueOf(s[0]).equals(r.s("validationCode"))) {
			return ok("验证码错误");
		}
		s[2] = now();
		return ok("success");
	}

	/** True (once) when the code for (phone, function) was checked in the last 30 minutes. */
	boolean verified(String phone, String fn) {
		long[] s = sms.get(phone + "|" + fn);
		boolean ok = s != null && s[2] > 0 && now() - s[2] < 30 * 60000;
		if (ok) {
			sms.remove(phone + "|" + fn);
		}
		return ok;
	}

	Object register(Req r) {
		String phone = r.need("userInfo.phoneNumber"), pwd = r.need("userInfo.pwd");
		if (byPhone(phone) != null) {
			throw new Fail(310, "phonenumber exist");
		}
		String rp = r.s("userInfo.recommendPerson"), ic = r.s("invitationCode");
		User rec = rp != null ? byPhone(rp) : ic != null ? byInvite(ic) : null;
		if (rp != null && rec == null) {
			throw new Fail(313, "不存在此推荐人");
		}
		if (ic != null && rec == null) {
			throw new Fail(312, "不存在此邀请码");
		}
		if (rec == null && referrerRequired) {
			throw new Fail(329, "一定要输入正确的推荐人或者邀请码");
		}
		if (!verified(phone, "register")) {
			throw new Fail(401, "validation code not checked");
		}
		User u = newUser(phone, pwd);
		u.recommender = rec;
		u.deviceToken = r.s("userInfo.deviceToken");
		u.deviceUuid = r.s("userInfo.deviceUuid");
		if (rec != null) {
			message(rec, 1, "新的推荐用户", "用户" + phone + "通过您的推荐注册成功", null);
		}
		Map<String, Object> d = userJson(u);
		d.put("token", token(u));
		return ok(d);
	}

	Object forgetPwd(Req r) {
		User u = byPhone(r.need("phoneNumber"));
		if (u == null) {
			throw new Fail(302, "user not exist");
		}
		if (!verified(u.phone, "forgetPwd")) {
			return ok(false);
		}
		u.pwd = r.need("newPassword");
		tokens.values().removeIf(x -> x == u);
		return ok(true);
	}

	Object changeInfo(Req r, User u) {
		if (r.s("nickName") != null) {
			u.nick = r.s("nickName");
		}
		if (r.p.containsKey("userDesc")) {
			u.desc = r.s("userDesc", "");
		}
		byte[] img = r.files.get("image");
		if (img != null && img.length > 0) {
			u.photo = "upload/head/" + u.id + "_" + (++seq) + ".png";
			uploads.put(u.photo, img);
		}
		return ok(u.photo);
	}

	List<User> generation(User u, int n) {
		List<User> l = new ArrayList<>(), prev = n == 1 ? null : generation(u, n - 1);
		for (User x : users.values()) {
			if (x.recommender != null && (n == 1 ? x.recommender == u : prev.contains(x.recommender))) {
				l.add(x);
			}
		}
		return l;
	}

	boolean canUpgrade(User u) {
		return u.level < UPGRADE_PAID.length
				&& (u.paid >= UPGRADE_PAID[u.level] || generation(u, 1).size() >= 3 * (u.level + 1));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- catalogue ----
	/**
	 * Products on shelf of a "fanli" bucket: -1 all, -2 recommended, 5 and -9 hot, 1/2/3 rebate
	 * 5/7/10 percent; kind filters the market (null = both).
	 */
	List<Product> select(int fanli, Integer kind) {
		List<Product> l = new ArrayList<>();
		for (Product p : products.values()) {
			int rebate = (int) Double.parseDouble(p.rebate);
			boolean in = fanli == -2 ? p.recommend : fanli == 5 || fanli == -9 ? p.hot : fanli == 1 ? rebate == 5
					: fanli == 2 ? rebate == 7 : fanli == 3 ? rebate == 10 : true;
			if (p.show && in && (kind == null || p.kind == kind)) {
				l.add(p);
			}
		}
		return l;
	}

	Object productList(Req r, User u) {
		String kw = r.s("keyword"), kind = r.s("guoji"), sub = r.s("classIfySubId");
		List<String> ids = list(r.s("commIds")), range = Arrays.asList(r.s("jiagezhijian", "0@@2147483647").split("@@"));
		double min = 0, max = Double.MAX_VALUE;
		try {
			min = Double.parseDouble(range.get(0));
			max = Double.parseDouble(range.get(1));
		} catch (RuntimeException e) {
			// open range
		}
		List<Product> l = new ArrayList<>();
		for (Product p : select(r.i("fanli", -1), kind == null ? null : Integer.valueOf(num(kind)))) {
			Category s = styles.get(p.style);
			if ((kw == null || p.name.contains(kw) || p.brand.contains(kw))
					&& (sub == null || sub.equals(String.valueOf(p.style)) || sub.equals(String.valueOf(parentOf(s))))
					&& (ids.isEmpty() || ids.contains(String.valueOf(p.id))) && p.price() >= min && p.price() <= max) {
				l.add(p);
			}
		}
		boolean desc = "1".equals(r.s("jiagegaodi"));
		l.sort((a, b) -> a.price() != b.price() ? Double.compare(a.price(), b.price()) * (desc ? -1 : 1) : a.id - b.id);
		List<Object> out = new ArrayList<>();
		for (Product p : l) {
			out.add(productJson(p, u));
		}
		return paged("list", out, r);
	}

	int parentOf(Category style) {
		for (Category c : seed.categories) {
			if (c.styles.contains(style)) {
				return c.id;
			}
		}
		return -1;
	}

	// ---- cart ----
	Object cartSave(Req r, User u, boolean change) {
		Product p = product(r.need("shopp.commodityId"));
		int n = r.i("shopp.number", 1);
		if (p == null || !p.show || n < 1) {
			return ok(false);
		}
		Colour c = r.s("shopp.colorId") == null ? p.colours.get(0) : p.colour(r.i("shopp.colorId", 0));
		if (c == null) {
			return ok(false);
		}
		String attr = r.s("shopp.yansheshuxing", c.name + ",");
		String note = r.s(change ? "shopp.message" : "message", "");
		CartRow row = null;
		for (CartRow x : u.cart) {
			if (change ? String.valueOf(x.id).equals(r.s("shopp.id")) : x.p == p && x.c == c && x.attr.equals(attr)) {
				row = x;
			}
		}
		if (change && row == null) {
			return ok(false);
		}
		int total = change || row == null ? n : row.number + n;
		if (c.stock >= 0 && c.stock < total) {
			return ok(false);
		}
		if (row == null) {
			row = new CartRow();
			row.id = ++seq;
			u.cart.add(row);
		}
		row.p = p;
		row.c = c;
		row.attr = attr;
		row.number = total;
		if (change || !note.isEmpty()) {
			row.message = note;
		}
		return ok(true);
	}

	// ---- addresses ----
	Map<String, Object> address(User u, String id) {
		for (Map<String, Object> a : u.addresses) {
			if (String.valueOf(a.get("id")).equals(id)) {
				return a;
			}
		}
		return null;
	}

	Map<String, Object> defaultAddress(User u) {
		for (Map<String, Object> a : u.addresses) {
			if (Boolean.TRUE.equals(a.get("isDefault"))) {
				return a;
			}
		}
		return u.addresses.isEmpty() ? null : u.addresses.get(0);
	}

	Object saveAddress(Req r, User u, boolean change) {
		Map<String, Object> a;
		if (change) {
			a = address(u, r.s("userAddress.id"));
			if (a == null) {
				return ok(false);
			}
		} else {
			if (u.addresses.size() >= 5) {
				throw new Fail(311, "地址簿最多5个");
			}
			a = flag(m("id", ++seq), "default", u.addresses.isEmpty());
		}
		a.put("name", r.need("userAddress.name"));
		a.put("telephone", r.need("userAddress.telephone"));
		a.put("postcode", r.s("userAddress.postcode", ""));
		a.put("address", r.need("userAddress.address"));
		String[] keys = { "province", "city", "area" };
		for (String k : keys) {
			String code = r.s("userAddress." + k, "");
			a.put(k, code);
			a.put(k.charAt(0) + "Name", regions.containsKey(code) ? regions.get(code).name : "");
		}
		if (!change) {
			u.addresses.add(a);
		}
		return ok(true);
	}

	// ---- checkout, payment, orders ----
	double freight(User u, List<String> colourIds, List<String> numbers, List<String> productIds, String addressId) {
		Map<String, Object> a = addressId == null ? null : address(u, addressId);
		double sum = 0;
		for (int i = 0; a != null && i < productIds.size(); i++) {
			Product p = product(productIds.get(i));
			Colour c = p == null ? null : p.colour(colourIds, i);
			sum += c == null || i >= numbers.size() ? 0 : c.price * num(numbers.get(i));
		}
		return freight(sum, a);
	}

	/** Freight: free from 99 of goods or without an address (pick-up), else 8 in Guangdong, 12 elsewhere. */
	static double freight(double goods, Map<String, Object> address) {
		return address == null || goods >= 99 ? 0 : "440000".equals(address.get("province")) ? 8 : 12;
	}

	/** Part 1 of a settle reply: the amount to pay for the wallet, else the (fake) prepay id = order code. */
	String payToken(Order o) {
		Pending p = new Pending(); // a wallet order too may be paid outside when the balance is short
		p.kind = "order";
		p.code = o.code;
		p.u = o.u;
		p.order = o;
		p.type = o.payType;
		pending.put(o.code, p);
		return o.payType == 1 ? money(o.total) : o.code;
	}

	Object settle(Req r, User u) {
		List<String> ids = list(r.need("ids")), nums = list(r.need("number")), cols = list(r.s("colorIds"));
		List<String> attrs = list(r.s("shoppingCanshu")), notes = new ArrayList<>();
		for (String s : r.s("message", "").split(CART_NOTE_SEPARATOR, -1)) {
			notes.add(s.trim().equals("null") ? "" : s.trim());
		}
		if (nums.size() != ids.size()) {
			throw new Fail(401, "input param error");
		}
		Order o = new Order();
		int k = 0; // walks shoppingCanshu: each entry is "colour,size" or just "size"
		for (int i = 0; i < ids.size(); i++) {
			Product p = product(ids.get(i));
			Colour c = p == null ? null : p.colour(cols, i);
			int n = num(nums.get(i));
			if (c == null || !p.show || n < 1 || (c.stock >= 0 && c.stock < n)) {
				return ok("");
			}
			Line l = new Line();
			l.id = ++seq;
			l.p = p;
			l.c = c;
			l.number = n;
			l.price = c.price;
			if (k < attrs.size() && attrs.get(k).equals(c.name) && k + 1 < attrs.size()) {
				k++;
			}
			l.size = k < attrs.size() ? attrs.get(k++) : "";
			l.message = i < notes.size() ? notes.get(i) : "";
			o.lines.add(l);
		}
		o.ziTi = r.s("pickUp") != null;
		Map<String, Object> a = o.ziTi ? null : address(u, r.s("addr"));
		if (!o.ziTi && a == null) {
			throw new Fail(401, "no such address");
		}
		o.addr = a != null ? new LinkedHashMap<>(a) : flag(m("id", 0, "name", u.nick, "telephone", u.phone, "postcode", "",
				"province", "", "city", "", "area", "", "pName", "", "cName", "", "aName", "", "address", ""), "default",
				false);
		double goods = 0, rebate = 0;
		for (Line l : o.lines) {
			goods += l.price * l.number;
			rebate += Double.parseDouble(l.p.rebate) / 100 * l.price * l.number;
		}
		o.freight = freight(goods, a);
		o.total = r2(goods + o.freight);
		o.rebate = r2(rebate);
		o.id = ++seq;
		o.code = code("GL");
		o.u = u;
		o.time = now();
		o.note = r.s("orderMessage", "");
		o.payType = r.i("qianbaoMoney", 0);
		orders.add(o);
		List<String> cart = list(r.s("shoppingIds"));
		u.cart.removeIf(c -> cart.contains(String.valueOf(c.id)));
		return ok(payToken(o) + "&&" + o.id + "&&" + o.code);
	}

	Order order(User u, String id, String code) {
		for (Order o : orders) {
			if (o.u == u && (String.valueOf(o.id).equals(id) || o.code.equals(code))) {
				return o;
			}
		}
		return null;
	}

	Object walletPay(Req r, User u) {
		Order o = order(u, null, r.need("orderCode"));
		if (o == null || o.paid || Math.abs(r.d("money") - o.total) > 0.005) {
			return ok(false);
		}
		if (u.balance() + 0.001 < o.total) {
			throw new Fail(326, "wallet balance not enough");
		}
		double rest = o.total, g = Math.min(u.companyFund, rest);
		u.companyFund = r2(u.companyFund - g);
		rest = r2(rest - g);
		double j = Math.min(u.basic, rest);
		u.basic = r2(u.basic - j);
		rest = r2(rest - j);
		double c = Math.min(u.consumptionReturn, rest);
		u.consumptionReturn = r2(u.consumptionReturn - c);
		rest = r2(rest - c);
		u.recommendReturn = r2(u.recommendReturn - rest);
		o.record = walletLog(u, "购物消费 " + o.code, -o.total, g, j, c + rest, "", "");
		pending.remove(o.code);
		paid(o);
		return ok(true);
	}

	/** Completes the payment of an order: stock, sales, rebates, referral rewards, logs, messages. */
	void paid(Order o) {
		User u = o.u;
		o.paid = true;
		o.status = 1;
		o.payTime = now();
		double goods = 0;
		for (Line l : o.lines) {
			l.c.stock = l.c.stock < 0 ? -1 : Math.max(0, l.c.stock - l.number);
			l.p.sold += l.number;
			goods += l.price * l.number;
		}
		if (o.record == null) {
			String amount = money(o.total);
			o.record = walletLog(u, "购物消费 " + o.code, -o.total, 0, 0, 0, o.payType == 2 ? "" : amount,
					o.payType == 2 ? amount : "");
		}
		u.paid = r2(u.paid + o.total);
		u.consumeLog.add(m("createTime", o.payTime, "description", "订单" + o.code + "购物消费", "money", money(o.total)));
		message(u, 3, "订单支付成功", "订单" + o.code + "已支付￥" + money(o.total), o.id);
		if (o.rebate > 0) {
			u.consumptionReturn = r2(u.consumptionReturn + o.rebate);
			u.consumeReturnLog.add(m("time", time(now()), "content", "订单" + o.code + "消费返现￥" + money(o.rebate)));
			walletLog(u, "消费返现", o.rebate, 0, 0, o.rebate, "", "");
			message(u, 4, "消费返现", "订单" + o.code + "返现￥" + money(o.rebate) + "已到账", null);
		}
		User rec = u.recommender;
		for (int i = 0; i < REFERRAL_RATES.length && rec != null; i++, rec = rec.recommender) {
			double amount = r2(goods * REFERRAL_RATES[i]);
			if (amount > 0) {
				rec.recommendUnReturn = r2(rec.recommendUnReturn + amount);
				rec.recommendReturnLog.add(m("time", time(now()), "content", (i + 1) + "代推荐用户" + u.nick + "消费，待返现￥"
						+ money(amount)));
				o.rewards.put(rec, amount);
			}
		}
	}

	boolean setOrderStatus(int id, int status) {
		for (Order o : orders) {
			if (o.id == id && o.paid) {
				o.status = status;
				if (status == 2 && o.express.isEmpty()) {
					o.expressType = "顺丰速运";
					o.expressCode = "SF" + o.code.substring(2);
					o.express.add(m("datetime", time(now()), "remark", "快件已揽收"));
					message(o.u, 3, "订单已发货", "订单" + o.code + "已由" + o.expressType + "发出", o.id);
				}
				if (status == 6) {
					for (Map.Entry<User, Double> e : o.rewards.entrySet()) {
						User rec = e.getKey();
						rec.recommendUnReturn = r2(rec.recommendUnReturn - e.getValue());
						rec.recommendReturn = r2(rec.recommendReturn + e.getValue());
						rec.returnMoney = r2(rec.returnMoney + e.getValue());
						rec.recommendReturnLog.add(m("time", time(now()), "content", "推荐返现￥" + money(e.getValue()) + "已到账"));
						walletLog(rec, "推荐返现", e.getValue(), 0, 0, e.getValue(), "", "");
						message(rec, 4, "推荐返现", "推荐返现￥" + money(e.getValue()) + "已到账", null);
					}
					o.rewards.clear();
					message(o.u, 3, "订单已完成", "订单" + o.code + "已完成", o.id);
				}
				return true;
			}
		}
		return false;
	}

	/** Confirms the external payment with this code once; false when unknown or already done. */
	boolean confirm(String code) {
		Pending p = pending.remove(code);
		if (p == null) {
			return false;
		}
		User u = p.u;
		String zfb = p.type == 2 ? "" : money(p.amount), wx = p.type == 2 ? money(p.amount) : "";
		switch (p.kind) {
		case "order":
			if (!p.order.paid && orders.contains(p.order)) {
				paid(p.order);
			}
			break;
		case "topup":
			u.basic = r2(u.basic + p.amount);
			if (!u.toppedUp) {
				u.firstMoney = p.amount;
				u.toppedUp = true;
			}
			walletLog(u, "充值", p.amount, 0, p.amount, 0, zfb, wx);
			message(u, 4, "充值成功", "充值￥" + money(p.amount) + "已到账", null);
			break;
		case "qtopup":
			u.qBalance = r2(u.qBalance + p.amount);
			u.qmbLog.add(m("time", time(now()), "content", "充值", "money", "+" + money(p.amount)));
			message(u, 5, "亲民宝充值成功", "充值￥" + money(p.amount) + "已到账", null);
			break;
		default: // "qbuy"
			u.qBalance = r2(u.qBalance + p.shortfall);
			u.qmbLog.add(m("time", time(now()), "content", "支付" + p.gp.title, "money", "+" + money(p.shortfall)));
			if (u.holding == null && p.gp.remain >= p.count && u.qBalance >= p.amount) {
				qmbHold(u, p.gp, p.count, p.amount);
			}
		}
		return true;
	}

	Object comment(Req r, User u) {
		for (Order o : orders) {
			for (Line l : o.lines) {
				if (o.u == u && o.status == 6 && !l.apped && String.valueOf(l.id).equals(r.s("indentId"))) {
					l.apped = true;
					String text = r.s("comment", "");
					l.p.comments.add(m("id", ++seq, "nickName", u.nick, "photo", u.photo, "score", String.format(Locale.US,
							"%.1f", Math.min(5, Math.max(0, r.d("score")))), "comment", text, "content", text, "createTime",
							time(now())));
					return ok(true);
				}
			}
		}
		return ok(false);
	}

	Object returnGoods(Req r, User u) {
		Order o = order(u, null, r.need("retur.orderCode"));
		int n = r.i("retur.number", 1);
		if (o != null && o.status == 6) {
			for (Line l : o.lines) {
				if (String.valueOf(l.id).equals(r.s("retur.orderIds")) && !"0".equals(l.returnStatus) && n >= 1
						&& n <= l.number) {
					l.returnStatus = "0";
					o.returns.add(m("line", l.id, "number", n, "reason", r.s("retur.returnDesc", ""), "time", time(now())));
					message(u, 3, "退货申请已提交", "订单" + o.code + "的" + l.p.name + "退货申请已提交", o.id);
					return ok(true);
				}
			}
		}
		return ok(false);
	}

	// ---- wallet ----
	Object withdraw(Req r, User u) {
		double money = r2(r.d("money"));
		int type = r.i("type", 0), target = r.i("accountType", 0);
		String account = r.s("account", "");
		if (type < 1 || type > 3) {
			throw new Fail(317, "提现失败");
		}
		double balance = type == 1 ? u.recommendReturn : type == 2 ? u.consumptionReturn : u.basic;
		if (money > balance) {
			throw new Fail(320, "账户内的钱不够");
		}
		if (type == 3 && balance < 100) { // a basic balance under 100 is withdrawn whole
			if (Math.abs(money - balance) > 0.005) {
				throw new Fail(321, "要一次性提取干净");
			}
		} else if (money < 100) {
			throw new Fail(322, "至少要提取100元");
		}
		if (type != 3 && money > balance - 100) {
			throw new Fail(316, "提现的金额超过限制");
		}
		double today = 0;
		for (Map<String, Object> w : u.withdrawals) {
			if (w.get("account").equals(account) && w.get("day").equals(day(now()))) {
				today += (Double) w.get("money");
			}
		}
		if (target == 1 && today + money > WITHDRAW_CAP) {
			throw new Fail(318, "此微信账户提现的金额达到上限");
		}
		if (target == 2 && today + money > WITHDRAW_CAP) {
			throw new Fail(319, "此支付宝账户提现的金额达到上限");
		}
		if (type == 1) {
			balance = u.recommendReturn = r2(u.recommendReturn - money);
		} else if (type == 2) {
			balance = u.consumptionReturn = r2(u.consumptionReturn - money);
		} else {
			balance = u.basic = r2(u.basic - money);
		}
		u.withdrawals.add(m("account", account, "day", day(now()), "money", money, "accountType", target, "name",
				r.s("accountUserName", ""), "bank", r.s("accountBank", "")));
		walletLog(u, "提现", -money, 0, type == 3 ? money : 0, type == 3 ? 0 : money, "", "");
		message(u, 4, "提现申请已提交", "提现￥" + money(money) + "已提交", null);
		return ok(money(balance));
	}

	Object consumeLog(Req r, User u) {
		User who = u;
		String uid = r.s("userId");
		if (uid != null) {
			who = users.get(num(uid));
			if (who == null || !(generation(u, 1).contains(who) || generation(u, 2).contains(who) || generation(u, 3)
					.contains(who))) {
				return paged("consumptionList", new ArrayList<>(), r);
			}
		}
		String from = r.s("startTime", "0000"), to = r.s("endTime", "9999");
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> e : newestFirst(who.consumeLog)) {
			String d = day((Long) e.get("createTime"));
			if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
				l.add(e);
			}
		}
		return paged("consumptionList", l, r);
	}

	/** #65 per day of the month "yyyy-M" (perClass false), #66 per market kind (perClass true). */
	Object stats(Req r, User u, boolean perClass) {
		String[] ym = r.need("statisticsTime").split("-");
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(num(ym[0]), num(ym[1]) - 1, 1);
		String prefix = String.format("%04d-%02d", num(ym[0]), num(ym[1]));
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH), groups = perClass ? seed.kinds.size() : days;
		double[] money = new double[groups];
		int[] count = new int[groups];
		for (Order o : orders) {
			if (o.u == u && o.paid && day(o.payTime).startsWith(prefix)) {
				for (Line l : o.lines) {
					int g = perClass ? l.p.kind : num(day(o.payTime).substring(8)) - 1;
					money[g] += l.price * l.number;
					count[g] += l.number;
				}
			}
		}
		List<Object> l = new ArrayList<>();
		for (int g = 0; g < groups; g++) {
			if (!perClass || count[g] > 0) {
				l.add(m("statisticsTime", perClass ? seed.kinds.get(g) : prefix + String.format("-%02d", g + 1),
						"statisticsMoney", (float) r2(money[g]), "numberCount", count[g]));
			}
		}
		return ok(perClass ? m("statisticsClassNumberData", l, "consumptionStatisticsData", l) : m("statisticsList", l));
	}

	// ---- GarnoLorBao ----
	static double profit(User u) {
		return u.holding == null ? 0 : r2(u.principal * u.holding.rate * ((now() - u.holdSince) / 86400000L) / 365);
	}

	Object qmbBuy(Req r, User u, boolean external) {
		GProduct g = gproducts.get(r.need("qinminbaoId"));
		int count = r.i("count", 1);
		if (g == null || count < 1) {
			throw new Fail(401, "input param error");
		}
		if (g.endTime.compareTo(day(now())) < 0) {
			throw new Fail(324, "已经过期");
		}
		if (u.holding != null) {
			throw new Fail(323, "已经购买过");
		}
		if (g.remain < count) {
			throw new Fail(325, "已经购买完了");
		}
		double amount = r2(g.price * count);
		if (u.qBalance >= amount) {
			qmbHold(u, g, count, amount);
			return ok("0");
		}
		if (!external) {
			return ok(money(amount - u.qBalance));
		}
		Pending p = new Pending();
		p.kind = "qbuy";
		p.code = code("QB");
		p.u = u;
		p.gp = g;
		p.count = count;
		p.amount = amount;
		p.shortfall = r2(amount - u.qBalance);
		p.type = r.i("payType", 1);
		pending.put(p.code, p);
		return ok(p.code);
	}

	void qmbHold(User u, GProduct g, int count, double amount) {
		u.qBalance = r2(u.qBalance - amount);
		u.principal = amount;
		u.holding = g;
		u.holdSince = now();
		g.remain -= count;
		u.qmbLog.add(m("time", time(now()), "content", "购买" + g.title + "×" + count, "money", "-" + money(amount)));
		message(u, 5, "亲民宝购买成功", "您已购买" + g.title + "，本金￥" + money(amount), null);
	}

	Object qmbWithdraw(Req r, User u) {
		double money = r2(r.d("withdrawalsMoney"));
		if (money <= 0) {
			throw new Fail(401, "input param error");
		}
		double profit = profit(u);
		if (money > r2(u.qBalance + u.principal + profit)) {
			throw new Fail(320, "账户内的钱不够");
		}
		if (money > u.qBalance && u.holding != null) {
			u.qBalance = r2(u.qBalance + u.principal + profit);
			u.qmbLog.add(m("time", time(now()), "content", "赎回" + u.holding.title, "money", "+" + money(u.principal
					+ profit)));
			u.holding = null;
			u.principal = 0;
		}
		u.qBalance = r2(u.qBalance - money);
		u.qmbLog.add(m("time", time(now()), "content", "提取到" + r.s("account", ""), "money", "-" + money(money)));
		message(u, 5, "亲民宝提取", "提取￥" + money(money) + "已提交", null);
		return ok(true);
	}
}
