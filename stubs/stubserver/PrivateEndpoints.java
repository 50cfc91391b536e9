/*
 * Server stand-in endpoints (see StubServer) for the app's private screens: a fund company's own
 * pages (私募微网站), reached by a private-fund user (users.type 3) from the personal tab. The
 * company of a user, its products by status, the comments on one of its viewpoints, its videos,
 * its job posts and a post.
 *
 * Tables (stubs/data/private.json): private_companies (userId -> company_id, with the page's own
 * views, shareAddress and team_profile), private_comments (comments on a company viewpoint:
 * viewpointId, parentId "" for a comment or the id of the comment or reply answered, userName,
 * content, count of likes, publishDate), private_videos (company_id -> periodical and sequences of a
 * home_videos row), private_recruitments (job posts: fromUserId, theme, content, viewed, addDate).
 * Read by name from other areas: trader_companies, trader_personnel, trader_funds, trader_navs,
 * trader_viewpoints (trader area), home_videos (home area).
 * Dates are kept as "yyyy-MM-dd" and sent as {"time": millis} where the app reads a time.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class PrivateEndpoints {

	private PrivateEndpoints() {
	}

	static void register(StubServer server) {
		server.store.seed("private");
		Store store = server.store;

		// PrivatePlacementActivity and LoginActivity's company page: the company of the user.
		server.route("company_initCompany", call -> {
			JSONObject own = store.find("private_companies", "userId", call.get("userId", ""));
			JSONObject company = own == null ? null
					: store.find("trader_companies", "company_id", own.getString("company_id"));
			if (company == null) {
				return Store.fail("该用户没有私募机构");
			}
			JSONArray team = new JSONArray();
			for (JSONObject person : store.where("trader_personnel", "company_id", company.getString("company_id"))) {
				team.put(new JSONObject().put("personnel_id", person.getString("personnel_id"))
						.put("personnel_name", person.getString("personnel_name")));
			}
			return Store.ok("company", new JSONObject()
					.put("company_id", company.getString("company_id"))
					.put("company_name", company.optString("company_name"))
					.put("company_short_name", company.optString("company_short_name"))
					.put("photo", company.optString("photo"))
					.put("regionName", company.optString("regionName"))
					.put("register_code", company.optString("register_code"))
					.put("establish_date", time(company.optString("establish_date")))
					.put("registered_capital", company.optString("registered_capital"))
					.put("team", team)
					.put("views", own.optString("views"))
					.put("attention1", company.optString("attention1"))
					.put("attention2", company.optString("attention2"))
					.put("shareAddress", own.optString("shareAddress"))
					.put("fromUserId", own.getString("userId"))
					.put("company_profile", company.optString("company_profile"))
					.put("team_profile", own.optString("team_profile")));
		});

		// PrivateSaleFragment (fundStatus 2, running) and PrivateOrderFragment (fundStatus 1, open
		// for booking): the company's products, best return since inception first.
		server.route("company_queryFundProduct", call -> {
			String status = call.get("fundStatus", "");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject fund : store.where("trader_funds", "company_id", call.get("companyId", ""))) {
				if (status.isEmpty() || status.equals(fund.optString("fund_status"))) {
					rows.add(product(store, fund));
				}
			}
			rows.sort(Comparator.comparingDouble(row -> -number(row.optString("ret_incep"), -1e9)));
			int size = Math.max(1, call.getInt("pageSize", 10));
			return Store.ok("companyList", new JSONObject()
					.put("page", Store.page(rows, call.getInt("pageNum", 1), size))
					.put("totalPageNum", (rows.size() + size - 1) / size));
		});

		// PointDetailActivity: the comments on a viewpoint, oldest first, each with the replies
		// under it (at any depth) flattened in order, naming whom each reply answers.
		server.route("company_queryViewpointDetail", call -> {
			String id = call.get("vId", "");
			if (store.find("trader_viewpoints", "id", id) == null) {
				return Store.fail("该观点不存在");
			}
			List<JSONObject> all = store.where("private_comments", "viewpointId", id);
			all.sort(Comparator.comparing(row -> row.optString("publishDate")));
			List<JSONObject> comments = new ArrayList<JSONObject>();
			for (JSONObject row : all) {
				if (row.optString("parentId").isEmpty()) {
					JSONArray replies = new JSONArray();
					for (JSONObject reply : all) {
						JSONObject parent = parent(all, reply);
						if (parent != null && root(all, reply) == row) {
							replies.put(new JSONObject().put("authorName", reply.getString("userName"))
									.put("parentName", parent.getString("userName"))
									.put("content", reply.getString("content"))
									.put("publishDate", time(reply.getString("publishDate"))));
						}
					}
					comments.add(new JSONObject().put("userName", row.getString("userName"))
							.put("count", row.optString("count", "0"))
							.put("content", row.getString("content"))
							.put("publishDate", time(row.getString("publishDate")))
							.put("reply", replies));
				}
			}
			int size = Math.max(1, call.getInt("pageSize", 10));
			return Store.ok("childPoint", new JSONObject()
					.put("page", Store.page(comments, call.getInt("pageNum", 1), size))
					.put("totalPageNum", (comments.size() + size - 1) / size));
		});

		// PrivateMovieFragment: the company's videos (every company's without companyId), newest
		// first, as the home area keeps them.
		server.route("video_queryVideo", call -> {
			String companyId = call.get("companyId", null);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject link : store.where("private_videos", "company_id", companyId)) {
				for (JSONObject video : store.where("home_videos", "periodical", link.getString("periodical"))) {
					if (video.optString("sequences").equals(link.getString("sequences"))) {
						rows.add(video);
					}
				}
			}
			rows.sort(Comparator.comparing((JSONObject row) -> row.optString("publishDate")).reversed());
			JSONArray msg = new JSONArray();
			for (JSONObject row : rows) {
				msg.put(new JSONObject().put("periodical", row.getInt("periodical"))
						.put("sequences", row.getInt("sequences")).put("title", row.getString("title"))
						.put("userName", row.getString("userName")).put("titleImg", row.getString("titleImg"))
						.put("wxbigImg", row.getString("wxbigImg")).put("views", row.getString("views"))
						.put("wxvideoUrl", row.getString("wxvideoUrl")));
			}
			return Store.ok("msg", msg);
		});

		// PrivateEmployFragment: the company user's job posts (everyone's without fromUserId),
		// newest first.
		server.route("video_queryRecruitment", call -> {
			List<JSONObject> rows = store.where("private_recruitments", "fromUserId", call.get("fromUserId", null));
			rows.sort(Comparator.comparing((JSONObject row) -> row.optString("addDate")).reversed());
			JSONArray page = new JSONArray();
			for (JSONObject row : rows) {
				page.put(new JSONObject().put("id", row.getString("id")).put("theme", row.getString("theme"))
						.put("content", row.getString("content")).put("viewed", row.getInt("viewed"))
						.put("addDate", time(row.getString("addDate"))));
			}
			return Store.ok("msg", new JSONObject().put("page", page).put("totalPageNum", 1));
		});

		// EmployDetailAvtivity: one job post; reading it counts a view.
		server.route("video_queryRecruitmentDetail", call -> {
			JSONObject row = store.find("private_recruitments", "id", call.get("id", ""));
			if (row == null) {
				return Store.fail("该职位不存在");
			}
			synchronized (row) {
				row.put("viewed", row.getInt("viewed") + 1);
			}
			return Store.ok("msg", new JSONObject().put("theme", row.getString("theme"))
					.put("content", row.getString("content")).put("viewed", row.getInt("viewed")));
		});
	}

	/** A product as the company's lists send it: latest net value, return since inception in %. */
	private static JSONObject product(Store store, JSONObject fund) throws Exception {
		List<JSONObject> navs = store.where("trader_navs", "fund_id", fund.getString("fund_id"));
		navs.sort(Comparator.comparing(row -> row.optString("priceDate")));
		String nav = "", ret = "";
		if (!navs.isEmpty()) {
			double first = number(navs.get(0).optString("nav"), 0);
			nav = navs.get(navs.size() - 1).optString("nav");
			if (first > 0) {
				ret = String.format(Locale.ROOT, "%.2f", (number(nav, 0) / first - 1) * 100);
			}
		}
		JSONObject company = store.find("trader_companies", "company_id", fund.optString("company_id"));
		return new JSONObject().put("fund_id", fund.getString("fund_id"))
				.put("fund_short_name", fund.optString("fund_short_name"))
				.put("company_short_name", company == null ? "" : company.optString("company_short_name"))
				.put("ret_incep", ret).put("nav", nav)
				.put("min_sub_amount", fund.optString("min_sub_amount"))
				.put("duration", fund.optString("duration"))
				.put("product_composition", fund.optString("product_composition"))
				.put("status_start_date", time(fund.optString("status_start_date")))
				.put("status_end_date", time(fund.optString("status_end_date")));
	}

	/** The comment or reply a reply answers (null for a comment). */
	private static JSONObject parent(List<JSONObject> all, JSONObject row) {
		String parentId = row.optString("parentId");
		for (JSONObject other : all) {
			if (!parentId.isEmpty() && parentId.equals(other.optString("id"))) {
				return other;
			}
		}
		return null;
	}

	/** The comment a reply is finally under. */
	private static JSONObject root(List<JSONObject> all, JSONObject row) {
		JSONObject parent = parent(all, row);
		return parent == null ? row : root(all, parent);
	}

	private static double number(String text, double empty) {
		return text == null || text.isEmpty() ? empty : Double.parseDouble(text);
	}

	/** A date as {"time": millis} (noon, local time), or JSON null for an empty one. */
	private static Object time(String day) throws Exception {
		if (day == null || day.isEmpty()) {
			return JSONObject.NULL;
		}
		long millis = LocalDate.parse(day).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		return new JSONObject().put("time", millis);
	}
}
