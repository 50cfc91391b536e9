/*
 * Server stand-in endpoints (see StubServer) for the app's trader screens: the account list and the
 * product list of the trader-show tab, their net-value series, history, performance, and the
 * company, manager, team and viewpoint pages reached from a product.
 *
 * Tables (stubs/data/trader.json): trader_accounts (one row per shown trading account),
 * trader_funds (products; manager_ids name rows of trader_personnel), trader_companies,
 * trader_personnel, trader_navs (net values by date, keyed by fund_id or by account),
 * trader_index (the 沪深300 benchmark by date), trader_viewpoints, trader_regions.
 * Dates are kept as "yyyy-MM-dd" and sent as {"time": millis} where the app reads a time.
 * Latest net values, returns, benchmark returns and ranks are computed from trader_navs and
 * trader_index on each request.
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

final class TraderEndpoints {

	/** The return periods, as the key suffixes the app reads (ret_1m, ret_1m_bm1, ...). */
	private static final String[] PERIODS = { "ytd", "1m", "3m", "6m", "1y", "incep" };

	private TraderEndpoints() {
	}

	static void register(StubServer server) {
		server.store.seed("trader");
		Store store = server.store;

		// TraderPerAccountFragment: accounts filtered by kind, alias and one-month return band.
		server.route("traderSingle_queryListAll", call -> {
			String kind = call.get("transactionKind", "-1");
			String name = call.get("userName", "");
			String from = call.get("earningsScopeA", "");
			String to = call.get("earningsScopeB", "");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : store.where("trader_accounts", null, null)) {
				JSONObject out = account(store, row);
				double ret = number(out.getString("ret_1m"), 0);
				if ((kind.equals("-1") || kind.equals(row.optString("transactionKind")))
						&& row.optString("accountAlias").contains(name)
						&& (from.isEmpty() || ret >= Double.parseDouble(from))
						&& (to.isEmpty() || ret < Double.parseDouble(to))) {
					rows.add(out);
				}
			}
			rows.sort(descending("ret_1m"));
			return pageOf(rows, call, "msg");
		});

		// TraderProductFragment and FinanceProductsActivity: products by status and the filters.
		server.route("traderSingle_queryProductListAll", call -> {
			String status = call.get("fundStatus", "");
			String type = call.get("fund_type", "");
			String name = call.get("fund_name", "");
			String year = call.get("issue_date", "");
			String city = call.get("city", "");
			String background = call.get("profession_background", "");
			String strategy = call.get("strategy", "");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject fund : store.where("trader_funds", null, null)) {
				JSONObject company = company(store, fund);
				if ((status.isEmpty() || status.equals(fund.optString("fund_status")))
						&& code(fund.optString("fund_type"), type, 4)
						&& (fund.optString("fund_name").contains(name) || fund.optString("fund_short_name").contains(name))
						&& (year.isEmpty() || fund.optString("issue_date").startsWith(year + "-"))
						&& (city.isEmpty() || city.equals(company.optString("regionName")))
						&& (background.isEmpty() || managedBy(store, fund, background))
						&& code(fund.optString("strategy"), strategy, 5)) {
					rows.add(fund(store, fund));
				}
			}
			rows.sort(descending("ret_incep"));
			return pageOf(rows, call, "msg");
		});

		// The net-value chart: by fundId when given, else by the account (customerAcct).
		server.route("traderSingle_showNav", call -> {
			List<JSONObject> navs = navsOf(store, call);
			JSONArray points = new JSONArray();
			for (int i = 0; i < navs.size(); i++) {
				double nav = nav(navs.get(i));
				double previous = i == 0 ? nav : nav(navs.get(i - 1));
				String day = navs.get(i).getString("priceDate");
				points.put(new JSONObject()
						.put("priceDate", day)
						.put("nav", navs.get(i).getString("nav"))
						.put("cumulativeNav", navs.get(i).optString("cumulativeNav", navs.get(i).getString("nav")))
						.put("yieldRate", percent(nav / nav(navs.get(0)) - 1))
						.put("yieldRates", percent(nav / previous - 1))
						.put("inYieldRate", percent(indexReturn(store, navs.get(0).getString("priceDate"), day))));
			}
			return new JSONObject().put("success", "true").put("xArray", points);
		});

		// HistoryEquityActivity: newest first, each with its change on the previous value.
		server.route("company_queryHistoryNav", call -> {
			List<JSONObject> navs = navsOf(store, call);
			JSONArray history = new JSONArray();
			for (int i = navs.size() - 1; i >= 0; i--) {
				double previous = i == 0 ? nav(navs.get(i)) : nav(navs.get(i - 1));
				history.put(new JSONObject()
						.put("price_date", navs.get(i).getString("priceDate"))
						.put("nav", navs.get(i).getString("nav"))
						.put("yieldRate", fraction(nav(navs.get(i)) / previous - 1)));
			}
			return Store.ok("historyNav", history);
		});

		// AchievementActivity: returns by period, the benchmark's, and the rank among its kind.
		server.route("company_queryFundPerformance", call -> {
			String fundId = call.get("fundId", "");
			String table = fundId.isEmpty() ? "trader_accounts" : "trader_funds";
			String field = fundId.isEmpty() ? "account" : "fund_id";
			String key = fundId.isEmpty() ? call.get("customerAcct", "") : fundId;
			if (store.find(table, field, key) == null) {
				return Store.fail("没有该产品");
			}
			List<JSONObject> all = new ArrayList<JSONObject>();
			JSONObject own = null;
			for (JSONObject row : store.where(table, null, null)) {
				JSONObject performance = performance(store, navs(store, field, row.optString(field)));
				all.add(performance);
				if (key.equals(row.optString(field))) {
					own = performance;
				}
			}
			String[] rankKeys = { "retYear", "oneMonth", "threeMonth", "sixMonth", "oneYear", "allYear" };
			JSONObject rank = new JSONObject();
			for (int p = 0; p < PERIODS.length; p++) {
				String ret = own.getString("ret_" + PERIODS[p]);
				int position = 1, ranked = 0;
				for (JSONObject other : all) {
					String value = other.getString("ret_" + PERIODS[p]);
					if (!value.isEmpty()) {
						ranked++;
						if (!ret.isEmpty() && Double.parseDouble(value) > Double.parseDouble(ret)) {
							position++;
						}
					}
				}
				rank.put(rankKeys[p], ret.isEmpty() ? "--" : position + "/" + ranked);
			}
			return Store.ok("fundPerformance", own, "rank", rank);
		});

		// ProductDetailActivity, FPIntroduceActivity and the other product detail screens.
		server.route("company_queryProductDetail", call -> {
			JSONObject fund = store.find("trader_funds", "fund_id", call.get("fundId", ""));
			if (fund == null) {
				return Store.fail("没有该产品");
			}
			JSONObject company = company(store, fund);
			JSONObject product = fund(store, fund);
			product.put("company_name", company.optString("company_name"));
			product.put("company_profile", company.optString("company_profile"));
			product.put("investment_ideas", company.optString("investment_ideas"));
			product.put("unitnet", product.getString("nav"));
			return Store.ok("product", product);
		});

		// PerCompanyDetailActivity.
		server.route("company_companyDetail", call -> {
			JSONObject company = store.find("trader_companies", "company_id", call.get("companyId", ""));
			if (company == null) {
				return Store.fail("没有该公司");
			}
			JSONObject info = new JSONObject(company.toString());
			info.put("establish_date", time(company.optString("establish_date")));
			JSONArray team = new JSONArray();
			for (JSONObject person : store.where("trader_personnel", "company_id", company.getString("company_id"))) {
				team.put(new JSONObject().put("personnel_id", person.getString("personnel_id"))
						.put("personnel_name", person.getString("personnel_name")));
			}
			info.put("team", team);
			return Store.ok("companyInfo", info);
		});

		// FPTeamIntroduceActivity: the company's people.
		server.route("company_queryTeam", call -> {
			JSONArray team = new JSONArray();
			for (JSONObject person : store.where("trader_personnel", "company_id", call.get("companyId", ""))) {
				team.put(person);
			}
			return Store.ok("team", team);
		});

		// FPManagerActivity: the product's managers with their company.
		server.route("fundProduct_queryFundPersonnel", call -> {
			JSONObject fund = store.find("trader_funds", "fund_id", call.get("productId", ""));
			JSONArray page = new JSONArray();
			if (fund != null) {
				JSONArray ids = fund.getJSONArray("manager_ids");
				for (int i = 0; i < ids.length(); i++) {
					JSONObject person = store.find("trader_personnel", "personnel_id", ids.getString(i));
					if (person != null) {
						page.put(new JSONObject(person.toString())
								.put("company_name", company(store, fund).optString("company_name")));
					}
				}
			}
			return Store.ok("msg", new JSONObject().put("page", page).put("totalPageNum", 1));
		});

		// CompanyProductActivity.
		server.route("company_queryFundByCompanyId", call -> {
			String companyId = call.get("companyId", "");
			String valid = call.get("isvalid", "");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject fund : store.where("trader_funds", "company_id", companyId)) {
				if (valid.isEmpty() || valid.equals(fund.optString("isvalid"))) {
					rows.add(fund(store, fund));
				}
			}
			rows.sort(descending("ret_incep"));
			return pageOf(rows, call, "fundList");
		});

		// MgCompanyProductActivity.
		server.route("company_queryFundByPersonnelId", call -> {
			List<JSONObject> rows = managedFunds(store, call.get("personnelId", ""));
			return pageOf(rows, call, "fundList");
		});

		// PerMgDetailActivity: the person, with the best-performing product they manage.
		server.route("company_queryPersonnelDetail", call -> {
			JSONObject person = store.find("trader_personnel", "personnel_id", call.get("personnelId", ""));
			if (person == null) {
				return Store.fail("没有该经理");
			}
			JSONObject personnel = new JSONObject(person.toString());
			JSONObject company = store.find("trader_companies", "company_id", person.optString("company_id"));
			personnel.put("company_name", company == null ? "" : company.optString("company_name"));
			List<JSONObject> funds = managedFunds(store, person.getString("personnel_id"));
			if (!funds.isEmpty()) {
				personnel.put("fundProduct", funds.get(0));
			}
			return Store.ok("personnel", personnel);
		});

		// PrivateViewActivity: a company's viewpoints by account type, newest or most read first.
		server.route("company_queryViewpoint", call -> {
			String companyId = call.get("companyId", "");
			String accountId = call.get("accountId", "");
			final String sortKey = call.get("themeType", "0").equals("1") ? "reads" : "addDate";
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject view : store.where("trader_viewpoints", "company_id", companyId)) {
				if (accountId.isEmpty() || accountId.equals(view.optString("accountId"))) {
					rows.add(view);
				}
			}
			Comparator<JSONObject> order = Comparator.comparing(row -> sortKey.equals("reads")
					? String.format("%012d", row.optInt("reads")) : row.optString("addDate"));
			rows.sort(call.get("order", "desc").equals("asc") ? order : order.reversed());
			JSONObject company = store.find("trader_companies", "company_id", companyId);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject view : rows) {
				// The company page's viewpoint list (PrivatePointFragment) reads the author, the
				// publishing date and the views under these names.
				out.add(new JSONObject(view.toString()).put("id", view.optInt("id"))
						.put("addDate", time(view.optString("addDate")))
						.put("publishDate", time(view.optString("addDate")))
						.put("views", view.optInt("reads"))
						.put("userName", company == null ? "" : company.optString("company_short_name"))
						.put("avatarImg", company == null ? "" : company.optString("photo")));
			}
			return pageOf(out, call, "viewpoint");
		});

		// The provinces offered as regions (TraderProductFragment's region filter).
		server.route("openAccount_queryProvince", call -> {
			JSONArray provinces = new JSONArray();
			for (JSONObject region : store.where("trader_regions", "regionType", "1")) {
				provinces.put(region);
			}
			return Store.ok("province", provinces);
		});
	}

	/** An account row as the list sends it: latest net value and its date, one-month return. */
	private static JSONObject account(Store store, JSONObject row) throws Exception {
		List<JSONObject> navs = navs(store, "account", row.optString("account"));
		JSONObject out = new JSONObject(row.toString());
		out.put("startTime", time(row.optString("startTime")));
		out.put("nav", navs.isEmpty() ? "" : navs.get(navs.size() - 1).getString("nav"));
		out.put("price_date", navs.isEmpty() ? "" : navs.get(navs.size() - 1).getString("priceDate"));
		out.put("ret_1m", performance(store, navs).getString("ret_1m"));
		return out;
	}

	/** A product row as the lists and the detail send it. */
	private static JSONObject fund(Store store, JSONObject fund) throws Exception {
		List<JSONObject> navs = navs(store, "fund_id", fund.getString("fund_id"));
		JSONObject performance = performance(store, navs);
		JSONObject out = new JSONObject(fund.toString());
		out.remove("manager_ids");
		out.put("company_short_name", company(store, fund).optString("company_short_name"));
		JSONArray managers = new JSONArray();
		JSONArray ids = fund.getJSONArray("manager_ids");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject person = store.find("trader_personnel", "personnel_id", ids.getString(i));
			if (person != null) {
				managers.put(new JSONObject().put("personnel_id", person.getString("personnel_id"))
						.put("personnel_name", person.getString("personnel_name")));
			}
		}
		out.put("managerList", managers);
		out.put("nav", navs.isEmpty() ? "" : navs.get(navs.size() - 1).getString("nav"));
		out.put("price_date", navs.isEmpty() ? "" : navs.get(navs.size() - 1).getString("priceDate"));
		out.put("ret_ytd", performance.getString("ret_ytd"));
		out.put("ret_incep", performance.getString("ret_incep"));
		out.put("issue_date", time(fund.optString("issue_date")));
		out.put("status_start_date", time(fund.optString("status_start_date")));
		out.put("status_end_date", time(fund.optString("status_end_date")));
		return out;
	}

	private static JSONObject company(Store store, JSONObject fund) {
		JSONObject company = store.find("trader_companies", "company_id", fund.optString("company_id"));
		return company == null ? new JSONObject() : company;
	}

	/** The products a person manages, best return since inception first. */
	private static List<JSONObject> managedFunds(Store store, String personnelId) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject fund : store.where("trader_funds", null, null)) {
			JSONArray ids = fund.optJSONArray("manager_ids");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				if (ids.getString(i).equals(personnelId)) {
					rows.add(fund(store, fund));
					break;
				}
			}
		}
		rows.sort(descending("ret_incep"));
		return rows;
	}

	/** Whether one of the product's managers has the background code asked for (6 named kinds). */
	private static boolean managedBy(Store store, JSONObject fund, String background) {
		JSONArray ids = fund.optJSONArray("manager_ids");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject person = store.find("trader_personnel", "personnel_id", ids.optString(i));
			if (person != null && code(person.optString("profession_background"), background, 5)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches a code against a filter the app sends: empty matches all, "-1" is the last option
	 * ("其他": anything outside 1..named), any other value must be equal.
	 */
	private static boolean code(String value, String filter, int named) {
		if (filter.isEmpty()) {
			return true;
		}
		if (filter.equals("-1")) {
			int v = (int) number(value, 0);
			return v <= 0 || v > named;
		}
		return filter.equals(value);
	}

	/** The net values asked for: by fundId when given, else by customerAcct. */
	private static List<JSONObject> navsOf(Store store, StubServer.Call call) {
		String fundId = call.get("fundId", "");
		if (!fundId.isEmpty()) {
			return navs(store, "fund_id", fundId);
		}
		return navs(store, "account", call.get("customerAcct", ""));
	}

	/** Net values of one fund or account, oldest first. */
	private static List<JSONObject> navs(Store store, String field, String key) {
		List<JSONObject> rows = key.isEmpty() ? new ArrayList<JSONObject>() : store.where("trader_navs", field, key);
		rows.sort(Comparator.comparing(row -> row.optString("priceDate")));
		return rows;
	}

	/** Returns and benchmark returns for each period, "" where the history is too short. */
	private static JSONObject performance(Store store, List<JSONObject> navs) throws Exception {
		JSONObject out = new JSONObject();
		for (String period : PERIODS) {
			int base = navs.isEmpty() ? -1 : base(navs, period);
			String ret = "", benchmark = "";
			if (base >= 0) {
				JSONObject last = navs.get(navs.size() - 1);
				ret = fraction(nav(last) / nav(navs.get(base)) - 1);
				benchmark = fraction(indexReturn(store, navs.get(base).getString("priceDate"), last.getString("priceDate")));
			}
			out.put("ret_" + period, ret);
			out.put("ret_" + period + "_bm1", benchmark);
		}
		return out;
	}

	/**
	 * The index of the value a period's return is measured from: the first one since inception;
	 * the last one before the latest value's year for ytd; else the first one on or after the
	 * latest date less the period, when the history reaches back that far.
	 */
	private static int base(List<JSONObject> navs, String period) {
		LocalDate last = LocalDate.parse(navs.get(navs.size() - 1).optString("priceDate"));
		if (period.equals("incep")) {
			return 0;
		}
		if (period.equals("ytd")) {
			int base = -1;
			for (int i = 0; i < navs.size(); i++) {
				if (LocalDate.parse(navs.get(i).optString("priceDate")).getYear() < last.getYear()) {
					base = i;
				}
			}
			return base;
		}
		int months = period.equals("1y") ? 12 : Integer.parseInt(period.substring(0, 1));
		LocalDate target = last.minusMonths(months);
		if (LocalDate.parse(navs.get(0).optString("priceDate")).isAfter(target)) {
			return -1;
		}
		for (int i = 0; i < navs.size(); i++) {
			if (!LocalDate.parse(navs.get(i).optString("priceDate")).isBefore(target)) {
				return i;
			}
		}
		return -1;
	}

	/** The benchmark's return between two dates, each taken at the last close on or before it. */
	private static double indexReturn(Store store, String from, String to) {
		double start = close(store, from), end = close(store, to);
		return start > 0 && end > 0 ? end / start - 1 : 0;
	}

	private static double close(Store store, String day) {
		String best = null;
		double close = 0;
		for (JSONObject row : store.where("trader_index", null, null)) {
			String date = row.optString("priceDate");
			if (date.compareTo(day) <= 0 && (best == null || date.compareTo(best) > 0)) {
				best = date;
				close = number(row.optString("close"), 0);
			}
		}
		return close;
	}

	private static double nav(JSONObject row) {
		return number(row.optString("nav"), 0);
	}

	private static double number(String text, double empty) {
		return text == null || text.isEmpty() ? empty : Double.parseDouble(text);
	}

	private static String fraction(double value) {
		return String.format(Locale.ROOT, "%.4f", value);
	}

	private static String percent(double value) {
		return String.format(Locale.ROOT, "%.2f", value * 100);
	}

	/** A date as {"time": millis} (noon, local time), or JSON null for an empty one. */
	private static Object time(String day) throws Exception {
		if (day == null || day.isEmpty()) {
			return JSONObject.NULL;
		}
		long millis = LocalDate.parse(day).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		return new JSONObject().put("time", millis);
	}

	/** Largest value of a numeric text field first; empty values last. */
	private static Comparator<JSONObject> descending(String field) {
		return Comparator.comparingDouble(row -> -number(row.optString(field), -1e9));
	}

	/** {"success":"true", key: {"page": [...], "totalPageNum": n}} for the request's page. */
	private static JSONObject pageOf(List<JSONObject> rows, StubServer.Call call, String key) throws Exception {
		int size = Math.max(1, call.getInt("pageSize", 10));
		int pages = (rows.size() + size - 1) / size;
		return Store.ok(key, new JSONObject().put("page", Store.page(rows, call.getInt("pageNum", 1), size))
				.put("totalPageNum", pages));
	}
}
