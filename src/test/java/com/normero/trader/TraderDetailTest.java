/*
 * Drives the trader detail screens through Robolectric against the test server. Each test seeds
 * accounts, companies, people or funds through Trader, opens a detail activity, and checks its
 * text fields and chart series against returns worked out from the seeded values. Trader.follow
 * clicks a view on a detail screen and returns the activity that click starts, so one seeded
 * fixture serves the history, achievement, company, manager, team and product-list screens in
 * turn. Sharing is checked through OnekeyShare.lastShown, and a last test runs with the network
 * down to check the failure path. Seeded names carry a Trader.tag() prefix, and the assertions
 * look for that prefix.
 */
package com.normero.trader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.normero.Harness;
import com.normero.activity.financeproducts.FPTeamIntroduceActivity;
import com.normero.activity.shaidan.AchievementActivity;
import com.normero.activity.shaidan.CompanyProductActivity;
import com.normero.activity.shaidan.HistoryEquityActivity;
import com.normero.activity.shaidan.PerAccountDetailActivity;
import com.normero.activity.shaidan.PerCompanyDetailActivity;
import com.normero.activity.shaidan.PerMgDetailActivity;
import com.normero.activity.shaidan.ProductDetailActivity;
import com.normero.activity.user.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.normero.AppTestRunner;

@RunWith(AppTestRunner.class)
public class TraderDetailTest {

	/** The benchmark's return since 2014-12-31 on each of Trader.DATES, in percent (seed index). */
	private static final List<Double> BENCHMARK = Arrays.asList(0.0, -2.57, 3.43, 13.71, 28.0);

	@Before
	public void setUp() {
		// Runs before every test, so the server the activities call is in place before any seeding
		// starts.
		Harness.server();
	}

	/**
	 * Compares two series element by element within 0.001, so rounded percentages such as 5.2 or
	 * 57.14 match values computed in floating point. The actual list is the failure message, so a
	 * size or element mismatch prints the whole series.
	 */
	private static void assertValues(List<Double> expected, List<Double> actual) {
		assertEquals(actual.toString(), expected.size(), actual.size());
		for (int i = 0; i < expected.size(); i++) {
			assertEquals(actual.toString(), expected.get(i), actual.get(i), 0.001);
		}
	}

	@Test
	public void accountDetailDrawsItsChartAndOpensHistoryAndAchievements() throws Exception {
		String tag = Trader.tag();
		// Five net values, one per date from 2014-12-31 to 2015-04-30. The 3 is shown as 期权 on the
		// type line below.
		Trader.addAccount(tag + "详", 3, 1.0, 1.2, 1.5, 1.4, 2.2);
		PerAccountDetailActivity detail = Trader.openAccountDetail(tag + "详");
		// 57.14 is the last step, 2.2 / 1.4 - 1, not the gain since the start, which is 120%.
		assertEquals("57.14", Harness.text(detail, R.id.textView_yield));
		assertEquals("期权", Harness.text(detail, R.id.textView_type));
		assertEquals("2.2000", Harness.text(detail, R.id.textView_equity));
		// The equity date is the last seeded date, and the create date is the first.
		assertEquals("2015-04-30", Harness.text(detail, R.id.textView_equity_time));
		assertEquals("2014-12-31", Harness.text(detail, R.id.textView_create_time));
		Harness.await(() -> Trader.chartShown(detail));
		// The account line is each value divided by the first, minus one, in percent: 1.2 gives
		// 20.0, 1.5 gives 50.0 and 2.2 gives 120.0. hsXy is the benchmark line on the same dates.
		assertValues(Arrays.asList(0.0, 20.0, 50.0, 40.0, 120.0), Trader.series(detail, "xy1"));
		assertValues(BENCHMARK, Trader.series(detail, "hsXy"));

		// relativeLayout_1 opens the daily history, newest first. Row 0 is the last seeded day
		// with its net value and its 57.14% step, and row 4 is the first day.
		HistoryEquityActivity history = Trader.follow(detail, R.id.relativeLayout_1, HistoryEquityActivity.class);
		ListView days = (ListView) history.findViewById(R.id.listView_history);
		Harness.await(() -> Trader.rows(days).size() == 5);
		String newest = Trader.rows(days).get(0);
		assertTrue(newest, newest.contains("2015-04-30") && newest.contains("2.2000") && newest.contains("57.14%"));
		assertTrue(Trader.rows(days).get(4), Trader.rows(days).get(4).contains("2014-12-31"));

		AchievementActivity achievements = Trader.follow(detail, R.id.relativeLayout_2, AchievementActivity.class);
		ListView periods = (ListView) achievements.findViewById(R.id.listView_achivement);
		// The achievement list has six period rows. The year-to-date row pairs the account's
		// 120.00 with the benchmark's 28.00, and the one-month row repeats the 57.14 step.
		Harness.await(() -> Trader.rows(periods).size() == 6);
		List<String> rows = Trader.rows(periods);
		assertTrue(rows.get(0), rows.get(0).startsWith("今年以来") && rows.get(0).contains("120.00") && rows.get(0).contains("28.00"));
		assertTrue(rows.get(1), rows.get(1).startsWith("近一个月") && rows.get(1).contains("57.14") && rows.get(1).contains("12.56"));
		// The one-month row also ends in a space and two numbers joined by a slash.
		assertTrue(rows.get(1), rows.get(1).matches(".* \\d+/\\d+$"));
		// Row 3, the six-month period, shows -- in place of a figure.
		assertTrue(rows.get(3), rows.get(3).startsWith("近六个月") && rows.get(3).endsWith("--"));
	}

