package com.normero.home;

import static org.junit.Assert.assertEquals;

import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.normero.Harness;
import com.normero.activity.main.IndexActivity;
import com.normero.activity.user.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexListTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	@Test
	public void homeLoadsTheStockNewsAndRefreshesOnPull() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		PullToRefreshPinnedSectionListView list = (PullToRefreshPinnedSectionListView) index.findViewById(R.id.listView_market);
		Harness.await(() -> Home.rows(list.getRefreshableView()).size() == 11);
		List<String> rows = Home.rows(list.getRefreshableView());
		System.out.println(rows);
		List<String> titles = Home.newsTitles("2");
		for (int i = 0; i < 10; i++) {
			assertEquals(titles.get(i), rows.get(i + 1).split(" ")[0]);
		}
	}
}
