/*
 * Tests two settings screens under Robolectric: changing the password and setting the security
 * question. Each test adds a user with password secret1, logs in, taps the settings entry and then
 * one settings row, and drives the screen that row opens. It then checks the toast shown, the
 * screen started next, or the stored user data.
 */
package com.normero.user;

import static com.normero.user.Accounts.click;
import static com.normero.user.Accounts.clickForToast;
import static com.normero.Harness.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.normero.Harness;
import com.normero.activity.set.SetActivity;
import com.normero.activity.set.SetQuestionActivity;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.PwdResetActivity;
import com.normero.activity.user.R;
import com.normero.activity.user.SuccessActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	/** Logs in, opens the settings and there the given row; returns the screen it opens. */
	private static <T extends Activity> T openFromSettings(String name, int row, Class<T> screen) {
		LoginActivity login = Accounts.logIn(name, "secret1");
		click(login, R.id.textView_set);
		// Each screen is built from the intent its predecessor started, so the click that starts
		// it has to come first.
		SetActivity set = Robolectric.buildActivity(SetActivity.class, Harness.awaitStarted(login)).setup().get();
		click(set, row);
		return Robolectric.buildActivity(screen, Harness.awaitStarted(set)).setup().get();
	}

	@Test
	public void changeThePassword() throws Exception {
		String name = Accounts.addUser("secret1").getString("userName");
		PwdResetActivity reset = openFromSettings(name, R.id.relativeLayout_pwd, PwdResetActivity.class);
		// The old password here is deliberately not the one the user was added with, so confirming
		// must show the error toast; the new password fields stay filled for the retry.
		type(reset, R.id.editText_old, "secret9");
		type(reset, R.id.editText_pwd, "newer22");
		type(reset, R.id.editText_pwd_repeat, "newer22");
		clickForToast(reset, R.id.button_confirm, "原始密码错误");
		type(reset, R.id.editText_old, "secret1");
		click(reset, R.id.button_confirm);
		assertEquals(SuccessActivity.class.getName(),
				Harness.awaitStarted(reset).getComponent().getClassName());

		// After the change, the old password has to be refused and the new one accepted.
		Accounts.assertLoginRefused(name, "secret1");
		Accounts.logIn(name, "newer22");
	}

	@Test
	public void setTheSecurityQuestion() throws Exception {
		JSONObject user = Accounts.addUser("secret1");
		SetQuestionActivity set = openFromSettings(user.getString("userName"), R.id.relativeLayout_question,
				SetQuestionActivity.class);
		TextView question = (TextView) set.findViewById(R.id.textView_question);
		// Waits until the screen shows this question before opening the list, so the pick below
		// changes a question already shown.
		Harness.await(() -> "您母亲的姓名是？".equals(question.getText().toString()));
		click(set, R.id.relativeLayout_question);
		// Picks list position 4, the item the assertion below expects as the new question.
		Accounts.popupList().performItemClick(null, 4, 4);
		type(set, R.id.editText_answer, "青色");
		clickForToast(set, R.id.button_confirm, "设置成功");

		// These read the same JSONObject that addUser returned, so they pass only if saving
		// updates that object.
		assertEquals("您最喜欢的颜色是？", user.getString("question"));
		assertEquals("青色", user.getString("answer"));
	}
}
