/*
 * Checks paging on one head company's branch list. Eleven branches give a full first page of ten
 * and a second page of one. A pull after the last page must end its refresh without adding rows.
 */
package com.normero.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.onlineaccount.CompanyListActivity;
import com.normero.activity.user.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;

/** A head company's branch list comes ten a page; pulling up adds the next page until there is none. */
@RunWith(AppTestRunner.class)
public class CompanyListTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	@Test
	public void pullingUpLoadsTheNextPageOnlyWhileThereIsOne() throws Exception {
		String tag = Online.unique();
		// Eleven rows is one more than a page, so exactly one second page exists.
		for (int i = 1; i <= 11; i++) {
			Online.branch("页" + tag + "第" + i + "营业部", "页" + tag + "证券", "广东", "深圳", "福田区", "2");
		}
		CompanyListActivity list = Robolectric.buildActivity(CompanyListActivity.class,
				new Intent().putExtra("name", "页" + tag + "证券").putExtra("type", 2)).setup().get();
		Online.awaitRows(list, R.id.listView_company, "页" + tag + "第10营业部");
		// Only ten of the eleven rows are in the adapter before any pull.
		assertEquals(10, Online.rows(list, R.id.listView_company).size());

		PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.listView_company);
		Harness.pullUp(view);
		Online.awaitRows(list, R.id.listView_company, "页" + tag + "第11营业部");
		// This wait lets the first load-more finish before the second pull, so that pull starts a
		// new refresh.
		Harness.await(() -> !view.isRefreshing());
		Harness.pullUp(view);
		// The pull still starts a refresh when no page is left; the test then checks that it ends
		// and that the count stays at 11.
		assertTrue(view.isRefreshing());
		Harness.await(() -> !view.isRefreshing());
		assertEquals(11, Online.rows(list, R.id.listView_company).size());
	}
}
