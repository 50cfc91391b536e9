/*
 * Tests of reserving a product from its detail screen; orders reads the productOrders rows stored
 * for a fund. A logged-out user is sent to LoginActivity with type 1. A logged-in user's
 * reservation is stored once and shows in the order records. Empty, too small or out-of-step
 * amounts are refused before anything is sent.
 */
package com.normero.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.normero.Harness;
import com.normero.activity.financeproducts.FProductDetailActivity;
import com.normero.activity.shaidan.POrderRecodeActivity;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ProductOrderTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	private static List<JSONObject> orders(JSONObject fund) throws Exception {
		return Harness.server().store.where("productOrders", "productId", fund.getString("fund_id"));
	}

	@Test
	public void orderingWhenLoggedOutAsksForLogin() throws Exception {
		String tag = Money.tag();
		JSONObject fund = Money.addFund(tag, 1, 1, 1, 1, 80000);
		// No one is logged in, so openDetail first passes the tab's investor question with "暂不认定".
		FProductDetailActivity detail = Money.openDetail(tag);
		Harness.type(detail, R.id.editText_money, "1000000");
		detail.findViewById(R.id.button_confirm).performClick();
		Intent login = Harness.awaitStarted(detail);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// type 1 is passed to the login screen, and nothing is stored.
		assertEquals(1, login.getIntExtra("type", 0));
		assertTrue(orders(fund).isEmpty());
	}

	@Test
	public void orderingWhenLoggedInIsStoredOnceAndShowsInTheOrderRecords() throws Exception {
		JSONObject user = Money.addUser("3");
		Money.logIn(user);
		String tag = Money.tag();
		JSONObject fund = Money.addFund(tag, 1, 1, 1, 1, 80000);
		FProductDetailActivity detail = Money.openDetail(tag);
		Harness.type(detail, R.id.editText_money, "1000000");
		ShadowToast.reset();
		detail.findViewById(R.id.button_confirm).performClick();
		Harness.await(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
		// The row keeps the user's id and the amount as the typed string.
		assertEquals(1, orders(fund).size());
		assertEquals(user.getString("id"), orders(fund).get(0).getString("userId"));
		assertEquals("1000000", orders(fund).get(0).getString("cash"));

		// The records screen is built with no intent and must list the product, its type, the
		// amount and today's date as yyyy-MM-dd.
		POrderRecodeActivity records = Robolectric.buildActivity(POrderRecodeActivity.class).setup().get();
		Money.awaitShown(records, tag + "私募基金", "阳光私募", "1000000", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

		// A second reservation of the same product is refused and not stored.
		Harness.type(detail, R.id.editText_money, "2000000");
		ShadowToast.reset();
		detail.findViewById(R.id.button_confirm).performClick();
		Harness.await(() -> "你已预约过，无需重复预约".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, orders(fund).size());
	}

	@Test
	public void emptyAmountsAndAmountsBelowTheStartOrOutOfStepAreNotSent() throws Exception {
		Money.logIn(Money.addUser("3"));
		String tag = Money.tag();
		JSONObject fund = Money.addFund(tag, 1, 1, 1, 1, 80000);
		FProductDetailActivity detail = Money.openDetail(tag);
		// Each toast is read at once, so these checks run before any request.
		detail.findViewById(R.id.button_confirm).performClick();
		assertEquals("请输入正确的认购金额", ShadowToast.getTextOfLatestToast());
		// 999990 is below the start of 1000000 (100万).
		Harness.type(detail, R.id.editText_money, "999990");
		detail.findViewById(R.id.button_confirm).performClick();
		assertEquals("认购起点100万", ShadowToast.getTextOfLatestToast());
		// 1000005 passes the start but is not a multiple of 10.
		Harness.type(detail, R.id.editText_money, "1000005");
		detail.findViewById(R.id.button_confirm).performClick();
		assertEquals("认购金额只能以10的倍数递增", ShadowToast.getTextOfLatestToast());
		assertTrue(orders(fund).isEmpty());
	}
}
