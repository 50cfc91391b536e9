/*
 * Tests of the investor questionnaire against the stub server's store. choose taps an option in
 * one question's list and idles the main looper, typeOther fills the box the last option reveals,
 * and answers reads the rows stored for a user. One test runs from the money tab's login form
 * through a full questionnaire and checks the preferences, the tab, the stored answers and the
 * certification. One shows that a refused submission stores nothing until one answer rises, and
 * one that an unknown user id is not certified.
 */
package com.normero.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.normero.Harness;
import com.normero.activity.financeproducts.FinanceProductsActivity;
import com.normero.activity.financeproducts.InvenstorActivity;
import com.normero.activity.user.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.PersonalEndpoints;

@RunWith(AppTestRunner.class)
public class InvestorTest {

	@Before
	public void setUp() {
		// Only the call's side effect is wanted; its result is dropped.
		Harness.server();
	}

	/** Taps an option of a question (row 0 is the question itself). */
	private static void choose(Activity activity, int list, int option) {
		ListView view = (ListView) activity.findViewById(list);
		// Option n is passed as both child view n and position n, since row 0 holds the question;
		// idling then runs what the click posted before the next step reads the screen.
		view.performItemClick(view.getChildAt(option), option, option);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the "other" box the last option of a question shows once chosen. */
	private static void typeOther(Activity activity, int list, String text) {
		ListView view = (ListView) activity.findViewById(list);
		// The last option's row is taken as child getCount() - 1, which holds only while every row
		// is laid out, so that child index and position agree.
		View row = view.getChildAt(view.getCount() - 1);
		TextView other = (TextView) row.findViewById(R.id.editText_other);
		// The box must already show, meaning the last option was chosen, before text goes in.
		assertEquals(View.VISIBLE, other.getVisibility());
		other.setText(text);
	}

	private static List<JSONObject> answers(JSONObject user) throws Exception {
		return Harness.server().store.where("investor_answers", "userId", user.getString("id"));
	}

	@Test
	public void newUserLogsInOnTheTabAnswersTheQuestionnaireAndSendsIt() throws Exception {
		// type3 "0" makes a user who has not passed the questionnaire, so the tab asks its
		// investor question first and isConform is false after login.
		JSONObject user = Money.addUser("0");
		FinanceProductsActivity tab = Money.openTab();
		tab.findViewById(R.id.relativelayout_accord).performClick();
		tab.findViewById(R.id.button_immediately).performClick();
		Harness.type(tab, R.id.edt_name, user.getString("userName"));
		Harness.type(tab, R.id.edt_pwd, "secret1");
		tab.findViewById(R.id.btn_login).performClick();
		// Logging in on the tab starts the questionnaire screen, which is built from that intent.
		InvenstorActivity investor = Money.open(Harness.awaitStarted(tab), InvenstorActivity.class);
		Harness.await(() -> user.optString("id").equals(Money.prefs().getString("userId", null)));
		assertFalse(Money.prefs().getBoolean("isConform", true));

		choose(investor, R.id.listView_cycle, 2);
		choose(investor, R.id.listView_yield, 1);
		choose(investor, R.id.listView_redeems, 4);
		typeOther(investor, R.id.listView_redeems, "季度赎回");
		choose(investor, R.id.listView_equityUpDown, 1);
		choose(investor, R.id.listView_equityTime, 2);
		choose(investor, R.id.listView_money, 2);
		choose(investor, R.id.listView_account, 1);
		choose(investor, R.id.listView_income, 3);
		choose(investor, R.id.listView_product, 3);
		choose(investor, R.id.listView_msg, 2);
		// The message question keeps both choices, so Q10 is stored as "2,5" below.
		choose(investor, R.id.listView_msg, 5);
		typeOther(investor, R.id.listView_msg, "费用");
		ShadowToast.reset();
		investor.findViewById(R.id.button_submit).performClick();
		Harness.await(() -> "恭喜您，通过私募产品合格投资者认证".equals(ShadowToast.getTextOfLatestToast()));

		assertTrue(investor.isFinishing());
		assertTrue(Money.prefs().getBoolean("isConform", false));
		Harness.await(() -> "产品展示".equals(Harness.text(tab, R.id.textView_title)));
		assertEquals(View.VISIBLE, Money.list(tab).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.relativeLayout_attenstation).getVisibility());

		// Each choice is stored by position under its question's key: cycle option 2 gives Q1 2,
		// redeems option 4 gives Q3 4, product option 3 gives Q9 3.
		JSONObject sent = answers(user).get(0);
		assertEquals(2, sent.getInt("Q1"));
		assertEquals(4, sent.getInt("Q3"));
		assertEquals(3, sent.getInt("Q9"));
		assertEquals("2,5", sent.getString("Q10"));
		assertEquals("季度赎回", sent.getString("otherQ3"));
		assertEquals("费用", sent.getString("otherQ10"));
		// The same object addUser returned must now carry type3 "3".
		assertEquals("3", user.getString("type3"));
		// Among the user's certification rows, any with tid 3 must have status 3.
		for (JSONObject row : PersonalEndpoints.certifications(Harness.server().store, user.getString("id"))) {
			if (row.getInt("tid") == 3) {
				assertEquals(3, row.getInt("status"));
			}
		}
	}

	@Test
	public void lowAmountAndIncomeWithLittleExperienceAreRefusedUntilOneRises() throws Exception {
		JSONObject user = Money.addUser("0");
		Money.logIn(user);
		InvenstorActivity investor = Robolectric.buildActivity(InvenstorActivity.class).setup().get();
		choose(investor, R.id.listView_product, 1);
		choose(investor, R.id.listView_money, 1);
		investor.findViewById(R.id.button_submit).performClick();
		// The toast is read at once, without waiting, so the refusal comes before any request, and
		// no answer row is stored.
		assertEquals("很抱歉,您未通过私募产品合格投资者认证,请重新测试", ShadowToast.getTextOfLatestToast());
		assertTrue(answers(user).isEmpty());

		// Raising income to option 2 is enough to pass.
		choose(investor, R.id.listView_income, 2);
		investor.findViewById(R.id.button_submit).performClick();
		Harness.await(() -> "恭喜您，通过私募产品合格投资者认证".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, answers(user).size());
		// Q1 is -1 because the cycle question was never answered.
		assertEquals(-1, answers(user).get(0).getInt("Q1"));
	}

	@Test
	public void anUnknownUserIsNotCertified() throws Exception {
		// An id absent from the store: the submit fails there, the screen stays open and isConform
		// stays false.
		Money.prefs().edit().putString("userId", "no-such-user").commit();
		InvenstorActivity investor = Robolectric.buildActivity(InvenstorActivity.class).setup().get();
		choose(investor, R.id.listView_product, 2);
		investor.findViewById(R.id.button_submit).performClick();
		Harness.await(() -> "认证失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(investor.isFinishing());
		assertFalse(Money.prefs().getBoolean("isConform", false));
	}
}
