/*
 * 替身：手机充值商城的服务端（com.zenbevio.ytmall.net.RequestTask 把请求 POST 到 msg.properties 的
 * mall_server_url + UrlPaths 的路径）。它按 mall/segments.txt 的号段表查号码归属，按 mall/goods.txt 给出
 * 可充面额，下单并返回交给 MobileSecurePayer 的支付字段，订单存在内存里，按设备（imei_request）分用户。
 *
 * 请求体：{"req_data": 请求JSON文本, "sign_type": "MD5", "sign": MD5(req_data + 请求密钥)}，应答为普通JSON，
 * 都带 ret_code（0000 成功）、ret_msg、transcode。
 * 2020 goods/query  mb_cust -> prv_mb, name_belong, code_belong, productlist[oid_goodsitem, price_goods, money_order]
 * 5020 order/create mb_cust, busi_code, oid_goodsitem, amt_order, money_order, own_goods（或 no_order：为待付款订单重取支付字段）
 *                   -> no_order, orderJsonPay{no_order, dt_order, money_order, notify_url, name_goods, info_order, sign_type, sign}
 * 5050 order/query  start_time, end_time（yyyyMMddHHmmss）, offset, page_count
 *                   -> orderlist[no_order, mb_cust, own_goods, price_goods, money_order, dt_order, sta_order]，新的在前
 * /notify          支付机构的到账通知（支付结果JSON：no_order, money_order, result_pay, partner_sign）：签名与金额相符时订单为充值成功（0）
 * 错误码：2001 号段不支持，9003 号码格式不对，5001 商品或金额不符，5003 订单不存在或不可支付，9001 参数有误，9002 签名不符。
 */
