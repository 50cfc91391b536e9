package com.normero.talk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.main.MainTabActivity;
import com.normero.activity.talkstockandstage.TalkStockStageActivity;
import com.normero.activity.user.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the talk tests share: users, the talk tab, list rows, pulls, taps. */
final class Talk {

	/**
	 * Seeded from the clock so runs sharing one store are unlikely to reuse a tag or phone.
	 * incrementAndGet keeps values distinct within a run.
	 */
	private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 100000000L);

	private Talk() {
	}

	/** A name part no other test uses. */
	static String tag() {
		return "t" + NEXT.incrementAndGet();
	}

	/** A new user (a phone number as name), logged in as LoginActivity leaves it. */
	static JSONObject logIn() throws Exception {
		// Always 11 digits, because the counter is cut to 8 digits after 137. For example, 42
		// gives 13700000042.
		String phone = String.format("137%08d", NEXT.incrementAndGet() % 100000000L);
		JSONObject user = Harness.server().store.insert("users", new JSONObject().put("userName", phone)
				.put("password", "pw123456").put("phone", phone).put("Email", "").put("QQ", "").put("card", "")
				.put("avatarImg", "upload/avatar/" + phone + ".png").put("type", 1).put("type3", "0")
				.put("question", "").put("answer", "").put("recommendedNumber", ""));
		// commit() writes before it returns, so the next screen built already sees this user.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("userId", user.getString("id")).putString("userName", phone).commit();
		return user;
	}

	static void logOut() {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.remove("userId").remove("userName").commit();
	}

	/** The phone as the app shows a name: digits 5 to 8 hidden. */
	static String masked(String phone) {
		// Needs at least 8 characters. For example, 13700000042 gives 1370****0042.
		return phone.substring(0, 4) + "****" + phone.substring(8);
	}

	/** The main tabs with the talk tab (the third grid item) showing. */
	static TalkStockStageActivity openTalkTab(MainTabActivity tabs) {
		GridView grid = (GridView) tabs.findViewById(R.id.gridView_main);
		// Position 2 is the third grid item. getChildAt needs the grid to be laid out already.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Harness.await(() -> tabs.getLocalActivityManager().getCurrentActivity() instanceof TalkStockStageActivity);
		return (TalkStockStageActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	static MainTabActivity tabs() {
		return Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	/** The text each data row of a list shows, in order (headers and footers left out). */
	static List<String> rows(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		// Unwrapping the header adapter keeps index 0 at the first data row rather than at a
		// header.
		Adapter data = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		List<String> out = new ArrayList<String>();
		for (int i = 0; data != null && i < data.getCount(); i++) {
			// Each row gets a fresh view (no convertView), so rows off screen are read too.
			out.add(Harness.visibleText(data.getView(i, null, list)).replace('\n', ' ').trim());
		}
		return out;
	}

	/** The view of one data row of a list. */
	static View row(ListView list, int index) {
		Adapter adapter = list.getAdapter();
		Adapter data = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		return data.getView(index, null, list);
	}

	/** Drags a list down from its top, as a finger pulls to refresh. */
	static void pullDown(View view) {
		Harness.await(() -> true);
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 40 px and 10 ms apart give a 400 px drag from y 20 to y 420, ending at 200
			// ms.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 20 + i * 40, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 420, 0));
	}

	/** Clicks, then waits for the toast. */
	static void clickForToast(Activity activity, int id, String toast) {
		// Cleared first so that a toast with the same text from an earlier step cannot satisfy the
		// wait.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		Harness.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Builds the screen an intent names. */
	static Activity open(Intent intent) throws Exception {
		// The intent is passed on so the built screen receives its extras.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}
}
