/*
 * Robolectric tests of the search screen reached from the home screen's search entry. Rows are
 * seeded into the stub store with add, which copies a table's first row and overrides some fields;
 * a unique tag in their names makes a search match only them. The search helper opens home, taps
 * search, types the words and waits for the results and for the spinner dialog to close. The tests
 * then check, for each result group, its visibility, its "共N条记录" count, its "more" row, its rows,
 * and the screen and extra that tapping its first row starts. Two tests page a group through its
 * "more" row: one for a tagged search, one for an empty search.
 */
package com.normero.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.normero.Harness;
import com.normero.activity.main.FamousDetailActivity;
import com.normero.activity.main.IndexActivity;
import com.normero.activity.main.IndexSearchActivity;
import com.normero.activity.main.MarketInfoDetailAcitivty;
import com.normero.activity.onlineaccount.CompanyDetailActivity;
import com.normero.activity.shaidan.PerAccountDetailActivity;
import com.normero.activity.shaidan.PerCompanyDetailActivity;
import com.normero.activity.shaidan.PerMgDetailActivity;
import com.normero.activity.shaidan.ProductDetailActivity;
import com.normero.activity.talkstockandstage.MarketPointDetailActivity;
import com.normero.activity.user.R;
import com.normero.customview.MyGridView;
import com.normero.entity.shaidan.TraderSingle;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

@RunWith(AppTestRunner.class)
public class SearchTest {

	/** Each group's block, count, list and "more" row, in the order of the search's groups. */
	private static final int[][] GROUPS = {
			{ 1, R.id.linearLayout_product, R.id.textView_product_num, R.id.listView_product, R.id.linearlayout_product_more },
			{ 2, R.id.linearLayout_businessdepart, R.id.textView_business_num, R.id.listView_businessdepart, R.id.linearlayout_businessdepart_more },
			{ 3, R.id.linearLayout_mg, R.id.textView_mg_num, R.id.listView_mg, R.id.linearlayout_mg_more },
			{ 4, R.id.linearLayout_peraccount, R.id.textView_peraccount_num, R.id.listView_peraccount, R.id.linearlayout_peraccount_more },
			{ 5, R.id.linearLayout_point, R.id.textView_point_num, R.id.listView_point, R.id.linearlayout_point_more },
			{ 7, R.id.linearLayout_info, R.id.textView_info_num, R.id.listView_info, R.id.linearlayout_info_more },
			{ 8, R.id.linearLayout_famous, R.id.textView_famous_num, R.id.listView_famous, R.id.linearlayout_famous_more },
			{ 9, R.id.linearLayout_private, R.id.textView_private_num, R.id.listView_private, R.id.linearlayout_private_more } };

	/**
	 * The stub server's store, read again before each test.
	 */
	private Store store;

	@Before
	public void setUp() {
		store = Harness.server().store;
	}

	/** A copy of a table's first row under new values. */
	private JSONObject add(String table, Object... pairs) throws Exception {
		// Round-tripping through toString gives an independent copy, so changing it leaves the
		// stored first row as it was. The table must hold at least one row, or get(0) fails.
		JSONObject row = new JSONObject(store.where(table, null, null).get(0).toString());
		// Pairs alternate name and value, for example ("title", "x", "reads", 0); an odd count
		// fails on pairs[i + 1].
		for (int i = 0; i < pairs.length; i += 2) {
			row.put((String) pairs[i], pairs[i + 1]);
		}
		// Returns whatever the store's insert returns, and the tests read ids from it.
		return store.insert(table, row);
	}

	/** The search screen as the home screen's 搜索 opens it, after searching for the words. */
	private IndexSearchActivity search(String words) throws Exception {
		// The day's version check is done, so that no update dialog comes over the search.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("updateTime", new SimpleDateFormat("yyyyMMdd").format(new Date())).commit();
		// A fresh home screen each time, so its search entry starts the search screen afresh.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.view_search).performClick();
		// awaitStarted gives the intent home started; Home.open builds that screen from it.
		IndexSearchActivity search = (IndexSearchActivity) Home.open(Harness.awaitStarted(index));
		((EditText) search.findViewById(R.id.editText_search)).setText(words);
		// Clicks search only after the words are set, so the request carries them.
		search.findViewById(R.id.button_search).performClick();
		// The managers block becoming visible marks that results arrived; the closed spinner marks
		// that the screen finished filling its lists.
		Harness.await(() -> search.findViewById(R.id.linearLayout_mg).getVisibility() == View.VISIBLE
				&& !ShadowDialog.getLatestDialog().isShowing());
		return search;
	}

