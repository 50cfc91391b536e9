package com.normero.financing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.normero.Harness;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the financing and salon tests share: users in the store, screens followed, texts. */
final class Financing {

	/**
	 * Starting from the clock makes numbers differ between runs; the counter keeps them unique
	 * within one.
	 */
	private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 10000000L);

	private Financing() {
	}

	/** A fresh 11-digit mobile number. */
	static String phone() {
		// "139" plus 8 digits: counter 1234568 gives "13901234568".
		return String.format("139%08d", NEXT.incrementAndGet() % 100000000L);
	}

	/** A new user in the store, logged in as LoginActivity leaves it; returns the user's id. */
	static String login() throws Exception {
		String name = phone();
		String id = Harness.server().store.nextId();
		Harness.server().store.insert("users", new JSONObject().put("id", id).put("userName", name)
				.put("password", "pw123456").put("phone", name).put("Email", "").put("QQ", "").put("card", "")
				.put("avatarImg", "").put("type", 1).put("type3", "0"));
		// commit writes synchronously, so the prefs are in place before the next screen reads
		// them. No login request is made.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("userId", id).putString("userName", name).commit();
		return id;
	}

	static void logout() {
		// Removes every key in the "user" prefs.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** Clicks the view and builds the screen it starts, which must be of the given type. */
	static <T extends Activity> T follow(Activity from, View view, Class<T> type) {
		view.performClick();
		return open(from, type);
	}

	static <T extends Activity> T follow(Activity from, int id, Class<T> type) {
		return follow(from, from.findViewById(id), type);
	}

	/** Builds the next screen the given one started, which must be of the given type. */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent next = Harness.awaitStarted(from);
		// Only the exact class passes; the message names what was started.
		if (!next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + next.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
