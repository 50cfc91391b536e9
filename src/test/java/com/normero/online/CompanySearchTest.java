/*
 * Covers search from the online account page, from the search icon to the results list, and the
 * search history kept in the device preferences. Each new CompanySearchActivity reads the history
 * that an earlier instance saved. That is how the test shows a search persists, is offered again
 * when part of it is typed, and can be rerun by tapping it. A last step checks that a blank query
 * is neither saved nor finds anything.
 */
package com.normero.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.normero.Harness;
import com.normero.activity.onlineaccount.CompanySearchActivity;
import com.normero.activity.onlineaccount.OnlineAccountActivity;
import com.normero.activity.user.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Searching branches by name from the online account page, with the search history kept on the device. */
@RunWith(AppTestRunner.class)
public class CompanySearchTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	@Test
	public void searchFindsBranchesByNameSavesTheSearchAndOffersItAgain() throws Exception {
		String tag = Online.unique();
		// Two head companies of different account types share the tagged prefix, so one query
		// should find both.
		Online.branch("搜" + tag + "福田营业部", "搜" + tag + "证券", "广东", "深圳", "福田区", "2");
		Online.branch("搜" + tag + "西湖营业部", "搜" + tag + "期货", "浙江", "杭州", "西湖区", "1");
		OnlineAccountActivity page = Robolectric.buildActivity(OnlineAccountActivity.class).setup().get();
		page.findViewById(R.id.imageView_search).performClick();
		CompanySearchActivity search = Online.follow(page, CompanySearchActivity.class);

		Harness.type(search, R.id.editText_search, "搜" + tag);
		search.findViewById(R.id.textView_search).performClick();
		String found = Online.awaitRows(search, R.id.listView_company, "搜" + tag + "西湖营业部");
		// Each result row shows its head company after a label, as in the securities row checked
		// here.
		assertTrue(found, found.contains("搜" + tag + "福田营业部") && found.contains("所属公司：搜" + tag + "证券"));
		// The history panel is hidden while results are shown.
		assertEquals(View.GONE, search.findViewById(R.id.scrollView_history).getVisibility());

		// next time, typing part of it offers the saved search; taking it searches again
		CompanySearchActivity next = Robolectric.buildActivity(CompanySearchActivity.class).setup().get();
		// This is a fresh activity, so the saved entry can only have come from the stored history.
		assertTrue(Online.rows(next, R.id.listView_history).contains("搜" + tag));
		// Typing just the tag, without its leading character, narrows the history to the entries
		// containing it, which is the one saved search.
		Harness.type(next, R.id.editText_search, tag);
		assertEquals(Arrays.asList("搜" + tag), Online.rows(next, R.id.listView_history));
		// Tapping a history row runs the search again, with no press on the search button.
		Online.tapRow(next, R.id.listView_history, "搜" + tag);
		Online.awaitRows(next, R.id.listView_company, "搜" + tag + "福田营业部");
		assertEquals(View.GONE, next.findViewById(R.id.scrollView_history).getVisibility());

		// a blank search is not saved and finds nothing
		Harness.type(next, R.id.editText_search, "  ");
		next.findViewById(R.id.textView_search).performClick();
		// The loading dialog closing marks the end of the blank search; only then is the empty
		// result list checked.
		Harness.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Online.rows(next, R.id.listView_company).isEmpty());
		// Clearing the field shows the whole history again, which must still be only the tagged
		// entry, so the blank query added nothing.
		Harness.type(next, R.id.editText_search, "");
		assertEquals(Arrays.asList("搜" + tag), Online.rows(next, R.id.listView_history));
	}
}
