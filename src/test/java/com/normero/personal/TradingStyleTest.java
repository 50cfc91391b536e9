/*
 * Exercises the trading-style flow under Robolectric. A new user logs in and their home page first
 * shows the empty-style text. The style screen then rejects an empty publish, accepts typed
 * content and finishes. After that, a new home-page detail view and a reopened style screen both
 * show the content. hisStyle builds the home page for the user's id and opens its detail screen,
 * while the logged-in LoginActivity is reused each time the editing screen is opened.
 */
package com.normero.personal;

import static com.normero.Harness.text;
import static com.normero.Harness.type;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.normero.Harness;
import com.normero.activity.shaidan.HomePageActivity;
import com.normero.activity.shaidan.TraderStyleActivity;
import com.normero.activity.shaidan.TraderStyleDetailActivity;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class TradingStyleTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	/**
	 * Builds a fresh HomePageActivity on every call, so the call after publishing opens a new
	 * detail screen instead of rereading the first one.
	 */
	private static TraderStyleDetailActivity hisStyle(JSONObject user) throws Exception {
		HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
						.putExtra("userId", user.getString("id"))).setup().get();
		return Personal.open(page, R.id.relativeLayout_1, TraderStyleDetailActivity.class);
	}

	@Test
	public void setTheTradingStyleAndSeeIt() throws Exception {
		JSONObject me = Personal.addUser();
		LoginActivity login = Personal.logIn(me);
		TraderStyleDetailActivity none = hisStyle(me);
		// 暂无交易风格 is the text shown while the user has no style yet.
		Harness.await(() -> "暂无交易风格".equals(text(none, R.id.textView_content)));

		TraderStyleActivity style = Personal.open(login, R.id.relativeLayout_2, TraderStyleActivity.class);
		// the screen's own load (of no style yet) ends before anything is typed
		Harness.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		Personal.clickForToast(style, R.id.button_publish, "请输入交易风格");
		// The punctuation, digits and ampersand check that the text survives the round trip
		// unchanged, and the Personal.unique() suffix ties the later equality checks to this run's
		// content.
		String content = "短线为主, 止损 2% & 不过夜 " + Personal.unique();
		type(style, R.id.editText_content, content);
		Personal.clickForToast(style, R.id.button_publish, "发布成功");
		assertTrue(style.isFinishing());

		TraderStyleDetailActivity detail = hisStyle(me);
		Harness.await(() -> content.equals(text(detail, R.id.textView_content)));
		TraderStyleActivity again = Personal.open(login, R.id.relativeLayout_2, TraderStyleActivity.class);
		// The reopened editor must be prefilled with the published text, not only the detail view.
		Harness.await(() -> content.equals(text(again, R.id.editText_content)));
	}
}
