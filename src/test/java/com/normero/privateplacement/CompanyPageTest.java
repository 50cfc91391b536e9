/*
 * Checks a fund company's page and its section screens against rows inserted through
 * Private.Company. It covers the header fields after login, each tab of PrivateDetailActivity, the
 * no-data layout for a company with nothing published, and how the lists behave after a pull past
 * their last row. Each test logs in with Private.login and opens section 0 with Private.section.
 * It then switches tabs by clicking their text views and waits on the rows each tab loads.
 */
package com.normero.privateplacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.privateplacement.PrivateDetailActivity;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.normero.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A fund company's page, reached by its user logging in on the personal tab, and its sections. */
@RunWith(AppTestRunner.class)
public class CompanyPageTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	@Test
	public void companyPageShowsTheCompanyAndEachSection() throws Exception {
		Private.Company company = new Private.Company().full();
		LoginActivity page = Private.login(company);
		assertEquals(company.shortName, Harness.text(page, R.id.textView_company_short));
		assertEquals("杭州", Harness.text(page, R.id.textView_area));
		assertEquals("2013-06-01", Harness.text(page, R.id.textView_time));
		// These values trace to Company.bare. registered_capital "500" shows with the 万 suffix,
		// browse is the views count of 4, and fans is attention2 of 21, not attention1 of 7.
		assertEquals("500万", Harness.text(page, R.id.textView_money));
		assertEquals("4", Harness.text(page, R.id.textView_browse));
		assertEquals("21", Harness.text(page, R.id.textView_fans));
		assertTrue(Harness.visibleText(page.findViewById(R.id.linearLayout_mg)).contains(company.manager));

		// 产品业绩: the running product only, its return since inception in per cent and its net value
		PrivateDetailActivity detail = Private.section(page, 0);
		assertEquals(company.name, Harness.text(detail, R.id.textView_company));
		String sales = String.join("|", Private.awaitRows(detail, R.id.listView_sales));
		// The running product stores net values 1.0, 1.1 and 1.2, so the return since inception is
		// (1.2 − 1.0) / 1.0 = 20.00 per cent, and the latest net value prints as 1.2000.
		assertTrue(sales, sales.contains(company.running) && sales.contains("20.00") && sales.contains("1.2000"));
		assertFalse(sales, sales.contains(company.open));

		// 产品预约: the product open for booking only, with its booking period
		detail.findViewById(R.id.textView_order).performClick();
		// This tab reuses listView_sales, so the wait is on the open product's name; the list
		// merely existing was already true from the previous tab.
		Harness.await(() -> String.join("|", Private.rows(detail, R.id.listView_sales)).contains(company.open));
		String orders = String.join("|", Private.rows(detail, R.id.listView_sales));
		// 05-01/05-31 is the open product's status_start_date and status_end_date from
		// Company.full, shown without the year.
		assertTrue(orders, orders.contains("05-01/05-31") && orders.contains(company.shortName));
		assertFalse(orders, orders.contains(company.running));

		// 团队介绍
		detail.findViewById(R.id.textView_team).performClick();
		// The team web view exists only once the tab has switched, so it is checked for null
		// before its HTML is read.
		Harness.await(() -> detail.findViewById(R.id.webView_team) != null
				&& Private.html(detail.findViewById(R.id.webView_team)).contains("团队" + company.tag));

		// 私募专访 (相关资讯 is in ViewpointTest)
		detail.findViewById(R.id.textView_movie).performClick();
		assertTrue(String.join("|", Private.awaitRows(detail, R.id.gridView_movie)).contains("如何穿越牛熊"));

		// 私募招聘
		detail.findViewById(R.id.textView_employ).performClick();
		String jobs = String.join("|", Private.awaitRows(detail, R.id.listView_employ));
		assertTrue(jobs, jobs.contains(company.job) && jobs.contains("5次浏览"));
	}

	@Test
	public void sectionsOfACompanyWithNothingPublishedShowTheNoDataPage() throws Exception {
		Private.Company company = new Private.Company().bare();
		PrivateDetailActivity detail = Private.section(Private.login(company), 0);
		awaitNoData(detail);
		detail.findViewById(R.id.textView_order).performClick();
		awaitNoData(detail);
		detail.findViewById(R.id.textView_movie).performClick();
		awaitNoData(detail);
		detail.findViewById(R.id.textView_employ).performClick();
		awaitNoData(detail);
	}

	@Test
	public void listsShowTheirFirstPageAgainAfterPullingPastTheLastAndComingBack() throws Exception {
		Private.Company company = new Private.Company().full();
		PrivateDetailActivity detail = Private.section(Private.login(company), 0);
		// Each pair is a tab and the list it fills, with 产品预约 sharing listView_sales with 产品业绩;
		// shown holds the first-page row each list must show.
		int[][] tabs = { { R.id.textView_sales, R.id.listView_sales }, { R.id.textView_order, R.id.listView_sales },
				{ R.id.textView_point, R.id.listView_point } };
		String[] shown = { company.running, company.open, company.viewpoint };
		for (int i = 0; i < tabs.length; i++) {
			int tab = tabs[i][0], list = tabs[i][1];
			String row = shown[i];
			detail.findViewById(tab).performClick();
			Harness.await(() -> detail.findViewById(list) != null && String.join("|", Private.rows(detail, list)).contains(row));
			// Resetting toasts makes the wait below react to the toast this pull produces, not one
			// left from an earlier tab.
			ShadowToast.reset();
			PullToRefreshListView view = (PullToRefreshListView) detail.findViewById(list);
			Private.pullUp(view);
			Harness.await(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()) && !view.isRefreshing());
			// Switching to the team tab removes the list, and the null wait confirms it, so
			// clicking the tab again builds a new list that must show its first page.
			detail.findViewById(R.id.textView_team).performClick();
			Harness.await(() -> detail.findViewById(list) == null);
			detail.findViewById(tab).performClick();
			Harness.await(() -> detail.findViewById(list) != null && String.join("|", Private.rows(detail, list)).contains(row));
		}
	}

	@Test
	public void productListsStayShownAfterPullingPastTheLast() throws Exception {
		PrivateDetailActivity detail = Private.section(Private.login(new Private.Company().full()), 0);
		for (int tab : new int[] { R.id.textView_sales, R.id.textView_order }) {
			detail.findViewById(tab).performClick();
			Private.awaitRows(detail, R.id.listView_sales);
			ShadowToast.reset();
			PullToRefreshListView view = (PullToRefreshListView) detail.findViewById(R.id.listView_sales);
			Private.pullUp(view);
			Harness.await(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()) && !view.isRefreshing());
			// After the last page is reached, the product list stays in place rather than being
			// swapped for the no-data layout.
			assertEquals(View.GONE, detail.findViewById(R.id.linearLayout_nodata).getVisibility());
		}
	}

	/**
	 * The null check covers a tab that has not yet inflated the no-data layout, so the wait polls
	 * instead of failing.
	 */
	private static void awaitNoData(Activity detail) {
		Harness.await(() -> detail.findViewById(R.id.linearLayout_nodata) != null
				&& detail.findViewById(R.id.linearLayout_nodata).getVisibility() == View.VISIBLE);
	}
}
