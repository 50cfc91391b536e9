package com.normero.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the online account-opening tests share: branches, staff and users made in the store, lists. */
final class Online {

	/**
	 * Seeding from the clock makes a rerun unlikely to reuse an earlier run's texts. The atomic
	 * increment keeps each call within a run distinct.
	 */
	private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 1000000L);

	private Online() {
	}

	/** A text no other test uses. */
	static String unique() {
		// For example "T123457".
		return "T" + NEXT.incrementAndGet();
	}

	/** A branch (营业部) of a head company in a region, "2" stock or "1" futures accounts. */
	static JSONObject branch(String name, String head, String province, String city, String area, String accountId)
			throws Exception {
		// The address and profile are built from the name ("…的地址", "…的简介"), and the tests match on
		// exactly these texts.
		return Harness.server().store.insert("online_branches", new JSONObject().put("companyName", name)
				.put("headQuarters", head).put("photo", "").put("address", name + "的地址")
				.put("companyInfo", name + "的简介").put("province", province).put("city", city).put("area", area)
				.put("accountId", accountId).put("advertising", false));
	}

	/** A user as registration stores it. */
	static JSONObject user(String name) throws Exception {
		return Harness.server().store.insert("users", new JSONObject().put("userName", name).put("password", "pw")
				.put("phone", "13700000000").put("Email", name + "@example.com").put("QQ", "").put("card", "")
				.put("avatarImg", "").put("type", 1).put("type3", "0").put("question", "").put("answer", "")
				.put("recommendedNumber", ""));
	}

	/** Makes a user account staff of a branch for the branch's account type. */
	static void staff(JSONObject branch, JSONObject user) throws Exception {
		// The accountId is copied from the branch, so the staff always match the branch's account
		// type.
		Harness.server().store.insert("online_staff", new JSONObject().put("userId", user.getString("id"))
				.put("companyId", branch.getString("id")).put("accountId", branch.getString("accountId"))
				.put("userName", "").put("email", "").put("phone", "").put("avatarImg", ""));
	}

	/** The user is logged in, as LoginActivity leaves it. */
	static void logIn(JSONObject user) throws Exception {
		// commit() writes synchronously, so the screen built next already sees the login.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("userId", user.getString("id")).putString("userName", user.getString("userName")).commit();
	}

	/** The list (the refreshable view of a pull-to-refresh one) of a screen. */
	static AdapterView<?> list(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A pull-to-refresh view only wraps the list, so its inner AdapterView is returned
		// instead.
		return view instanceof PullToRefreshAdapterViewBase
				? (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) view).getRefreshableView() : (AdapterView<?>) view;
	}

	/** The text of each data row (each group and its shown replies of an expandable list). */
	static List<String> rows(Activity activity, int id) {
		AdapterView<?> list = list(activity, id);
		List<String> out = new ArrayList<String>();
		if (list instanceof ExpandableListView) {
			ExpandableListView groups = (ExpandableListView) list;
			ExpandableListAdapter adapter = groups.getExpandableListAdapter();
			// A null adapter gives no rows. Children are listed only for groups that are expanded.
			for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
				out.add(text(adapter.getGroupView(g, false, null, groups)));
				for (int c = 0; groups.isGroupExpanded(g) && c < adapter.getChildrenCount(g); c++) {
					out.add(text(adapter.getChildView(g, c, false, null, groups)));
				}
			}
			return out;
		}
		// Unwrapping leaves header and footer views out of the rows.
		Adapter data = data(list);
		for (int i = 0; data != null && i < data.getCount(); i++) {
			out.add(text(row(list, i)));
		}
		return out;
	}

	/** The rows, once they hold the text. */
	static String awaitRows(Activity activity, int id, String text) {
		Harness.await(() -> String.join("|", rows(activity, id)).contains(text));
		// Rows are read again after the wait and returned joined with "|".
		return String.join("|", rows(activity, id));
	}

	/** A data row's view as the adapter gives it. */
	static View row(AdapterView<?> list, int index) {
		return data(list).getView(index, null, list);
	}

	/** Taps the data row that shows just the text, once it shows. */
	static void tapRow(Activity activity, int id, String text) {
		// The text must equal a whole row's text, not just a part of it.
		Harness.await(() -> rows(activity, id).contains(text));
		AdapterView<?> list = list(activity, id);
		int index = rows(activity, id).indexOf(text);
		// Positions count header views, but row indices don't. With one header, data row 0 is
		// position 1.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		list.performItemClick(null, index + headers, index + headers);
	}

	/** Taps the text in the first data row that shows it. */
	static void tapIn(Activity activity, int id, String text) {
		// The wait matches the text anywhere in any row. The tap still needs a TextView whose
		// whole text is equal.
		Harness.await(() -> String.join("|", rows(activity, id)).contains(text));
		AdapterView<?> list = list(activity, id);
		// Row views are new ones from the adapter, not those on screen, so clicking them runs the
		// listeners the adapter sets.
		for (int i = 0; i < data(list).getCount(); i++) {
			View found = find(row(list, i), text);
			// the tap lands on the text's nearest clickable view
			while (found != null && !found.isClickable()) {
				// A row view has no parent, so a text with no clickable ancestor ends as null and
				// the next row is tried. If no row matches, nothing is tapped and no error is
				// raised.
				found = (View) found.getParent();
			}
			if (found != null) {
				found.performClick();
				return;
			}
		}
	}

	/** Builds the screen the last one started, checking it is the expected one. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = Harness.awaitStarted(from);
		// Fails with the class that was actually started.
		if (!next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + next.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static Adapter data(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		// ListViews with headers or footers wrap the data adapter, so the wrapped one is used.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String text(View view) {
		// Newlines become spaces, so a multi-line row compares as one line.
		return Harness.visibleText(view).replace('\n', ' ').trim();
	}

	private static View find(View view, String text) {
		// Subtrees that are GONE or INVISIBLE are never searched.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches only the whole text, so a TextView with "地址:X" does not match "X".
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
