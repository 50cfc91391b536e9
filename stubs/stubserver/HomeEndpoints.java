/*
 * Server stand-in endpoints (see StubServer) for the app's home screens: the home news list by
 * kind (futures / stocks) and a news item, the celebrity video list and a video's detail, the
 * version check and the download of the new version, and the home search over every kind of
 * content (the first page of each group, then further pages of one group).
 *
 * Tables (stubs/data/home.json): home_news (id, type "1" futures / "2" stocks, title, digest,
 * content, imgPath, reads, addDate "yyyy-MM-dd", authorName), home_videos (periodical, sequences,
 * title, userName, position, description, titleImg, wxbigImg, wxsmallImg, wxvideoUrl, views,
 * publishDate, introduce [{title, content}], staffer [{image, userName, position}]), home_versions
 * (version, description, downloadUrl, imgpath, file: the package's bytes in base64).
 * The search also reads other areas' tables by name: trader_funds, trader_personnel,
 * trader_accounts, trader_companies, trader_navs (trader area), online_branches (online area),
 * viewpoints (talk area) and users (user area).
 * Dates are kept as "yyyy-MM-dd" and sent as {"time": millis} where the app reads a time.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

final class HomeEndpoints {

	/** The search groups, by the "col" / "type" number the app gives each. */
	private static final int[] GROUPS = { 1, 2, 3, 4, 5, 7, 8, 9 };

	private HomeEndpoints() {
	}

	static void register(StubServer server) {
		server.store.seed("home");
		Store store = server.store;

		// IndexActivity: the news of one kind (accountId), newest first, by page.
		server.route("talkStock_queryStocksList", call -> {
			List<JSONObject> all = news(store, call.get("accountId", ""));
			int size = Math.max(1, call.getInt("pageSize", 10));
			JSONArray page = new JSONArray();
			JSONArray rows = Store.page(all, call.getInt("pageNum", 1), size);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject news = rows.getJSONObject(i);
				page.put(new JSONObject().put("id", news.getInt("id")).put("reads", news.getInt("reads"))
						.put("content", news.getString("content")).put("digest", news.getString("digest"))
						.put("title", news.getString("title")).put("addDate", time(news.getString("addDate")))
						.put("imgPath", news.getString("imgPath")));
			}
			return Store.ok("msg", new JSONObject().put("page", page).put("totalPageNum", (all.size() + size - 1) / size));
		});

		// MarketInfoDetailAcitivty: one news item.
		server.route("news_queryNewsById", call -> {
			JSONObject news = store.find("home_news", "id", call.get("newsId", ""));
			if (news == null) {
				return Store.fail("该资讯不存在");
			}
			return Store.ok("msg", new JSONObject().put("title", news.getString("title"))
					.put("content", news.getString("content")).put("authorName", news.getString("authorName"))
					.put("imgPath", news.getString("imgPath")).put("reads", news.getInt("reads"))
					.put("createDate", news.getString("addDate") + " 09:00:00"));
		});

		// FamousActivity: the celebrity videos, newest first; totalNum is the number of pages.
		server.route("video_queryCelebrityVideo", call -> {
			List<JSONObject> all = videos(store);
			int size = Math.max(1, call.getInt("pageSize", 10));
			JSONArray page = new JSONArray();
			JSONArray rows = Store.page(all, call.getInt("pageNum", 1), size);
			for (int i = 0; i < rows.length(); i++) {
				page.put(video(rows.getJSONObject(i)));
			}
			return Store.ok("msg", new JSONObject().put("page", page).put("totalNum", (all.size() + size - 1) / size));
		});

		// FamousDetailActivity: one video by its periodical and sequence.
		server.route("video_queryVideoDetail", call -> {
			JSONObject found = null;
			for (JSONObject row : store.where("home_videos", "periodical", call.get("periodical", ""))) {
				if (row.optString("sequences").equals(call.get("sequences", ""))) {
					found = row;
				}
			}
			if (found == null) {
				return Store.fail("该视频不存在");
			}
			JSONObject detail = video(found).put("position", found.getString("position"))
					.put("description", found.getString("description"))
					.put("wxsmallImg", found.getString("wxsmallImg"))
					.put("publishDate", time(found.getString("publishDate")))
					.put("introduce", found.getJSONArray("introduce")).put("staffer", found.getJSONArray("staffer"));
			return Store.ok("msg", detail);
		});

		// IndexActivity's daily check: the newest version there is.
		server.route("index_ajaxVersions", call -> {
			JSONObject newest = null;
			for (JSONObject row : store.where("home_versions", null, null)) {
				if (newest == null || compareVersions(row.getString("version"), newest.getString("version")) > 0) {
					newest = row;
				}
			}
			if (newest == null) {
				return Store.fail("暂无版本信息");
			}
			return Store.ok("msg", new JSONObject().put("version", newest.getString("version"))
					.put("description", newest.getString("description"))
					.put("downloadUrl", newest.getString("downloadUrl")).put("imgpath", newest.getString("imgpath")));
		});

		// The package file of a version (the downloadUrl the check hands out).
		server.route("index_downloadVersion", call -> {
			JSONObject version = store.find("home_versions", "version", call.get("version", ""));
			if (version == null) {
				throw new IllegalArgumentException("no version " + call.get("version"));
			}
			return Base64.getDecoder().decode(version.getString("file"));
		});

		// IndexSearchActivity: the first page of every group whose content holds the key words,
		// with each group's count.
		server.route("index_initIndexSearch", call -> {
			String words = call.get("keyWords", "");
			JSONArray rows = new JSONArray();
			JSONArray counts = new JSONArray();
			for (int group : GROUPS) {
				List<JSONObject> found = search(store, group, words);
				for (int i = 0; i < found.size() && i < 10; i++) {
					rows.put(columns(store, group, found.get(i)));
				}
				counts.put(new JSONObject().put("col", String.valueOf(group)).put("num", String.valueOf(found.size())));
			}
			return Store.ok("msg", rows, "pageNum", counts);
		});

		// IndexSearchActivity's "more": a further page of one group, by the group's own fields.
		server.route("index_ajaxIndexSearchInfo", call -> {
			int group = call.getInt("type", 0);
			List<JSONObject> found = search(store, group, call.get("keyWords", ""));
			int size = Math.max(1, call.getInt("pageSize", 10));
			JSONArray page = new JSONArray();
			JSONArray rows = Store.page(found, call.getInt("pageNum", 1), size);
			for (int i = 0; i < rows.length(); i++) {
				page.put(fields(store, group, rows.getJSONObject(i)));
			}
			return Store.ok("msg", new JSONObject().put("page", page).put("totalPageNum", (found.size() + size - 1) / size));
		});
	}

	/** The news of one kind (every kind when empty), newest first. */
	private static List<JSONObject> news(Store store, String type) {
		List<JSONObject> rows = store.where("home_news", "type", type.isEmpty() ? null : type);
		rows.sort(Comparator.comparing((JSONObject row) -> row.optString("addDate")).reversed());
		return rows;
	}

	/** The videos, newest first. */
	private static List<JSONObject> videos(Store store) {
		List<JSONObject> rows = store.where("home_videos", null, null);
		rows.sort(Comparator.comparing((JSONObject row) -> row.optString("publishDate")).reversed());
		return rows;
	}

	/** A video as the lists send it. */
	private static JSONObject video(JSONObject row) throws Exception {
		return new JSONObject().put("periodical", row.getInt("periodical")).put("sequences", row.getInt("sequences"))
				.put("title", row.getString("title")).put("userName", row.getString("userName"))
				.put("titleImg", row.getString("titleImg")).put("wxbigImg", row.getString("wxbigImg"))
				.put("views", row.getString("views")).put("wxvideoUrl", row.getString("wxvideoUrl"));
	}

	/** The rows of one search group whose names or text hold the words (all rows for none). */
	private static List<JSONObject> search(Store store, int group, String words) {
		String table;
		String[] fields;
		switch (group) {
		case 1:
			table = "trader_funds";
			fields = new String[] { "fund_name", "fund_short_name" };
			break;
		case 2:
			table = "online_branches";
			fields = new String[] { "companyName", "headQuarters" };
			break;
		case 3:
			table = "trader_personnel";
			fields = new String[] { "personnel_name" };
			break;
		case 4:
			table = "trader_accounts";
			fields = new String[] { "accountAlias" };
			break;
		case 5: {
			List<JSONObject> rows = store.where("viewpoints", null, null);
			rows.sort(Comparator.comparing((JSONObject row) -> row.optString("publishDate")).reversed());
			return matching(rows, words, "title", "digest");
		}
		case 7:
			return matching(news(store, ""), words, "title", "digest");
		case 8:
			return matching(videos(store), words, "title", "userName");
		case 9:
			table = "trader_companies";
			fields = new String[] { "company_name", "company_short_name" };
			break;
		default:
			return new ArrayList<JSONObject>();
		}
		return matching(store.where(table, null, null), words, fields);
	}

	private static List<JSONObject> matching(List<JSONObject> rows, String words, String... fields) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			for (String field : fields) {
				if (row.optString(field).contains(words)) {
					out.add(row);
					break;
				}
			}
		}
		return out;
	}

	/** A row of the first search page: its group in "col", its values in col2, col3, ... */
	private static JSONObject columns(Store store, int group, JSONObject row) throws Exception {
		JSONObject out = new JSONObject().put("col", String.valueOf(group));
		switch (group) {
		case 1: {
			out.put("col2", row.getString("fund_id")).put("col3", row.optString("fund_short_name"))
					.put("col5", row.optString("fund_type")).put("col6", row.optString("strategy"))
					.put("col7", row.optString("fund_status")).put("col9", latest(store, "fund_id", row.getString("fund_id"), "priceDate"));
			break;
		}
		case 2:
			out.put("col2", row.optString("id")).put("col3", row.optString("companyName"))
					.put("col4", row.optString("address")).put("col6", row.optString("headQuarters"))
					.put("col8", row.optString("accountId")).put("col10", row.optString("photo"));
			break;
		case 3: {
			JSONObject fund = managed(store, row.getString("personnel_id"));
			out.put("col2", row.getString("personnel_id")).put("col3", row.optString("personnel_name"))
					.put("col4", row.optString("profession_background")).put("col5", fund.optString("fund_id"))
					.put("col7", latest(store, "fund_id", fund.optString("fund_id"), "nav"))
					.put("col8", company(store, row.optString("company_id")).optString("company_name"))
					.put("col9", fund.optString("fund_name")).put("col10", fund.optString("fund_status", "null"))
					.put("col11", row.optString("photo"))
					.put("col12", latest(store, "fund_id", fund.optString("fund_id"), "priceDate"));
			break;
		}
		case 4: {
			String nav = latest(store, "account", row.optString("account"), "nav");
			out.put("col6", row.optString("id")).put("col2", row.optString("userId")).put("col3", row.optString("accountAlias"))
					.put("col10", row.optString("account")).put("col13", row.optString("transactionKind", "0"))
					.put("col4", row.optString("avatarImg"))
					.put("col9", latest(store, "account", row.optString("account"), "priceDate"))
					.put("col8", nav.isEmpty() ? "0" : nav);
			break;
		}
		case 5: {
			JSONObject user = user(store, row.optString("userId"));
			out.put("col2", row.optString("id")).put("col3", row.optString("title")).put("col4", row.optString("content"))
					.put("col5", row.optString("publishDate").substring(0, 10)).put("col7", row.optString("views"))
					.put("col8", row.optString("userId")).put("col10", user.optString("avatarImg"))
					.put("col11", user.optString("userName"));
			break;
		}
		case 7:
			out.put("col2", row.optString("id")).put("col3", row.getString("title")).put("col5", row.getString("digest"))
					.put("col6", row.getString("addDate")).put("col7", row.optString("reads"))
					.put("col9", row.getString("imgPath")).put("col10", row.getString("content"));
			break;
		case 8:
			out.put("col3", row.getString("title")).put("col5", row.optString("sequences"))
					.put("col8", row.optString("periodical")).put("col10", row.getString("userName"))
					.put("col12", row.getString("views")).put("col13", row.getString("titleImg"));
			break;
		case 9: {
			JSONObject fund = companyFund(store, row.getString("company_id"));
			out.put("col2", fund.optString("fund_id")).put("col3", row.optString("company_name"))
					.put("col4", row.optString("company_short_name")).put("col5", row.optString("company_type"))
					.put("col6", fund.optString("fund_name")).put("col7", fund.optString("fund_status", "null"))
					.put("col8", latest(store, "fund_id", fund.optString("fund_id"), "nav"))
					.put("col9", row.getString("company_id")).put("col10", row.optString("photo"))
					.put("col11", fund.optString("fund_short_name"))
					.put("col12", latest(store, "fund_id", fund.optString("fund_id"), "priceDate"));
			break;
		}
		default:
			break;
		}
		return out;
	}

	/** A row of a further search page, under the group's own field names. */
	private static JSONObject fields(Store store, int group, JSONObject row) throws Exception {
		JSONObject cols = columns(store, group, row);
		switch (group) {
		case 1:
			return new JSONObject().put("fund_id", cols.getString("col2")).put("fund_short_name", cols.getString("col3"))
					.put("fund_type", cols.getString("col5")).put("strategy", cols.getString("col6"))
					.put("fund_status", cols.getString("col7")).put("price_date", cols.getString("col9"));
		case 2:
			return new JSONObject().put("id", cols.getString("col2")).put("photo", cols.getString("col10"))
					.put("companyName", cols.getString("col3")).put("parentName", cols.getString("col6"))
					.put("address", cols.getString("col4"));
		case 3:
			return new JSONObject().put("personnel_id", cols.getString("col2")).put("personnel_name", cols.getString("col3"))
					.put("profession_background", cols.getString("col4")).put("fund_id", cols.getString("col5"))
					.put("nav", cols.getString("col7")).put("company_name", cols.getString("col8"))
					.put("fund_name", cols.getString("col9")).put("fund_status", cols.getString("col10"))
					.put("photo", cols.getString("col11")).put("price_date", cols.getString("col12"));
		case 4:
			// The app reads the account row's id from col6 here too.
			return cols;
		case 5:
			return new JSONObject().put("id", cols.getString("col2")).put("title", cols.getString("col3"))
					.put("publishDate", time(cols.getString("col5"))).put("userName", cols.getString("col11"))
					.put("views", cols.getString("col7")).put("avatarImg", cols.getString("col10"))
					.put("content", cols.getString("col4")).put("authorId", cols.getString("col8"));
		case 7:
			return new JSONObject().put("id", row.optString("id")).put("reads", row.optString("reads"))
					.put("content", row.getString("content")).put("intro", row.getString("digest"))
					.put("title", row.getString("title")).put("addDate", time(row.getString("addDate")))
					.put("imgPath", row.getString("imgPath"));
		case 8:
			return video(row);
		case 9:
			return new JSONObject().put("fund_id", cols.getString("col2")).put("company_name", cols.getString("col3"))
					.put("company_type", cols.getString("col5")).put("fund_name", cols.getString("col6"))
					.put("fund_status", cols.getString("col7")).put("nav", cols.getString("col8"))
					.put("company_id", cols.getString("col9")).put("avatarImg", cols.getString("col10"))
					.put("price_date", cols.getString("col12"));
		default:
			return cols;
		}
	}

	/** A field of the latest net value of a fund or an account ("" when it has none). */
	private static String latest(Store store, String field, String key, String value) {
		String best = null, out = "";
		for (JSONObject nav : key.isEmpty() ? new ArrayList<JSONObject>() : store.where("trader_navs", field, key)) {
			String day = nav.optString("priceDate");
			if (best == null || day.compareTo(best) > 0) {
				best = day;
				out = nav.optString(value);
			}
		}
		return out;
	}

	/** The first product a person manages (an empty row when none). */
	private static JSONObject managed(Store store, String personnelId) {
		for (JSONObject fund : store.where("trader_funds", null, null)) {
			JSONArray ids = fund.optJSONArray("manager_ids");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				if (ids.optString(i).equals(personnelId)) {
					return fund;
				}
			}
		}
		return new JSONObject();
	}

	/** The first product of a company (an empty row when none). */
	private static JSONObject companyFund(Store store, String companyId) {
		JSONObject fund = store.find("trader_funds", "company_id", companyId);
		return fund == null ? new JSONObject() : fund;
	}

	private static JSONObject user(Store store, String userId) {
		JSONObject user = store.find("users", "id", userId);
		return user == null ? new JSONObject() : user;
	}

	private static JSONObject company(Store store, String companyId) {
		JSONObject company = store.find("trader_companies", "company_id", companyId);
		return company == null ? new JSONObject() : company;
	}

	/** Compares dotted version names part by part as numbers ("1.10" is above "1.9"). */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	/** A date as {"time": millis} (noon, local time). */
	private static JSONObject time(String day) throws Exception {
		long millis = LocalDate.parse(day).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		return new JSONObject().put("time", millis);
	}
}
