/*
 * Server stand-in endpoints (see StubServer) for the app's online account-opening screens
 * (activity.onlineaccount): cities and areas of a province, head companies and their branches
 * (营业部) in a region, adverts, search, a branch's detail, its account staff, and the questions
 * asked of the staff with their replies.
 *
 * Tables (stubs/data/online.json): online_regions (cities, regionType 2, under a province of the
 * trader area's trader_regions, and areas, regionType 3, under a city: id, regionName, parentId),
 * online_branches (id, companyName, headQuarters, photo, address, companyInfo, province, city,
 * area by name as the region lists give them, accountId "2" stock or "1" futures account,
 * advertising), online_staff (the account staff of a branch: userId, companyId, accountId, and the
 * userName, email, phone, avatarImg shown when the user is not in "users"), online_messages
 * (authorId, recipients, content, accountId, parentId "" for a question or the question's id for
 * a reply, publishDate in millis, sent as {"time": millis}).
 * Read by name from other areas: users (user area), trader_regions (trader area; it serves
 * openAccount_queryProvince from it).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OnlineEndpoints {

	private OnlineEndpoints() {
	}

	static void register(StubServer server) {
		server.store.seed("online");
		Store store = server.store;

		// CityActivity: the cities of a province.
		server.route("openAccount_queryCity", call ->
				Store.ok("city", regions(store, call.get("provinceId", ""), "2")));

		// AreaActivity: the areas of a city.
		server.route("openAccount_queryArea", call ->
				Store.ok("area", regions(store, call.get("cityId", ""), "3")));

		// OnlineAccountActivity: the head companies with branches of the account type in the
		// region (province, city and area by name, each only when given), with their branch count.
		server.route("openAccount_queryHeadquarters", call -> {
			Map<String, List<JSONObject>> heads = new LinkedHashMap<String, List<JSONObject>>();
			for (JSONObject branch : branches(store, call, call.get("accountId", ""))) {
				heads.computeIfAbsent(branch.optString("headQuarters"), k -> new ArrayList<JSONObject>()).add(branch);
			}
			JSONArray out = new JSONArray();
			for (Map.Entry<String, List<JSONObject>> head : heads.entrySet()) {
				JSONObject first = head.getValue().get(0);
				out.put(new JSONObject().put("branchCount", head.getValue().size())
						.put("headQuarters", head.getKey()).put("county", first.optString("area"))
						.put("province", first.optString("province")).put("city", first.optString("city"))
						.put("type", first.optString("accountId")));
			}
			return Store.ok("headQuartersCompany", out);
		});

		// OnlineAccountActivity's advert pages: the advertised branches of the account type.
		server.route("openAccount_queryAdvertisingCompany", call -> {
			JSONArray out = new JSONArray();
			for (JSONObject branch : store.where("online_branches", "accountId", call.get("accountId", ""))) {
				if (branch.optBoolean("advertising")) {
					out.put(new JSONObject().put("companyId", branch.getString("id"))
							.put("photo", branch.optString("photo")).put("companyName", branch.optString("companyName"))
							.put("parentCompanyName", branch.optString("headQuarters")));
				}
			}
			return Store.ok("advertisingCompany", new JSONObject().put("page", out));
		});

		// CompanyListActivity: a head company's branches of the account type in the region, paged.
		server.route("openAccount_queryCompanyList", call -> {
			String head = call.get("companyName", "");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject branch : branches(store, call, call.get("accountId", ""))) {
				if (head.isEmpty() || head.equals(branch.optString("headQuarters"))) {
					rows.add(new JSONObject().put("id", branch.getString("id")).put("photo", branch.optString("photo"))
							.put("companyName", branch.optString("companyName"))
							.put("headQuarters", branch.optString("headQuarters"))
							.put("address", branch.optString("address")));
				}
			}
			return paged(rows, call, "companyList");
		});

		// CompanySearchActivity: the branches whose name holds the text; a blank search is refused.
		server.route("openAccount_retrievalCompany", call -> {
			String name = call.get("companyName", "").trim();
			if (name.isEmpty()) {
				return Store.fail("请输入营业部名称").put("companyList",
						new JSONObject().put("page", new JSONArray()).put("totalPageNum", 0));
			}
			JSONArray out = new JSONArray();
			for (JSONObject branch : store.where("online_branches", null, null)) {
				if (branch.optString("companyName").contains(name)) {
					out.put(new JSONObject().put("id", branch.getString("id")).put("photo", branch.optString("photo"))
							.put("companyName", branch.optString("companyName"))
							.put("parentName", branch.optString("headQuarters"))
							.put("address", branch.optString("address"))
							.put("accountId", branch.optString("accountId")));
				}
			}
			return Store.ok("companyList", new JSONObject().put("page", out).put("totalPageNum", 1));
		});

		// CompanyDetailActivity: a branch, with the number of its account staff.
		server.route("openAccount_queryCompanyDetail", call -> {
			JSONObject branch = store.find("online_branches", "id", call.get("companyId", ""));
			if (branch == null) {
				return Store.fail("营业部不存在");
			}
			return Store.ok("companyProfile", new JSONObject()
					.put("company", new JSONObject().put("id", branch.getString("id"))
							.put("companyName", branch.optString("companyName"))
							.put("companyInfo", branch.optString("companyInfo"))
							.put("address", branch.optString("address")))
					.put("totalNum", store.where("online_staff", "companyId", branch.getString("id")).size()));
		});

		// OnlineContactActivity: the account staff of a branch for the account type.
		server.route("openAccount_queryCompanyBusinnes", call -> {
			JSONObject branch = store.find("online_branches", "id", call.get("companyBranchId", ""));
			String accountId = call.get("accountId", "");
			JSONArray out = new JSONArray();
			for (JSONObject staff : branch == null ? new ArrayList<JSONObject>()
					: store.where("online_staff", "companyId", branch.getString("id"))) {
				if (accountId.equals(staff.optString("accountId"))) {
					JSONObject person = person(store, staff.getString("userId"));
					out.put(new JSONObject().put("userId", staff.getString("userId"))
							.put("avatarImg", person.optString("avatarImg")).put("userName", person.optString("userName"))
							.put("email", person.optString("email")).put("phone", person.optString("phone"))
							.put("companyName", branch.optString("companyName")));
				}
			}
			return Store.ok("companyBusinnes", new JSONObject().put("page", out));
		});

		// OnlineReplyActivity: the questions of the account type asked of a staff member, newest
		// first, each with its replies in order.
		server.route("openAccount_queryConsult", call -> {
			String userId = call.get("userId", "");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject question : questions(store, call.get("accountId", ""))) {
				if (userId.equals(question.optString("recipients"))) {
					JSONObject author = person(store, question.getString("authorId"));
					JSONArray children = new JSONArray();
					for (JSONObject reply : store.where("online_messages", "parentId", question.getString("id"))) {
						children.put(new JSONObject().put("id", reply.getString("id"))
								.put("publishDate", new JSONObject().put("time", reply.getLong("publishDate")))
								.put("authorName", person(store, reply.getString("authorId")).optString("userName"))
								.put("authorAvatarImg", person(store, reply.getString("authorId")).optString("avatarImg"))
								.put("content", reply.optString("content"))
								.put("recipientsName", person(store, reply.optString("recipients")).optString("userName"))
								.put("authorId", reply.getString("authorId")).put("parentId", reply.getString("parentId")));
					}
					rows.add(new JSONObject().put("id", question.getString("id"))
							.put("authorId", question.getString("authorId"))
							.put("publishDate", new JSONObject().put("time", question.getLong("publishDate")))
							.put("authorName", author.optString("userName"))
							.put("authorAvatarImg", author.optString("avatarImg"))
							.put("content", question.optString("content")).put("childList", children));
				}
			}
			return paged(rows, call, "accountMsg");
		});

		// CompanyDetailActivity: the questions of the account type asked of the branch's staff,
		// newest first, each with its replies in order.
		server.route("openAccount_queryMessageAndReply", call -> {
			String branchId = call.get("companyBranchId", "");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject question : questions(store, call.get("accountId", ""))) {
				JSONObject staff = store.find("online_staff", "userId", question.optString("recipients"));
				if (staff != null && branchId.equals(staff.optString("companyId"))) {
					JSONObject author = person(store, question.getString("authorId"));
					JSONArray children = new JSONArray();
					for (JSONObject reply : store.where("online_messages", "parentId", question.getString("id"))) {
						JSONObject recipient = person(store, reply.optString("recipients"));
						children.put(new JSONObject().put("id", reply.getString("id"))
								.put("publishDate", new JSONObject().put("time", reply.getLong("publishDate")))
								.put("authorName", person(store, reply.getString("authorId")).optString("userName"))
								.put("recipientsAvatarImg", recipient.optString("avatarImg"))
								.put("content", reply.optString("content"))
								.put("recipientsName", recipient.optString("userName"))
								.put("authorId", reply.getString("authorId")).put("parentId", reply.getString("parentId")));
					}
					rows.add(new JSONObject().put("id", question.getString("id"))
							.put("authorId", question.getString("authorId"))
							.put("publishDate", new JSONObject().put("time", question.getLong("publishDate")))
							.put("userName", author.optString("userName"))
							.put("avatarImg", author.optString("avatarImg"))
							.put("content", question.optString("content")).put("replyAccountMessage", children));
				}
			}
			return paged(rows, call, "accountMessage");
		});

		// A question (no parentId) or a reply to a question, from a known user, with some text.
		server.route("openAccount_sendAccountMessage", call -> {
			String authorId = call.get("authorId", "");
			String parentId = call.get("parentId", "");
			String content = call.get("content", "").trim();
			if (authorId.isEmpty() || person(store, authorId).length() == 0) {
				return Store.fail("请先登录");
			}
			if (content.isEmpty()) {
				return Store.fail("请输入内容");
			}
			if (!parentId.isEmpty() && store.find("online_messages", "id", parentId) == null) {
				return Store.fail("留言不存在");
			}
			store.insert("online_messages", new JSONObject().put("authorId", authorId)
					.put("recipients", call.get("recipients", "")).put("content", content)
					.put("accountId", call.get("accountId", "")).put("parentId", parentId)
					.put("publishDate", System.currentTimeMillis()));
			return Store.ok("msg", "发送成功");
		});
	}

	/** The regions of the type under a parent, from the trader area's regions and this area's. */
	private static JSONArray regions(Store store, String parentId, String type) throws Exception {
		JSONArray out = new JSONArray();
		List<JSONObject> all = new ArrayList<JSONObject>(store.where("trader_regions", "parentId", parentId));
		all.addAll(store.where("online_regions", "parentId", parentId));
		for (JSONObject region : all) {
			if (type.equals(region.optString("regionType"))) {
				out.put(new JSONObject().put("id", region.getInt("id")).put("regionName", region.getString("regionName"))
						.put("parentId", region.getInt("parentId")).put("regionType", region.getInt("regionType")));
			}
		}
		return out;
	}

	/** The branches of the account type in the request's region (proviceName, cityName, areaName). */
	private static List<JSONObject> branches(Store store, StubServer.Call call, String accountId) {
		String province = call.get("proviceName", "");
		String city = call.get("cityName", "");
		String area = call.get("areaName", "");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject branch : store.where("online_branches", "accountId", accountId)) {
			if ((province.isEmpty() || province.equals(branch.optString("province")))
					&& (city.isEmpty() || city.equals(branch.optString("city")))
					&& (area.isEmpty() || area.equals(branch.optString("area")))) {
				out.add(branch);
			}
		}
		return out;
	}

	/** The questions of the account type, newest first. */
	private static List<JSONObject> questions(Store store, String accountId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject message : store.where("online_messages", "parentId", "")) {
			if (accountId.equals(message.optString("accountId"))) {
				out.add(0, message);
			}
		}
		out.sort((a, b) -> Long.compare(b.optLong("publishDate"), a.optLong("publishDate")));
		return out;
	}

	/** userName, email, phone and avatarImg of a user, or of account staff not among the users; empty if neither. */
	private static JSONObject person(Store store, String userId) throws Exception {
		JSONObject user = store.find("users", "id", userId);
		if (user != null) {
			return new JSONObject().put("userName", user.optString("userName")).put("email", user.optString("Email"))
					.put("phone", user.optString("phone")).put("avatarImg", user.optString("avatarImg"));
		}
		JSONObject staff = store.find("online_staff", "userId", userId);
		if (staff != null) {
			return new JSONObject().put("userName", staff.optString("userName")).put("email", staff.optString("email"))
					.put("phone", staff.optString("phone")).put("avatarImg", staff.optString("avatarImg"));
		}
		return new JSONObject();
	}

	private static JSONObject paged(List<JSONObject> rows, StubServer.Call call, String key) throws Exception {
		int size = Math.max(1, call.getInt("pageSize", 10));
		return Store.ok(key, new JSONObject().put("page", Store.page(rows, call.getInt("pageNum", 1), size))
				.put("totalPageNum", (rows.size() + size - 1) / size));
	}
}
