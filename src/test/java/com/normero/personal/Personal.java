package com.normero.personal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.normero.Harness;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.PersonalEndpoints;

/** What the personal-centre tests share: users in the server's store, logging in, the screens. */
final class Personal {

	/**
	 * Seeded from the clock so that numbers differ between runs. It is kept below 10^8 so that
	 * unique() fits in eight digits.
	 */
	private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 100000000L);

	private Personal() {
	}

	static String unique() {
		// The number is zero-padded to eight digits, so "137" + unique() makes an 11-digit phone,
		// e.g. 42 gives 13700000042. It wraps to 00000000 after 99999999.
		return String.format("%08d", NEXT.incrementAndGet() % 100000000L);
	}

	/** A user as registration stores it (phone as name), with its certifications. */
	static JSONObject addUser() throws Exception {
		String phone = "137" + unique();
		// The phone doubles as the user name. ProfileTest relies on this, since only a name equal
		// to the phone may be changed.
		JSONObject user = Harness.server().store.insert("users", new JSONObject().put("userName", phone)
				.put("password", "secret1").put("phone", phone).put("Email", "").put("QQ", "")
				.put("card", "").put("avatarImg", "").put("type", 1).put("type3", "0")
				.put("question", "").put("answer", "").put("recommendedNumber", ""));
		// Gives the user certification rows for certified() to find.
		PersonalEndpoints.certifications(Harness.server().store, user.getString("id"));
		return user;
	}

	/** The user's certification row of a kind (tid). */
	static JSONObject certified(JSONObject user, int tid) throws Exception {
		for (JSONObject row : Harness.server().store.where("certified", "userId", user.getString("id"))) {
			if (row.getInt("tid") == tid) {
				return row;
			}
		}
		// Returns null when the user has no row of that kind, so a caller dereferencing it fails
		// there.
		return null;
	}

	/** Logged in as LoginActivity leaves it; the "me" tab shows the user's page. */
	static LoginActivity logIn(JSONObject user) throws Exception {
		// The preferences are written synchronously with commit(), so they are in place before the
		// activity is built below.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("userId", user.getString("id")).putString("userName", user.getString("userName"))
				.putBoolean("isPrivate", false).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String name = user.getString("userName");
		// The name is filled in from the server, so seeing it marks the page as loaded.
		Harness.await(() -> name.equals(Harness.text(login, R.id.textView_name)));
		return login;
	}

	/** Clicks a view and opens the screen it starts. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		Intent started = Harness.awaitStarted(from);
		// This fails at once when the click started another screen, instead of building the wanted
		// one from an unrelated intent.
		if (!type.getName().equals(started.getComponent().getClassName())) {
			throw new AssertionError("started " + started.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Clicks, then waits for the toast. */
	static void clickForToast(Activity activity, int id, String toast) {
		// The reset comes first, so a toast with the same text from an earlier step cannot satisfy
		// the wait.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		Harness.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the screen's visible text holds every piece. */
	static void awaitShown(Activity activity, String... pieces) {
		View root = activity.getWindow().getDecorView();
		Harness.await(() -> {
			// The text is read afresh on each poll, because lists refill after their loads finish.
			String shown = Harness.visibleText(root);
			for (String piece : pieces) {
				if (!shown.contains(piece)) {
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * A picture file on the device, as the gallery gives it: a plain path (UriToPath takes it as a
	 * file; a file: Uri would make ImageView.setImageURI trip over Robolectric's file descriptors).
	 */
	static Uri picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// The content is "picture " + name, which upload() hands back, so a test can tell which
		// file was sent.
		Files.write(file.toPath(), ("picture " + name).getBytes("UTF-8"));
		return Uri.parse(file.getPath());
	}

	/** Answers the gallery pick a screen started with the picture. */
	static void pick(Activity activity, Uri picture) {
		// Takes the next screen started for a result, and fails unless it is a gallery pick.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		if (!Intent.ACTION_PICK.equals(request.getAction())) {
			throw new AssertionError("started " + request);
		}
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
	}

	/** The stored upload at a path. */
	static String upload(String path) throws Exception {
		List<JSONObject> rows = Harness.server().store.where("uploads", "path", path);
		// Only the first row at the path is used. Its data is Base64 and decoded as UTF-8. The
		// result is null when nothing was uploaded there.
		return rows.isEmpty() ? null
				: new String(java.util.Base64.getDecoder().decode(rows.get(0).getString("data")), "UTF-8");
	}
}
