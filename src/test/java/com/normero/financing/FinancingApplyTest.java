package com.normero.financing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.main.IndexActivity;
import com.normero.activity.peizi.CooperationApplyActivity;
import com.normero.activity.peizi.FinancingActivity;
import com.normero.activity.peizi.FinancingKnowActivity;
import com.normero.activity.shaidan.LookTraderActivity;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;
import com.normero.entity.shaidan.LookTrader;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Financing (配资) from the home page and cooperation with a trader's offer, up to the payment. */
@RunWith(AppTestRunner.class)
public class FinancingApplyTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	/** The home page's financing screen, once the platform's offer has loaded. */
	private static CooperationApplyActivity platformApply() {
		// IndexActivity is the home page; its button_take leads to the platform's own offer.
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		CooperationApplyActivity apply = Financing.follow(home, R.id.button_take, CooperationApplyActivity.class);
		Harness.await(() -> !((List<?>) ReflectionHelpers.getField(apply, "cids")).isEmpty());
		return apply;
	}

	/** The one application the user made. */
	private static JSONObject application(String userId) {
		List<JSONObject> rows = Harness.server().store.where("financing_applies", "userId", userId);
		// A user made fresh by Financing.login has no earlier rows, so a count other than one
		// means the screen saved no application or saved it twice.
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	private static void awaitToast(String text) {
		// The toast follows the server's reply on a background thread, so poll instead of checking
		// once.
		Harness.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void financingNoticeShowsTheAgreement() {
		FinancingActivity confirm = Robolectric.buildActivity(FinancingActivity.class, new Intent()).setup().get();
		FinancingKnowActivity notice = Financing.follow(confirm, R.id.textView_know, FinancingKnowActivity.class);
		// The title button's text ends with the agreement's name.
		assertTrue(Harness.text(notice, R.id.button_return).endsWith("配资协议"));
		WebView page = (WebView) notice.findViewById(R.id.webView_content);
		// Wait until the WebView has received its page through loadDataWithBaseURL, then look for
		// a phrase of the agreement in that HTML.
		Harness.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("甲方提供配资资金"));
	}

	@Test
	public void financingFromTheHomePageIsStoredAndPaid() throws Exception {
		String userId = Financing.login();
		CooperationApplyActivity apply = platformApply();
		// These two clicks choose the middle option and the two-month term; the figures below are
		// what the platform offer gives for them.
		apply.findViewById(R.id.layout_middle).performClick();
		apply.findViewById(R.id.btn_two_month).performClick();
		FinancingActivity confirm = Financing.follow(apply, R.id.button_today, FinancingActivity.class);

		assertEquals("10.0", Harness.text(confirm, R.id.textView_principal));
		assertEquals("万元", Harness.text(confirm, R.id.textView_unit_1));
		assertEquals("50.0", Harness.text(confirm, R.id.textView_financing_num));
		// The expected figures agree with each other: 10万 (100000) principal plus 50.0万 (500000)
		// financed gives the 600000 total.
		assertEquals("600000.0", Harness.text(confirm, R.id.textview_total));
		assertEquals("550000", Harness.text(confirm, R.id.textview_warn_line));
		assertEquals("530000", Harness.text(confirm, R.id.textview_close_line));
		// The monthly figure is matched loosely as 750x with any decimals; it sits near the 15000
		// interest spread over two months.
		assertTrue(Harness.text(confirm, R.id.textView_yield), Harness.text(confirm, R.id.textView_yield).matches("750\\d\\.\\d+\\(每月\\)"));
		assertEquals("15000", Harness.text(confirm, R.id.textView_interest));
		// 100000 principal plus 15000 interest gives the 115000 to pay.
		assertEquals("115000.0", Harness.text(confirm, R.id.textView_pay));
		assertEquals("2个月", Harness.text(confirm, R.id.textview_cycle));
		// button_today gives a start date of today.
		assertEquals(LocalDate.now().toString(), Harness.text(confirm, R.id.textview_time));

		// cooperationId 601 is the platform offer, funds match the 50万 financed, and status is 0
		// before paying.
		JSONObject stored = application(userId);
		assertEquals("601", stored.getString("cooperationId"));
		assertEquals("500000", stored.getString("funds"));
		assertEquals("100000", stored.getString("zRiskCash"));
		assertEquals("0", stored.getString("status"));

		confirm.findViewById(R.id.button_confirm).performClick();
		awaitToast("交易成功");
		assertEquals("1", stored.getString("status"));
	}

	@Test
	public void cooperationWithATradersOfferStartsTheNextDay() throws Exception {
		String userId = Financing.login();
		LookTraderActivity look = Robolectric.buildActivity(LookTraderActivity.class).setup().get();
		// The pull-to-refresh list wraps a ListView whose adapter adds header and footer views, so
		// the offers' own adapter is the wrapped one.
		ListView list = ((PullToRefreshListView) look.findViewById(R.id.listView_look_trader)).getRefreshableView();
		Adapter offers = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Harness.await(() -> offers.getCount() == 2);
		// The row is built straight from the adapter, so its texts and its apply button can be
		// reached without laying out the list.
		View row = offers.getView(0, null, list);
		String shown = Harness.visibleText(row);
		assertTrue(shown, shown.contains("分成") && shown.contains("3:7") && shown.contains("1000000"));

		CooperationApplyActivity apply = Financing.follow(look, row.findViewById(R.id.button_apply), CooperationApplyActivity.class);
		// layout_max takes the offer's full 1000000, shown as 100.0 (万) on the confirm screen.
		apply.findViewById(R.id.layout_max).performClick();
		FinancingActivity confirm = Financing.follow(apply, R.id.button_next, FinancingActivity.class);
		// A trader's offer shows its 3:7 split in place of a yield and hides the detail line.
		assertEquals("分成比例", Harness.text(confirm, R.id.textView_yield_name));
		assertEquals("3:7", Harness.text(confirm, R.id.textView_yield));
		assertEquals(View.GONE, confirm.findViewById(R.id.textview_detail).getVisibility());
		assertEquals("100.0", Harness.text(confirm, R.id.textView_financing_num));
		// The amount to pay equals the 100000 risk cash stored below.
		assertEquals("100000.0", Harness.text(confirm, R.id.textView_pay));
		// button_next sets the start to the next day.
		assertEquals(LocalDate.now().plusDays(1).toString(), Harness.text(confirm, R.id.textview_time));

		JSONObject stored = application(userId);
		assertEquals("603", stored.getString("cooperationId"));
		assertEquals("1000000", stored.getString("funds"));
		assertEquals("100000", stored.getString("zRiskCash"));
	}

	@Test
	public void applyingNeedsALogin() {
		// Clearing the user preferences logs out.
		Financing.logout();
		CooperationApplyActivity apply = platformApply();
		apply.findViewById(R.id.button_today).performClick();
		// Read without waiting: the test counts on the login screen being started at once. Each
		// getNextStartedActivity call takes the next intent off the queue, so the later check sees
		// only the intent from button_next.
		Intent login = shadowOf(apply).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("type", 0));
		apply.findViewById(R.id.button_next).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void amountMustBeWholeTenThousandsWithinTheOffer() throws Exception {
		String userId = Financing.login();
		// A trader offer built in the test whose 500000 is the cap the toasts below quote.
		LookTrader offer = new LookTrader("602", "13800000002", 500000, 1.2, "0.04", 3, "1.2", "", 1, "1", "2025-05-10");
		// The screen is opened directly with the offer extras, bypassing the offer list.
		CooperationApplyActivity apply = Robolectric.buildActivity(CooperationApplyActivity.class, new Intent()
				.putExtra("accountType", 1).putExtra("productType", 1).putExtra("applyType", 1)
				.putExtra("lookTrader", offer)).setup().get();

		// The preset max option is refused with the cap message.
		apply.findViewById(R.id.layout_max).performClick();
		apply.findViewById(R.id.button_today).performClick();
		assertEquals("最高可配资金500000", ShadowToast.getTextOfLatestToast());

		// textView_other shows the field for a free amount.
		apply.findViewById(R.id.textView_other).performClick();
		assertEquals(View.VISIBLE, apply.findViewById(R.id.editText_money).getVisibility());
		// 15000 is not a whole multiple of 10000, so it is refused.
		Harness.type(apply, R.id.editText_money, "15000");
		apply.findViewById(R.id.button_today).performClick();
		assertEquals("请输入万的整额", ShadowToast.getTextOfLatestToast());
		// 600000 is whole ten-thousands but above 500000, so the cap message comes back.
		Harness.type(apply, R.id.editText_money, "600000");
		apply.findViewById(R.id.button_today).performClick();
		assertEquals("最高可配资金500000", ShadowToast.getTextOfLatestToast());
		// None of the refused tries started a screen or stored an application.
		assertNull(shadowOf(apply).getNextStartedActivity());
		assertTrue(Harness.server().store.where("financing_applies", "userId", userId).isEmpty());

		// 200000 passes both rules, 20 whole ten-thousands under the cap, and shows as 20.0.
		Harness.type(apply, R.id.editText_money, "200000");
		FinancingActivity confirm = Financing.follow(apply, R.id.button_today, FinancingActivity.class);
		assertEquals("20.0", Harness.text(confirm, R.id.textView_financing_num));
		assertEquals("200000", application(userId).getString("funds"));
	}
}
