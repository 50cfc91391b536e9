package com.normero.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.PersonalEndpoints;

/** What the message tests share: users in the server's store, logging in, screens and list rows. */
final class Messages {

	/**
	 * Seeded from the clock so runs differ. The atomic counter keeps names distinct across
	 * threads.
	 */
	private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 100000000L);

	private Messages() {
	}

	/** A user as registration stores it (a new phone number as name), with its certifications. */
	static JSONObject addUser() throws Exception {
		// "136" plus 8 digits: counter 1234 gives "13600001234". The modulo keeps the name at 11
		// characters.
		String phone = String.format("136%08d", NEXT.incrementAndGet() % 100000000L);
		JSONObject user = Harness.server().store.insert("users", new JSONObject().put("userName", phone)
				.put("password", "secret1").put("phone", phone).put("Email", "").put("QQ", "")
				.put("card", "").put("avatarImg", "").put("type", 1).put("type3", "0")
				.put("question", "").put("answer", "").put("recommendedNumber", ""));
		PersonalEndpoints.certifications(Harness.server().store, user.getString("id"));
		return user;
	}

	/** The name as the lists show a phone number: its middle digits hidden. */
	static String masked(JSONObject user) {
		String name = user.optString("userName");
		// Keeps characters 0-3 and from 8 on: "13600001234" becomes "1360****1234". A name shorter
		// than 8 characters throws.
		return name.substring(0, 4) + "****" + name.substring(8);
	}

	/** Logged in as LoginActivity leaves it; the "me" tab shows the user's page. */
	static LoginActivity logIn(JSONObject user) throws Exception {
		// commit() writes synchronously, so LoginActivity reads the user during setup().
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("userId", user.getString("id")).putString("userName", user.getString("userName"))
				.putBoolean("isPrivate", false).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String name = user.getString("userName");
		Harness.await(() -> name.equals(((TextView) login.findViewById(R.id.textView_name)).getText().toString()));
		return login;
	}

	/** Clicks a view and opens the screen it starts. */
	static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return start(Harness.awaitStarted(from), type);
	}

	static <T extends Activity> T start(Intent intent, Class<T> type) {
		// Fails at once, naming the class that was actually started, when a tap opened another
		// screen.
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks, then waits for the toast. */
	static void clickForToast(View view, String toast) {
		// Reset first, so a toast left from an earlier step cannot satisfy the wait.
		ShadowToast.reset();
		view.performClick();
		Harness.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	static PullToRefreshListView list(Activity activity, int id) {
		return (PullToRefreshListView) activity.findViewById(id);
	}

	/** The data adapter of a pull list (the pull header and footer left out). */
	static Adapter adapter(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		// With a pull header or footer the list wraps its adapter. Unwrapping makes indexes count
		// data rows only.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** A data row's view, as the list builds it. */
	static View row(PullToRefreshListView list, int row) {
		// Builds a row view with no view to reuse, independent of what is on screen.
		return adapter(list).getView(row, null, list.getRefreshableView());
	}

	/** The text each data row of a list shows, in order. */
	static List<String> rows(PullToRefreshListView list) {
		List<String> out = new ArrayList<String>();
		Adapter data = adapter(list);
		// A list with no adapter yet gives an empty list.
		for (int i = 0; data != null && i < data.getCount(); i++) {
			out.add(Harness.visibleText(row(list, i)).replace('\n', ' ').trim());
		}
		return out;
	}

	/** Waits until the list shows count rows. */
	static List<String> awaitRows(PullToRefreshListView list, int count) {
		Harness.await(() -> count == adapter(list).getCount());
		return rows(list);
	}

	/**
	 * Waits until the list shows these rows. The follow screens clear their data on a worker
	 * thread before reloading, so a row can vanish while it is read: that read is tried again.
	 */
	static void awaitRows(PullToRefreshListView list, List<String> expected) {
		Harness.await(() -> {
			try {
				return rows(list).equals(expected);
			} catch (IndexOutOfBoundsException e) {
				return false;
			}
		});
	}

	/** Taps a data row (the pull header sits at position 0) and returns the screen it started. */
	static Intent tapRow(Activity activity, PullToRefreshListView list, int row) {
		ListView inner = list.getRefreshableView();
		// Position and id are row + 1 because the pull header takes position 0.
		inner.performItemClick(null, row + 1, row + 1);
		return Harness.awaitStarted(activity);
	}

}
