/*
 * Tests of the money tab's product list. A visitor who picks "暂不认定" on the investor question sees
 * the list paged ten rows at a time, a qualified user who is logged in sees it at once, and the
 * tab's login form checks the account before showing the list.
 */
package com.normero.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.financeproducts.FinanceProductsActivity;
import com.normero.activity.user.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.normero.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ProductListTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	@Test
	public void newUserPassesTheInvestorQuestionThenTheListLoadsAndPages() throws Exception {
		String tag = Money.tag();
		// Last net values of 0.5, 0.49 … 0.40 give returns that fall with i, so these eleven rows
		// appear in order, best first.
		for (int i = 0; i < 11; i++) {
			Money.addFund(tag + "-" + i, 1, 1, 1, 1, 0.5 - i * 0.01);
		}
		// Counts every on-sale fund in the store, those of the seed and of other tests included,
		// since the list pages through all of them.
		int onSale = Harness.server().store.where("trader_funds", "fund_status", "1").size();
		FinanceProductsActivity tab = Money.openTab();
		// Without a login the tab opens on the investor question with the list hidden.
		assertEquals("合格投资者认定", Harness.text(tab, R.id.textView_title));
		assertEquals(View.GONE, Money.list(tab).getVisibility());

		tab.findViewById(R.id.relativelayout_accord).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.relativeLayout_confirm).getVisibility());
		tab.findViewById(R.id.button_later).performClick();
		PullToRefreshListView list = Money.list(tab);
		Money.awaitRows(list, 10);
		assertEquals("产品展示", Harness.text(tab, R.id.textView_title));
		assertEquals(View.VISIBLE, list.getVisibility());

		// Pulled up page by page (products by return since inception, best first) to the end.
		for (int shown = 10; shown < onSale;) {
			Harness.pullUp(list);
			// With 23 on sale, for example, the pulls wait for 20 rows, then 23.
			shown = Math.min(shown + 10, onSale);
			Money.awaitRows(list, shown);
		}
		ShadowToast.reset();
		// One pull past the end only shows the no-more-data toast.
		Harness.pullUp(list);
		Harness.await(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		List<String> rows = Money.rows(list);
		assertEquals(onSale, rows.size());
		// This finds the index of this test's first fund; the next ten rows must be its other
		// funds, in order.
		int first = 0;
		while (!rows.get(first).contains(tag + "-0")) {
			first++;
		}
		for (int i = 0; i < 11; i++) {
			assertTrue(rows.get(first + i), rows.get(first + i).contains(tag + "-" + i));
		}
		String row = rows.get(first);
		// These texts come from F1's row, which every added fund copies.
		assertTrue(row, row.contains("星河示例资产") && row.contains("100万元") && row.contains("非结构化")
				&& row.contains("1%") && row.contains("05-01/05-31"));
	}

	@Test
	public void loggedInQualifiedUserSeesTheListAtOnce() throws Exception {
		Money.logIn(Money.addUser("3"));
		FinanceProductsActivity tab = Money.openTab();
		assertEquals("产品展示", Harness.text(tab, R.id.textView_title));
		// A qualified user skips the investor question, so the attestation panel is gone.
		assertEquals(View.GONE, tab.findViewById(R.id.relativeLayout_attenstation).getVisibility());
		Harness.await(() -> Money.rows(Money.list(tab)).size() > 0);
		assertEquals(View.VISIBLE, Money.list(tab).getVisibility());
	}

	@Test
	public void loggingInOnTheTabChecksTheAccountAndShowsTheListToAQualifiedInvestor() throws Exception {
		JSONObject user = Money.addUser("3");
		FinanceProductsActivity tab = Money.openTab();
		tab.findViewById(R.id.relativelayout_accord).performClick();
		tab.findViewById(R.id.button_immediately).performClick();
		assertEquals("登录", Harness.text(tab, R.id.textView_title));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.linearLayout_login).getVisibility());

		tab.findViewById(R.id.btn_login).performClick();
		// An empty account is refused at once, before any request.
		assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
		Harness.type(tab, R.id.edt_name, user.getString("userName"));
		Harness.type(tab, R.id.edt_pwd, "wrong1");
		tab.findViewById(R.id.btn_login).performClick();
		Harness.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password leaves no user saved.
		assertEquals(null, Money.prefs().getString("userId", null));

		Harness.type(tab, R.id.edt_pwd, "secret1");
		tab.findViewById(R.id.btn_login).performClick();
		// Both the title and the saved user id are awaited, since the login finishes
		// asynchronously.
		Harness.await(() -> "产品展示".equals(Harness.text(tab, R.id.textView_title))
				&& user.optString("id").equals(Money.prefs().getString("userId", null)));
		assertEquals(View.GONE, tab.findViewById(R.id.linearLayout_login).getVisibility());
		assertEquals(View.VISIBLE, Money.list(tab).getVisibility());
		// type3 "3" makes the logged-in user a qualified investor.
		assertTrue(Money.prefs().getBoolean("isConform", false));
	}
}
