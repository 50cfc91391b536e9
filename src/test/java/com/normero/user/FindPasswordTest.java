/*
 * Walks the three forgot-password routes from the login screen against the test server: by phone,
 * by e-mail and by security question. Each test seeds a user with Accounts.addUser and reaches
 * ForgetPwdActivity through openForgetPwd. It feeds wrong input first to see the refusal toast,
 * then right input, and builds the next activity by hand from each started Intent. Success is
 * proved when the old password is refused and the new one logs in; the new one is read from the
 * server's SMS or mail record, or typed by the test.
 */
package com.normero.user;

import static com.normero.user.Accounts.click;
import static com.normero.user.Accounts.clickForToast;
import static com.normero.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.normero.Harness;
import com.normero.activity.user.ForgetPwdActivity;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.PhoneFindPwdActivity;
import com.normero.activity.user.PwdPhoneActivity;
import com.normero.activity.user.R;
import com.normero.activity.user.SuccessActivity;
import com.normero.common.AuthCode;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;

@RunWith(AppTestRunner.class)
public class FindPasswordTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	/** "Forgot password" on the login form, on the given tab. */
	private static ForgetPwdActivity openForgetPwd(int tab) {
		// The forget page is built from the Intent the login page started, not opened directly.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.textView_forget_pwd);
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, Harness.awaitStarted(login))
				.setup().get();
		click(forget, tab);
		// Idling the main looper runs the work the tab click posted, so the chosen tab is in place
		// before the caller types into it.
		shadowOf(Looper.getMainLooper()).idle();
		return forget;
	}

	@Test
	public void findByPhone() throws Exception {
		String phone = Accounts.addUser("secret1").getString("phone");
		ForgetPwdActivity forget = openForgetPwd(R.id.relativelayout_phone);
		type(forget, R.id.editText_phone_number, phone);
		// A wrong picture code is refused before any SMS step. The right one is read from the
		// AuthCode singleton.
		type(forget, R.id.editText_auth_code, "0");
		clickForToast(forget, R.id.button_next, "验证码不正确");
		type(forget, R.id.editText_auth_code, AuthCode.getInstance().getCode());
		click(forget, R.id.button_next);
		Intent started = Harness.awaitStarted(forget);
		assertEquals(phone, started.getStringExtra("phone"));

		PwdPhoneActivity code = Robolectric.buildActivity(PwdPhoneActivity.class, started).setup().get();
		clickForToast(code, R.id.button_auth_code_get, "发送成功,请查收");
		String sent = Accounts.sms(phone, "code");
		// Whatever code was sent, this picks a six-digit code that differs from it, so the refusal
		// is certain.
		type(code, R.id.editText_auth_code, sent.equals("000000") ? "111111" : "000000");
		clickForToast(code, R.id.button_next, "验证码错误");
		type(code, R.id.editText_auth_code, sent);
		// The right SMS code makes the server send a new password by SMS, which is read back under
		// the password key below.
		clickForToast(code, R.id.button_next, "密码已经发送到你的手机上,请注意查收");

		Accounts.assertLoginRefused(phone, "secret1");
		Accounts.logIn(phone, Accounts.sms(phone, "password"));
	}

	@Test
	public void aPhoneWithoutUserGetsNoCode() {
		// A fresh number that no user has; the code page is opened directly with it.
		Intent intent = new Intent().putExtra("phone", Accounts.newPhone());
		PwdPhoneActivity code = Robolectric.buildActivity(PwdPhoneActivity.class, intent).setup().get();
		clickForToast(code, R.id.button_auth_code_get, "用户不存在");
	}

	@Test
	public void findByEmail() throws Exception {
		JSONObject user = Accounts.addUser("secret1");
		String name = user.getString("userName");
		ForgetPwdActivity forget = openForgetPwd(R.id.relativelayout_mail);
		// An unknown account is refused before the known account is checked for a bound e-mail.
		type(forget, R.id.editText_account, Accounts.newPhone());
		clickForToast(forget, R.id.button_confirm, "帐号不存在");
		type(forget, R.id.editText_account, name);
		clickForToast(forget, R.id.button_confirm, "帐号无绑定邮箱");

		// The next click now succeeds, so setting Email on this JSONObject changes the user record
		// the server reads.
		user.put("Email", name + "@example.com");
		click(forget, R.id.button_confirm);
		Intent started = Harness.awaitStarted(forget);
		assertEquals(SuccessActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("邮件发送成功", started.getStringExtra("success"));
		// Exactly one mail goes to that address, and it carries the new password used to log in.
		List<JSONObject> mail = Harness.server().store.where("mail", "email", name + "@example.com");
		assertEquals(1, mail.size());
		Accounts.assertLoginRefused(name, "secret1");
		Accounts.logIn(name, mail.get(0).getString("password"));
	}

	@Test
	public void aNameWithAPlusFindsItsQuestion() throws Exception {
		JSONObject user = Accounts.addUser("secret1");
		// The name holds a plus sign, which must reach the server unchanged for the
		// name-and-answer lookup to find this user.
		String name = "示例+" + user.getString("userName");
		user.put("userName", name).put("question", "您母亲的姓名是？").put("answer", "王示例");
		ForgetPwdActivity forget = openForgetPwd(R.id.relativelayout_question);
		TextView question = (TextView) forget.findViewById(R.id.textView_question);
		// Waits until the question list has loaded and shows its first question.
		Harness.await(() -> "您母亲的姓名是？".equals(question.getText().toString()));
		type(forget, R.id.editText_account, name);
		type(forget, R.id.editText_answer, "王示例");
		click(forget, R.id.button_next);
		assertEquals(user.getString("id"), Harness.awaitStarted(forget).getStringExtra("userId"));
	}

	@Test
	public void findBySecurityQuestion() throws Exception {
		JSONObject user = Accounts.addUser("secret1");
		String name = user.getString("userName");
		user.put("question", "您的出生地是？").put("answer", "海滨镇");
		ForgetPwdActivity forget = openForgetPwd(R.id.relativelayout_question);
		TextView question = (TextView) forget.findViewById(R.id.textView_question);
		// The shown question starts as the list's first entry, not the user's own question. Popup
		// item 2 then selects the birthplace question.
		Harness.await(() -> "您母亲的姓名是？".equals(question.getText().toString()));
		click(forget, R.id.relativeLayout_question);
		Accounts.popupList().performItemClick(null, 2, 2);
		assertEquals("您的出生地是？", question.getText().toString());

		type(forget, R.id.editText_account, name);
		type(forget, R.id.editText_answer, "山城");
		// A wrong answer gets the same message as a wrong account.
		clickForToast(forget, R.id.button_next, "帐号或答案错误");
		type(forget, R.id.editText_answer, "海滨镇");
		click(forget, R.id.button_next);
		Intent started = Harness.awaitStarted(forget);
		assertEquals(user.getString("id"), started.getStringExtra("userId"));

		// The reset page receives the userId that the answer step put in the Intent.
		PhoneFindPwdActivity reset = Robolectric.buildActivity(PhoneFindPwdActivity.class, started).setup().get();
		type(reset, R.id.editText_pwd, "fresh77");
		type(reset, R.id.editText_pwd_repeat, "fresh78");
		clickForToast(reset, R.id.button_confirm, "两次新密码不一致");
		type(reset, R.id.editText_pwd_repeat, "fresh77");
		click(reset, R.id.button_confirm);
		assertEquals(SuccessActivity.class.getName(),
				Harness.awaitStarted(reset).getComponent().getClassName());
		Accounts.logIn(name, "fresh77");

		// the answer was good for one new password only
		PhoneFindPwdActivity again = Robolectric.buildActivity(PhoneFindPwdActivity.class, started).setup().get();
		type(again, R.id.editText_pwd, "stolen1");
		type(again, R.id.editText_pwd_repeat, "stolen1");
		clickForToast(again, R.id.button_confirm, "修改失败");
	}
}
