package com.normero.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.normero.Harness;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: users made in the server's store, the screens' inputs. */
final class Accounts {

	/**
	 * Seeding from the clock modulo 100000000 makes each run start at a different number, so
	 * phones stay new across runs that share the server's store; the AtomicLong keeps numbers
	 * unique within a run.
	 */
	private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 100000000L);

	private Accounts() {
	}

	/** A phone number no user has yet. */
	static String newPhone() {
		// Always 11 digits: the modulo keeps the counter under 100000000 and %08d pads it, e.g.
		// 12345 gives "13900012345". After 100000000 numbers the counter wraps and numbers repeat.
		return String.format("139%08d", NEXT.incrementAndGet() % 100000000L);
	}

	/** A user as registration stores it, with its phone as login name. */
	static JSONObject addUser(String password) throws Exception {
		String phone = newPhone();
		return Harness.server().store.insert("users", new JSONObject().put("userName", phone)
				.put("password", password).put("phone", phone).put("Email", "").put("QQ", "")
				.put("card", "").put("avatarImg", "").put("type", 1).put("type3", "0")
				.put("question", "").put("answer", "").put("recommendedNumber", ""));
	}

	/** The field of the newest text message the server sent to the phone that has it. */
	static String sms(String phone, String field) {
		List<JSONObject> sent = Harness.server().store.where("sms", "phone", phone);
		// Walks from the end so that the newest message with the field wins. Messages without it
		// are skipped, and the result is null when none has it.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i).has(field)) {
				return sent.get(i).optString(field);
			}
		}
		return null;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Clicks, then waits for the toast. */
	static void clickForToast(Activity activity, int id, String toast) {
		// Reset first, so that a toast with the same text from an earlier step cannot end the
		// wait.
		ShadowToast.reset();
		click(activity, id);
		Harness.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks, then waits until the app's background request posts its answer and it is handled. */
	static void clickForReply(Activity activity, int id) {
		// Drain what is already queued, so that the loop below ends only when something new is
		// posted after the click.
		shadowOf(Looper.getMainLooper()).idle();
		click(activity, id);
		long end = System.currentTimeMillis() + 15000;
		// Spins while the main looper has nothing queued. It gives up after 15 seconds.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no reply");
			}
			Thread.yield();
		}
		// Runs the posted reply.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list of the popup a screen showed last (the question picker). */
	static ListView popupList() {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView_spinner);
	}

	/** Logs in on the "me" tab and waits for the personal page. */
	static LoginActivity logIn(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Harness.type(login, R.id.edt_name, name);
		Harness.type(login, R.id.edt_pwd, password);
		click(login, R.id.btn_login);
		Harness.await(() -> login.findViewById(R.id.linearLayout_page).getVisibility() == View.VISIBLE);
		assertEquals(name, prefs().getString("userName", null));
		return login;
	}

	/** Tries to log in from a logged-out app and checks that it is refused. */
	static void assertLoginRefused(String name, String password) {
		// Without this, userId from an earlier login would remain, and the check below could not
		// show a refusal.
		prefs().edit().remove("userId").commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Harness.type(login, R.id.edt_name, name);
		Harness.type(login, R.id.edt_pwd, password);
		clickForReply(login, R.id.btn_login);
		assertEquals(null, prefs().getString("userId", null));
		assertEquals(View.VISIBLE, login.findViewById(R.id.linearLayout_login).getVisibility());
	}
}
