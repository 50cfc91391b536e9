/*
 * Robolectric tests for the talk tab's viewpoints (posts) and their replies, against the Harness
 * test server's "viewpoints" and "viewpointReplies" stores. openMarket() opens the tab and waits
 * until its first page matches expected(), which rebuilds from the store the first ten titles for
 * a channel and order. titles() reads the titles shown, and publish() and openDetail() drive the
 * publish and detail screens. The tests cover publishing and its input checks, newest and hottest
 * order, paging and switching channel, returning from the chat, and replies.
 */
package com.normero.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.talkstockandstage.MarketPointDetailActivity;
import com.normero.activity.talkstockandstage.MarketPointReplyActivity;
import com.normero.activity.talkstockandstage.PublishInvitationActivity;
import com.normero.activity.talkstockandstage.TalkStockStageActivity;
import com.normero.activity.user.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.normero.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ViewpointTest {

	/**
	 * Both fields are set by openMarket(). The backFromTheChat test reloads market because the
	 * list view is looked up again after returning from the chat.
	 */
	private TalkStockStageActivity stage;
	private PullToRefreshListView market;

	@Before
	public void setUp() {
		Harness.server();
	}

	/** The talk tab, which opens on everyone's viewpoints (stocks), once its first page shows. */
	private void openMarket() {
		stage = Talk.openTalkTab(Talk.tabs());
		market = (PullToRefreshListView) stage.findViewById(R.id.listView_market);
		// accountId "2" is the stocks channel, which the tab shows first, in newest order.
		Harness.await(() -> titles().equals(expected("2", false)));
	}

	/** The titles of the stored viewpoints of a kind, as a first page shows them. */
	private static List<String> expected(String accountId, boolean hottest) {
		List<JSONObject> rows = Harness.server().store.where("viewpoints", "accountId", accountId);
		// publishDate strings sort by time only in their fixed zero-padded format. The numeric id
		// breaks ties between posts made in the same second.
		Comparator<JSONObject> newest = Comparator.comparing((JSONObject row) -> row.optString("publishDate"))
				.thenComparing(row -> Integer.parseInt(row.optString("id")));
		// Hottest sorts by views, then by newest, and reverses the whole order: 5 views before 3,
		// and on equal views the later post first. Newest is simply reversed, so the latest post
		// comes first.
		rows.sort(hottest ? Comparator.comparing((JSONObject row) -> row.optInt("views")).thenComparing(newest).reversed()
				: newest.reversed());
		List<String> out = new ArrayList<String>();
		// A first page holds at most 10 titles.
		for (JSONObject row : rows.subList(0, Math.min(10, rows.size()))) {
			out.add(row.optString("title"));
		}
		return out;
	}

	private List<String> titles() {
		List<String> out = new ArrayList<String>();
		ListView list = market.getRefreshableView();
		// The adapter counts two extra entries, including the pull header at position 0, so data
		// rows number count - 2.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - 2; i++) {
			out.add(((TextView) Talk.row(list, i).findViewById(R.id.textView_title)).getText().toString());
		}
		return out;
	}

	/** Pulls the viewpoints down to reload them. */
	private void reload() {
		// The inner list must sit at its top for the drag to act as a refresh.
		market.getRefreshableView().setSelection(0);
		Talk.pullDown(market);
	}

	/** Publishes a viewpoint on the publish screen the 发帖 button opens; returns that screen. */
	private PublishInvitationActivity publish(String title, String content, boolean futures, String toast) throws Exception {
		stage.findViewById(R.id.relativelayout_invitation).performClick();
		Intent intent = Harness.awaitStarted(stage);
		assertEquals(PublishInvitationActivity.class.getName(), intent.getComponent().getClassName());
		PublishInvitationActivity publish = (PublishInvitationActivity) Talk.open(intent);
		Harness.type(publish, R.id.editText_title, title);
		Harness.type(publish, R.id.editText_content, content);
		// radio_2 chooses futures and radio_1 stocks. A futures post is stored with accountId 1,
		// as the second test checks.
		publish.findViewById(futures ? R.id.radio_2 : R.id.radio_1).performClick();
		// Every outcome, success or a rejected input, is detected by its toast text.
		Talk.clickForToast(publish, R.id.button_publish, toast);
		return publish;
	}

	/** Opens the detail of the listed viewpoint with that title. */
	private MarketPointDetailActivity openDetail(String title) throws Exception {
		int index = titles().indexOf(title);
		assertTrue(title, index >= 0);
		// position 0 of the inner list is the pull header
		market.getRefreshableView().performItemClick(null, index + 1, index + 1);
		Intent intent = Harness.awaitStarted(stage);
		assertEquals(MarketPointDetailActivity.class.getName(), intent.getComponent().getClassName());
		return (MarketPointDetailActivity) Talk.open(intent);
	}

	private static JSONObject addViewpoint(String userId, String title) throws Exception {
		// Posts are made in stocks (accountId 2) with no views and the current time, so a fresh
		// one leads the newest list.
		return Harness.server().store.insert("viewpoints", new JSONObject().put("id", Harness.server().store.nextId())
				.put("userId", userId).put("accountId", 2).put("title", title).put("content", "<p>" + title + "的正文</p>")
				.put("digest", title + "的摘要").put("views", 0)
				.put("publishDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aPublishedViewpointShowsInTheList() throws Exception {
		JSONObject me = Talk.logIn();
		openMarket();
		// The title and content carry +, %, & and <, and the stored row and the list row must hold
		// them unchanged.
		String title = Talk.tag() + " 看好 A+B 100%";
		PublishInvitationActivity publish = publish(title, "示例：仓位 50% & 止损 <3%", false, "发表成功");
		// The publish screen finishes itself on success.
		assertTrue(publish.isFinishing());

		JSONObject stored = Harness.server().store.find("viewpoints", "title", title);
		assertEquals("示例：仓位 50% & 止损 <3%", stored.getString("content"));
		assertEquals(me.getString("id"), stored.getString("userId"));
		reload();
		Harness.await(() -> titles().equals(expected("2", false)));
		assertEquals(title, titles().get(0));
		String row = Harness.visibleText(Talk.row(market.getRefreshableView(), 0)).replace('\n', ' ').trim();
		// A list row reads: masked name, today's date, title, then the content.
		assertEquals(Talk.masked(me.getString("userName")) + " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())
				+ " " + title + " 示例：仓位 50% & 止损 <3%", row);
	}

	@Test
	public void publishingChecksTitleContentAndUserAndFuturesGoToTheFuturesList() throws Exception {
		Talk.logOut();
		openMarket();
		String title = Talk.tag() + " 期货观点";
		// A title of spaces counts as missing, and so does a content of one space.
		publish("  ", "内容", false, "请输入标题");
		publish(title, " ", false, "请输入内容");
		// With valid input but no user logged in, publishing is refused and nothing is stored.
		publish(title, "没有登录", false, "发表失败");
		assertEquals(null, Harness.server().store.find("viewpoints", "title", title));

		Talk.logIn();
		publish(title, "示例：期货的内容", true, "发表成功");
		// Futures posts are stored under accountId 1, so they must leave the stocks list and head
		// the futures list.
		assertEquals(1, Harness.server().store.find("viewpoints", "title", title).getInt("accountId"));
		reload();
		Harness.await(() -> titles().equals(expected("2", false)));
		assertTrue(!titles().contains(title));
		stage.findViewById(R.id.textView_futures).performClick();
		Harness.await(() -> titles().equals(expected("1", false)));
		assertEquals(title, titles().get(0));
	}

	@Test
	public void hottestListsTheMostReadFirst() throws Exception {
		openMarket();
		stage.findViewById(R.id.relativelayout_hottest).performClick();
		Harness.await(() -> titles().equals(expected("2", true)));
		stage.findViewById(R.id.relativelayout_newest).performClick();
		Harness.await(() -> titles().equals(expected("2", false)));
	}

	@Test
	public void switchingOrderOrChannelAfterPagingOnShowsTheFirstPage() throws Exception {
		JSONObject author = Talk.logIn();
		// Eleven posts ensure a second page exists, so the pull up has more to load.
		for (int i = 0; i < 11; i++) {
			addViewpoint(author.getString("id"), Talk.tag() + " 翻页");
		}
		openMarket();
		Harness.pullUp(market);
		Harness.await(() -> titles().size() > 10);
		stage.findViewById(R.id.relativelayout_hottest).performClick();
		// Changing the order after paging must replace the list with the first page, exactly ten
		// titles, not add to it.
		Harness.await(() -> titles().equals(expected("2", true)));
		Harness.pullUp(market);
		Harness.await(() -> titles().size() > 10);
		stage.findViewById(R.id.textView_futures).performClick();
		// The hottest order stays chosen when the channel changes, so futures is expected in
		// hottest order too.
		Harness.await(() -> titles().equals(expected("1", true)));
	}

	@Test
	public void backFromTheChatTheViewpointsShowOnceFromTheFirstPage() throws Exception {
		JSONObject author = Talk.logIn();
		for (int i = 0; i < 11; i++) {
			addViewpoint(author.getString("id"), Talk.tag() + " 回来");
		}
		openMarket();
		Harness.pullUp(market);
		Harness.await(() -> titles().size() > 10);
		stage.findViewById(R.id.textView1).performClick();
		Harness.await(() -> stage.findViewById(R.id.xListView) != null);
		stage.findViewById(R.id.textView2).performClick();
		Harness.await(() -> stage.findViewById(R.id.xListView) == null);
		market = (PullToRefreshListView) stage.findViewById(R.id.listView_market);
		// The comparison waits for the loading dialog to close, so the list is checked after the
		// reload finishes.
		Harness.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// An exact match catches the first page being shown twice or paged rows being kept.
		assertEquals(expected("2", false), titles());
	}

	@Test
	public void aViewpointOpensAndTheRepliesShowUnderIt() throws Exception {
		JSONObject author = Talk.logIn();
		JSONObject point = addViewpoint(author.getString("id"), Talk.tag() + " 回复我");
		// Logging in again replaces the stored user, so the replier differs from the author.
		JSONObject me = Talk.logIn();
		openMarket();
		MarketPointDetailActivity detail = openDetail(point.getString("title"));
		Harness.await(() -> text(detail, R.id.textView_title).equals(point.optString("title")));
		assertEquals(Talk.masked(author.getString("userName")), text(detail, R.id.textView_name));
		// Opening the detail counts one view, so reading shows 1 and replies show 0.
		assertEquals("1", text(detail, R.id.textView_reading));
		assertEquals("0", text(detail, R.id.textView_reply));
		assertEquals(point.getString("publishDate").substring(0, 10), text(detail, R.id.textView_time));
		assertEquals(point.getString("content"), shadowOf((WebView) detail.findViewById(R.id.webView_content)).getLastLoadDataWithBaseURL().data);

		// button_content reveals the reply box and turns the publish button into a reply button.
		detail.findViewById(R.id.button_content).performClick();
		assertEquals("回复", ((Button) detail.findViewById(R.id.button_publish)).getText().toString());
		Harness.type(detail, R.id.editText_content, "第一条回复 100% 同意");
		Talk.clickForToast(detail, R.id.button_publish, "成功回帖");
		assertEquals("", text(detail, R.id.editText_content));

		// With the box now empty, the same button opens the reply list for this post, passing its
		// id as vId.
		detail.findViewById(R.id.button_publish).performClick();
		Intent intent = Harness.awaitStarted(detail);
		assertEquals(MarketPointReplyActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(point.getString("id"), intent.getStringExtra("vId"));
		MarketPointReplyActivity replies = (MarketPointReplyActivity) Talk.open(intent);
		ListView list = ((PullToRefreshListView) replies.findViewById(R.id.listView_reply)).getRefreshableView();
		String name = Talk.masked(me.getString("userName"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Harness.await(() -> Talk.rows(list).size() == 1);
		// A reply row reads: name, date, then "name : text".
		assertEquals(name + " " + today + " " + name + " : 第一条回复 100% 同意", Talk.rows(list).get(0));

		Harness.type(replies, R.id.editText_content, "第二条：A+B");
		Talk.clickForToast(replies, R.id.button_reply, "成功回帖");
		Harness.await(() -> Talk.rows(list).size() == 2);
		// The newest reply is listed first.
		assertEquals(name + " " + today + " " + name + " : 第二条：A+B", Talk.rows(list).get(0));
		assertEquals(2, Harness.server().store.where("viewpointReplies", "vId", point.getString("id")).size());
	}

	@Test
	public void anEmptyReplyIsCaughtAndAGuestsReplyRefused() throws Exception {
		JSONObject author = Talk.logIn();
		JSONObject point = addViewpoint(author.getString("id"), Talk.tag() + " 空回复");
		openMarket();
		MarketPointDetailActivity detail = openDetail(point.getString("title"));
		detail.findViewById(R.id.button_content).performClick();
		Harness.type(detail, R.id.editText_content, "   ");
		Talk.clickForToast(detail, R.id.button_publish, "请输入回帖内容");
		// The reply box stays open after the empty reply is caught.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.button_content).getVisibility());

		MarketPointReplyActivity replies = (MarketPointReplyActivity) Talk.open(
				new Intent(detail, MarketPointReplyActivity.class).putExtra("vId", point.getString("id")));
		Talk.clickForToast(replies, R.id.button_reply, "请输入回帖内容");

		Talk.logOut();
		Harness.type(replies, R.id.editText_content, "游客的回复");
		Talk.clickForToast(replies, R.id.button_reply, "回帖失败");
		// Neither the blank replies nor the guest's reply reached the store.
		assertEquals(0, Harness.server().store.where("viewpointReplies", "vId", point.getString("id")).size());
	}
}
