/*
 * Robolectric tests of the trader tab's product list and search bar, and of both tab lists coming
 * back from a detail screen. Each test seeds funds or accounts in the server's store through
 * Trader, opens the tab, then polls with Harness.await until the list shows the rows it expects.
 * Paging, the strategy popup and the condition panel are tested on the same list in sequence. The
 * panel's options are read and clicked through the grid adapter of each group rather than through
 * views on screen.
 */
package com.normero.trader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.shaidan.TraderTabActivity;
import com.normero.activity.user.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class ProductListTest {

	@Before
	public void setUp() {
		// Called before every test so that the server whose store the tests seed is in place
		// before any screen is built.
		Harness.server();
	}

	/** The options of one group of the condition panel, as its grid offers them. */
	private static GridView conditions(TraderTabActivity tab, int group) {
		ExpandableListView panel = (ExpandableListView) tab.findViewById(R.id.expandableList_condition);
		// Builds child 0 of the group afresh, with no view to reuse, so the grid holds the options
		// the adapter offers at this moment.
		View child = panel.getExpandableListAdapter().getChildView(group, 0, true, null, panel);
		return (GridView) child.findViewById(R.id.gridView_child);
	}

	private static List<String> options(GridView grid) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add((String) adapter.getItem(i));
		}
		return out;
	}

	private static void pick(TraderTabActivity tab, int group, String option) {
		GridView grid = conditions(tab, group);
		// The option's position in adapter order, also passed as the item id.
		int position = options(grid).indexOf(option);
		grid.performItemClick(null, position, position);
	}

	@Test
	public void productListLoadsPagesAndFiltersByStrategyAndConditions() throws Exception {
		String tag = Trader.tag();
		double top = Trader.beyond();
		// Nine open funds with net values of 1 until the last, top - i. Top is ten times the
		// highest stored value, so each rise beats every stored one, tag-0 most and tag-8 least.
		// For example, if the highest stored value is 1.5, then top is 15, tag-0 ends at 15 and
		// tag-8 ends at 7.
		for (int i = 0; i < 9; i++) {
			Trader.addFund(tag + "-" + i, "1", "1", "2", 1, 1, 1, 1, top - i);
		}
		// This fund ends at top / 2, still above every stored value, with type "3" and strategy
		// "5".
		Trader.addFund(tag + "丙", "3", "5", "2", 1, 1, 1, 1, top / 2);
		// This fund rises more than any other but has status "1", and it must stay out of the
		// list.
		Trader.addFund(tag + "丁", "1", "1", "1", 1, 1, 1, 1, 2 * top);
		TraderTabActivity tab = Trader.openTab();
		// Back from 帐号信息 the product list is built again.
		Trader.openAccounts(tab);
		tab.findViewById(R.id.textView2).performClick();
		// The list view is built again, so the test waits to find it before reading it.
		Harness.await(() -> Trader.list(tab, R.id.listView_product) != null);
		PullToRefreshListView list = Trader.list(tab, R.id.listView_product);

		// The first page holds ten rows: the nine funds added above, then 丙.
		List<String> rows = Trader.awaitRows(list, 10);
		assertTrue(rows.get(0), rows.get(0).contains(tag + "-0") && rows.get(0).contains("股票策略"));
		assertTrue(rows.get(9), rows.get(9).contains(tag + "丙") && rows.get(9).contains("套利策略"));
		assertFalse(rows.toString(), rows.toString().contains(tag + "丁"));

		// After one pull-up the list holds 20 rows, or every open fund if there are fewer than 20.
		// For example, with 14 funds of status "2" the test waits for 14 rows.
		int open = Harness.server().store.where("trader_funds", "fund_status", "2").size();
		Harness.pullUp(list);
		rows = Trader.awaitRows(list, Math.min(20, open));
		// The seed fund is pushed past the first page by the funds added here.
		assertTrue(rows.toString(), rows.toString().contains("星河示例成长1号"));

		// Entry 5 of the strategy popup; the checks below show that it keeps only 套利策略 funds.
		Trader.choose(tab, R.id.textView_policy, 5);
		// A count below ten tells the filtered list apart from the unfiltered first page, with 丙
		// first as the highest return among arbitrage funds.
		Harness.await(() -> Trader.rows(list).size() > 0 && Trader.rows(list).size() < 10 && Trader.rows(list).get(0).contains(tag + "丙"));
		for (String row : Trader.rows(list)) {
			assertTrue(row, row.contains("套利策略"));
		}
		assertTrue(Trader.rows(list).toString(), Trader.rows(list).toString().contains("海风示例对冲"));

		tab.findViewById(R.id.textView_condition).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.relativeLayout_condition).getVisibility());
		// The region group offers the provinces the server lists after the fixed cities.
		Harness.await(() -> options(conditions(tab, 2)).contains("广东"));
		// Each group offers each option once.
		for (int group = 0; group < 4; group++) {
			List<String> offered = options(conditions(tab, group));
			// The set is as large as the list only when no option repeats.
			assertEquals(offered.toString(), new HashSet<String>(offered).size(), offered.size());
		}
		// One option from each of the four groups; together they match only the seed fund 海风示例对冲.
		pick(tab, 0, "期货型");
		pick(tab, 1, "2014");
		pick(tab, 2, "上海");
		pick(tab, 3, "海归");
		tab.findViewById(R.id.button_confirm).performClick();
		// Confirming closes the panel as well as applying the picks.
		assertEquals(View.GONE, tab.findViewById(R.id.relativeLayout_condition).getVisibility());
		Harness.await(() -> Trader.rows(list).size() == 1);
		assertTrue(Trader.rows(list).get(0), Trader.rows(list).get(0).contains("海风示例对冲"));
	}

	@Test
	public void searchIsSavedInHistoryAndOfferedAgain() {
		TraderTabActivity tab = Trader.openTab();
		PullToRefreshListView list = Trader.list(tab, R.id.listView_product);
		// The tap opens the search bar over the history view.
		tab.findViewById(R.id.view_search).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.scrollView_history).getVisibility());
		((EditText) tab.findViewById(R.id.editText_search)).setText("星河示例稳健");
		tab.findViewById(R.id.button_search).performClick();
		Harness.await(() -> Trader.rows(list).size() == 1 && Trader.rows(list).get(0).contains("星河示例稳健"));
		assertEquals(View.GONE, tab.findViewById(R.id.scrollView_history).getVisibility());
		// The search field is emptied once the search runs.
		assertEquals("", Harness.text(tab, R.id.editText_search));
		// One tap opens the bar again, after a search as after 取消.
		tab.findViewById(R.id.view_search).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.scrollView_history).getVisibility());
		tab.findViewById(R.id.view_return).performClick();
		tab.findViewById(R.id.view_search).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.scrollView_history).getVisibility());

		// A new tab instance shows that the history outlives the screen that saved it.
		TraderTabActivity again = Trader.openTab();
		PullToRefreshListView shown = Trader.list(again, R.id.listView_product);
		again.findViewById(R.id.view_search).performClick();
		ListView history = (ListView) again.findViewById(R.id.listView_history);
		assertEquals(Arrays.asList("星河示例稳健"), Trader.rows(history));
		// The clear row shows while history entries are listed and hides once typing filters them
		// all out.
		assertEquals(View.VISIBLE, again.findViewById(R.id.relativeLayout_clear).getVisibility());
		// Typing narrows the history to the entries holding the text.
		((EditText) again.findViewById(R.id.editText_search)).setText("没有的");
		assertEquals(0, Trader.rows(history).size());
		assertEquals(View.GONE, again.findViewById(R.id.relativeLayout_clear).getVisibility());
		((EditText) again.findViewById(R.id.editText_search)).setText("稳健");
		assertEquals(Arrays.asList("星河示例稳健"), Trader.rows(history));
		// Tapping an entry searches again, on the list of this second tab.
		history.performItemClick(null, 0, 0);
		Harness.await(() -> Trader.rows(shown).size() == 1 && Trader.rows(shown).get(0).contains("星河示例稳健"));
		assertEquals(View.GONE, again.findViewById(R.id.scrollView_history).getVisibility());
	}

	@Test
	public void backFromADetailTheListsShowTheirFirstPageOnce() throws Exception {
		// The controller is kept so that pause and resume can play the return from a detail
		// screen.
		ActivityController<TraderTabActivity> screen = Robolectric.buildActivity(TraderTabActivity.class).setup();
		TraderTabActivity tab = screen.get();
		// These are the same steps openTab takes, done by hand because openTab keeps no
		// controller.
		tab.findViewById(R.id.relativelayout_accord).performClick();
		tab.findViewById(R.id.button_later).performClick();
		Harness.await(() -> Trader.list(tab, R.id.listView_product) != null && Trader.rows(Trader.list(tab, R.id.listView_product)).size() > 0);
		PullToRefreshListView products = Trader.list(tab, R.id.listView_product);
		// Leaves the list for the first product's detail screen.
		Trader.tapRow(tab, products, 0);
		String fund = Trader.tag();
		// Added while the list is away, ending at twice beyond() so that it leads every other
		// fund.
		Trader.addFund(fund, "1", "1", "2", 1, 1, 1, 1, 2 * Trader.beyond());
		screen.pause().resume();
		// Only a reload after resume can show the new fund, and it must appear at the top.
		Harness.await(() -> Trader.rows(products).toString().contains(fund));
		assertTrue(Trader.rows(products).toString(), Trader.rows(products).get(0).contains(fund));

		PullToRefreshListView accounts = Trader.openAccounts(tab);
		Trader.tapRow(tab, accounts, 0);
		String account = Trader.tag();
		// The same check for the account list, with an account ending at twice beyond().
		Trader.addAccount(account, 1, 1, 1, 1, 1, 2 * Trader.beyond());
		screen.pause().resume();
		Harness.await(() -> Trader.rows(accounts).toString().contains(account));
		assertTrue(Trader.rows(accounts).toString(), Trader.rows(accounts).get(0).contains(account));
	}
}
