/*
 * Covers the profile editor: changing the photo, saving the nickname and QQ, a failed save with
 * the network down, and the nickname rules. pickNewPhoto drives the change-photo popup, the
 * gallery pick and the crop result in that order. Saved values are then read back from the user's
 * server row, and the personal page is expected to reload with the new name.
 */
package com.normero.personal;

import static com.normero.Harness.text;
import static com.normero.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;

import com.normero.Harness;
import com.normero.activity.shaidan.PerInformationActivity;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	/** Picks a photo from the gallery through the change-photo popup and crops it. */
	private static Uri pickNewPhoto(PerInformationActivity info) throws Exception {
		// radio_attention opens the change-photo popup; its textView_selectphoto entry picks from
		// the gallery.
		info.findViewById(R.id.radio_attention).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.textView_selectphoto).performClick();
		Uri photo = Personal.picture("head" + Personal.unique() + ".jpg");
		Personal.pick(info, photo);
		// After the pick the screen starts a crop for a result; the test answers it with a 10×10
		// bitmap under "data" as the cropped image.
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		return photo;
	}

	@Test
	public void editTheProfileWithANewPhoto() throws Exception {
		JSONObject me = Personal.addUser();
		LoginActivity login = Personal.logIn(me);
		PerInformationActivity info = Personal.open(login, R.id.textview_next, PerInformationActivity.class);
		// The phone field is filled from the loaded profile.
		assertEquals(me.getString("phone"), text(info, R.id.edt_phone));

		Uri photo = pickNewPhoto(info);

		String nickname = "昵称" + Personal.unique();
		type(info, R.id.edt_title, nickname);
		type(info, R.id.edt_qq, "20001");
		Personal.clickForToast(info, R.id.button_save, "更新成功");

		assertEquals(nickname, me.getString("userName"));
		assertEquals("20001", me.getString("QQ"));
		// The upload under the new avatar path holds the picked picture's content, "picture " plus
		// its file name.
		assertEquals("picture " + photo.getLastPathSegment(), Personal.upload(me.getString("avatarImg")));
		// the update_user broadcast reloads the personal page
		Harness.await(() -> nickname.equals(text(login, R.id.textView_name)));
	}

	@Test
	public void withTheNetworkDownASaveFailsAndAnUnloadedProfileOpensNoAttestation() throws Exception {
		PerInformationActivity info = Personal.open(Personal.logIn(Personal.addUser()), R.id.textview_next, PerInformationActivity.class);
		pickNewPhoto(info);
		Harness.withNetworkDown(() -> {
			// The failed save shows "更新失败" and leaves the save button enabled for another try.
			Personal.clickForToast(info, R.id.button_save, "更新失败");
			assertTrue(info.findViewById(R.id.button_save).isEnabled());
		});

		// the personal page sends no profile when its own load failed
		PerInformationActivity unloaded = Robolectric.buildActivity(PerInformationActivity.class).setup().get();
		// Activities started during setup are cleared, so only those started by the clicks below
		// would count.
		shadowOf(unloaded).clearNextStartedActivities();
		for (int row : new int[] { R.id.linearLayout_phone, R.id.linearLayout_email, R.id.linearLayout_card }) {
			unloaded.findViewById(row).performClick();
		}
		// No row starts a screen, because this page's own profile never loaded.
		assertNull(shadowOf(unloaded).getNextStartedActivity());
	}

	@Test
	public void aNameAnotherUserHasIsRefusedAndOnlyAPhoneNameCanChange() throws Exception {
		JSONObject me = Personal.addUser();
		JSONObject other = Personal.addUser();
		PerInformationActivity info = Personal.open(Personal.logIn(me), R.id.textview_next, PerInformationActivity.class);
		type(info, R.id.edt_title, other.getString("userName"));
		// A nickname another user has is refused, and the name stays equal to the phone.
		Personal.clickForToast(info, R.id.button_save, "该昵称已存在");
		assertEquals(me.getString("phone"), me.getString("userName"));

		// without a new photo the old picture stays
		me.put("userName", "已改名" + Personal.unique()).put("avatarImg", "upload/img/old.jpg");
		// Logging in again after the rename reloads the profile with the new name and old picture.
		info = Personal.open(Personal.logIn(me), R.id.textview_next, PerInformationActivity.class);
		// Once the name is no longer the phone, the nickname field is disabled.
		assertFalse(info.findViewById(R.id.edt_title).isEnabled());
		type(info, R.id.edt_qq, "30003");
		Personal.clickForToast(info, R.id.button_save, "更新成功");
		assertEquals("30003", me.getString("QQ"));
		// Saving without a new photo keeps the old avatar path.
		assertEquals("upload/img/old.jpg", me.getString("avatarImg"));
	}
}