package stubs.mall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallServer implements HttpHandler {

	/** 与 com.zenbevio.ytmall.util.AppConfig.getRequestKey() 约定的密钥，也用来给支付订单签名 */
	private static final String REQUEST_KEY = "ytmall_request_key";

	private final HttpServer server;
	/** 号段：前缀、省份、运营商、业务编码 */
	private final List<String[]> segments = read("/mall/segments.txt");
	/** 面额：运营商、面额、实付金额 */
	private final List<String[]> goods = read("/mall/goods.txt");
	/** 每个用户（imei_request）的订单，先下的在前 */
	private final Map<String, List<Order>> orders = new HashMap<String, List<Order>>();
	private int seq = 0;

	static class Order {
		String no_order, mb_cust, own_goods, price_goods, money_order, sta_order;
		Date dt_order;
	}

	private MallServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static MallServer start(int port) throws IOException {
		return new MallServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = URI.create(ResourceBundle.getBundle("msg").getString("mall_server_url")).getPort();
		System.out.println("mall server on 127.0.0.1:" + start(port).getPort());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JSONObject reply;
		try {
			String path = exchange.getRequestURI().getPath();
			reply = "/notify".equals(path) ? paid(new JSONObject(readBody(exchange))) : answer(path, readBody(exchange));
		} catch (JSONException e) {
			reply = error("9001", "请求格式有误");
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized JSONObject answer(String path, String body) throws JSONException {
		JSONObject wrapped = new JSONObject(body);
		String reqData = wrapped.getString("req_data");
		if (!md5(reqData + REQUEST_KEY).equals(wrapped.optString("sign"))) {
			return error("9002", "签名校验失败");
		}
		JSONObject req = new JSONObject(reqData);
		String user = req.optString("imei_request");
		if (user.isEmpty()) {
			return error("9001", "缺少设备信息");
		}
		JSONObject reply;
		if ("/goods/query".equals(path)) {
			reply = queryGoods(req);
		} else if ("/order/create".equals(path)) {
			reply = createOrder(user, req);
		} else if ("/order/query".equals(path)) {
			reply = queryOrders(user, req);
		} else {
			reply = error("9001", "不支持的交易");
		}
		reply.put("transcode", req.optString("transcode"));
		return reply;
	}

	/** 2020：号码归属与可充面额 */
	private JSONObject queryGoods(JSONObject req) throws JSONException {
		String phone = req.optString("mb_cust");
		if (!phone.matches("1\\d{10}")) {
			return error("9003", "手机号码格式不正确");
		}
		String[] seg = segment(phone);
		if (seg == null) {
			return error("2001", "暂不支持该号码充值");
		}
		JSONArray list = new JSONArray();
		for (String[] g : goods) {
			if (g[0].equals(seg[2])) {
				list.put(new JSONObject().put("oid_goodsitem", itemId(seg, g))
						.put("price_goods", new BigDecimal(g[1]).setScale(2).toPlainString())
						.put("money_order", g[2]));
			}
		}
		return ok("查询成功").put("prv_mb", seg[1]).put("name_belong", seg[2])
				.put("code_belong", seg[3]).put("productlist", list);
	}

	/** 5020：下单（或为待付款订单重取支付字段），返回签好名的支付字段 */
	private JSONObject createOrder(String user, JSONObject req) throws JSONException {
		List<Order> mine = ordersOf(user);
		Order order = null;
		String noOrder = req.optString("no_order");
		if (!noOrder.isEmpty()) {
			for (Order o : mine) {
				if (o.no_order.equals(noOrder)) {
					order = o;
				}
			}
			if (order == null || !"1".equals(order.sta_order)) {
				return error("5003", "订单不存在或不是待付款状态");
			}
		} else {
			String phone = req.optString("mb_cust");
			String[] seg = phone.matches("1\\d{10}") ? segment(phone) : null;
			if (seg == null) {
				return error("9003", "手机号码格式不正确或暂不支持");
			}
			String[] item = null;
			for (String[] g : goods) {
				if (g[0].equals(seg[2]) && itemId(seg, g).equals(req.optString("oid_goodsitem"))) {
					item = g;
				}
			}
			int amount = req.optString("amt_order").matches("[1-9]\\d{0,2}")
					? Integer.parseInt(req.optString("amt_order")) : 0;
			if (item == null || amount == 0 || !seg[3].equals(req.optString("busi_code"))
					|| !sameMoney(new BigDecimal(item[2]).multiply(new BigDecimal(amount)), req.optString("money_order"))) {
				return error("5001", "商品信息或金额不符");
			}
			order = new Order();
			order.dt_order = new Date();
			order.no_order = "YT" + new SimpleDateFormat("yyyyMMddHHmmss").format(order.dt_order)
					+ String.format("%04d", ++seq);
			order.mb_cust = phone;
			order.own_goods = req.optString("own_goods", seg[1] + seg[2]);
			order.price_goods = new BigDecimal(item[1]).multiply(new BigDecimal(amount)).setScale(2).toPlainString();
			order.money_order = req.optString("money_order");
			order.sta_order = "1";
			mine.add(order);
		}
		JSONObject pay = new JSONObject().put("no_order", order.no_order)
				.put("dt_order", new SimpleDateFormat("yyyyMMddHHmmss").format(order.dt_order))
				.put("money_order", order.money_order)
				.put("notify_url", "http://127.0.0.1:" + getPort() + "/notify")
				.put("name_goods", order.mb_cust).put("info_order", order.price_goods);
		pay.put("sign_type", "MD5").put("sign", paySign(order));
		return ok("下单成功").put("no_order", order.no_order).put("orderJsonPay", pay);
	}

	/** 支付字段按名排序拼接、加上密钥后的MD5 */
	private String paySign(Order order) {
		return md5("dt_order=" + new SimpleDateFormat("yyyyMMddHHmmss").format(order.dt_order) + "&info_order="
				+ order.price_goods + "&money_order=" + order.money_order + "&name_goods=" + order.mb_cust
				+ "&no_order=" + order.no_order + "&notify_url=http://127.0.0.1:" + getPort() + "/notify&key="
				+ REQUEST_KEY);
	}

	/** 到账通知：待付款的订单带着本服务给它的签名、金额相符且已支付时记为充值成功 */
	private synchronized JSONObject paid(JSONObject note) throws JSONException {
		for (List<Order> mine : orders.values()) {
			for (Order o : mine) {
				if (o.no_order.equals(note.optString("no_order")) && "1".equals(o.sta_order)
						&& paySign(o).equals(note.optString("partner_sign"))
						&& sameMoney(new BigDecimal(o.money_order), note.optString("money_order"))
						&& "SUCCESS".equals(note.optString("result_pay"))) {
					o.sta_order = "0";
					return ok("通知已处理");
				}
			}
		}
		return error("5003", "订单不存在或通知不符");
	}

	/** 5050：时间段内的订单，新的在前，从 offset 起取 page_count 条 */
	private JSONObject queryOrders(String user, JSONObject req) throws JSONException {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
		fmt.setLenient(false);
		Date from, to;
		int offset, count;
		try {
			from = fmt.parse(req.getString("start_time"));
			to = fmt.parse(req.getString("end_time"));
			offset = Integer.parseInt(req.getString("offset"));
			count = Integer.parseInt(req.getString("page_count"));
		} catch (ParseException | NumberFormatException e) {
			return error("9001", "查询条件有误");
		}
		if (offset < 0 || count <= 0) {
			return error("9001", "查询条件有误");
		}
		List<Order> mine = ordersOf(user);
		List<Order> found = new ArrayList<Order>();
		for (int i = mine.size() - 1; i >= 0; i--) {
			Date dt = mine.get(i).dt_order;
			// 时间只精确到秒，与查询条件比较时去掉毫秒
			Date second = new Date(dt.getTime() / 1000 * 1000);
			if (!second.before(from) && !second.after(to)) {
				found.add(mine.get(i));
			}
		}
		JSONArray list = new JSONArray();
		SimpleDateFormat show = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = offset; i < found.size() && i < offset + count; i++) {
			Order o = found.get(i);
			list.put(new JSONObject().put("no_order", o.no_order).put("mb_cust", o.mb_cust)
					.put("own_goods", o.own_goods).put("price_goods", o.price_goods)
					.put("money_order", o.money_order).put("dt_order", show.format(o.dt_order) + ".0")
					.put("sta_order", o.sta_order));
		}
		return ok("查询成功").put("orderlist", list);
	}

	private List<Order> ordersOf(String user) {
		List<Order> mine = orders.get(user);
		if (mine == null) {
			mine = new ArrayList<Order>();
			orders.put(user, mine);
		}
		return mine;
	}

	/** 最长前缀匹配的号段，没有时为null */
	private String[] segment(String phone) {
		String[] best = null;
		for (String[] s : segments) {
			if (phone.startsWith(s[0]) && (best == null || s[0].length() > best[0].length())) {
				best = s;
			}
		}
		return best;
	}

	private static String itemId(String[] seg, String[] g) {
		return seg[3] + String.format("%03d", Integer.parseInt(g[1]));
	}

	private static boolean sameMoney(BigDecimal expected, String money) {
		try {
			return expected.compareTo(new BigDecimal(money)) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static JSONObject ok(String msg) throws JSONException {
		return new JSONObject().put("ret_code", "0000").put("ret_msg", msg);
	}

	private static JSONObject error(String code, String msg) {
		try {
			return new JSONObject().put("ret_code", code).put("ret_msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String readBody(HttpExchange exchange) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(exchange.getRequestBody(),
				StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		return sb.toString();
	}

	/** 读制表符分隔的数据表，跳过空行和#开头的注释 */
	private static List<String[]> read(String resource) {
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				MallServer.class.getResourceAsStream(resource), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					rows.add(line.trim().split("\t"));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(resource, e);
		}
		return rows;
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
