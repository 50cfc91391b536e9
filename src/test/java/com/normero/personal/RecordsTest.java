/*
 * Seeds the server's store with cooperation applications, product orders and trader accounts, then
 * opens the screens that list them. Cooperation records are reached through the list embedded in
 * PerTraderActivity, either after applying in CooperationApplyActivity and confirming in
 * FinancingActivity, or after inserting a row and pulling the list. Product orders and accounts
 * are reached from another user's HomePageActivity. Each check polls the visible text through
 * Harness.await rather than reading it once.
 */
package com.normero.personal;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.peizi.CooperationApplyActivity;
import com.normero.activity.peizi.FinancingActivity;
import com.normero.activity.shaidan.AccountManagerActivity;
import com.normero.activity.shaidan.HomePageActivity;
import com.normero.activity.shaidan.POrderRecodeActivity;
import com.normero.activity.shaidan.PerCooperationActivity;
import com.normero.activity.shaidan.PerTraderActivity;
import com.normero.activity.user.R;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class RecordsTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	/**
	 * Builds the home page of the given user by passing its id as the userId extra, the same way
	 * HomePageTest opens another user's page.
	 */
	private static HomePageActivity homePage(JSONObject user) throws Exception {
		return Robolectric.buildActivity(HomePageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
						.putExtra("userId", user.getString("id"))).setup().get();
	}

	/**
	 * Wraps a day in the object with a time field in milliseconds that the store keeps for dates;
	 * the day must be yyyy-mm-dd, since Timestamp.valueOf throws IllegalArgumentException
	 * otherwise, and noon in the default time zone is used.
	 */
	private static JSONObject time(String day) throws Exception {
		return new JSONObject().put("time", java.sql.Timestamp.valueOf(day + " 12:00:00").getTime());
	}

	private static String shown(Activity activity) {
		return Harness.visibleText(activity.getWindow().getDecorView());
	}

	@Test
	public void seeCooperationRecords() throws Exception {
		JSONObject me = Personal.addUser();
		Personal.logIn(me);
		// the home page's financing: 50万 for two months from today, on the platform's offer
		CooperationApplyActivity apply = Robolectric.buildActivity(CooperationApplyActivity.class, new Intent()).setup().get();
		// Reads the private cids list by reflection and waits until it holds offers, so the clicks
		// below act on loaded data.
		Harness.await(() -> !((List<?>) ReflectionHelpers.getField(apply, "cids")).isEmpty());
		apply.findViewById(R.id.layout_middle).performClick();
		apply.findViewById(R.id.btn_two_month).performClick();
		FinancingActivity confirm = Personal.open(apply, R.id.button_today, FinancingActivity.class);
		// The fresh user has exactly one application, so its store id is the contract number the
		// lists must show.
		String contract = Harness.server().store.where("financing_applies", "userId", me.getString("id")).get(0).getString("id");

		PerTraderActivity trader = Robolectric.buildActivity(PerTraderActivity.class).setup().get();
		// PerTraderActivity hosts its tabs through a LocalActivityManager; the current child is
		// the cooperation list.
		PerCooperationActivity list = (PerCooperationActivity) trader.getLocalActivityManager().getCurrentActivity();
		// A new user has no records, so the no-data view marks the first load as done.
		Harness.await(() -> list.findViewById(R.id.linearLayout_nodata).getVisibility() == View.VISIBLE);
		list.findViewById(R.id.relativelayout_apply_cooperation).performClick();
		Personal.awaitShown(list, contract, "平台配资", "股票", "2月", "500000", "100000", "风险金余额",
				LocalDate.now().toString());

		// Confirming turns the application into a cooperation: it then shows under the cooperation
		// tab and is gone from the apply tab.
		Personal.clickForToast(confirm, R.id.button_confirm, "交易成功");
		list.findViewById(R.id.relativelayout_cooperation).performClick();
		Personal.awaitShown(list, contract, "500000");
		list.findViewById(R.id.relativelayout_apply_cooperation).performClick();
		Harness.await(() -> list.findViewById(R.id.linearLayout_nodata).getVisibility() == View.VISIBLE);
		assertFalse(shown(list).contains(contract));
	}

	@Test
	public void seeProductOrderRecords() throws Exception {
		JSONObject him = Personal.addUser();
		String product = "示例信托" + Personal.unique();
		Harness.server().store.insert("productOrders", new JSONObject().put("userId", him.getString("id"))
				.put("status", 1).put("productId", "1").put("productName", product).put("cash", "1500000")
				.put("productKind", "2").put("addDate", time("2024-06-03")));

		// Opened from the other user's page rather than one's own, hence the Ta heading expected
		// below.
		POrderRecodeActivity orders = Personal.open(homePage(him), R.id.relativeLayout_5, POrderRecodeActivity.class);
		Personal.awaitShown(orders, "Ta的预约", product, "信托", "1500000", "2024-06-03");
	}

	@Test
	public void manageAccounts() throws Exception {
		JSONObject him = Personal.addUser();
		String account = "77" + Personal.unique();
		Harness.server().store.insert("trader_accounts", new JSONObject().put("userId", him.getString("id"))
				.put("accountAlias", "示例账户" + account).put("account", account).put("companyName", "示例期货")
				.put("companyPName", "示例营业部").put("startingFunds", "500000").put("avatarImg", "")
				.put("startTime", "2024-01-02").put("transactionKind", "1"));
		Harness.server().store.insert("trader_navs", new JSONObject().put("account", account)
				.put("priceDate", "2024-04-30").put("nav", "0.9800").put("cumulativeNav", "0.9800"));
		Harness.server().store.insert("trader_navs", new JSONObject().put("account", account)
				.put("priceDate", "2024-05-31").put("nav", "1.0000").put("cumulativeNav", "1.0000"));
		Harness.server().store.insert("trader_navs", new JSONObject().put("account", account)
				.put("priceDate", "2024-06-28").put("nav", "1.0500").put("cumulativeNav", "1.0500"));

		AccountManagerActivity accounts = Personal.open(homePage(him), R.id.relativeLayout_4, AccountManagerActivity.class);
		// The account number is masked to its first two and last two digits; 5.00% equals the last
		// nav 1.0500 against the preceding 1.0000.
		Personal.awaitShown(accounts, "示例账户" + account, "77**" + account.substring(account.length() - 2),
				"5.00%", "2024-01-02");
	}

	@Test
	public void pullingTheCooperationListLoadsItAgain() throws Exception {
		JSONObject me = Personal.addUser();
		Personal.logIn(me);
		PerTraderActivity trader = Robolectric.buildActivity(PerTraderActivity.class).setup().get();
		PerCooperationActivity list = (PerCooperationActivity) trader.getLocalActivityManager().getCurrentActivity();
		Harness.await(() -> list.findViewById(R.id.linearLayout_nodata).getVisibility() == View.VISIBLE);
		// Inserted only after the empty list is shown, so the row can appear only through the pull
		// below.
		String contract = Harness.server().store.insert("financing_applies", new JSONObject().put("userId", me.getString("id"))
				.put("cooperationId", "601").put("funds", "300000").put("zRiskCash", "60000").put("cycle", "1")
				.put("startDate", LocalDate.now().toString()).put("status", "1")).getString("id");
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.listView_cooperation);
		Harness.pullUp(pull);
		Personal.awaitShown(list, contract, "300000");
		// The pull must also end the refreshing state once the load is done.
		assertFalse(pull.isRefreshing());
	}
}
