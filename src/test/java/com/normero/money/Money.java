package com.normero.money;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.financeproducts.FProductDetailActivity;
import com.normero.activity.financeproducts.FinanceProductsActivity;
import com.normero.activity.user.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the money-tab tests share: users and products in the store, the tab, its list, screens. */
final class Money {

	/** The dates of the net values the tests add (those of the seeded index). */
	static final String[] DATES = { "2014-12-31", "2015-01-30", "2015-02-27", "2015-03-31", "2015-04-30" };

	/**
	 * Same seeding as Messages, so names and fund ids differ between runs.
	 */
	private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 100000000L);

	private Money() {
	}

	/** A name part no other test uses. */
	static String tag() {
		return "m" + NEXT.incrementAndGet();
	}

	/** A user as registration stores it (phone as name, password "secret1"). */
	static JSONObject addUser(String type3) throws Exception {
		// "136" plus 8 digits: counter 1234 gives "13600001234".
		String phone = String.format("136%08d", NEXT.incrementAndGet() % 100000000L);
		return Harness.server().store.insert("users", new JSONObject().put("userName", phone)
				.put("password", "secret1").put("phone", phone).put("Email", "").put("QQ", "")
				.put("card", "").put("avatarImg", "").put("type", 1).put("type3", type3)
				.put("question", "").put("answer", "").put("recommendedNumber", ""));
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/** The user logged in, as LoginActivity leaves the preferences. */
	static void logIn(JSONObject user) throws Exception {
		// isConform is true only for type3 "3", matching what the tab reads to skip the question.
		prefs().edit().putString("userId", user.getString("id")).putString("userName", user.getString("userName"))
				.putBoolean("isConform", "3".equals(user.getString("type3"))).commit();
	}

	/** A product on sale (status 1) of company C1, managed by P1, with net values on DATES. */
	static JSONObject addFund(String shortName, double... navs) throws Exception {
		// "F" + counter, unique within the run.
		String id = "F" + NEXT.incrementAndGet();
		// At most DATES.length (5) values. A 6th would index past DATES and throw.
		for (int i = 0; i < navs.length; i++) {
			Harness.server().store.insert("trader_navs", new JSONObject().put("fund_id", id)
					.put("priceDate", DATES[i]).put("nav", String.valueOf(navs[i])));
		}
		// Copied via toString() and parse, so the puts below leave the seeded F1 row untouched.
		JSONObject fund = new JSONObject(Harness.server().store.find("trader_funds", "fund_id", "F1").toString());
		return Harness.server().store.insert("trader_funds", fund.put("fund_id", id).put("id", id)
				.put("fund_name", shortName + "私募基金").put("fund_short_name", shortName)
				.put("fund_status", "1").put("manager_ids", new JSONArray().put("P1")));
	}

	/** The money tab as it opens (the preferences say who is logged in). */
	static FinanceProductsActivity openTab() {
		return Robolectric.buildActivity(FinanceProductsActivity.class).setup().get();
	}

	/**
	 * Opens the tab and taps the product whose short name is given; a user who has not passed the
	 * investor question answers "我符合" and "暂不认定" first, as the tab asks.
	 */
	static FProductDetailActivity openDetail(String shortName) {
		FinanceProductsActivity tab = openTab();
		// Only a user who has not passed must get through the prompt before the list shows.
		if (!prefs().getBoolean("isConform", false)) {
			tab.findViewById(R.id.relativelayout_accord).performClick();
			tab.findViewById(R.id.button_later).performClick();
		}
		// Waits until some row names the product, so the search below ends on a matching row.
		Harness.await(() -> String.join("|", rows(list(tab))).contains(shortName));
		List<String> rows = rows(list(tab));
		int row = 0;
		while (!rows.get(row).contains(shortName)) {
			row++;
		}
		return open(tapRow(tab, row), FProductDetailActivity.class);
	}

	static PullToRefreshListView list(Activity activity) {
		return (PullToRefreshListView) activity.findViewById(R.id.listView_finance);
	}

	/** The text each data row of a list shows, in order (the pull header and footer left out). */
	static List<String> rows(PullToRefreshListView list) {
		ListView inner = list.getRefreshableView();
		ListAdapter adapter = inner.getAdapter();
		Adapter data = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		List<String> out = new ArrayList<String>();
		for (int i = 0; data != null && i < data.getCount(); i++) {
			out.add(Harness.visibleText(data.getView(i, null, inner)).replace('\n', ' ').trim());
		}
		return out;
	}

	/** Waits until the list shows count rows. */
	static List<String> awaitRows(PullToRefreshListView list, int count) {
		Harness.await(() -> rows(list).size() == count);
		return rows(list);
	}

	/** Taps a data row (the pull header sits at position 0) and returns the screen it started. */
	static Intent tapRow(Activity activity, int row) {
		// Position row + 1 skips the pull header at position 0.
		list(activity).getRefreshableView().performItemClick(null, row + 1, row + 1);
		return Harness.awaitStarted(activity);
	}

	/** Taps a view and builds the screen it started, which must be of the given class. */
	static <T extends Activity> T follow(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return open(Harness.awaitStarted(from), type);
	}

	static <T extends Activity> T open(Intent next, Class<T> type) {
		if (!next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + next.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Waits until the screen shows all the texts. */
	static void awaitShown(Activity activity, String... texts) {
		Harness.await(() -> {
			// All texts must be on screen at the same time, anywhere in the window.
			String shown = Harness.visibleText(activity.getWindow().getDecorView());
			for (String text : texts) {
				if (!shown.contains(text)) {
					return false;
				}
			}
			return true;
		});
	}
}