	private static String text(IndexSearchActivity search, int id) {
		return ((TextView) search.findViewById(id)).getText().toString();
	}

	/** Taps the first row of a group's list and returns the screen it started. */
	private static Intent tap(IndexSearchActivity search, int list) {
		// Some groups lay out as a MyGridView, others as a ListView; both take performItemClick at
		// position 0.
		View view = search.findViewById(list);
		if (view instanceof MyGridView) {
			((MyGridView) view).performItemClick(null, 0, 0);
		} else {
			((ListView) view).performItemClick(null, 0, 0);
		}
		// Returns the next intent the search screen started, which belongs to the tap just made.
		return Harness.awaitStarted(search);
	}

	@Test
	public void aSearchShowsEachGroupAndEachResultOpensItsDetail() throws Exception {
		// One row of each group, a company of its own with its product and manager, kept out of the
		// other areas' lists where a field allows (no region, no advert, an old date).
		String tag = Home.tag();
		// The company, fund and manager share the company id "C" + tag, and the fund names the
		// manager through manager_ids.
		JSONObject company = add("trader_companies", "company_id", "C" + tag, "company_name", tag + "资产管理有限公司");
		JSONObject fund = add("trader_funds", "fund_id", "F" + tag, "company_id", "C" + tag, "fund_short_name", tag + "成长",
				"fund_name", tag + "成长私募基金", "manager_ids", new JSONArray().put("P" + tag));
		JSONObject person = add("trader_personnel", "personnel_id", "P" + tag, "company_id", "C" + tag, "personnel_name", tag + "经理");
		// Ids come from store.nextId, one call per id, and the account number is "8" followed by
		// another such id.
		JSONObject account = add("trader_accounts", "id", store.nextId(), "account", "8" + store.nextId(), "accountAlias", tag + "交易者");
		JSONObject branch = add("online_branches", "id", store.nextId(), "companyName", tag + "营业部", "headQuarters", tag + "证券",
				"province", "", "city", "", "area", "", "advertising", false);
		JSONObject point = add("viewpoints", "id", store.nextId(), "title", tag + "观点", "publishDate", "2014-01-02 10:00:00");
		// The news and video ids are parsed to int, matching the int extras read back for them
		// below.
		JSONObject news = add("home_news", "id", Integer.parseInt(store.nextId()), "title", tag + "资讯", "addDate", "2014-01-02");
		JSONObject video = add("home_videos", "periodical", Integer.parseInt(store.nextId()), "title", tag + "访谈", "publishDate", "2014-01-02");

		IndexSearchActivity search = search(tag);
		// Each group must show exactly one match and no "more" row, since one row per table
		// carries the tag.
		for (int[] group : GROUPS) {
			assertEquals(View.VISIBLE, search.findViewById(group[1]).getVisibility());
			assertEquals("共1条记录", text(search, group[2]));
			assertEquals(View.GONE, search.findViewById(group[4]).getVisibility());
		}
		// The product row shows the fund's short name, and the info row shows the news title.
		assertTrue(Home.rows((ListView) search.findViewById(R.id.listView_product)).get(0).contains(tag + "成长"));
		assertTrue(Home.rows((ListView) search.findViewById(R.id.listView_info)).get(0).contains(tag + "资讯"));

		// Each tap is checked by screen class and by the extra naming the row, and these differ by
		// group: fundId, id, personnelId, a TraderSingle's perId, a string or int vId, periodical
		// and companyId.
		Intent intent = tap(search, R.id.listView_product);
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(fund.getString("fund_id"), intent.getStringExtra("fundId"));
		intent = tap(search, R.id.listView_businessdepart);
		assertEquals(CompanyDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(branch.getString("id"), intent.getStringExtra("id"));
		intent = tap(search, R.id.listView_mg);
		assertEquals(PerMgDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(person.getString("personnel_id"), intent.getStringExtra("personnelId"));
		intent = tap(search, R.id.listView_peraccount);
		assertEquals(PerAccountDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The account is passed as a serialized TraderSingle, whose perId carries the account
		// row's id.
		assertEquals(account.getString("id"), ((TraderSingle) intent.getSerializableExtra("traderSingle")).getPerId());
		intent = tap(search, R.id.listView_point);
		assertEquals(MarketPointDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The viewpoint passes vId as a string, while the news below passes it as an int.
		assertEquals(point.getString("id"), intent.getStringExtra("vId"));
		intent = tap(search, R.id.listView_info);
		assertEquals(MarketInfoDetailAcitivty.class.getName(), intent.getComponent().getClassName());
		assertEquals(news.getInt("id"), intent.getIntExtra("vId", 0));
		intent = tap(search, R.id.listView_famous);
		assertEquals(FamousDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The video is identified by its periodical number as an int extra.
		assertEquals(video.getInt("periodical"), intent.getIntExtra("periodical", 0));
		intent = tap(search, R.id.listView_private);
		assertEquals(PerCompanyDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(company.getString("company_id"), intent.getStringExtra("companyId"));
	}

	@Test
	public void moreLoadsTheNextPageOfManagers() throws Exception {
		String tag = Home.tag();
		// Twelve managers make one more than a page of ten; each keeps the copied row's company
		// and has a numbered name, from 0 to 11.
		for (int i = 0; i < 12; i++) {
			add("trader_personnel", "personnel_id", "P" + tag + i, "personnel_name", tag + "经理" + i);
		}
		IndexSearchActivity search = search(tag);
		ListView list = (ListView) search.findViewById(R.id.listView_mg);
		assertEquals("共12条记录", text(search, R.id.textView_mg_num));
		// The count text reports all twelve, but only the first page of ten rows is listed.
		assertEquals(10, Home.rows(list).size());

		// "more" fetches the next page; the wait covers both the two added rows and the spinner
		// closing.
		search.findViewById(R.id.linearlayout_mg_more).performClick();
		Harness.await(() -> Home.rows(list).size() == 12 && !ShadowDialog.getLatestDialog().isShowing());
		// Once all twelve are listed, the "more" row hides.
		assertEquals(View.GONE, search.findViewById(R.id.linearlayout_mg_more).getVisibility());
		// The twelfth row must be manager 11, so insertion order is kept; the row text doubles as
		// the failure message.
		assertTrue(Home.rows(list).get(11), Home.rows(list).get(11).contains(tag + "经理11"));
	}

	@Test
	public void anEmptySearchListsEverythingAndMoreLoadsTheNextPage() throws Exception {
		// Empty words match everything, so each count equals its table's size.
		IndexSearchActivity search = search("");
		int news = store.where("home_news", null, null).size();
		assertEquals("共" + news + "条记录", text(search, R.id.textView_info_num));
		assertEquals("共" + store.where("trader_funds", null, null).size() + "条记录", text(search, R.id.textView_product_num));
		assertEquals("共" + store.where("home_videos", null, null).size() + "条记录", text(search, R.id.textView_famous_num));
		ListView list = (ListView) search.findViewById(R.id.listView_info);
		// The info list shows a page of ten with "more" visible, which expects over ten stored
		// news.
		assertEquals(10, Home.rows(list).size());
		assertEquals(View.VISIBLE, search.findViewById(R.id.linearlayout_info_more).getVisibility());

		search.findViewById(R.id.linearlayout_info_more).performClick();
		// The rows are added off the main thread; the screen is done when its spinner is gone.
		Harness.await(() -> Home.rows(list).size() == Math.min(20, news) && !ShadowDialog.getLatestDialog().isShowing());
		// The "more" row stays only while rows remain, for example 25 news keeps it and 18 hides
		// it.
		assertEquals(news > 20 ? View.VISIBLE : View.GONE, search.findViewById(R.id.linearlayout_info_more).getVisibility());
		// Row 10, the first of the second page, must show the eleventh-newest news across all
		// kinds.
		assertTrue(Home.rows(list).get(10), Home.rows(list).get(10).contains(Home.newsTitles(null).get(10)));
	}
}
