package com.normero.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.normero.Harness;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** What the home tests share: list rows, pulls, taps, the store's news. */
final class Home {

	/**
	 * Seeded from the clock so tags differ between runs against the same store; the atomic counter
	 * keeps them unique within one run. Seed 123456 gives the first tag "h123457".
	 */
	private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 1000000L);

	private Home() {
	}

	/** A name part no other test uses. */
	static String tag() {
		return "h" + NEXT.incrementAndGet();
	}

	/** The text each data row of a list shows, in order (headers and footers left out). */
	static List<String> rows(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		// Header and footer rows exist only in the wrapping adapter, so reading the wrapped one
		// counts data rows only.
		Adapter data = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		List<String> out = new ArrayList<String>();
		// A list with no adapter gives an empty result.
		for (int i = 0; data != null && i < data.getCount(); i++) {
			// A fresh view is built for every row, so rows off screen count too; line breaks
			// become spaces so a row reads as one line.
			out.add(Harness.visibleText(data.getView(i, null, list)).replace('\n', ' ').trim());
		}
		return out;
	}

	/** The titles of the stored news of one kind ("1" futures, "2" stocks; null: all), newest first. */
	static List<String> newsTitles(String type) {
		List<JSONObject> rows = Harness.server().store.where("home_news", "type", type);
		// Newest first by addDate compared as text, the order the news lists are expected to show.
		rows.sort(Comparator.comparing((JSONObject row) -> row.optString("addDate")).reversed());
		List<String> out = new ArrayList<String>();
		for (JSONObject row : rows) {
			out.add(row.optString("title"));
		}
		return out;
	}

	/**
	 * Shows the start or the end of a pull-to-refresh view, then drags it down from the middle or
	 * up from the bottom, as a finger pulls (a finger on the home banner would move the banner).
	 */
	static void pull(PullToRefreshBase<? extends AdapterView<?>> view, boolean fromEnd) {
		AdapterView<?> inner = view.getRefreshableView();
		// The last row of a list is its loading footer, which can't be selected.
		inner.setSelection(fromEnd ? inner.getCount() - (inner instanceof ListView ? 2 : 1) : 0);
		// Lets the selection's scroll settle before the drag begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// Down-pulls start at mid-height; up-pulls start 20 px above the bottom edge.
		float x = view.getWidth() / 2f, y = fromEnd ? view.getHeight() - 20 : view.getHeight() / 2f;
		float step = fromEnd ? -40 : 40;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 40 px each: a 400 px drag over 100 ms, released at 200 ms.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
	}

	/** Builds the screen an intent names. */
	static Activity open(Intent intent) throws Exception {
		// The intent must name its component; an implicit one has none and fails here.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}
}
