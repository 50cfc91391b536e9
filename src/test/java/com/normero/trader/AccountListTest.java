/*
 * Robolectric tests for the trader tab's account list, against the Harness test server's
 * "trader_accounts" store. Each test adds accounts with a fresh name tag from Trader.tag(), opens
 * the tab and its account list, and reads rows through Trader.rows(). The tests cover paging, the
 * kind and return filters, search, the search history and paging a search.
 */
package com.normero.trader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.shaidan.TraderTabActivity;
import com.normero.activity.user.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.normero.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AccountListTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	@Test
	public void accountListLoadsPagesAndFiltersByKindAndReturn() throws Exception {
		String tag = Trader.tag();
		// The test expects the account given 2 * top to head the unfiltered list, and the accounts
		// given top - i to follow in order of i.
		double top = Trader.beyond();
		Trader.addAccount(tag + "甲", 1, 1, 1, 1, 1, 2 * top);
		for (int i = 0; i < 11; i++) {
			// Eleven forex accounts (kind 4), one more than a page, so pulling up has a second
			// page to load.
			Trader.addAccount(tag + "-" + i, 4, 1, 1, 1, 1, top - i);
		}
		Trader.addAccount(tag + "乙", 4, 1, 1, 1, 1, 1.25);
		TraderTabActivity tab = Trader.openTab();
		PullToRefreshListView list = Trader.openAccounts(tab);

		List<String> rows = Trader.awaitRows(list, 10);
		// Kind 1 shows as 股票; every row in this test is expected to show the date 2015-04-30.
		assertTrue(rows.get(0), rows.get(0).contains(tag + "甲") && rows.get(0).contains("股票"));
		assertTrue(rows.get(0), rows.get(0).contains("2015-04-30"));

		Trader.choose(tab, R.id.textView_account_policy, 4);
		// Choice 4 of the kind filter leaves only forex accounts, led by -0.
		Harness.await(() -> Trader.rows(list).size() == 10 && Trader.rows(list).get(0).contains(tag + "-0"));
		for (String row : Trader.rows(list)) {
			assertTrue(row, row.contains("外汇"));
		}

		// 20–30% over the last month: only the forex account at 25%.
		Trader.choose(tab, R.id.textView_yield, 2);
		Harness.await(() -> String.join("|", Trader.rows(list)).contains(tag + "乙"));
		// None of the eleven -i accounts falls in that range, only 乙.
		assertTrue(Trader.rows(list).toString(), !String.join("|", Trader.rows(list)).contains(tag + "-"));

		// Choice 0 of the return filter removes it again, so the forex list starts from -0.
		Trader.choose(tab, R.id.textView_yield, 0);
		Harness.await(() -> Trader.rows(list).size() == 10 && Trader.rows(list).get(0).contains(tag + "-0"));
		// Counts every forex account in the store, so the expected second page is min(20, forex)
		// rows.
		int forex = Harness.server().store.where("trader_accounts", "transactionKind", "4").size();
		Harness.pullUp(list);
		rows = Trader.awaitRows(list, Math.min(20, forex));
		// Row 10 is the first row of page two, the eleventh account -10.
		assertTrue(rows.get(10), rows.get(10).contains(tag + "-10"));
		// A third pull finds nothing only when every forex account fits in two pages; then the
		// 无更多数据 toast appears and the row count stays at forex.
		if (forex <= 20) {
			ShadowToast.reset();
			Harness.pullUp(list);
			Harness.await(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(forex, Trader.rows(list).size());
		}
		// A filter change after paging lists the first page again.
		Trader.choose(tab, R.id.textView_account_policy, 0);
		Harness.await(() -> Trader.rows(list).size() == 10 && Trader.rows(list).get(0).contains(tag + "甲"));
	}

	@Test
	public void accountSearchFindsByNameAndHistoryCanBeCleared() throws Exception {
		String tag = Trader.tag();
		// Kind 2 shows as 期货.
		Trader.addAccount(tag + "寻", 2, 1, 1.1);
		TraderTabActivity tab = Trader.openTab();
		PullToRefreshListView list = Trader.openAccounts(tab);
		tab.findViewById(R.id.view_search).performClick();
		((EditText) tab.findViewById(R.id.editText_search)).setText(tag);
		tab.findViewById(R.id.button_search).performClick();
		Harness.await(() -> Trader.rows(list).size() == 1 && Trader.rows(list).get(0).contains(tag + "寻"));
		assertTrue(Trader.rows(list).get(0), Trader.rows(list).get(0).contains("期货"));

		tab.findViewById(R.id.view_search).performClick();
		ListView history = (ListView) tab.findViewById(R.id.listView_history);
		// The search history holds the one term searched.
		assertEquals(Arrays.asList(tag), Trader.rows(history));
		tab.findViewById(R.id.relativeLayout_clear).performClick();
		assertEquals(0, Trader.rows(history).size());
		assertEquals(View.GONE, tab.findViewById(R.id.relativeLayout_clear).getVisibility());
		// A new tab instance still shows an empty history, so clearing outlasts the activity.
		TraderTabActivity again = Trader.openTab();
		Trader.openAccounts(again);
		again.findViewById(R.id.view_search).performClick();
		assertEquals(0, Trader.rows((ListView) again.findViewById(R.id.listView_history)).size());
	}

	@Test
	public void theNextPageOfASearchHoldsOnlyTheSearchedName() throws Exception {
		String tag = Trader.tag();
		for (int i = 0; i < 11; i++) {
			// Eleven matches, so a search results page and a second page both exist.
			Trader.addAccount(tag + "-" + i, 2, 1, 1.1);
		}
		TraderTabActivity tab = Trader.openTab();
		PullToRefreshListView list = Trader.openAccounts(tab);
		Trader.search(tab, tag);
		Harness.await(() -> Trader.rows(list).size() == 10 && Trader.rows(list).stream().allMatch(row -> row.contains(tag)));
		Harness.pullUp(list);
		// The second page must keep the name filter and add only the eleventh match.
		for (String row : Trader.awaitRows(list, 11)) {
			assertTrue(row, row.contains(tag));
		}
	}
}
