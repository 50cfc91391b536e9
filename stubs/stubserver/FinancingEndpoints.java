/*
 * Server stand-in endpoints (see StubServer) for the app's financing screens: the agreements
 * (配资协议, 注册协议), the platform's financing offer and the traders' cooperation offers, an
 * application for one of them and its confirmation; the salon list and the booking of a seat.
 *
 * Tables (stubs/data/financing.json):
 * "agreements": type (the agreenmentType the app sends: 15 financing, 30 registration), title,
 *   var (the HTML shown).
 * "financing_offers": id, userId / userName (who offers the funds; "0" for the platform), type
 *   (2 the platform's financing, 1 a trader's cooperation offer), accountType, funds (the most
 *   that can be applied for), earnings (monthly interest in %), earningDay, cycle (months),
 *   interest, earningRatio, retracementRate, earningType (1 interest, 2 profit share,
 *   3 retracement), earningKind, startDate "yyyy-MM-dd".
 * "financing_applies": an application (cooperation_queryCooperationInfo): id, userId,
 *   cooperationId, the terms worked out for it as the confirm screen reads them (funds,
 *   zRiskCash, warningline, closeline, cycle, earningKind, retracementRate, earningRatio,
 *   pInterest, startDate "yyyy-MM-dd"), status ("0" waiting for payment, "1" paid).
 * "salons": id, resultId, title, content (HTML), address, startDate "yyyy-MM-dd", img, level
 *   (the issue number), faxes, email, phone, telephone, userName (the contact).
 * "salon_orders": a booked seat: id, activityId, companyName, address, userName, duty, tel,
 *   phone, email.
 * Reads "users" (user area) for the applicant and "sms" (the codes the user area's
 * user_sendPhoneCode sent) for the booking's code.
 * Dates are kept as "yyyy-MM-dd" and sent as {"time": millis} where the app reads a time.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class FinancingEndpoints {

	private FinancingEndpoints() {
	}

	static void register(StubServer server) {
		server.store.seed("financing");
		Store store = server.store;

		// FinancingKnowActivity: an agreement's text by its type
		server.route("cooperation_queryAgreement", call -> {
			JSONObject agreement = store.find("agreements", "type", call.get("agreenmentType", ""));
			if (agreement == null) {
				return Store.fail("协议不存在");
			}
			return Store.ok("msg", new JSONObject().put("var", agreement.getString("var")));
		});

		// CooperationApplyActivity from the home page: the platform's financing offers, newest first
		server.route("cooperation_queryNewCooperation", call -> {
			JSONArray list = new JSONArray();
			for (JSONObject offer : newestFirst(store.where("financing_offers", "type", "2"))) {
				list.put(new JSONObject().put("id", offer.getString("id")).put("cycle", offer.getInt("cycle"))
						.put("earnings", offer.getDouble("earnings")).put("earningType", offer.getInt("earningType"))
						.put("funds", offer.getInt("funds")));
			}
			return Store.ok("msg", list);
		});

		// LookTraderActivity: the cooperation offers of a type and account type (of one trader
		// when a userId is given, of one earning type when one is given), newest first, by page
		server.route("cooperation_queryListAll", call -> {
			String userId = call.get("userId", null);
			String earningType = call.get("earningType", null);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject offer : newestFirst(store.where("financing_offers", "type", call.get("type", "1")))) {
				if (offer.optString("accountType").equals(call.get("accountType", ""))
						&& (userId == null || offer.optString("userId").equals(userId))
						&& (earningType == null || offer.optString("earningType").equals(earningType))) {
					rows.add(offer);
				}
			}
			int size = Math.max(1, call.getInt("pageSize", 10));
			JSONArray page = new JSONArray();
			JSONArray shown = Store.page(rows, call.getInt("pageNum", 1), size);
			for (int i = 0; i < shown.length(); i++) {
				JSONObject offer = shown.getJSONObject(i);
				page.put(new JSONObject().put("id", offer.getString("id")).put("userName", offer.getString("userName"))
						.put("funds", offer.getInt("funds")).put("earnings", offer.getDouble("earnings"))
						.put("earningDay", offer.getString("earningDay")).put("cycle", offer.getInt("cycle"))
						.put("interest", offer.getString("interest")).put("earningRatio", offer.getString("earningRatio"))
						.put("earningType", offer.getInt("earningType")).put("earningKind", offer.getString("earningKind"))
						.put("startDate", time(offer.getString("startDate"))));
			}
			return Store.ok("msg", new JSONObject().put("page", page).put("totalPageNum", (rows.size() + size - 1) / size));
		});

		// CooperationApplyActivity: an application for an offer; the terms come back for the
		// confirm screen (FinancingActivity)
		server.route("cooperation_queryCooperationInfo", call -> {
			if (store.find("users", "id", call.get("userId", "")) == null) {
				return Store.fail("请先登录");
			}
			JSONObject offer = store.find("financing_offers", "id", call.get("cooperationId", ""));
			if (offer == null) {
				return Store.fail("配资不存在");
			}
			BigDecimal funds = number(call.get("funds", ""));
			BigDecimal riskCash = number(call.get("rishCash", ""));
			int cycle = call.getInt("cycle", 0);
			int startTime = call.getInt("startTime", 0);
			if (funds == null || riskCash == null || funds.signum() <= 0 || riskCash.signum() <= 0) {
				return Store.fail("请选择配资金额");
			}
			if (funds.compareTo(BigDecimal.valueOf(offer.getInt("funds"))) > 0) {
				return Store.fail("最高可配资金" + offer.getInt("funds"));
			}
			if (cycle <= 0 || (startTime != 1 && startTime != 2)) {
				return Store.fail("请选择周期和开始时间");
			}
			int earningType = offer.getInt("earningType");
			BigDecimal interest = BigDecimal.ZERO;
			if (earningType == 1) {
				// the interest of the whole cycle: the monthly rate (%) on the funds, each month
				interest = funds.multiply(BigDecimal.valueOf(offer.getDouble("earnings"))).multiply(BigDecimal.valueOf(cycle))
						.divide(BigDecimal.valueOf(100));
			}
			JSONObject apply = new JSONObject()
					.put("id", store.nextId())
					.put("userId", call.get("userId"))
					.put("cooperationId", offer.getString("id"))
					.put("funds", text(funds))
					.put("zRiskCash", text(riskCash))
					// the warning line keeps half the deposit, the close-out line 30% of it
					.put("warningline", text(funds.add(riskCash.multiply(new BigDecimal("0.5")))))
					.put("closeline", text(funds.add(riskCash.multiply(new BigDecimal("0.3")))))
					.put("cycle", String.valueOf(cycle))
					.put("earningKind", String.valueOf(earningType))
					.put("retracementRate", offer.getString("retracementRate"))
					.put("earningRatio", offer.getString("earningRatio"))
					.put("pInterest", text(interest))
					.put("startDate", LocalDate.now().plusDays(startTime - 1).toString())
					.put("status", "0");
			store.insert("financing_applies", apply);
			JSONObject info = new JSONObject();
			for (String key : new String[] { "id", "funds", "zRiskCash", "warningline", "closeline", "cycle",
					"earningKind", "retracementRate", "earningRatio", "pInterest", "startDate" }) {
				info.put(key, apply.getString(key));
			}
			return Store.ok("msg", info);
		});

		// FinancingActivity: the applicant confirms and pays the application
		server.route("cooperation_frontPay", call -> {
			synchronized (store) {
				JSONObject apply = store.find("financing_applies", "id", call.get("operationId", ""));
				if (apply == null) {
					return Store.fail("申请不存在");
				}
				if (apply.getString("status").equals("1")) {
					return Store.fail("已支付");
				}
				apply.put("status", "1");
			}
			return Store.ok();
		});

		// SalonPageActivity: the salons, newest first, by page
		server.route("salon_queryPageSalon", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>(store.table("salons"));
			rows.sort(Comparator.comparing((JSONObject row) -> row.optString("startDate")).reversed());
			int size = Math.max(1, call.getInt("pageSize", 10));
			JSONArray page = new JSONArray();
			JSONArray shown = Store.page(rows, call.getInt("pageNum", 1), size);
			for (int i = 0; i < shown.length(); i++) {
				JSONObject salon = shown.getJSONObject(i);
				JSONObject out = new JSONObject();
				for (String key : new String[] { "id", "resultId", "title", "content", "address", "img", "level",
						"faxes", "email", "phone", "telephone", "userName" }) {
					out.put(key, salon.getString(key));
				}
				page.put(out.put("startDate", time(salon.getString("startDate"))));
			}
			return Store.ok("msg", new JSONObject().put("page", page)
					.put("totalPageNum", String.valueOf((rows.size() + size - 1) / size)));
		});

		// SalonOrderActivity: a seat booked with the code sent to the phone; error 1 wrong code,
		// 2 booked before, 3 refused
		server.route("salon_addSalonOrder", call -> {
			String activityId = call.get("activityId", "");
			String userName = StubServer.unescape(call.get("userName", ""));
			String phone = call.get("phone", "");
			if (store.find("salons", "id", activityId) == null || userName.isEmpty() || phone.isEmpty()) {
				return Store.fail("预约失败").put("error", "3");
			}
			if (!codeSent(store, phone, call.get("code", ""))) {
				return Store.fail("验证码错误").put("error", "1");
			}
			synchronized (store) {
				for (JSONObject order : store.where("salon_orders", "activityId", activityId)) {
					if (order.getString("phone").equals(phone)) {
						return Store.fail("已预约").put("error", "2");
					}
				}
				store.insert("salon_orders", new JSONObject()
						.put("activityId", activityId)
						.put("companyName", StubServer.unescape(call.get("companyName", "")))
						.put("address", StubServer.unescape(call.get("address", "")))
						.put("userName", userName)
						.put("duty", StubServer.unescape(call.get("duty", "")))
						.put("tel", StubServer.unescape(call.get("tel", "")))
						.put("phone", phone)
						.put("email", call.get("email", "")));
			}
			return Store.ok();
		});
	}

	/** True when code is the newest code the user area sent to the phone. */
	private static boolean codeSent(Store store, String phone, String code) {
		List<JSONObject> sent = store.where("sms", "phone", phone);
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i).has("code")) {
				return sent.get(i).optString("code").equals(code);
			}
		}
		return false;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		out.sort(Comparator.comparing((JSONObject row) -> row.optString("startDate")).reversed());
		return out;
	}

	private static JSONObject time(String date) throws Exception {
		return new JSONObject().put("time", LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	private static BigDecimal number(String value) {
		try {
			return new BigDecimal(value.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** A money amount without a trailing ".0": 20000, 1500.5. */
	private static String text(BigDecimal value) {
		BigDecimal plain = value.stripTrailingZeros();
		return (plain.scale() < 0 ? plain.setScale(0) : plain).toPlainString();
	}
}