	@Test
	public void productDetailDrawsItsChartAndOpensCompanyManagerTeamAndProducts() throws Exception {
		String tag = Trader.tag();
		String company = Trader.addCompany(tag + "资产");
		String lead = Trader.addPerson(company, tag + "甲", 1, "基金经理");
		String other = Trader.addPerson(company, tag + "乙", 2, "投资总监");
		// Two funds of one company, each with one manager. Only 成长 is opened; 稳健 appears only in
		// the team and product lists.
		Trader.addFund(tag + "成长", "1", "1", "2", company, new JSONArray().put(lead), 1.0, 1.052, 1.118, 1.235, 1.301);
		Trader.addFund(tag + "稳健", "2", "2", "2", company, new JSONArray().put(other), 1.0, 1.008, 1.015, 1.026, 1.031);
		ProductDetailActivity detail = Trader.openProductDetail(tag + "成长");
		Harness.await(() -> Harness.text(detail, R.id.textView_name).equals(tag + "成长"));
		// 1.301 over the starting 1.0 gives the 30.10 yield. The chart below comes from the same
		// division: 0.0, 5.2, 11.8, 23.5 and 30.1.
		assertEquals("1.301", Harness.text(detail, R.id.textView_equity));
		assertEquals("2015-04-30", Harness.text(detail, R.id.textView_equity_time));
		assertEquals("2013-05-20", Harness.text(detail, R.id.textView_create_time));
		assertEquals("30.10", Harness.text(detail, R.id.textView_yield));
		// The full company name is the short name passed to addCompany plus 有限公司.
		assertEquals(tag + "资产有限公司", Harness.text(detail, R.id.textView_company));
		assertEquals("开放运行", Harness.text(detail, R.id.textView_status));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.relativeLayout_order).getVisibility());
		ViewGroup managers = (ViewGroup) detail.findViewById(R.id.linearLayout_mg);
		// Only 甲 is listed, because 甲 is the only person passed to addFund for this fund.
		assertEquals(tag + "甲", Harness.visibleText(managers).trim());
		Harness.await(() -> Trader.chartShown(detail));
		assertValues(Arrays.asList(0.0, 5.2, 11.8, 23.5, 30.1), Trader.series(detail, "xy1"));
		assertValues(BENCHMARK, Trader.series(detail, "hsXy"));

		PerCompanyDetailActivity firm = Trader.follow(detail, R.id.textView_company, PerCompanyDetailActivity.class);
		Harness.await(() -> Harness.text(firm, R.id.textView_company).equals(tag + "资产有限公司"));
		// None of the area, founding date, capital, code, attention and fan counts is passed in
		// this test, so all of them come from what addCompany stores.
		assertEquals(tag + "资产", Harness.text(firm, R.id.textView_company_short));
		assertEquals("北京", Harness.text(firm, R.id.textView_area));
		assertEquals("2010-03-15", Harness.text(firm, R.id.textView_time));
		assertEquals("1000万", Harness.text(firm, R.id.textView_money));
		assertEquals("P1000001", Harness.text(firm, R.id.textView_code));
		assertEquals(tag + "甲", Harness.text(firm, R.id.textView_person));
		assertEquals("关注量  340", Harness.text(firm, R.id.textView_attention));
		assertEquals("粉丝量  12", Harness.text(firm, R.id.textView_store));

		// Clicking the first manager row opens that person's page, whose yield, date and product
		// are those of the one fund they manage.
		PerMgDetailActivity manager = Trader.follow(detail, managers.getChildAt(0), PerMgDetailActivity.class);
		Harness.await(() -> Harness.text(manager, R.id.textView_name).equals(tag + "甲"));
		assertEquals("基金经理", Harness.text(manager, R.id.textView_post));
		assertEquals("公募", Harness.text(manager, R.id.textView_bg));
		assertEquals("30.10%", Harness.text(manager, R.id.textView_yield));
		assertEquals("2015-04-30", Harness.text(manager, R.id.textView_time));
		assertEquals(tag + "资产有限公司", Harness.text(manager, R.id.textView_company));
		assertEquals(tag + "成长", Harness.text(manager, R.id.textView_product));

		// The team page lists both people of the company, not just this fund's manager.
		FPTeamIntroduceActivity team = Trader.follow(detail, R.id.relativeLayout_6, FPTeamIntroduceActivity.class);
		assertEquals("团队介绍", Harness.text(team, R.id.textView_name));
		ListView people = (ListView) team.findViewById(R.id.listView_team);
		Harness.await(() -> Trader.rows(people).size() == 2);
		assertTrue(Trader.rows(people).get(0), Trader.rows(people).get(0).contains(tag + "甲")
				&& Trader.rows(people).get(0).contains(tag + "资产有限公司") && Trader.rows(people).get(0).contains("基金经理"));
		assertTrue(Trader.rows(people).get(1), Trader.rows(people).get(1).contains(tag + "乙"));

		CompanyProductActivity products = Trader.follow(detail, R.id.relativeLayout_8, CompanyProductActivity.class);
		// Both funds of the company appear, 成长 first and then 稳健; 1.031 over 1.0 gives 3.10.
		List<String> funds = Trader.awaitRows(Trader.list(products, R.id.listView_company_product), 2);
		assertTrue(funds.get(0), funds.get(0).contains(tag + "成长") && funds.get(0).contains("30.10"));
		assertTrue(funds.get(1), funds.get(1).contains(tag + "稳健") && funds.get(1).contains("3.10"));
	}

	@Test
	public void sharingHandsTheTitleTextAndLinkToTheShareDialog() throws Exception {
		String tag = Trader.tag();
		JSONObject account = Trader.addAccount(tag + "享", 1, 1.0, 1.1);
		PerAccountDetailActivity accountDetail = Trader.openAccountDetail(tag + "享");
		// Cleared first, so a share shown earlier cannot satisfy the checks below.
		OnekeyShare.lastShown = null;
		accountDetail.findViewById(R.id.view_share).performClick();
		OnekeyShare shared = OnekeyShare.lastShown;
		assertEquals(tag + "享", shared.getTitle());
		assertEquals("单账户详情", shared.getText());
		// The link is built from the id the server gave the seeded account.
		String link = "http://www.sample-host.example/3003004_" + account.getString("id") + ".html";
		assertEquals(link, shared.getUrl());
		assertEquals(link, shared.getTitleUrl());

		// This test does not add this product, so its name, company and F1 id come from data the
		// server already holds.
		ProductDetailActivity productDetail = Trader.openProductDetail("星河示例成长1号");
		Harness.await(() -> Harness.text(productDetail, R.id.textView_name).equals("星河示例成长1号"));
		productDetail.findViewById(R.id.view_share).performClick();
		shared = OnekeyShare.lastShown;
		assertEquals("星河示例资产管理有限公司", shared.getTitle());
		// The product's share text is its name and status on two lines, and the title is the
		// company, not the product.
		assertEquals("星河示例成长1号\n预约中", shared.getText());
		assertEquals("http://www.sample-host.example/3003003_F1.html", shared.getUrl());
		assertEquals(productDetail, shared.getContext());
	}

	@Test
	public void companyProductsThatFailToLoadCloseTheWaitDialog() {
		// With the network down, setting up the company product page must end in the 服务器异常 toast
		// with the wait dialog no longer showing.
		Harness.withNetworkDown(() -> {
			Robolectric.buildActivity(CompanyProductActivity.class, new Intent().putExtra("companyId", "C1")).setup();
			Harness.await(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
	}
}

