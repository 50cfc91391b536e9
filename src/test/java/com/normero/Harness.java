package com.normero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** What the tests share: the server stand-in, waiting for the app's background work, screens. */
public final class Harness {

	private Harness() {
	}

	/** The server stand-in, started once; the JVM's proxy setting points the app at it. */
	public static StubServer server() {
		return StubServer.start();
	}

	/**
	 * Runs the main looper until done holds: the app's requests run on its own threads. A check
	 * that fails while the app's threads are still filling what it reads is tried again.
	 */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		RuntimeException failed = null;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (done.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException e) {
				failed = e;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app", failed);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Stops the test's windows from being laid out again (AppTestRunner calls it after each
	 * test): a window that is no longer added skips its traversals.
	 */
	public static void closeWindows() {
		List<?> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots");
		for (Object root : new ArrayList<Object>(roots)) {
			ReflectionHelpers.setField(root, "mAdded", false);
		}
	}

	/** Runs the steps with the network down (the proxy points at a closed port), then brings it back. */
	public static void withNetworkDown(Runnable steps) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The next activity that a screen started, waiting for it. */
	public static Intent awaitStarted(Activity from) {
		final Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The text a TextView of a screen shows. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types text into a field of a screen. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Scrolls the list to its end and drags it up past the footer, as a finger pulls for more. */
	public static void pullUp(PullToRefreshListView list) {
		ListView inner = list.getRefreshableView();
		inner.setSelection(inner.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() - 20;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	/** The text of every shown TextView (buttons and edits too) under a view, one per line. */
	public static String visibleText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
