/*
 * Covers signing up with a phone and SMS code, refusal of a taken name, the login form's checks,
 * where a certified user lands, and logging out from settings, all against the test server. The
 * register and login screens are built with Robolectric and typed into with Harness.type. They are
 * clicked with Accounts.click, or with clickForToast, which expects a given toast text. Outcomes
 * are read from toasts, view visibility and the shared preferences that Accounts.prefs returns.
 */
package com.normero.user;

import static com.normero.user.Accounts.click;
import static com.normero.user.Accounts.clickForToast;
import static com.normero.user.Accounts.prefs;
import static com.normero.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.normero.Harness;
import com.normero.activity.set.SetActivity;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;
import com.normero.activity.user.RegisterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class RegisterLoginTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	/**
	 * Sends an ACTION_OUTSIDE touch to the phone field. The register page then checks the typed
	 * name with the server, and the taken-name test waits on that check.
	 */
	private static void leavePhoneField(RegisterActivity register) {
		register.findViewById(R.id.edt_phone)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		String phone = Accounts.newPhone();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.edt_phone, phone);
		leavePhoneField(register);
		clickForToast(register, R.id.btn_sms, "发送成功,请查收");
		String code = Accounts.sms(phone, "code");
		// a space in the password stays: the login sends it as typed too
		type(register, R.id.edt_pwd, "open sesame1");
		type(register, R.id.edt_repwd, "open sesame1");
		// A code certain to differ from the one sent, so the first register click fails.
		type(register, R.id.edt_sms, code.equals("000000") ? "111111" : "000000");
		clickForToast(register, R.id.btn_register, "验证码错误");
		type(register, R.id.edt_sms, code);
		clickForToast(register, R.id.btn_register, "注册成功");
		// A successful sign-up closes the register page.
		assertTrue(register.isFinishing());

		Accounts.logIn(phone, "open sesame1");
	}

	@Test
	public void aTakenNameIsRefused() throws Exception {
		String phone = Accounts.addUser("secret1").getString("userName");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.edt_phone, phone);
		// Clears old toasts, so the wait below can only match the toast raised by the name check.
		ShadowToast.reset();
		leavePhoneField(register);
		Harness.await(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
		// The register button is disabled once the name is refused.
		assertFalse(register.findViewById(R.id.btn_register).isEnabled());

		// the server refuses it too, with a right code
		clickForToast(register, R.id.btn_sms, "发送成功,请查收");
		type(register, R.id.edt_pwd, "other2");
		type(register, R.id.edt_repwd, "other2");
		type(register, R.id.edt_sms, Accounts.sms(phone, "code"));
		clickForToast(register, R.id.btn_register, "账号已存在");
		// The refused sign-up leaves the existing user's password unchanged.
		Accounts.logIn(phone, "secret1");
	}

	@Test
	public void logInChecksTheFieldsAndThePassword() throws Exception {
		JSONObject user = Accounts.addUser("secret1");
		String name = user.getString("userName");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty name is reported before an empty password.
		clickForToast(login, R.id.btn_login, "请输入帐号");
		type(login, R.id.edt_name, name);
		clickForToast(login, R.id.btn_login, "请输入密码");

		// The server refuses both a wrong password and an unknown account.
		Accounts.assertLoginRefused(name, "secret2");
		Accounts.assertLoginRefused(Accounts.newPhone(), "secret1");
		// the server's refusal is shown
		type(login, R.id.edt_pwd, "secret2");
		clickForToast(login, R.id.btn_login, "用户名或密码错误");

		type(login, R.id.edt_pwd, "secret1");
		click(login, R.id.btn_login);
		Harness.await(() -> name.equals(((TextView) login.findViewById(R.id.textView_name)).getText().toString()));
		assertEquals(View.GONE, login.findViewById(R.id.linearLayout_login).getVisibility());
		assertEquals(user.getString("id"), prefs().getString("userId", null));
		assertEquals(name, prefs().getString("userName", null));
		// The defaults are the opposite of the expected values, so a missing key fails the check.
		// A plain user stores false for both flags.
		assertFalse(prefs().getBoolean("isPrivate", true));
		assertFalse(prefs().getBoolean("isConform", true));
	}

	@Test
	public void aFundCompanyCertifiedUserLandsOnThePlacementPage() throws Exception {
		// With type 3 and type3 "3", login shows the placement page and stores both flags as true.
		JSONObject user = Accounts.addUser("secret1").put("type", 3).put("type3", "3");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edt_name, user.getString("userName"));
		type(login, R.id.edt_pwd, "secret1");
		click(login, R.id.btn_login);
		Harness.await(() -> login.findViewById(R.id.linearLayout_placement).getVisibility() == View.VISIBLE);
		assertTrue(prefs().getBoolean("isPrivate", false));
		assertTrue(prefs().getBoolean("isConform", false));
	}

	@Test
	public void logOutFromSettings() throws Exception {
		String name = Accounts.addUser("secret1").getString("userName");
		LoginActivity login = Accounts.logIn(name, "secret1");
		click(login, R.id.textView_set);
		// The settings button starts SetActivity, which is built here from that Intent.
		Intent started = Harness.awaitStarted(login);
		assertEquals(SetActivity.class.getName(), started.getComponent().getClassName());
		SetActivity set = Robolectric.buildActivity(SetActivity.class, started).setup().get();
		clickForToast(set, R.id.button_cancle, "注销成功");
		// Logging out removes the userId, and the login page that stayed open shows its login form
		// again.
		assertNull(prefs().getString("userId", null));
		Harness.await(() -> login.findViewById(R.id.linearLayout_login).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, login.findViewById(R.id.linearLayout_page).getVisibility());
	}
}
