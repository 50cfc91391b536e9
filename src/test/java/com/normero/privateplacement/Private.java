/*
 * Shared fixtures for the private-placement tests. Company inserts a fund company and its related
 * rows into Harness.server().store, and static helpers drive the screens under Robolectric. A test
 * typically builds a Company with bare() or full(), logs in with login and opens a section with
 * section. It then reads rows with awaitRows or rows and follows one with tapRow. Every name and
 * id embeds the Company's tag, so several companies can share one store without one test's checks
 * matching another's rows.
 */
package com.normero.privateplacement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.privateplacement.PrivateDetailActivity;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** What the private-page tests share: a fund company made in the store, its pages, list rows. */
final class Private {

	/**
	 * The counter is seeded from System.nanoTime() modulo 100000, and the atomic increments keep
	 * each tag and viewpoint id distinct.
	 */
	private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 100000L);

	private Private() {
	}

	/** A fund company with its user, one manager, products, a viewpoint, a video and a job post. */
	static final class Company {
		/**
		 * Field initializers run in declaration order, so tag is set before the fields built from
		 * it; each Company draws one number here and a second for viewpointId.
		 */
		final String tag = "p" + NEXT.incrementAndGet();
		final String loginName = "fund_" + tag;
		final String password = "pw" + tag;
		final String companyId = "PC" + tag;
		final String name = "示例私募" + tag + "资产管理有限公司";
		final String shortName = "示例私募" + tag;
		final String manager = "周" + tag;
		final String running = "运行" + tag;
		final String open = "预约" + tag;
		final String runningId = "PF" + tag;
		final String openId = "PO" + tag;
		/**
		 * The id is 700000 plus the counter value; for example, a counter of 1235 gives viewpoint
		 * id 701235, which is stored and matched as a string.
		 */
		final int viewpointId = 700000 + (int) NEXT.incrementAndGet();
		final String viewpoint = "观点" + tag;
		final String job = "招聘" + tag;
		final String jobId = "PJ" + tag;
		/**
		 * Stays null until bare() stores the id the store assigned to the inserted user; the
		 * company row and the job post refer to the user by it.
		 */
		String userId;

		/** Only the user and the company's page, with no products, viewpoints, videos or jobs. */
		Company bare() throws Exception {
			userId = Harness.server().store.insert("users", new JSONObject().put("userName", loginName)
					.put("password", password).put("phone", "").put("Email", "").put("QQ", "").put("card", "")
					.put("avatarImg", "").put("type", 3).put("type3", "0").put("question", "").put("answer", "")
					.put("recommendedNumber", "")).getString("id");
			Harness.server().store.insert("trader_companies", new JSONObject().put("company_id", companyId)
					.put("company_name", name).put("company_short_name", shortName).put("photo", "")
					.put("regionName", "杭州").put("register_code", "P" + tag).put("establish_date", "2013-06-01")
					.put("registered_capital", "500").put("company_profile", "<p>简介" + tag + "</p>")
					.put("investment_ideas", "").put("attention1", 7).put("attention2", 21));
			Harness.server().store.insert("trader_personnel", new JSONObject().put("personnel_id", "PP" + tag)
					.put("personnel_name", manager).put("company_id", companyId).put("position", "基金经理")
					.put("profession_background", 1).put("photo", "").put("profile", "").put("major", ""));
			Harness.server().store.insert("private_companies", new JSONObject().put("userId", userId)
					.put("company_id", companyId).put("views", 4)
					.put("shareAddress", "http://www.sample-host.example/3001001_" + companyId + ".html")
					.put("team_profile", "<p>团队" + tag + "</p>"));
			return this;
		}

		/** The company with a running and an open product, a viewpoint with comments, a video, a job. */
		Company full() throws Exception {
			// full() runs bare() itself, so calling both on one Company would insert the user and
			// the company twice.
			bare();
			// The running product gets status "2" and three net values; the open one gets status
			// "1", a booking period and no net values.
			fund(runningId, running, "2", "", "", 1.0, 1.1, 1.2);
			fund(openId, open, "1", "2015-05-01", "2015-05-31");
			Harness.server().store.insert("trader_viewpoints", new JSONObject().put("id", String.valueOf(viewpointId))
					.put("company_id", companyId).put("accountId", "2").put("title", viewpoint)
					.put("digest", "摘要" + tag).put("content", "<p>正文" + tag + "</p>").put("imgPath", "")
					.put("reads", 3).put("addDate", "2015-04-08"));
			// The three comments chain by parentId: the first has none, the second answers the
			// first and the third answers the second.
			comment("c" + tag, "", "甲" + tag, "评论" + tag, "2015-04-09");
			comment("r" + tag, "c" + tag, "乙" + tag, "回复" + tag, "2015-04-10");
			comment("rr" + tag, "r" + tag, "丙" + tag, "再回复" + tag, "2015-04-11");
			Harness.server().store.insert("private_videos", new JSONObject().put("company_id", companyId)
					.put("periodical", "3").put("sequences", "1"));
			Harness.server().store.insert("private_recruitments", new JSONObject().put("id", jobId)
					.put("fromUserId", userId).put("theme", job).put("content", "<p>职位" + tag + "</p>")
					.put("viewed", 5).put("addDate", "2015-04-12"));
			return this;
		}

		private void fund(String id, String shortName, String status, String start, String end, double... navs)
				throws Exception {
			// Net values pair with these dates by index, so passing more than three would run past
			// the array.
			String[] dates = { "2014-12-31", "2015-01-30", "2015-02-27" };
			for (int i = 0; i < navs.length; i++) {
				Harness.server().store.insert("trader_navs", new JSONObject().put("fund_id", id)
						.put("priceDate", dates[i]).put("nav", String.valueOf(navs[i])));
			}
			// Needs a trader_funds row with fund_id F1 already in the store. It is parsed from its
			// string form into a new object, so the puts below leave the template row unchanged
			// while the new fund keeps its other columns.
			JSONObject fund = new JSONObject(Harness.server().store.find("trader_funds", "fund_id", "F1").toString());
			Harness.server().store.insert("trader_funds", fund.put("fund_id", id).put("id", id)
					.put("company_id", companyId).put("fund_name", shortName + "私募证券投资基金")
					.put("fund_short_name", shortName).put("fund_status", status).put("status_start_date", start)
					.put("status_end_date", end).put("manager_ids", new JSONArray().put("PP" + tag)));
		}

		private void comment(String id, String parentId, String user, String content, String day) throws Exception {
			Harness.server().store.insert("private_comments", new JSONObject().put("id", id)
					.put("viewpointId", String.valueOf(viewpointId)).put("parentId", parentId).put("userName", user)
					.put("content", content).put("count", "0").put("publishDate", day));
		}
	}

	/** The personal tab after the company's user logged in: the company's page, loaded. */
	static LoginActivity login(Company company) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.edt_name)).setText(company.loginName);
		((TextView) login.findViewById(R.id.edt_pwd)).setText(company.password);
		login.findViewById(R.id.btn_login).performClick();
		// Waits until the company name appears on the same activity, which shows that login
		// succeeded and the company page loaded.
		Harness.await(() -> Harness.text(login, R.id.textView_company).equals(company.name));
		return login;
	}

	/** Taps one of the page's six sections (grid order) and opens the section screen it starts. */
	static PrivateDetailActivity section(Activity page, int position) {
		AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.gridView);
		grid.performItemClick(null, position, position);
		// Robolectric does not launch started activities on its own, so the section screen is
		// built from the intent the grid tap started.
		return Robolectric.buildActivity(PrivateDetailActivity.class, Harness.awaitStarted(page)).setup().get();
	}

	/** Taps a list row (a pull-to-refresh list's header sits at position 0) and returns the screen it started. */
	static Intent tapRow(Activity activity, int listId, int row) {
		View list = activity.findViewById(listId);
		// The pull-to-refresh list's inner ListView counts its header at position 0, so data row n
		// is clicked at n + 1, while a plain grid or list uses the row as given.
		if (list instanceof PullToRefreshListView) {
			((PullToRefreshListView) list).getRefreshableView().performItemClick(null, row + 1, row + 1);
		} else {
			((AdapterView<?>) list).performItemClick(null, row, row);
		}
		return Harness.awaitStarted(activity);
	}

	/** The text each data row of a list or grid shows, waiting until it shows at least one. */
	static List<String> awaitRows(Activity activity, int listId) {
		Harness.await(() -> activity.findViewById(listId) != null && rows(activity, listId).size() > 0);
		return rows(activity, listId);
	}

	static List<String> rows(Activity activity, int listId) {
		View view = activity.findViewById(listId);
		// A pull-to-refresh list is unwrapped to its inner ListView, and a HeaderViewListAdapter
		// to the adapter it wraps, so headers and footers never count as rows.
		AdapterView<?> list = (AdapterView<?>) (view instanceof PullToRefreshListView
				? ((PullToRefreshListView) view).getRefreshableView() : view);
		Adapter adapter = list.getAdapter();
		Adapter data = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		List<String> out = new ArrayList<String>();
		// A missing adapter yields an empty list; each row is built fresh by getView, and line
		// breaks become spaces so a row reads as one string.
		for (int i = 0; data != null && i < data.getCount(); i++) {
			out.add(Harness.visibleText(data.getView(i, null, list)).replace('\n', ' ').trim());
		}
		return out;
	}

	/** Scrolls the list to its end and drags it up past the footer, as a finger pulls for more. */
	static void pullUp(PullToRefreshListView list) {
		ListView inner = list.getRefreshableView();
		// Selecting the last item brings the list to its end, and idling the main looper for 100
		// ms lets that settle before the drag begins.
		inner.setSelection(inner.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// The drag starts 20 px above the bottom at mid width and moves up 40 px in each of ten
		// steps; for example, on an 800 px tall list it goes from y 780 to y 380 over 200 ms.
		float x = list.getWidth() / 2f, y = list.getHeight() - 20;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	/** The HTML a web view was last given ("" when none). */
	static String html(View webView) {
		// Only the last loadDataWithBaseURL call recorded by Robolectric is read.
		return shadowOf((WebView) webView).getLastLoadDataWithBaseURL() == null ? ""
				: shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
	}

	/** The activity a tab screen shows now. */
	static Activity currentTab(TabActivity tabs) {
		return tabs.getLocalActivityManager().getCurrentActivity();
	}
}
