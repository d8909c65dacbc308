// Stands in for the app's backend (203.0.113.10:9082 and :9081, 203.0.113.31:9082): records in memory, every reply computed from them.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer implements HttpHandler {

	private final HttpServer server;
	private final Map<String, List<Map<String, Object>>> db = new LinkedHashMap<String, List<Map<String, Object>>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Set<String> uids = new HashSet<String>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private Map<String, String> q;
	private Map<String, String> up;
	private int seq = 1000;

	private BackendServer(int port) throws IOException {
		InputStreamReader in = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend-data.json"), StandardCharsets.UTF_8);
		Map<String, List<Map<String, Object>>> seed = gson.fromJson(in, new TypeToken<Map<String, List<Map<String, Object>>>>() {
		}.getType());
		in.close();
		db.putAll(seed);
		for (Map<String, Object> g : t("goods")) {
			g.put("createTime", now());
			if ("2".equals(s(g, "goodsOrderType"))) g.put("auctionStopTime", time(System.currentTimeMillis() + 48 * 3600 * 1000L));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 9082);
		System.out.println("Stand-in backend on http://127.0.0.1:" + s.port() + " (use it as the HTTP proxy)");
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The verification code last "sent by SMS" to this phone. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** A copy of the records of one table (users, cars, accepts, goods, bids, waitGoods, transOrders, details, points, photos, routes, ...). */
	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : t(name)) {
			l.add(new LinkedHashMap<String, Object>(r));
		}
		return l;
	}

	public synchronized Map<String, Object> find(String table, String key, String value) {
		Map<String, Object> r = one(table, key, value);
		return r == null ? null : new LinkedHashMap<String, Object>(r);
	}

	/** The bytes of an uploaded file, by the name the server gave it. */
	public synchronized byte[] file(String name) {
		return files.get(name);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		int status = 200;
		String type = "application/json;charset=UTF-8";
		byte[] out;
		synchronized (this) {
			try {
				q = new HashMap<String, String>();
				up = new LinkedHashMap<String, String>();
				parse(ex);
				if (path.startsWith("/file/") || path.startsWith("/pic/") || path.startsWith("/upload/")) {
					out = files.get(path.substring(path.lastIndexOf('/') + 1));
					type = URLConnection.guessContentTypeFromName(path);
					if (out == null) {
						status = 404;
						out = new byte[0];
					}
				} else if (path.equals("/index/downloanApp")) {
					out = apk();
					type = "application/vnd.android.package-archive";
				} else {
					Object reply = route(path);
					if (reply == null) {
						status = 404;
						reply = fail("接口不存在");
					}
					out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = 500;
				out = gson.toJson(fail("服务器错误")).getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private Object route(String path) {
		switch (path) {
		case "/api/user/login": return login();
		case "/api/user/register": return register();
		case "/api/user/getUidCode": return uidCode();
		case "/api/user/getVerifyCode": return verifyCode();
		case "/api/user/findPwd": return findPwd();
		case "/api/user/modifyPassword": return modifyPassword();
		case "/api/user/companyRegister": return companyRegister();
		case "/api/user/isChecked": return isChecked();
		case "/api/user/getDriverMessageInfo": return driverInfo();
		case "/api/user/modifyDriverMessageInfo": return modifyDriverInfo();
		case "/api/user/getCompanyMessageInfo": return companyInfo();
		case "/api/user/submitCompanyMessageInfo": return submitCompanyInfo();
		case "/api/user/getOrderCount": return orderCount();
		case "/api/user/getSysTimeNow": return ok(row("sysTime", now()));
		case "/api/common/getProvList": return ok(row("provList", regions("", "prov")));
		case "/api/common/getCityList": return ok(row("cityList", regions(p("provCode"), "city")));
		case "/api/common/getAreaList": return ok(row("areaList", regions(p("cityCode"), "area")));
		case "/api/common/getCarKindList": return ok(row("carKindList", t("carKinds")));
		case "/api/common/getCarLengthList": return ok(row("carLengthList", t("carLengths")));
		case "/api/user/getAllHwlx": return ok(row("hwlxs", t("goodsTypes")));
		case "/api/user/getHwmcForCode": return ok(row("hwmcs", all("goodsNames", "ITEM_TYPE_CODE", p("item_type_code"))));
		case "/api/user/getGoodsOrder": return goodsOrders();
		case "/api/user/grabOrder": return grab();
		case "/api/user/priceOrder": return bid();
		case "/api/user/editWaitGoodsForApp": return waitGoods();
		case "/api/user/getScheOrder": return ok(row("transDetailOrder", driverOrders(p("userCode"), "2", "3", "4")));
		case "/api/user/getRelatedPersons": return relatedPersons();
		case "/api/user/retaryMyOrder": return transfer();
		case "/api/user/submitActualWeight": return actualWeight();
		case "/api/user/getHistoryMyOrder": return ok(row("transDetailOrder", page(driverOrders(p("userCode"), "3", "4", "9"))));
		case "/api/user/getDaoHuoData": return arrivalData();
		case "/api/user/daoHuoSave": return arrivalSave();
		case "/api/user/daoHuoSaveNew": return arrivalFiles();
		case "/api/user/arrivalSave": return arrived();
		case "/api/user/getImage": return arrivalImages();
		case "/api/user/getCompanyTransOrder": return companyOrders();
		case "/api/user/getCompanyCars": return companyCarList();
		case "/api/user/getCompanyDrivers": return companyDriverList();
		case "/api/user/submitCompanyOrder": return dispatch();
		case "/api/user/checkOrderList": return dispatchList();
		case "/api/user/revokeTransDetailOrder": return revoke();
		case "/api/user/submitMyLocation": return submitLocation();
		case "/api/user/getMyLocation": return locations(detail(p("transDetailOrderCode")));
		case "/cargps/getRouteByBillNoData": return locations(detailByBill(p("ddd")));
		case "/api/user/uploadPhoto": return uploadPhoto();
		case "/api/user/selectTransPhotos": return photos();
		case "/api/user/getCarMessageInfo": return myCar();
		case "/api/user/getCarMessageInfoByCar": return carByNo();
		case "/api/user/modifyCarMessageInfo": return saveMyCar();
		case "/api/user/tanscom/selfvehicleList": return selfCars();
		case "/api/user/tanscom/getSelfCarByNo": return selfCarByNo();
		case "/api/user/tanscom/addVehicle": return addVehicle();
		case "/api/user/tanscom/deleteVehicle": return deleteVehicle();
		case "/api/user/searchAcceptCar": return searchAcceptCar();
		case "/api/user/acceptCar": return acceptCar();
		case "/api/user/cropDrivers": return freeze();
		case "/api/user/tanscom/selfDriver": return selfDrivers();
		case "/api/user/tanscom/getSelfDriverByPhone": return selfDriverByPhone();
		case "/api/user/tanscom/addSelfDriver": return addSelfDriver();
		case "/api/user/tanscom/deleteDriver": return deleteDriver();
		case "/api/user/searchAcceptDrivers": return searchAcceptDrivers();
		case "/api/user/acceptNewDrivers": return acceptDriver();
		case "/api/user/submitCommonRoute": return submitRoute();
		case "/api/user/getCommonRoute": return ok(row("routeList", all("routes", "userCode", p("userCode"))));
		case "/api/bill/seller/selectElectronicBill": return bill();
		case "/api/user/versionUpdate": return ok(t("version").get(0));
		default: return null;
		}
	}

	// ---- accounts

	private Object uidCode() {
		String uid = UUID.randomUUID().toString().replace("-", "");
		uids.add(uid);
		return ok(uid);
	}

	private Object verifyCode() {
		String phone = p("phone");
		if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
		if (q.containsKey("uidCode") && !uids.remove(p("uidCode"))) return fail("请求已失效，请重新获取验证码");
		// The random six-digit code is only kept in codes for lastCode and printed to standard
		// output. No SMS reaches the phone, unlike a real verification-code service.
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[backend] SMS verification code for " + phone + ": " + code);
		return done("验证码已发送", row());
	}

	private boolean codeOk(String phone, String code) {
		return !code.isEmpty() && code.equals(codes.get(phone));
	}

	private Object register() {
		String phone = p("phone");
		if (p("userName").isEmpty() || p("password").isEmpty() || !phone.matches("1\\d{10}")) return fail("请填写完整的注册信息");
		if (!codeOk(phone, p("verifyCode"))) return fail("验证码错误");
		if (account(phone) != null) return fail("该手机号已注册");
		codes.remove(phone);
		Map<String, Object> u = newUser("tansper", phone, p("password"), p("userName"), phone);
		u.put("idCard", p("idCard"));
		u.put("idCardPhoto", up.containsKey("idCardPhoto") ? up.get("idCardPhoto") : "");
		return done("注册成功", row("userCode", s(u, "userCode")));
	}

	private Object companyRegister() {
		String phone = p("linkmanMobile");
		if (p("username").isEmpty() || p("fpassword").isEmpty() || p("corpname").trim().isEmpty()) return fail("请填写完整的注册信息");
		if (!codeOk(phone, p("smsCode"))) return fail("验证码错误");
		if (account(p("username")) != null || account(phone) != null) return fail("该登录名或手机号已注册");
		codes.remove(phone);
		Map<String, Object> u = newUser("tanscom", p("username"), p("fpassword"), p("linkman"), phone);
		u.put("corpName", p("corpname").trim());
		put(u, "corpnameAbbr", "linkman", "linkmanMobile");
		return done("注册成功", row("userCode", s(u, "userCode")));
	}

	private Object login() {
		Map<String, Object> u = account(p("loginName"));
		if (u == null || p("loginName").isEmpty() || !s(u, "password").equals(p("password"))) return fail("用户名或密码错误");
		put(u, "channelId", "channelIdType");
		Map<String, Object> car = carOf(u);
		Map<String, Object> r = pick(u, "userCode", "userName", "loginName", "phone", "orderType", "checked", "corpName");
		r.put("carCode", s(car, "carCode"));
		r.put("carNo", s(car, "carNo"));
		return done("登录成功", r);
	}

	private Object findPwd() {
		Map<String, Object> u = one("users", "phone", p("phone"));
		if (u == null) return fail("该手机号未注册");
		if (p("newPassword").isEmpty() || !p("newPassword").equals(p("aginPassword"))) return fail("两次输入的密码不一致");
		if (!codeOk(p("phone"), p("verifyCode"))) return fail("验证码错误");
		codes.remove(p("phone"));
		u.put("password", p("newPassword"));
		return done("密码已重置", row());
	}

	private Object modifyPassword() {
		Map<String, Object> u = user();
		if (u == null || !s(u, "password").equals(p("oldPassword"))) return fail("原密码错误");
		if (p("newPassword").isEmpty()) return fail("请输入新密码");
		u.put("password", p("newPassword"));
		return done("密码修改成功", row());
	}

	private Object isChecked() {
		Map<String, Object> u = user();
		return u == null ? fail("用户不存在") : ok(row("checked", s(u, "checked")));
	}

	private Object driverInfo() {
		Map<String, Object> u = user();
		return u == null ? fail("用户不存在") : ok(pick(u, "userName", "loginName", "phone", "address", "provName", "cityName", "areaName",
				"provCode", "cityCode", "areaCode", "drivingLicense", "carPhoto", "idCard", "idCardPhoto", "qualifCertif"));
	}

	private Object modifyDriverInfo() {
		Map<String, Object> u = user();
		if (u == null) return fail("用户不存在");
		if (p("userName").isEmpty() || p("idCard").isEmpty()) return fail("请填写姓名和身份证号");
		put(u, "userName", "idCard", "address", "provCode", "cityCode", "areaCode");
		names(u, "");
		files(u, "drivingLicense", "drivingLicense", "carPhoto", "carPhoto", "idCardPhoto", "idCardPhoto");
		review(u);
		return done("修改成功", row());
	}

	private Object companyInfo() {
		Map<String, Object> u = user();
		return u == null ? fail("用户不存在") : ok(pick(u, "corpName", "corpnameAbbr", "phone", "linkman", "linkmanMobile", "provCode", "cityCode",
				"areaCode", "provName", "cityName", "areaName", "address", "license", "tax", "org", "checked"));
	}

	private Object submitCompanyInfo() {
		Map<String, Object> u = user();
		if (u == null || !"tanscom".equals(s(u, "orderType"))) return fail("承运商不存在");
		if (p("corpName").trim().isEmpty() || p("address").isEmpty()) return fail("请填写单位名称和地址");
		put(u, "corpName", "phone", "provCode", "cityCode", "areaCode", "address");
		names(u, "");
		files(u, "license", "license", "tax", "tax", "org", "org");
		review(u);
		return done("提交成功", row());
	}

	/** Stands in for the administrator's review: approved once the profile and a vehicle, or the company information, are on file. */
	private void review(Map<String, Object> u) {
		boolean ok;
		if ("tanscom".equals(s(u, "orderType"))) {
			ok = !s(u, "corpName").isEmpty() && !s(u, "address").isEmpty();
		} else {
			ok = !s(u, "userName").isEmpty() && !s(u, "idCard").isEmpty() && (carOf(u) != null || !s(u, "companyCode").isEmpty());
		}
		u.put("checked", ok ? "1" : "0");
	}

	private Map<String, Object> newUser(String type, String login, String password, String name, String phone) {
		Map<String, Object> u = row("userCode", next("U"), "loginName", login, "password", password, "userName", name, "phone", phone,
				"orderType", type, "checked", "0", "createTime", now());
		t("users").add(u);
		return u;
	}

	private Map<String, Object> account(String name) {
		if (name.isEmpty()) return null;
		for (Map<String, Object> u : t("users")) {
			if (name.equals(s(u, "loginName")) || name.equals(s(u, "phone"))) return u;
		}
		return null;
	}

	private Object orderCount() {
		int n = 0;
		for (Map<String, Object> g : t("goods")) {
			if (open(g) && s(g, "createTime").compareTo(p("lastTime")) > 0) n++;
		}
		return ok(row("count", String.valueOf(n)));
	}

	private List<Map<String, Object>> regions(String parent, String kind) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : all("regions", "parent", parent)) {
			l.add(row(kind + "Code", s(r, "code"), kind + "Name", s(r, "name")));
		}
		return l;
	}

	// ---- goods orders, grabbing and bids

	private boolean open(Map<String, Object> g) {
		return d(s(g, "itemTotalWeight")) > 0 && (!"2".equals(s(g, "goodsOrderType")) || s(g, "auctionStopTime").compareTo(now()) > 0);
	}

	private Object goodsOrders() {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : t("goods")) {
			if (s(g, "goodsOrderType").equals(p("goodsOrderType")) && open(g)) l.add(g);
		}
		return ok(row("goodsBill", page(l)));
	}

	private Object grab() {
		Map<String, Object> u = user();
		if (u == null) return fail("用户不存在");
		if (!"1".equals(s(u, "checked"))) return fail("您的信息尚未审核通过，不能抢单");
		Map<String, Object> g = one("goods", "goodsOrderNo", p("goodsOrderNo"));
		if (g == null || !"1".equals(s(g, "goodsOrderType"))) return fail("货源不存在");
		double left = d(s(g, "itemTotalWeight"));
		double w = "0".equals(s(g, "itemSplit")) ? left : d(p("qdWeight"));
		if (left <= 0) return fail("该货源已被抢完");
		if (w <= 0 || w > left + 1e-6) return fail("抢单重量不正确");
		boolean driver = "tansper".equals(s(u, "orderType"));
		Map<String, Object> car = carOf(u);
		if (driver && car == null) return fail("请先完善车辆信息");
		g.put("itemTotalWeight", num(left - w));
		Map<String, Object> o = new LinkedHashMap<String, Object>(g);
		o.put("transOrderCode", next("DD"));
		o.put("goodsOrderCode", s(g, "goodsOrderNo"));
		o.put("ownerCode", s(u, "userCode"));
		o.put("ownerName", driver ? s(u, "userName") : s(u, "corpName"));
		o.put("ownerMobile", s(u, "phone"));
		o.put("recordUserMobile", s(g, "createUserMobile"));
		o.put("itemWeight", num(w));
		o.put("itemTotalPrice", p("qdPrice").isEmpty() ? price(g, w) : p("qdPrice"));
		o.put("itemRemaindWeight", num(w));
		o.put("itemRemaindQuantity", s(g, "itemQuantity"));
		o.put("status", "1");
		o.put("CREATE_TIME", now());
		t("transOrders").add(o);
		if (!driver) return done("抢单成功", row("transDetailOrderNo", s(o, "transOrderCode")));
		Map<String, Object> dt = newDetail(o, u, car, w, s(g, "itemQuantity"), "0");
		o.put("itemRemaindWeight", "0");
		o.put("itemRemaindQuantity", "0");
		return done("抢单成功", row("transDetailOrderNo", s(dt, "transOrderDetailNo")));
	}

	private String price(Map<String, Object> o, double w) {
		if ("2".equals(s(o, "itemPriceType"))) return num(d(s(o, "itemTotalPrice")) * w / Math.max(w, d(s(o, "itemWeight"))));
		return num(w * d(s(o, "itemPrice")));
	}

	private Object bid() {
		Map<String, Object> u = user();
		if (u == null || !"1".equals(s(u, "checked"))) return fail("您的信息尚未审核通过，不能报价");
		Map<String, Object> g = one("goods", "goodsOrderNo", p("goodsOrderNo"));
		if (g == null || !"2".equals(s(g, "goodsOrderType"))) return fail("货源不存在");
		if (!open(g)) return fail("竞价已结束");
		double unit = d(p("priceOrderUnit"));
		if (unit <= 0) return fail("请输入正确的报价");
		Map<String, Object> b = null;
		double min = unit;
		for (Map<String, Object> r : all("bids", "goodsOrderNo", p("goodsOrderNo"))) {
			if (s(r, "userCode").equals(p("userCode"))) {
				b = r;
			} else {
				min = Math.min(min, d(s(r, "priceOrderUnit")));
			}
		}
		if (b == null) {
			b = row("goodsOrderNo", p("goodsOrderNo"), "userCode", p("userCode"));
			t("bids").add(b);
		}
		b.put("priceOrderUnit", num(unit));
		b.put("priceOrderTotal", p("priceOrderTotal"));
		b.put("createTime", now());
		g.put("minBidItemPrice", num(min));
		return done("报价成功", row());
	}

	private Object waitGoods() {
		if (user() == null) return fail("用户不存在");
		if (p("itemTypeCode").isEmpty() || p("itemCode").isEmpty() || d(p("itemWeight")) <= 0) return fail("请填写货物信息");
		Map<String, Object> w = p("id").isEmpty() ? null : one("waitGoods", "id", p("id"));
		if (w == null && !p("id").isEmpty()) return fail("货源不存在");
		if (w == null) {
			w = row("id", next("W"), "createTime", now());
			t("waitGoods").add(w);
		}
		String id = s(w, "id");
		w.putAll(q);
		w.put("id", id);
		names3(w);
		return done("保存成功", row("data", row("id", id)));
	}

	private void names3(Map<String, Object> w) {
		for (int i = 1; i <= 3; i++) {
			for (String k : new String[] { "prov", "city", "area" }) {
				w.put(k + "Name" + i, regionName(s(w, k + "Code" + i)));
			}
		}
	}

	// ---- transport orders and their detail orders

	private Map<String, Object> newDetail(Map<String, Object> o, Map<String, Object> drv, Map<String, Object> car, double w, String qty, String type) {
		String no = next("YD");
		Map<String, Object> dt = row("transOrderDetailNo", no, "transDetailOrderCode", no, "transOrderDetailCode", no,
				"transOrderNo", s(o, "transOrderCode"), "transOrderCode", s(o, "transOrderCode"), "status", "2", "transOrderType", type,
				"userCode", s(drv, "userCode"), "driverUserCode", s(drv, "userCode"), "driverName", s(drv, "userName"), "phone", s(drv, "phone"),
				"carCode", s(car, "carCode"), "carNo", s(car, "carNo"), "weight", num(w), "itemUnitWeight", num(w), "itemQuantity", qty,
				"itemTotalPrice", price(o, w), "transOrderUserCode", s(o, "ownerCode"), "transOrderOwnerName", s(o, "ownerName"),
				"transOrderOwnerMobile", s(o, "ownerMobile"), "oriUserName", s(drv, "userName"), "oriUserMobile", s(drv, "phone"),
				"carrierName", "", "carrierMobile", "", "recordUserMoblie", s(o, "recordUserMobile"), "linkman1Mobile", s(o, "linkman1Mobile1"),
				"linkman2Mobile", s(o, "linkman2Mobile2"), "linkman3Mobile", s(o, "linkman3Mobile3"), "billNo", "", "actualWeight", "",
				"actualQuantity", "", "actualAmount", "", "weighWeight", "", "weightTime", "", "daoTime", "", "arrivalWeight", "",
				"setTime", now(), "setMillis", String.valueOf(System.currentTimeMillis()));
		t("details").add(dt);
		return dt;
	}

	private Map<String, Object> detail(String no) {
		return one("details", "transOrderDetailNo", no);
	}

	private Map<String, Object> detailByBill(String no) {
		Map<String, Object> dt = one("details", "billNo", no);
		return dt != null || no.isEmpty() ? dt : detail(no);
	}

	/** A detail order as the lists show it: its transport order's fields overlaid by its own. */
	private Map<String, Object> view(Map<String, Object> dt) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(one("transOrders", "transOrderCode", s(dt, "transOrderNo")));
		v.putAll(dt);
		return v;
	}

	private static boolean active(Map<String, Object> dt) {
		return Arrays.asList("2", "3", "4").contains(s(dt, "status"));
	}

	private boolean busy(String key, String value) {
		for (Map<String, Object> dt : t("details")) {
			if (value.equals(s(dt, key)) && active(dt)) return true;
		}
		return false;
	}

	private List<Map<String, Object>> driverOrders(String userCode, String... states) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> dt : all("details", "userCode", userCode)) {
			if (Arrays.asList(states).contains(s(dt, "status"))) l.add(0, view(dt));
		}
		return l;
	}

	private Object relatedPersons() {
		Map<String, Object> u = user();
		if (u == null) return fail("用户不存在");
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : related(u)) {
			Map<String, Object> v = pick(r, "userCode", "userName", "phone", "createTime");
			v.put("carNo", s(carOf(r), "carNo"));
			l.add(v);
		}
		return ok(row("linkman", l));
	}

	/** Drivers of the same carrier companies (own or having taken the driver in). */
	private List<Map<String, Object>> related(Map<String, Object> u) {
		Set<String> companies = new HashSet<String>();
		if (!s(u, "companyCode").isEmpty()) companies.add(s(u, "companyCode"));
		for (Map<String, Object> a : all("accepts", "code", s(u, "userCode"))) {
			if ("driver".equals(s(a, "kind"))) companies.add(s(a, "companyCode"));
		}
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (String c : companies) {
			for (Map<String, Object> r : companyDrivers(c)) {
				if (r != u && !l.contains(r)) l.add(r);
			}
		}
		return l;
	}

	private Object transfer() {
		Map<String, Object> u = user();
		Map<String, Object> dt = detail(p("transDetailOrderCode"));
		if (u == null || dt == null || !s(dt, "userCode").equals(s(u, "userCode"))) return fail("运单不存在");
		if (!"2".equals(s(dt, "status"))) return fail("当前状态不能转单");
		Map<String, Object> to = one("users", "userCode", p("toUserCode"));
		if (to == null || !related(u).contains(to)) return fail("只能转给相关司机");
		Map<String, Object> car = carOf(to);
		dt.put("userCode", s(to, "userCode"));
		dt.put("driverUserCode", s(to, "userCode"));
		dt.put("driverName", s(to, "userName"));
		dt.put("phone", s(to, "phone"));
		dt.put("carCode", s(car, "carCode"));
		dt.put("carNo", s(car, "carNo"));
		dt.put("transOrderType", "2");
		dt.put("carrierName", s(u, "userName"));
		dt.put("carrierMobile", s(u, "phone"));
		return done("转单成功", row());
	}

	private Object actualWeight() {
		Map<String, Object> dt = detail(p("dispatchOrderNo"));
		if (dt == null) return fail("运单不存在");
		if (!"3".equals(s(dt, "status"))) return fail("当前状态不能填写出货");
		double w = d(p("actual_weight"));
		if (w <= 0) return fail("请填写实提重量");
		dt.put("actualWeight", num(w));
		dt.put("actual", num(w));
		dt.put("actualQuantity", p("actual_count"));
		dt.put("actualAmount", p("actual_goods_amount"));
		dt.put("weighWeight", num(w));
		dt.put("weightTime", now());
		dt.put("billNo", next("YDH"));
		dt.put("status", "4");
		return done("提交成功", row());
	}

	private Object arrivalData() {
		List<Map<String, Object>> l = driverOrders(p("userCode"), "3", "4", "9");
		int i = (int) d(p("page")) - 1;
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (i >= 0 && i < l.size()) {
			Map<String, Object> v = l.get(i);
			List<Map<String, Object>> pts = all("points", "userCode", s(v, "userCode"));
			out.add(row("TRANS_TD", s(v, "billNo"), "TRANS_TTO", s(v, "transOrderNo"), "TRANS_TTOD", s(v, "transOrderDetailNo"),
					"TRANS_MUDIDI", s(v, "targetPlace"), "TRANS_DESC", s(v, "goodsDesc"), "TRANS_STATUS", s(v, "status"),
					"TRANS_WEIGHT", s(v, "actualWeight").isEmpty() ? s(v, "weight") : s(v, "actualWeight"),
					"TRANS_OTHER_WEIGHT", s(v, "arrivalWeight"),
					"TRANS_NOW_ADD", pts.isEmpty() ? "" : s(pts.get(pts.size() - 1), "currentLocationName")));
		}
		return ok(row("transOrderList", out));
	}

	private Object arrivalSave() {
		Map<String, Object> dt = detail(p("transOrderDetailNoAc"));
		if (dt == null || !s(dt, "userCode").equals(p("userCode"))) return fail("运单不存在");
		if (!"4".equals(s(dt, "status")) && !"9".equals(s(dt, "status"))) return fail("当前状态不能确认到货");
		List<String> pics = new ArrayList<String>(up.values());
		if (pics.isEmpty()) return fail("请上传磅单照片");
		double w = d(p("actualWeight"));
		if (w <= 0 && s(dt, "arrivalWeight").isEmpty()) return fail("请填写到货重量");
		if (w > 0) dt.put("arrivalWeight", num(w));
		for (int i = 0; i < 5; i++) {
			dt.put("PIC" + (i + 1), i < pics.size() ? pics.get(i) : "");
		}
		dt.put("status", "9");
		arrive(dt);
		return done("到货确认成功", row());
	}

	private void arrive(Map<String, Object> dt) {
		if (s(dt, "daoTime").isEmpty()) {
			dt.put("daoTime", now());
			dt.put("daoMillis", String.valueOf(System.currentTimeMillis()));
		}
	}

	private Object arrivalFiles() {
		if (user() == null || up.isEmpty()) return fail("请选择照片");
		for (String f : up.values()) {
			t("uploads").add(row("userCode", p("userCode"), "file", f, "createTime", now()));
		}
		return done("上传成功", row());
	}

	private Object arrived() {
		Map<String, Object> dt = detail(p("transOrderDetailNoAc"));
		if (dt == null) dt = detail(p("transOrderNoAC"));
		if (dt == null || !"4".equals(s(dt, "status"))) return fail("当前状态不能确认到达");
		arrive(dt);
		return done("已到达", row());
	}

	private Object arrivalImages() {
		Map<String, Object> dt = detail(p("transOrderDetailNoAc"));
		if (dt == null || s(dt, "PIC1").isEmpty()) return fail("没有到货照片");
		return ok(Collections.singletonList(pick(dt, "PIC1", "PIC2", "PIC3", "PIC4", "PIC5")));
	}

	// ---- the carrier company's transport orders and dispatch

	private Object companyOrders() {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		String car = p("carCode");
		for (Map<String, Object> o : all("transOrders", "ownerCode", p("userCode"))) {
			List<Map<String, Object>> dts = all("details", "transOrderNo", s(o, "transOrderCode"));
			if ("2".equals(p("type"))) {
				for (Map<String, Object> dt : dts) {
					String st = s(dt, "status");
					if ((st.equals("0") || st.equals("4") || st.equals("9")) && (car.isEmpty() || car.equals(s(dt, "carCode")))
							&& within(s(dt, "setTime"), p("startDate"), p("endDate"))) {
						Map<String, Object> v = view(dt);
						v.put("status", st.equals("0") ? "9" : st.equals("4") ? "1" : "5");
						v.put("WEIGHT_TIME", s(dt, "weightTime"));
						l.add(0, v);
					}
				}
				continue;
			}
			boolean left = d(s(o, "itemRemaindWeight")) > 0 && d(s(o, "itemRemaindQuantity")) > 0;
			boolean running = false;
			boolean usesCar = car.isEmpty();
			Map<String, Object> last = null;
			for (Map<String, Object> dt : dts) {
				running |= active(dt);
				usesCar |= car.equals(s(dt, "carCode"));
				last = "0".equals(s(dt, "status")) ? last : dt;
			}
			if ((left || running) && usesCar && within(s(o, "CREATE_TIME"), p("startDate"), p("endTime"))) {
				Map<String, Object> v = new LinkedHashMap<String, Object>(o);
				v.put("status", left ? "1" : "2");
				v.put("driverName", s(last, "driverName"));
				v.put("carNo", s(last, "carNo"));
				v.put("phone", s(last, "phone"));
				l.add(0, v);
			}
		}
		return ok(row("transOrderList", page(l)));
	}

	private static boolean within(String time, String from, String to) {
		String day = time.length() > 10 ? time.substring(0, 10) : time;
		return (from.isEmpty() || day.compareTo(iso(from)) >= 0) && (to.isEmpty() || day.compareTo(iso(to)) <= 0);
	}

	private static String iso(String day) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-M-d").parse(day));
		} catch (ParseException e) {
			return day;
		}
	}

	/** The company's own vehicles and the vehicles it has taken in and not frozen. */
	private List<Map<String, Object>> companyCars(String company) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : all("cars", "userCode", company)) {
			if ("1".equals(s(c, "self"))) l.add(c);
		}
		for (Map<String, Object> a : accepts(company, "car")) {
			if ("0".equals(s(a, "cropStatus")) && one("cars", "carCode", s(a, "code")) != null) l.add(one("cars", "carCode", s(a, "code")));
		}
		return l;
	}

	/** The company's own drivers and the drivers it has taken in and not frozen. */
	private List<Map<String, Object>> companyDrivers(String company) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(all("users", "companyCode", company));
		for (Map<String, Object> a : accepts(company, "driver")) {
			if ("0".equals(s(a, "cropStatus")) && one("users", "userCode", s(a, "code")) != null) l.add(one("users", "userCode", s(a, "code")));
		}
		return l;
	}

	private Object companyCarList() {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : companyCars(p("userCode"))) {
			l.add(pick(c, "carCode", "carNo"));
		}
		return ok(row("cars", l));
	}

	private Object companyDriverList() {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : companyDrivers(p("userCode"))) {
			l.add(pick(u, "userName", "userCode", "phone"));
		}
		return done("查询成功", row("drivers", l));
	}

	private Object dispatch() {
		String company = p("userCode");
		Map<String, Object> o = one("transOrders", "transOrderCode", p("transOrderCode"));
		if (o == null || !company.equals(s(o, "ownerCode"))) return fail("调度单不存在");
		double w = d(p("weight"));
		double n = d(p("quantity"));
		if (w <= 0 || w > d(s(o, "itemRemaindWeight")) + 1e-6) return fail("调度重量不能超过剩余重量");
		if (n < 0 || n > d(s(o, "itemRemaindQuantity")) + 1e-6) return fail("调度件数不能超过剩余件数");
		Map<String, Object> car = one("cars", "carCode", p("carCode"));
		if (car == null || !companyCars(company).contains(car)) return fail("该车辆不能调度");
		Map<String, Object> drv = one("users", "userCode", p("driverUserCode"));
		if (drv == null || !companyDrivers(company).contains(drv)) return fail("该司机不能调度");
		Map<String, Object> dt = newDetail(o, drv, car, w, p("quantity"), "1");
		dt.put("spValue", p("spValue"));
		o.put("itemRemaindWeight", num(d(s(o, "itemRemaindWeight")) - w));
		o.put("itemRemaindQuantity", num(d(s(o, "itemRemaindQuantity")) - n));
		return done("调度成功", row("transDetailOrderCode", s(dt, "transOrderDetailNo")));
	}

	private Object dispatchList() {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> dt : all("details", "transOrderNo", p("transOrderCode"))) {
			if (!"0".equals(s(dt, "status"))) {
				Map<String, Object> v = view(dt);
				v.put("itemWeight", s(dt, "weight"));
				v.put("actual", s(dt, "actualWeight"));
				l.add(v);
			}
		}
		return ok(row("transDetailOrderList", l));
	}

	private Object revoke() {
		Map<String, Object> dt = detail(p("transDetailOrderCode"));
		if (dt == null || !s(dt, "transOrderNo").equals(p("transOrderCode"))) return fail("调度单明细不存在");
		if (!"2".equals(s(dt, "status")) && !"3".equals(s(dt, "status"))) return fail("司机已实提，不能撤销");
		Map<String, Object> o = one("transOrders", "transOrderCode", s(dt, "transOrderNo"));
		o.put("itemRemaindWeight", num(d(s(o, "itemRemaindWeight")) + d(s(dt, "weight"))));
		o.put("itemRemaindQuantity", num(d(s(o, "itemRemaindQuantity")) + d(s(dt, "itemQuantity"))));
		dt.put("status", "0");
		return done("撤销成功", row());
	}

	// ---- location points and photos

	private Object submitLocation() {
		List<Map<String, Object>> pts = new ArrayList<Map<String, Object>>();
		if (!p("points").isEmpty()) {
			for (JsonElement e : gson.fromJson(p("points"), JsonArray.class)) {
				Map<String, Object> pt = new LinkedHashMap<String, Object>();
				for (Map.Entry<String, JsonElement> f : ((JsonObject) e).entrySet()) {
					pt.put(f.getKey(), f.getValue().isJsonNull() ? "" : f.getValue().getAsString());
				}
				pts.add(pt);
			}
		} else if (!p("posX").isEmpty()) {
			pts.add(row("posX", p("posX"), "posY", p("posY"), "currentLocationName", p("currentLocationName"), "createTime", p("createTime")));
		}
		if (pts.isEmpty()) return fail("没有位置数据");
		for (Map<String, Object> pt : pts) {
			pt.put("userCode", p("userCode"));
			pt.put("carCode", p("carCode"));
			pt.put("carNo", p("carNo"));
			pt.put("received", String.valueOf(System.currentTimeMillis()));
			t("points").add(pt);
		}
		return done("提交成功", row());
	}

	/** The points the order's driver sent between dispatch and arrival. */
	private Object locations(Map<String, Object> dt) {
		if (dt == null) return fail("运单不存在");
		long from = Long.parseLong(s(dt, "setMillis"));
		long to = s(dt, "daoMillis").isEmpty() ? Long.MAX_VALUE : Long.parseLong(s(dt, "daoMillis"));
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> pt : all("points", "userCode", s(dt, "userCode"))) {
			long at = Long.parseLong(s(pt, "received"));
			if (at >= from && at <= to) l.add(pick(pt, "posX", "posY", "currentLocationName", "createTime"));
		}
		return ok(row("locations", l));
	}

	private Object uploadPhoto() {
		Map<String, Object> dt = detail(p("transOrderDetailNo"));
		if (dt == null) return fail("运单不存在");
		if (up.isEmpty()) return fail("请选择照片");
		boolean arrival = "arrivalPhoto".equals(p("type"));
		if (arrival && gpsPhotos(dt).isEmpty()) return fail("请先上传GPS照片");
		for (Map.Entry<String, String> f : up.entrySet()) {
			t("photos").add(row("transOrderDetailNo", s(dt, "transOrderDetailNo"), "transOrderNo", p("transOrderNo"), "userCode", p("userCode"),
					"type", p("type"), "part", f.getKey(), "photoName", f.getValue(), "positionName", p("pname"), "px", p("px"), "py", p("py"),
					"createTime", now(), "takeTime", ""));
		}
		if ("start".equals(p("type")) && "2".equals(s(dt, "status"))) dt.put("status", "3");
		if (arrival) arrive(dt);
		return done("上传成功", row());
	}

	private List<Map<String, Object>> gpsPhotos(Map<String, Object> dt) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ph : all("photos", "transOrderDetailNo", s(dt, "transOrderDetailNo"))) {
			if ("start".equals(s(ph, "type"))) l.add(pick(ph, "photoName", "createTime", "positionName", "takeTime"));
		}
		return l;
	}

	private Object photos() {
		Map<String, Object> dt = detail(p("transOrderDetailNo"));
		return dt == null ? fail("运单不存在") : ok(row("gpsPhotos", gpsPhotos(dt)));
	}

	// ---- vehicles

	private Map<String, Object> carOf(Map<String, Object> u) {
		for (Map<String, Object> c : all("cars", "userCode", s(u, "userCode"))) {
			if (!"1".equals(s(c, "self"))) return c;
		}
		return null;
	}

	private Map<String, Object> carView(Map<String, Object> c) {
		Map<String, Object> v = pick(c, "carCode", "carNo", "carKindCode", "carLengthCode", "axlNum", "carWeight", "carOwnerName", "carOwnerMobile",
				"ownerCompany", "transportNum", "qualifCertif", "carRegistration", "carHeadPhoto", "checkStatus");
		v.put("carKind", s(one("carKinds", "carKindCode", s(c, "carKindCode")), "carKind"));
		v.put("carLength", s(one("carLengths", "carLengthCode", s(c, "carLengthCode")), "carLength"));
		v.put("axleNum", s(c, "axlNum"));
		v.put("driverOwnerCompany", s(c, "ownerCompany"));
		v.put("userCarSsRegistration", s(c, "carRegistration"));
		v.put("userCarHeadPhoto", s(c, "carHeadPhoto"));
		String st = "1".equals(s(c, "frozen")) ? "9" : busy("carCode", s(c, "carCode")) ? "1" : "0";
		v.put("status", st);
		v.put("carStatus", st);
		return v;
	}

	private String carFields() {
		if (p("carNo").trim().isEmpty() || p("carKindCode").isEmpty() || p("carLengthCode").isEmpty() || d(p("carWeight")) <= 0) return "请填写完整的车辆信息";
		return null;
	}

	private void putCar(Map<String, Object> c) {
		put(c, "carNo", "carKindCode", "carLengthCode", "axlNum", "carWeight", "carOwnerName", "carOwnerMobile", "ownerCompany", "transportNum",
				"qualifCertif");
	}

	private Object myCar() {
		Map<String, Object> u = user();
		if (u == null) return fail("用户不存在");
		Map<String, Object> c = carOf(u);
		return ok(c == null ? row() : carView(c));
	}

	private Object carByNo() {
		Map<String, Object> c = one("cars", "carNo", p("carNo"));
		return c == null ? fail("未找到该车辆") : ok(carView(c));
	}

	private Object saveMyCar() {
		Map<String, Object> u = user();
		if (u == null) return fail("用户不存在");
		if (carFields() != null) return fail(carFields());
		Map<String, Object> c = carOf(u);
		Map<String, Object> other = one("cars", "carNo", p("carNo"));
		if (other != null && other != c) return fail("该车牌号已被注册");
		if (c == null) {
			c = row("carCode", next("CAR"), "userCode", s(u, "userCode"), "checkStatus", "1");
			t("cars").add(c);
		}
		putCar(c);
		files(c, "carRegistration", "carRegistration");
		review(u);
		return done("保存成功", pick(c, "carCode", "carNo"));
	}

	private Map<String, Object> selfCar(String company, String key, String value) {
		Map<String, Object> c = one("cars", key, value);
		return c != null && "1".equals(s(c, "self")) && company.equals(s(c, "userCode")) ? c : null;
	}

	private Object selfCars() {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : all("cars", "userCode", p("userCode"))) {
			Map<String, Object> v = carView(c);
			if ("1".equals(s(c, "self")) && s(v, "carNo").contains(p("carNo")) && (p("carKind").isEmpty() || p("carKind").equals(s(v, "carKindCode")))
					&& (p("status").isEmpty() || p("status").equals(s(v, "carStatus")))) {
				l.add(v);
			}
		}
		return done("查询成功", row("vehicle", page(l)));
	}

	private Object selfCarByNo() {
		Map<String, Object> own = selfCar(p("userCode"), "carNo", p("carNo"));
		Map<String, Object> any = one("cars", "carNo", p("carNo"));
		if ("1".equals(p("type"))) return own != null ? done("查询成功", row("car", carView(own))) : code("2", any == null ? "该车辆不存在" : "该车牌号已被注册");
		if (own != null) return code("2", "该车辆已添加");
		return any != null ? code("2", "该车牌号已被注册") : code("0", "新车辆，请填写车辆信息");
	}

	private Object addVehicle() {
		Map<String, Object> u = user();
		if (u == null || !"tanscom".equals(s(u, "orderType"))) return fail("只有承运商可以添加车辆");
		if (carFields() != null) return fail(carFields());
		boolean edit = "1".equals(p("deal_type"));
		Map<String, Object> c = edit ? selfCar(s(u, "userCode"), "carCode", p("carCode")) : null;
		if (edit && c == null) return fail("车辆不存在");
		Map<String, Object> other = one("cars", "carNo", p("carNo"));
		if (other != null && other != c) return fail("该车牌号已存在");
		if (c == null) {
			c = row("carCode", next("CAR"), "userCode", s(u, "userCode"), "self", "1", "checkStatus", "1");
			t("cars").add(c);
		}
		putCar(c);
		files(c, "userCarRegistration", "carRegistration", "userCarPhoto", "carHeadPhoto");
		c.put("checkStatus", s(c, "carRegistration").isEmpty() ? "2" : "1");
		return done(edit ? "修改成功" : "添加成功", pick(c, "carCode", "carNo"));
	}

	private Object deleteVehicle() {
		Map<String, Object> c = selfCar(p("userCode"), "carCode", p("carCode"));
		if (c == null) return fail("车辆不存在");
		if (busy("carCode", s(c, "carCode"))) return fail("该车辆有未完成的运单，不能删除");
		t("cars").remove(c);
		return done("删除成功", row());
	}

	// ---- taking vehicles and drivers in, freezing them

	private List<Map<String, Object>> accepts(String company, String kind) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : all("accepts", "companyCode", company)) {
			if (kind.equals(s(a, "kind"))) l.add(a);
		}
		return l;
	}

	private Map<String, Object> accept(String company, String kind, String code) {
		for (Map<String, Object> a : accepts(company, kind)) {
			if (code.equals(s(a, "code"))) return a;
		}
		return null;
	}

	private Map<String, Object> acceptCarRow(Map<String, Object> c, Map<String, Object> a) {
		Map<String, Object> v = carView(c);
		Map<String, Object> owner = one("users", "userCode", s(c, "userCode"));
		v.putAll(pick(owner, "userName", "userCode", "phone"));
		v.put("corpName", s(c, "ownerCompany"));
		v.put("cropStatus", a == null ? "" : s(a, "cropStatus"));
		if ("1".equals(s(a, "cropStatus"))) v.put("carStatus", "9");
		return v;
	}

	private Object searchAcceptCar() {
		String company = p("userCode");
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : t("cars")) {
			Map<String, Object> a = accept(company, "car", s(c, "carCode"));
			boolean wanted = "2".equals(p("types")) ? a != null : a == null && !"1".equals(s(c, "self"));
			if (wanted && s(c, "carNo").contains(p("carNo"))) l.add(acceptCarRow(c, a));
		}
		return done("查询成功", row("acceptCar", page(l)));
	}

	private Object acceptCar() {
		String company = p("userCode");
		Map<String, Object> c = one("cars", "carCode", p("carCode"));
		Map<String, Object> a = accept(company, "car", p("carCode"));
		if ("2".equals(p("types"))) {
			if (a == null) return fail("未接收该车辆");
			t("accepts").remove(a);
			return done("已取消接收", row());
		}
		if (c == null || "1".equals(s(c, "self")) || one("users", "userCode", company) == null) return fail("车辆不存在");
		if (a != null) return fail("该车辆已接收");
		t("accepts").add(row("companyCode", company, "kind", "car", "code", p("carCode"), "cropStatus", "0", "createTime", now()));
		return done("接收成功", row());
	}

	private Object freeze() {
		String company = p("userCode");
		Map<String, Object> a = accept(company, "driver", p("driverCode"));
		if (a == null) return fail("未接收该司机");
		String st = "0".equals(p("type")) ? "1" : "0";
		a.put("cropStatus", st);
		Map<String, Object> ca = accept(company, "car", p("carCode"));
		if (ca != null) ca.put("cropStatus", st);
		return done("1".equals(st) ? "冻结成功" : "解冻成功", row());
	}

	private Map<String, Object> driverRow(Map<String, Object> d, Map<String, Object> a) {
		Map<String, Object> c = carOf(d);
		Map<String, Object> v = c == null ? new LinkedHashMap<String, Object>() : carView(c);
		v.putAll(pick(d, "userName", "userCode", "phone", "idCard", "address", "qualifCertif"));
		String crop = a == null ? "" : s(a, "cropStatus");
		v.put("cropStatus", crop);
		v.put("userType", s(d, "orderType"));
		v.put("status", "1".equals(crop) ? "2" : busy("userCode", s(d, "userCode")) ? "1" : "0");
		return v;
	}

	private Object searchAcceptDrivers() {
		String company = p("userCode");
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		if (q.containsKey("types")) {
			boolean taken = "2".equals(p("types"));
			for (Map<String, Object> d : all("users", "orderType", "tansper")) {
				Map<String, Object> a = accept(company, "driver", s(d, "userCode"));
				Map<String, Object> v = driverRow(d, a);
				if ((taken ? a != null : a == null && s(d, "companyCode").isEmpty()) && s(d, "userName").contains(p("userName"))
						&& s(d, "phone").contains(p("phone")) && (!taken || p("status").isEmpty() || p("status").equals(s(v, "status")))) {
					l.add(v);
				}
			}
			return done("查询成功", row("drivers", page(l)));
		}
		boolean byCar = q.containsKey("carNO") || q.containsKey("driverName") || q.containsKey("carOwnerName");
		for (Map<String, Object> a : accepts(company, "driver")) {
			Map<String, Object> d = one("users", "userCode", s(a, "code"));
			if (d == null) continue;
			Map<String, Object> v = driverRow(d, a);
			v.put("status", s(a, "cropStatus"));
			boolean match = byCar ? s(v, "carNo").contains(p("carNO")) && s(v, "userName").contains(p("driverName"))
					&& s(v, "carOwnerName").contains(p("carOwnerName"))
					: s(v, "phone").contains(p("phone")) && (p("status").isEmpty() || p("status").equals(s(a, "cropStatus")));
			if (match) l.add(v);
		}
		return done("查询成功", row("drivers", l));
	}

	private Object acceptDriver() {
		String company = p("userCode");
		Map<String, Object> d = one("users", "userCode", p("driverCode"));
		Map<String, Object> a = accept(company, "driver", p("driverCode"));
		if ("2".equals(p("types"))) {
			if (a == null) return fail("未接收该司机");
			if (busy("userCode", p("driverCode"))) return fail("该司机有未完成的运单");
			t("accepts").remove(a);
			return done("已取消接收", row());
		}
		if (d == null || !"tansper".equals(s(d, "orderType")) || !s(d, "companyCode").isEmpty() || one("users", "userCode", company) == null) return fail("司机不存在");
		if (a != null) return fail("该司机已接收");
		t("accepts").add(row("companyCode", company, "kind", "driver", "code", p("driverCode"), "userType", p("userType"), "cropStatus", "0",
				"createTime", now()));
		return done("接收成功", row());
	}

	// ---- self-operated drivers

	private Map<String, Object> selfDriver(String company, Map<String, Object> d) {
		return d != null && company.equals(s(d, "companyCode")) ? d : null;
	}

	private Object selfDrivers() {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : all("users", "companyCode", p("userCode"))) {
			Map<String, Object> v = pick(d, "userCode", "userName", "phone", "qualifCertif", "idCard", "address");
			Map<String, Object> last = null;
			for (Map<String, Object> dt : all("details", "userCode", s(d, "userCode"))) {
				last = active(dt) ? dt : last;
			}
			v.put("enable", "1");
			v.put("userStatus", last == null ? "0" : "1");
			v.put("carNo", s(last, "carNo"));
			v.put("checkStatus", s(d, "checked"));
			if (s(d, "userName").contains(p("driverName")) && s(d, "phone").contains(p("phone"))
					&& (p("status").isEmpty() || p("status").equals(s(v, "userStatus")))) {
				l.add(v);
			}
		}
		return done("查询成功", row("drivers", page(l)));
	}

	private Object selfDriverByPhone() {
		Map<String, Object> d = account(p("phone"));
		Map<String, Object> own = selfDriver(p("userCode"), d);
		if ("1".equals(p("type"))) {
			if (own == null) return code("2", "该司机不存在");
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			for (String k : new String[] { "userCode", "userName", "phone", "address", "provName", "cityName", "areaName", "provCode", "cityCode",
					"areaCode", "drivingLicense", "idCard", "idCardPhoto", "qualifCertif" }) {
				v.put(k.replaceAll("([A-Z])", "_$1").toUpperCase(), s(own, k));
			}
			return done("查询成功", row("driver", v));
		}
		if (own != null) return code("2", "该司机已添加");
		return d != null ? code("2", "该手机号已注册") : code("0", "新司机，请填写司机信息");
	}

	private Object addSelfDriver() {
		Map<String, Object> u = user();
		if (u == null || !"tanscom".equals(s(u, "orderType"))) return fail("只有承运商可以添加司机");
		String phone = p("phone");
		if (!phone.matches("1\\d{10}") || p("userName").isEmpty()) return fail("请填写司机姓名和正确的手机号");
		Map<String, Object> d = p("driverCode").isEmpty() ? null : selfDriver(s(u, "userCode"), one("users", "userCode", p("driverCode")));
		if (d == null && !p("driverCode").isEmpty()) return fail("司机不存在");
		Map<String, Object> other = account(phone);
		if (other != null && other != d) return fail("该手机号已注册");
		if (d == null) {
			if (p("password").isEmpty()) return fail("请填写密码");
			d = newUser("tansper", phone, p("password"), p("userName"), phone);
			d.put("companyCode", s(u, "userCode"));
		}
		if (!p("password").isEmpty()) d.put("password", p("password"));
		d.put("loginName", phone);
		put(d, "phone", "userName", "provCode", "cityCode", "areaCode", "address", "qualifCertif", "idCard");
		names(d, "");
		files(d, "userDrivingLicense", "drivingLicense", "userIdCardPhoto", "idCardPhoto");
		review(d);
		return done(p("driverCode").isEmpty() ? "添加成功" : "修改成功", row("driverCode", s(d, "userCode")));
	}

	private Object deleteDriver() {
		Map<String, Object> d = selfDriver(p("userCode"), one("users", "userCode", p("driverCode")));
		if (d == null) return fail("司机不存在");
		if (busy("userCode", s(d, "userCode"))) return fail("该司机有未完成的运单，不能删除");
		t("users").remove(d);
		return done("删除成功", row());
	}

	// ---- common routes, electronic bills

	private Object submitRoute() {
		String uc = p("userCode");
		if (one("users", "userCode", uc) == null) return fail("用户不存在");
		if ("1".equals(p("modifyType"))) {
			for (Map<String, Object> r : all("routes", "userCode", uc)) {
				if (s(r, "routeCode").equals(p("routeCode"))) {
					t("routes").remove(r);
					return done("删除成功", row());
				}
			}
			return fail("路线不存在");
		}
		if (p("fromProvCode").isEmpty() || p("toProvCode").isEmpty()) return fail("请选择起始地和目的地");
		String[] keys = { "fromProvCode", "fromCityCode", "fromAreaCode", "toProvCode", "toCityCode", "toAreaCode" };
		for (Map<String, Object> r : all("routes", "userCode", uc)) {
			if (pick(r, keys).equals(pick(new HashMap<String, Object>(q), keys))) return fail("该路线已存在");
		}
		String code = next("R");
		Map<String, Object> r = row("routeCode", code, "id", code, "userCode", uc);
		put(r, keys);
		names(r, "from");
		names(r, "to");
		t("routes").add(r);
		return done("添加成功", row("routeCode", code));
	}

	private Object bill() {
		Map<String, Object> b = one("bills", "vehicle_plate_no", p("vehicle_plate_no"));
		if (b == null) return row("msgcode", "0", "msg", "未查询到电子提单", "data", row());
		return row("msgcode", "1", "msg", "查询成功", "data", b);
	}

	/**
	 * The download is a zip holding only version.txt with the version record's value. It is not an
	 * installable Android package, as a real app download would be.
	 */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(s(t("version").get(0), "version").getBytes(StandardCharsets.UTF_8));
		zip.close();
		return bytes.toByteArray();
	}

	// ---- request parsing

	private void parse(HttpExchange ex) throws IOException {
		form(ex.getRequestURI().getRawQuery());
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		byte[] body = buf.toByteArray();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
		if (ct != null && ct.startsWith("multipart/") && m.find()) {
			multipart(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1));
		} else {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void form(String s) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			q.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	private void multipart(byte[] body, byte[] delim) {
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || body[start] == '-') return;
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, head);
			if (head < 0 || next < 0) return;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
			String name = attr(headers, "name");
			String file = attr(headers, "filename");
			if (name != null && file == null) {
				q.put(name, new String(data, StandardCharsets.UTF_8));
			} else if (name != null && data.length > 0) {
				String stored = next("F") + (file.lastIndexOf('.') >= 0 ? file.substring(file.lastIndexOf('.')).toLowerCase() : "");
				files.put(stored, data);
				up.put(name, stored);
			}
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("(?<![A-Za-z])" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	// ---- store and reply helpers

	private String p(String key) {
		String v = q.get(key);
		return v == null ? "" : v;
	}

	private Map<String, Object> user() {
		return one("users", "userCode", p("userCode"));
	}

	private List<Map<String, Object>> t(String name) {
		List<Map<String, Object>> l = db.get(name);
		if (l == null) {
			l = new ArrayList<Map<String, Object>>();
			db.put(name, l);
		}
		return l;
	}

	private Map<String, Object> one(String table, String key, String value) {
		for (Map<String, Object> r : t(table)) {
			if (s(r, key).equals(value)) return r;
		}
		return null;
	}

	private List<Map<String, Object>> all(String table, String key, String value) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : t(table)) {
			if (s(r, key).equals(value)) l.add(r);
		}
		return l;
	}

	/** Copies the named request parameters that were sent into the record. */
	private void put(Map<String, Object> m, String... keys) {
		for (String k : keys) {
			if (q.containsKey(k)) m.put(k, q.get(k).trim());
		}
	}

	/** Stores uploaded parts (part name, record key pairs) as the record's file names. */
	private void files(Map<String, Object> m, String... partAndKey) {
		for (int i = 0; i < partAndKey.length; i += 2) {
			if (up.containsKey(partAndKey[i])) m.put(partAndKey[i + 1], up.get(partAndKey[i]));
		}
	}

	private void names(Map<String, Object> m, String prefix) {
		for (String k : new String[] { "prov", "city", "area" }) {
			String key = prefix.isEmpty() ? k : prefix + Character.toUpperCase(k.charAt(0)) + k.substring(1);
			m.put(key + "Name", regionName(s(m, key + "Code")));
		}
	}

	private String regionName(String code) {
		return code.isEmpty() ? "" : s(one("regions", "code", code), "name");
	}

	private List<Map<String, Object>> page(List<Map<String, Object>> l) {
		int size = Math.max(1, (int) d(p("orderCount"), 10));
		int from = Math.min(l.size(), (Math.max(1, (int) d(p("page"), 1)) - 1) * size);
		return new ArrayList<Map<String, Object>>(l.subList(from, Math.min(l.size(), from + size)));
	}

	private String next(String prefix) {
		return prefix + (++seq);
	}

	private static String s(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v == null ? "" : v.toString();
	}

	private static Map<String, Object> pick(Map<String, Object> m, String... keys) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			r.put(k, s(m, k));
		}
		return r;
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	private static double d(String v) {
		return d(v, 0);
	}

	private static double d(String v, double otherwise) {
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String num(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static String now() {
		return time(System.currentTimeMillis());
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static Map<String, Object> ok(Object result) {
		return done("操作成功", result);
	}

	private static Map<String, Object> done(String msg, Object result) {
		return row("msgcode", "1", "msgCode", "1", "msg", msg, "result", result);
	}

	private static Map<String, Object> code(String code, String msg) {
		return row("msgcode", code, "msgCode", code, "msg", msg, "result", row());
	}

	private static Map<String, Object> fail(String msg) {
		return code("0", msg);
	}
}
