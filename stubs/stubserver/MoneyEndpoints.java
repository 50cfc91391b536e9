/*
 * Server stand-in endpoints (see StubServer) for the app's money screens (the product centre):
 * reserving a product and the qualified-investor questionnaire. The product list, detail, net
 * values, managers and team those screens show are the trader area's routes (TraderEndpoints).
 *
 * Tables written here:
 * ORDERS: a user's product reservations, as the personal centre's order records read them
 *   (PersonalEndpoints, fundProduct_queryProductRelevance): id, userId, status (1 = reserved),
 *   productId, productName, cash, productKind (1-based index of the finance_product_type array;
 *   these products are all private funds, "1"), addDate {time}.
 * "investor_answers": every questionnaire sent: userId, Q1..Q9 (the chosen option's position,
 *   -1 for none), Q10 (the chosen positions, comma-separated), otherQ3, otherQ10, addDate {time}.
 * Reads "users" (user area) and "trader_funds" (trader area); a sent questionnaire marks the user
 * a qualified investor: type3 "3" on the user row (what user_login answers) and the personal
 * area's qualified-investor certification (tid 3) as certified (status 3).
 */
package stubserver;

import org.json.JSONObject;

final class MoneyEndpoints {

	/** The table the personal centre's order records list. */
	static final String ORDERS = "productOrders";

	private MoneyEndpoints() {
	}

	static void register(StubServer server) {
		Store store = server.store;

		// FProductDetailActivity: reserve a product; error 1 = already reserved, 2 = refused
		server.route("fundProduct_addFundProductRelevance", call -> {
			String userId = call.get("userId", "");
			String productId = call.get("productId", "");
			JSONObject fund = store.find("trader_funds", "fund_id", productId);
			if (store.find("users", "id", userId) == null || fund == null || !call.get("cash", "").matches("[1-9]\\d*")) {
				return Store.fail("预约失败").put("error", "2");
			}
			synchronized (store) {
				for (JSONObject order : store.where(ORDERS, "userId", userId)) {
					if (productId.equals(order.optString("productId")) && order.optInt("status") == 1) {
						return Store.fail("已预约").put("error", "1");
					}
				}
				store.insert(ORDERS, new JSONObject().put("userId", userId).put("status", 1)
						.put("productId", productId).put("productName", fund.optString("fund_name"))
						.put("cash", call.get("cash")).put("productKind", "1")
						.put("addDate", new JSONObject().put("time", System.currentTimeMillis())));
			}
			return Store.ok();
		});

		// InvenstorActivity: the qualified-investor questionnaire
		server.route("user_tzok", call -> {
			JSONObject user = store.find("users", "id", call.get("userId", ""));
			if (user == null) {
				return Store.fail("用户不存在");
			}
			JSONObject answers = new JSONObject().put("userId", user.getString("id"));
			for (int i = 1; i <= 9; i++) {
				answers.put("Q" + i, call.getInt("Q" + i, -1));
			}
			answers.put("Q10", call.get("Q10", "")).put("otherQ3", call.get("otherQ3", ""))
					.put("otherQ10", call.get("otherQ10", ""))
					.put("addDate", new JSONObject().put("time", System.currentTimeMillis()));
			store.insert("investor_answers", answers);
			user.put("type3", "3");
			for (JSONObject row : PersonalEndpoints.certifications(store, user.getString("id"))) {
				if (row.getInt("tid") == 3) {
					row.put("status", 3);
				}
			}
			return Store.ok();
		});
	}
}
