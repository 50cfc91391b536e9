/*
 * Server stand-in endpoints (see StubServer) for the app's personal screens: certifications
 * (phone, e-mail, ID card, assets), profile edit and picture upload, the trading style,
 * strategies, accounts, cooperation records and product order records.
 * Tables owned here:
 * "certified": one row per user and kind: id, cid (int, = id), userId, tid (1 assets, 2 investment,
 *   3 qualified investor, 4 phone, 5 e-mail, 6 ID card), certifiedName, status (0 not applied,
 *   1 under review, 2 refused, 3 certified; the order of the attestation_state array), and what
 *   was sent for it (phone, email, realName, card, imgPath). A user's rows are stored in the order
 *   assets, investment, phone, e-mail, ID card, qualified investor: the personal pages read the
 *   home page's list (tid 2 left out) as assets, phone, e-mail, ID card by position.
 * "uploads": every uploaded file: id, path, fileName, size, data (base64); served back on its path.
 * "styles": userId, content (a user's trading style).
 * A strategy is a viewpoint of its author: strategies are kept in the talk area's "viewpoints"
 * (title, content, digest, accountId = the strategy's type 1 futures / 2 stocks, views = reads,
 * publishDate "yyyy-MM-dd HH:mm:ss"), so the author's strategy tab (its list comes from
 * talkStock_queryPageViewpoint with the userId) and the viewpoint screens show them too.
 * Reads "users" (user area), "trader_accounts" and "trader_navs" (trader area: a user's accounts
 * and their net values), "financing_applies" and "financing_offers" (financing area: the
 * cooperation records), "productOrders" (money area: the product order records), and writes
 * "sms" / "mail" (the texts and mails the server sent, as the user area keeps them).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PersonalEndpoints {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String DATE = "yyyy-MM-dd HH:mm:ss";
	/** The certification kinds in the order a user's rows are stored. */
	private static final int[] TIDS = { 1, 2, 4, 5, 6, 3 };
	private static final String[] NAMES = { "", "资产认证", "投资认证", "合格投资者认证", "手机认证", "邮箱认证", "身份证认证" };

	private PersonalEndpoints() {
	}

	static void register(StubServer server) {
		Store store = server.store;
		store.seed("personal");
		for (JSONObject user : store.where("users", "id", null)) {
			try {
				certifications(store, user.getString("id"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		// certifications
		server.route("user_queryUserCertified", call -> {
			String userId = call.get("userId", "");
			if (store.find("users", "id", userId) == null) {
				return Store.fail("用户不存在");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>(certifications(store, userId));
			rows.sort((a, b) -> Integer.compare(a.optInt("tid"), b.optInt("tid")));
			JSONArray list = new JSONArray();
			for (JSONObject row : rows) {
				list.put(new JSONObject().put("cid", row.getInt("cid")).put("tid", row.getInt("tid"))
						.put("certifiedName", row.getString("certifiedName")).put("status", row.getInt("status")));
			}
			return Store.ok("msg", list);
		});

		// phone: a code to the phone, then the code back proves it
		server.route("user_sendPhoneNumber", call -> {
			String userId = call.get("userId", "");
			String phone = StubServer.unescape(call.get("phone", ""));
			if (store.find("users", "id", userId) == null) {
				return Store.fail("0");
			}
			if (!phone.matches("\\d{11}")) {
				return Store.fail("0");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			store.insert("sms", new JSONObject().put("phone", phone).put("code", code)
					.put("userId", userId).put("certifiedId", call.get("certifiedId", "0"))
					.put("text", "您的验证码是" + code));
			return Store.ok("msg", 1);
		});

		server.route("user_updatePhoneCertified", call -> {
			String code = StubServer.unescape(call.get("inte", ""));
			JSONObject sent = null;
			for (JSONObject row : store.where("sms", "certifiedId", call.get("certifiedId", "0"))) {
				if (row.has("code")) {
					sent = row;
				}
			}
			if (sent == null || sent.optBoolean("used") || !sent.getString("code").equals(code)) {
				return Store.fail("0");
			}
			sent.put("used", true);
			JSONObject certified = certification(store, sent.getString("userId"), 4);
			certified.put("phone", sent.getString("phone")).put("status", 3);
			store.find("users", "id", sent.getString("userId")).put("phone", sent.getString("phone"));
			return Store.ok("msg", 1);
		});

		// e-mail: a mail to the address, the certification waits for it
		server.route("user_updateUserEmailCertified", call -> {
			JSONObject user = store.find("users", "id", call.get("userId", ""));
			String email = StubServer.unescape(call.get("email", ""));
			if (user == null) {
				return Store.fail("用户不存在");
			}
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return Store.fail("邮箱格式不正确");
			}
			certification(store, user.getString("id"), 5).put("email", email).put("status", 1);
			user.put("Email", email);
			store.insert("mail", new JSONObject().put("email", email).put("userName", user.getString("userName"))
					.put("text", "请确认您的邮箱 " + email));
			return Store.ok();
		});

		// ID card: name, number and the uploaded picture, then a review
		server.route("user_updateUserCardCertified", call -> {
			JSONObject user = store.find("users", "id", call.get("userId", ""));
			String realName = StubServer.unescape(call.get("realName", ""));
			String card = StubServer.unescape(call.get("card", ""));
			String imgPath = call.get("imgPath", "");
			if (user == null) {
				return Store.fail("用户不存在");
			}
			if (realName.trim().isEmpty() || !card.matches("\\d{15}|\\d{17}[\\dXx]")) {
				return Store.fail("身份证信息不正确");
			}
			if (store.find("uploads", "path", imgPath) == null) {
				return Store.fail("请上传身份证照片");
			}
			certification(store, user.getString("id"), 6).put("realName", realName).put("card", card)
					.put("imgPath", imgPath).put("status", 1);
			return Store.ok();
		});

		// assets (type 0): the uploaded proof, then a review
		server.route("user_updateUserCertified", call -> {
			JSONObject user = store.find("users", "id", call.get("userId", ""));
			String imgPath = call.get("imgPath", "");
			if (user == null || call.getInt("type", -1) != 0) {
				return Store.fail("0");
			}
			if (store.find("uploads", "path", imgPath) == null) {
				return Store.fail("请上传资产证明");
			}
			certification(store, user.getString("id"), 1).put("imgPath", imgPath).put("status", 1);
			return Store.ok();
		});

		// a picture (multipart/form-data, part "file"): stored, its path answered
		server.route("upload_imgFileUpload", call -> {
			byte[] file = filePart(call);
			if (file == null || file.length == 0) {
				return Store.fail("上传失败");
			}
			String fileName = fileName(call);
			String id = store.nextId();
			String ext = fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
			String path = "attached/image/" + id + ext;
			store.insert("uploads", new JSONObject().put("id", id).put("path", path).put("fileName", fileName)
					.put("size", file.length).put("data", Base64.getEncoder().encodeToString(file)));
			return Store.ok("msg", path);
		});

		// an uploaded file, on its path (attached/image/N.jpg); one never uploaded answers an error
		server.route("attached", call -> Base64.getDecoder().decode(
				store.find("uploads", "path", call.path.substring(call.path.indexOf("attached/"))).getString("data")));

		// the profile: name (when free), QQ, and the picture when one was uploaded; a JSON body
		server.route("user_updateUser", call -> {
			JSONObject sent = new JSONObject(new String(call.body, StandardCharsets.UTF_8));
			JSONObject user = store.find("users", "id", sent.optString("userId"));
			String userName = sent.optString("userName").trim();
			if (user == null || userName.isEmpty()) {
				return Store.ok("msg", "0");
			}
			synchronized (store) {
				JSONObject other = store.find("users", "userName", userName);
				if (other != null && other != user) {
					return Store.fail("该昵称已存在");
				}
				user.put("userName", userName).put("QQ", sent.optString("QQ"));
				if (!sent.optString("avatarImg").isEmpty()) {
					user.put("avatarImg", sent.optString("avatarImg"));
				}
			}
			return Store.ok("msg", "1");
		});

		// trading style
		server.route("user_queryOperationStyle", call -> {
			String userId = call.get("userId", "");
			if (store.find("users", "id", userId) == null) {
				return Store.fail("用户不存在");
			}
			JSONObject style = store.find("styles", "userId", userId);
			return Store.ok("msg", new JSONObject().put("content", style == null ? "" : style.getString("content")));
		});

		server.route("user_updateOperatingStyle", call -> {
			String userId = call.get("userId", "");
			String content = StubServer.unescape(call.get("content", ""));
			if (store.find("users", "id", userId) == null || content.trim().isEmpty()) {
				return Store.fail("0");
			}
			synchronized (store) {
				JSONObject style = store.find("styles", "userId", userId);
				if (style == null) {
					store.insert("styles", new JSONObject().put("userId", userId).put("content", content));
				} else {
					style.put("content", content);
				}
			}
			return Store.ok();
		});

		// strategies: a user's viewpoints (the talk area's "viewpoints"), listed by account kind
		server.route("user_addUserOperating", call -> {
			String userId = call.get("userId", "");
			String theme = StubServer.unescape(call.get("theme", ""));
			String content = StubServer.unescape(call.get("content", ""));
			int type = call.getInt("type", 0);
			if (store.find("users", "id", userId) == null) {
				return Store.fail("用户不存在");
			}
			if (theme.trim().isEmpty() || content.trim().isEmpty() || (type != 1 && type != 2)) {
				return Store.fail("0");
			}
			String digest = content.replaceAll("<[^>]+>", "").trim();
			store.insert("viewpoints", new JSONObject().put("id", store.nextId()).put("userId", userId)
					.put("accountId", type).put("title", theme).put("content", content)
					.put("digest", digest.length() > 40 ? digest.substring(0, 40) : digest)
					.put("views", 0).put("publishDate", new SimpleDateFormat(DATE).format(new Date())));
			return Store.ok();
		});

		server.route("user_queryUserOperatingList", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : store.where("viewpoints", "userId", call.get("userId", ""))) {
				if (row.optString("accountId").equals(call.get("accountType", "1"))) {
					rows.add(row);
				}
			}
			rows.sort((a, b) -> a.optString("publishDate").equals(b.optString("publishDate"))
					? Integer.compare(Integer.parseInt(b.optString("id")), Integer.parseInt(a.optString("id")))
					: b.optString("publishDate").compareTo(a.optString("publishDate")));
			int pageSize = call.getInt("pageSize", 10);
			JSONArray rowsOfPage = Store.page(rows, call.getInt("pageNum", 1), pageSize);
			JSONArray page = new JSONArray();
			for (int i = 0; i < rowsOfPage.length(); i++) {
				JSONObject row = rowsOfPage.getJSONObject(i);
				page.put(new JSONObject().put("id", row.getString("id")).put("theme", row.getString("title"))
						.put("reads", row.optInt("views")).put("userId", row.getString("userId"))
						.put("addDate", new JSONObject().put("time", millis(row.getString("publishDate")))));
			}
			return Store.ok("msg", new JSONObject().put("page", page)
					.put("totalPageNum", String.valueOf((rows.size() + pageSize - 1) / pageSize)));
		});

		// a strategy's detail; each look counts as a read
		server.route("user_queryTraderStrategiesDetail", call -> {
			JSONObject row = store.find("viewpoints", "id", call.get("operatingId", ""));
			if (row == null) {
				return Store.fail("策略不存在");
			}
			synchronized (row) {
				row.put("views", row.optInt("views") + 1);
			}
			JSONObject user = store.find("users", "id", row.getString("userId"));
			return Store.ok("msg", new JSONObject().put("id", row.getString("id")).put("theme", row.getString("title"))
					.put("content", row.getString("content")).put("reads", row.getInt("views"))
					.put("userName", user == null ? "" : user.getString("userName"))
					.put("addDate", row.getString("publishDate").substring(0, 16))
					.put("type", row.getInt("accountId")));
		});

		// removes a strategy with its replies
		server.route("user_deleteUserOperating", call -> {
			JSONObject row = store.find("viewpoints", "id", call.get("operatingId", ""));
			if (row == null) {
				return Store.fail("策略不存在");
			}
			store.table("viewpoints").remove(row);
			store.table("viewpointReplies").removeAll(store.where("viewpointReplies", "vId", row.getString("id")));
			return Store.ok();
		});

		// a user's trading accounts: the trader area's accounts of that user, with the latest net
		// value and the one-month return from its net values
		server.route("user_queryUserAccount", call -> {
			JSONArray list = new JSONArray();
			for (JSONObject row : store.where("trader_accounts", "userId", call.get("userId", ""))) {
				if (row.optString("accountType", "1").equals(call.get("accountType", "1"))
						&& matches(row, "transactionType", call.get("transactionType", ""))
						&& matches(row, "transactionKind", call.get("transactionKind", ""))) {
					list.put(account(store, row));
				}
			}
			return Store.ok("msg", list);
		});

		// cooperation records: the financing area's applications for offers of the type, in the
		// list (mark) their state puts them: 3 applied (not paid yet), 2 received (not paid yet, for
		// the user's own offer), 1 in cooperation (paid); no application reaches the other lists
		server.route("cooperation_queryCooperationOperationInfo", call -> {
			String userId = call.get("userId", "");
			int mark = call.getInt("mark", 0);
			JSONArray list = new JSONArray();
			for (JSONObject apply : newestFirst(store.where("financing_applies", null, null))) {
				JSONObject offer = store.find("financing_offers", "id", apply.optString("cooperationId"));
				if (offer == null || !offer.optString("type").equals(call.get("type", ""))) {
					continue;
				}
				boolean paid = apply.optString("status").equals("1");
				boolean applied = apply.optString("userId").equals(userId);
				boolean received = offer.optString("userId").equals(userId);
				if ((mark == 1 && paid && (applied || received)) || (mark == 3 && !paid && applied)
						|| (mark == 2 && !paid && received)) {
					list.put(new JSONObject().put("contractNo", apply.getString("id"))
							.put("pUserName", offer.getString("userName")).put("accountId", offer.getInt("accountType"))
							.put("cycle", Integer.parseInt(apply.getString("cycle"))).put("funds", apply.getString("funds"))
							.put("startDate", new JSONObject().put("time", day(apply.getString("startDate"))))
							.put("riskCashBalance", apply.getString("zRiskCash")).put("earningType", offer.getInt("earningType"))
							.put("dynamicEquities", new java.math.BigDecimal(apply.getString("funds"))
									.add(new java.math.BigDecimal(apply.getString("zRiskCash"))).toPlainString()));
				}
			}
			return Store.ok("msg", list);
		});

		// product order records
		server.route("fundProduct_queryProductRelevance", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : newestFirst(store.where("productOrders", "userId", call.get("userId", "")))) {
				if (row.optString("status").equals(call.get("status", "1"))) {
					rows.add(row);
				}
			}
			int pageSize = call.getInt("pageSize", 10);
			return Store.ok("msg", new JSONObject().put("page", Store.page(rows, call.getInt("pageNum", 1), pageSize))
					.put("totalPageNum", String.valueOf((rows.size() + pageSize - 1) / pageSize)));
		});
	}

	/**
	 * A user's certification rows, made (nothing applied yet) when the user has none. The user
	 * area's home page (user_queryUserHomePage) lists them as they are stored.
	 */
	public static List<JSONObject> certifications(Store store, String userId) throws Exception {
		synchronized (store) {
			List<JSONObject> rows = store.where("certified", "userId", userId);
			if (rows.isEmpty()) {
				for (int tid : TIDS) {
					String id = store.nextId();
					store.insert("certified", new JSONObject().put("id", id).put("cid", Integer.parseInt(id))
							.put("userId", userId).put("tid", tid).put("certifiedName", NAMES[tid]).put("status", 0));
				}
				rows = store.where("certified", "userId", userId);
			}
			return rows;
		}
	}

	private static JSONObject certification(Store store, String userId, int tid) throws Exception {
		for (JSONObject row : certifications(store, userId)) {
			if (row.getInt("tid") == tid) {
				return row;
			}
		}
		throw new IllegalStateException("no certification " + tid);
	}

	/** An account row as the list sends it: startTime as {time}, nav, price_date and ret_1m. */
	private static JSONObject account(Store store, JSONObject row) throws Exception {
		List<JSONObject> navs = new ArrayList<JSONObject>(store.where("trader_navs", "account", row.optString("account")));
		navs.sort((a, b) -> a.optString("priceDate").compareTo(b.optString("priceDate")));
		JSONObject out = new JSONObject(row.toString());
		out.put("startTime", new JSONObject().put("time", day(row.optString("startTime"))));
		out.put("nav", "").put("price_date", "").put("ret_1m", "");
		if (!navs.isEmpty()) {
			JSONObject last = navs.get(navs.size() - 1);
			out.put("nav", last.getString("nav")).put("price_date", last.getString("priceDate"));
			String monthAgo = LocalDate.parse(last.getString("priceDate")).minusMonths(1).toString();
			if (navs.get(0).getString("priceDate").compareTo(monthAgo) <= 0) {
				for (JSONObject base : navs) {
					if (base.getString("priceDate").compareTo(monthAgo) >= 0) {
						out.put("ret_1m", String.format(Locale.ROOT, "%.4f",
								Double.parseDouble(last.getString("nav")) / Double.parseDouble(base.getString("nav")) - 1));
						break;
					}
				}
			}
		}
		return out;
	}

	private static long millis(String date) throws Exception {
		return new SimpleDateFormat(DATE).parse(date).getTime();
	}

	private static long day(String day) {
		return LocalDate.parse(day).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static boolean matches(JSONObject row, String field, String value) {
		return value.isEmpty() || row.optString(field).equals(value);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		java.util.Collections.reverse(out);
		return out;
	}

	/** The bytes of the first file part of a multipart body. */
	private static byte[] filePart(StubServer.Call call) {
		String boundary = boundary(call);
		if (boundary == null) {
			return null;
		}
		String text = new String(call.body, StandardCharsets.ISO_8859_1);
		int head = text.indexOf("filename=");
		int start = head < 0 ? -1 : text.indexOf("\r\n\r\n", head);
		int end = text.lastIndexOf("\r\n--" + boundary);
		if (start < 0 || end < start + 4) {
			return null;
		}
		return text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static String fileName(StubServer.Call call) {
		String text = new String(call.body, StandardCharsets.ISO_8859_1);
		int at = text.indexOf("filename=\"");
		if (at < 0) {
			return "";
		}
		int from = at + "filename=\"".length();
		return text.substring(from, text.indexOf('"', from));
	}

	private static String boundary(StubServer.Call call) {
		int at = call.contentType.indexOf("boundary=");
		return call.contentType.startsWith("multipart/") && at >= 0 ? call.contentType.substring(at + 9) : null;
	}
}
