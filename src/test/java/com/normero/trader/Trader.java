package com.normero.trader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.shaidan.PerAccountDetailActivity;
import com.normero.activity.shaidan.ProductDetailActivity;
import com.normero.activity.shaidan.TraderTabActivity;
import com.normero.activity.user.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the trader tests share: the tab opened as a new user, list rows, pulls, store rows. */
final class Trader {

	/** The dates of the net values the tests add (the seed's own dates). */
	static final String[] DATES = { "2014-12-31", "2015-01-30", "2015-02-27", "2015-03-31", "2015-04-30" };

	/**
	 * Counts up from a start taken from the clock, below 1000000 in size; incrementAndGet gives
	 * each caller a distinct value, so the tags and ids made in one run never repeat.
	 */
	private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 1000000L);

	private Trader() {
	}

	/** A name part no other test uses. */
	static String tag() {
		return "t" + NEXT.incrementAndGet();
	}

	/**
	 * The trader-show tab as a new user finds it: the qualified-investor page, "我符合", then
	 * "暂不认证", which shows the product list; returns once the first products are shown.
	 */
	static TraderTabActivity openTab() {
		TraderTabActivity tab = Robolectric.buildActivity(TraderTabActivity.class).setup().get();
		tab.findViewById(R.id.relativelayout_accord).performClick();
		tab.findViewById(R.id.button_later).performClick();
		// The product list loads asynchronously, so this polls until the view exists and holds at
		// least one data row instead of asserting at once.
		Harness.await(() -> list(tab, R.id.listView_product) != null && rows(list(tab, R.id.listView_product)).size() > 0);
		return tab;
	}

	/** The tab's account list, opened from "帐号信息" and loaded. */
	static PullToRefreshListView openAccounts(TraderTabActivity tab) {
		tab.findViewById(R.id.textView1).performClick();
		Harness.await(() -> list(tab, R.id.listView_trader) != null && rows(list(tab, R.id.listView_trader)).size() > 0);
		return list(tab, R.id.listView_trader);
	}

	static PullToRefreshListView list(Activity activity, int id) {
		return (PullToRefreshListView) activity.findViewById(id);
	}

	/** The text each data row of a list shows, in order (the pull header and footer left out). */
	static List<String> rows(PullToRefreshListView list) {
		return rows(list.getRefreshableView());
	}

	static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The pull-to-refresh list wraps its adapter to add header rows; reading the wrapped
		// adapter counts only data rows, so row 0 is the first product or account.
		Adapter data = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		List<String> out = new ArrayList<String>();
		// A list with no adapter yet yields an empty list rather than failing.
		for (int i = 0; data != null && i < data.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each index, so every row
			// is read even if it was never laid out. Newlines become spaces so a row is one line;
			// monthRank relies on its last space-separated token.
			out.add(Harness.visibleText(data.getView(i, null, list)).replace('\n', ' ').trim());
		}
		return out;
	}

	/** Waits until the list shows count rows. */
	static List<String> awaitRows(PullToRefreshListView list, int count) {
		Harness.await(() -> rows(list).size() == count);
		return rows(list);
	}

	/** Taps a data row (the pull header sits at position 0) and returns the screen it started. */
	static Intent tapRow(Activity activity, PullToRefreshListView list, int row) {
		// The ListView position is row + 1, so data row 0 is position 1; the id argument takes the
		// same value.
		list.getRefreshableView().performItemClick(null, row + 1, row + 1);
		return Harness.awaitStarted(activity);
	}

	/** Picks an entry of the filter popup a tap on the given view opened. */
	static void choose(Activity activity, int opener, int position) {
		activity.findViewById(opener).performClick();
		// The popup the click just opened is the latest one. Its entries have no header, so
		// position is used unshifted, unlike in tapRow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView entries = (ListView) popup.getContentView().findViewById(R.id.listView_spinner);
		entries.performItemClick(null, position, position);
	}

	/** Taps a view and builds the screen it started. */
	static <T extends Activity> T follow(Activity from, View view, Class<T> type) {
		view.performClick();
		Intent next = Harness.awaitStarted(from);
		// A tap that started a different screen fails here, naming the class that was started.
		if (!next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + next.getComponent().getClassName());
		}
		// The new screen gets the started intent with its extras. The old screen stays usable, so
		// tests call follow several times from one detail screen.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static <T extends Activity> T follow(Activity from, int id, Class<T> type) {
		return follow(from, from.findViewById(id), type);
	}

	/** A net value above every one the store holds, so that a return from 1 to it leads the lists. */
	static double beyond() {
		// Starting at 1 gives 10 for an empty store. A row without nav counts as 1. For example, a
		// highest stored nav of 2.2 gives 22.
		double top = 1;
		for (JSONObject row : Harness.server().store.where("trader_navs", null, null)) {
			top = Math.max(top, row.optDouble("nav", 1));
		}
		return top * 10;
	}

	/** A shown trading account with its net values on DATES. */
	static JSONObject addAccount(String alias, int kind, double... navs) throws Exception {
		// navs fill DATES in order, so at most five values fit; a sixth would index past DATES.
		String account = "9" + NEXT.incrementAndGet();
		for (int i = 0; i < navs.length; i++) {
			Harness.server().store.insert("trader_navs", new JSONObject().put("account", account)
					.put("priceDate", DATES[i]).put("nav", String.valueOf(navs[i])));
		}
		// userId takes a second counter value, so it never equals the account number.
		return Harness.server().store.insert("trader_accounts", new JSONObject().put("userId", "9" + NEXT.incrementAndGet())
				.put("accountAlias", alias).put("companyName", "示例证券").put("companyPName", "示例营业部")
				.put("startingFunds", "100000").put("account", account).put("avatarImg", "")
				.put("startTime", DATES[0]).put("transactionKind", String.valueOf(kind)));
	}

	/** A product of a company of its own, with no managers, with its net values on DATES. */
	static JSONObject addFund(String shortName, String type, String strategy, String status, double... navs) throws Exception {
		String company = addCompany(shortName + "公司");
		return addFund(shortName, type, strategy, status, company, new JSONArray(), navs);
	}

	/** A product of the company, run by the managers, with its net values on DATES. */
	static JSONObject addFund(String shortName, String type, String strategy, String status, String company,
			JSONArray managers, double... navs) throws Exception {
		String id = "F" + NEXT.incrementAndGet();
		for (int i = 0; i < navs.length; i++) {
			Harness.server().store.insert("trader_navs", new JSONObject().put("fund_id", id)
					.put("priceDate", DATES[i]).put("nav", String.valueOf(navs[i])));
		}
		// Parsing the seed row's text gives a separate object, so the puts below change a copy and
		// F1 stays as stored. Fields not set here keep F1's values.
		JSONObject fund = new JSONObject(Harness.server().store.find("trader_funds", "fund_id", "F1").toString());
		return Harness.server().store.insert("trader_funds", fund.put("fund_id", id).put("id", id).put("company_id", company)
				.put("fund_name", shortName + "私募基金").put("fund_short_name", shortName).put("fund_type", type)
				.put("strategy", strategy).put("fund_status", status).put("manager_ids", managers));
	}

	/** A company like the seed's C1 (region 北京, set up 2010-03-15, capital 1000), by its name. */
	static String addCompany(String name) throws Exception {
		String id = "C" + NEXT.incrementAndGet();
		// Same copy rule as in addFund: C1 stays unchanged, and the region, founding date and
		// capital carry over.
		JSONObject company = new JSONObject(Harness.server().store.find("trader_companies", "company_id", "C1").toString());
		Harness.server().store.insert("trader_companies", company.put("company_id", id).put("id", id)
				.put("company_name", name + "有限公司").put("company_short_name", name));
		return id;
	}

	/** A person of the company, with a background code (1 公募 ... 6 其他). */
	static String addPerson(String company, String name, int background, String position) throws Exception {
		String id = "P" + NEXT.incrementAndGet();
		Harness.server().store.insert("trader_personnel", new JSONObject().put("personnel_id", id).put("id", id)
				.put("personnel_name", name).put("company_id", company).put("position", position)
				.put("profession_background", background).put("photo", "").put("profile", name + "的简介").put("major", "金融学"));
		return id;
	}

	/** The tab's search: types the text into the search bar and searches. */
	static void search(TraderTabActivity tab, String text) {
		tab.findViewById(R.id.view_search).performClick();
		((TextView) tab.findViewById(R.id.editText_search)).setText(text);
		tab.findViewById(R.id.button_search).performClick();
	}

	/** The detail screen of the account whose name holds the text, found by the account search. */
	static PerAccountDetailActivity openAccountDetail(String name) {
		TraderTabActivity tab = openTab();
		PullToRefreshListView list = openAccounts(tab);
		search(tab, name);
		// Waits until the search leaves exactly the matching row, so tapRow(0) opens that one.
		Harness.await(() -> rows(list).size() == 1 && rows(list).get(0).contains(name));
		Intent detail = tapRow(tab, list, 0);
		return Robolectric.buildActivity(PerAccountDetailActivity.class, detail).setup().get();
	}

	/** The detail screen of the product whose name holds the text, found by the product search. */
	static ProductDetailActivity openProductDetail(String name) {
		TraderTabActivity tab = openTab();
		PullToRefreshListView list = list(tab, R.id.listView_product);
		search(tab, name);
		Harness.await(() -> rows(list).size() == 1 && rows(list).get(0).contains(name));
		Intent detail = tapRow(tab, list, 0);
		return Robolectric.buildActivity(ProductDetailActivity.class, detail).setup().get();
	}

	/** The Y values of a chart series the screen drew (its field xy1 or hsXy). */
	static List<Double> series(Activity screen, String field) throws Exception {
		// getDeclaredField sees only the screen's own class, not its superclasses; setAccessible
		// opens private fields.
		Field f = screen.getClass().getDeclaredField(field);
		f.setAccessible(true);
		XYSeries series = (XYSeries) f.get(screen);
		List<Double> out = new ArrayList<Double>();
		for (int i = 0; i < series.getItemCount(); i++) {
			out.add(series.getY(i));
		}
		return out;
	}

	/** Whether the screen's chart area holds a drawn chart. */
	static boolean chartShown(Activity screen) {
		ViewGroup chart = (ViewGroup) screen.findViewById(R.id.chart_view);
		// Exactly one GraphicalView child counts as drawn; an empty area or any other child does
		// not.
		return chart.getChildCount() == 1 && chart.getChildAt(0) instanceof GraphicalView;
	}
}
