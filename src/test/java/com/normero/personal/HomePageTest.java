/*
 * Checks a user's own page after logging in, then another user's home page. The other user's
 * certification rows are adjusted in the server's store first. The test then compares that page's
 * name, certification count and per-kind toasts, and the attestation list opened from it, against
 * that data.
 */
package com.normero.personal;

import static com.normero.Harness.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.normero.Harness;
import com.normero.activity.shaidan.HisAttestationActivity;
import com.normero.activity.shaidan.HomePageActivity;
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
public class HomePageTest {

	@Before
	public void setUp() {
		// Called before each test so the server whose store the Personal helpers fill is in place
		// before any activity is built.
		Harness.server();
	}

	@Test
	public void seeOwnPageAndAnotherUsersPage() throws Exception {
		JSONObject me = Personal.addUser();
		JSONObject other = Personal.addUser();
		// Changes two of the other user's certification rows; the checks below expect one kind
		// certified, one under review and the rest uncertified.
		Personal.certified(other, 4).put("status", 3);
		Personal.certified(other, 6).put("status", 1);

		LoginActivity login = Personal.logIn(me);
		// A freshly added user follows no one and has no fans, so both counters read zero.
		assertEquals("0", text(login, R.id.textView_attention_num));
		assertEquals("0", text(login, R.id.textView_fans_num));

		HomePageActivity his = Robolectric.buildActivity(HomePageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
						.putExtra("userId", other.getString("id"))).setup().get();
		// The page fills in its fields later, so the test polls until the other user's name
		// appears before reading the rest.
		Harness.await(() -> other.optString("userName").equals(text(his, R.id.textView_name)));
		// every kind but the investment one (left out by the app)
		assertEquals("5", text(his, R.id.textView_certificate));
		Personal.clickForToast(his, R.id.imageView_phone, "手机认证已认证");
		Personal.clickForToast(his, R.id.imageView_id, "身份证认证审核中");
		Personal.clickForToast(his, R.id.imageView_guarantee, "资产管理资质未认证");

		HisAttestationActivity list = Personal.open(his, R.id.linear_letter, HisAttestationActivity.class);
		Personal.awaitShown(list, "手机认证\n已认证", "身份证认证\n审核中", "邮箱认证\n未认证");
	}
}
