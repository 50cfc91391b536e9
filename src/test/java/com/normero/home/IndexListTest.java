/*
 * Robolectric tests of the home screen's news list, checked against the stub server's store. Each
 * test builds a fresh IndexActivity, waits until the list shows the expected number of rows, and
 * compares their titles with Home.newsTitles, the stored news of one kind ordered newest first.
 * The tests cover a pull-down refresh that picks up a newly inserted item, a pull-up that adds the
 * next page of ten, and a switch to the 期货 tab that restarts from that kind's first page. They
 * also cover a tap on a row that opens its detail screen, and the about entry that shows the app's
 * version.
 */
package com.normero.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.normero.Harness;
import com.normero.activity.main.IndexActivity;
import com.normero.activity.main.MarketInfoDetailAcitivty;
import com.normero.activity.set.AboutUsActivity;
import com.normero.activity.user.R;
import com.normero.entity.shaidan.MarketInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;

@RunWith(AppTestRunner.class)
public class IndexListTest {

	/**
	 * Rebuilt before every test, so no list state carries from one test to the next.
	 */
	private IndexActivity index;
	private PullToRefreshPinnedSectionListView list;

	@Before
	public void setUp() {
		// Called before the activity is built; its result is discarded, so only its effect on the
		// harness matters here.
		Harness.server();
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		list = (PullToRefreshPinnedSectionListView) index.findViewById(R.id.listView_market);
	}

	/** The news titles the list shows (the pinned tab row left out), once it shows count rows. */
	private List<String> awaitTitles(int count) {
		// The pinned tab row is the first data row, so a page of count titles means count + 1
		// rows.
		Harness.await(() -> Home.rows(list.getRefreshableView()).size() == count + 1);
		List<String> rows = Home.rows(list.getRefreshableView());
		assertEquals("期货 股票", rows.get(0));
		List<String> titles = rows.subList(1, rows.size());
		// Keeps each row's text up to its first space, which the comparisons treat as the title.
		titles.replaceAll(row -> row.split(" ")[0]);
		return titles;
	}

	@Test
	public void homeShowsTheNewsOfEachKindAndRefreshesOnPull() throws Exception {
		// The list starts on kind "2" and shows a first page of ten.
		assertEquals(Home.newsTitles("2").subList(0, 10), awaitTitles(10));

		// The tag makes the title unique. The 2016 addDate is meant to sort it above the other
		// type "2" rows, so after a refresh it should come first.
		String title = Home.tag() + "示例快讯";
		Harness.server().store.insert("home_news", new JSONObject().put("id", Integer.parseInt(Harness.server().store.nextId()))
				.put("type", "2").put("title", title).put("digest", "快讯摘要").put("content", "<p>快讯</p>")
				.put("imgPath", "/hby/upload/news/new.png").put("reads", 0).put("addDate", "2016-01-01").put("authorName", "示例编辑部"));
		// Pulls down from the middle of the list, which is the refresh gesture.
		Home.pull(list, false);
		// Both the old and the refreshed list have ten rows, so the wait on the row count alone
		// would pass at once; waiting for the refresh to end makes the next read see the new data.
		Harness.await(() -> !list.isRefreshing());
		List<String> titles = awaitTitles(10);
		assertEquals(title, titles.get(0));
		assertEquals(Home.newsTitles("2").subList(0, 10), titles);

		// The pinned row's 期货 tab lists the futures news instead.
		View section = list.getRefreshableView().getAdapter().getView(2, null, list.getRefreshableView());
		// The tab row is taken from the adapter at position 2, after the two headers, and its
		// futures text is clicked.
		section.findViewById(R.id.textView_futures).performClick();
		List<String> futures = Home.newsTitles("1");
		// With fewer than ten futures items, every one is expected, for example 4 stored gives 4
		// rows.
		assertEquals(futures.subList(0, Math.min(10, futures.size())), awaitTitles(Math.min(10, futures.size())));
	}

	@Test
	public void pullingUpLoadsTheNextPageUntilTheLast() throws Exception {
		// The first page must be in place before the pull-up, or the gesture would act on an empty
		// list.
		awaitTitles(10);
		List<String> all = Home.newsTitles("2");
		Home.pull(list, true);
		// A second page brings the count to at most twenty, for example 25 stored gives 20 and 13
		// stored gives 13.
		assertEquals(all.subList(0, Math.min(20, all.size())), awaitTitles(Math.min(20, all.size())));
		// When twenty or fewer exist, everything is already shown; one more pull-up must end its
		// loading without adding rows.
		if (all.size() <= 20) {
			Home.pull(list, true);
			Harness.await(() -> !list.isRefreshing());
			assertEquals(all.size(), awaitTitles(all.size()).size());
		}
		// Switching to 期货 after paging lists the futures news from their first page.
		View section = list.getRefreshableView().getAdapter().getView(2, null, list.getRefreshableView());
		// After paging, the tab switch must drop the extra rows and show the futures' first page
		// only.
		section.findViewById(R.id.textView_futures).performClick();
		List<String> futures = Home.newsTitles("1");
		assertEquals(futures.subList(0, Math.min(10, futures.size())), awaitTitles(Math.min(10, futures.size())));
	}

	@Test
	public void aboutShowsTheAppsVersion() throws Exception {
		index.findViewById(R.id.view_about).performClick();
		Intent intent = Harness.awaitStarted(index);
		assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
		// Home.open builds the about screen from the started intent, so its version text can be
		// read.
		assertEquals("当前版本 V1.0", Harness.text(Home.open(intent), R.id.textView_update));
	}

	@Test
	public void aNewsItemOpensItsDetail() throws Exception {
		awaitTitles(10);
		// The stored row for the third-newest stocks title is the one the tap below should open.
		JSONObject news = Harness.server().store.find("home_news", "title", Home.newsTitles("2").get(2));
		ListView inner = list.getRefreshableView();
		// Position 0 is the pull header, 1 the shortcut header, 2 the pinned tab row.
		inner.performItemClick(null, 5, 5);
		Intent intent = Harness.awaitStarted(index);
		assertEquals(MarketInfoDetailAcitivty.class.getName(), intent.getComponent().getClassName());
		assertEquals(news.getInt("id"), intent.getIntExtra("vId", 0));

		MarketInfoDetailAcitivty detail = (MarketInfoDetailAcitivty) Home.open(intent);
		TextView reading = (TextView) detail.findViewById(R.id.textView_reading);
		// The read count appears only once the detail has loaded, so waiting for it means the
		// other fields are filled too.
		Harness.await(() -> reading.getText().toString().equals(news.optString("reads")));
		assertEquals(news.getString("title"), ((TextView) detail.findViewById(R.id.textView_title)).getText().toString());
		assertEquals(news.getString("addDate"), ((TextView) detail.findViewById(R.id.textView_time)).getText().toString());
		// The content goes to the WebView through loadDataWithBaseURL; contains is used because
		// the page may wrap it.
		String page = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains(news.getString("content")));
		assertEquals(news.getString("title"), ((MarketInfo) intent.getSerializableExtra("info")).getTitle());
	}
}
