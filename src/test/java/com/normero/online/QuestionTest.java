/*
 * Follows a question from a branch's detail page, through its staff list and the consult screen,
 * to the stored reply. Login state is only the "user" preferences that Online.logIn writes, so one
 * consult screen can send first as nobody, then as the asker, then as the adviser. The questions
 * are sent through the screens and read back through a rebuilt detail page. One test instead
 * inserts a question straight into the store to check how a reply typed on the branch page is
 * saved.
 */
package com.normero.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.normero.Harness;
import com.normero.activity.onlineaccount.CompanyDetailActivity;
import com.normero.activity.onlineaccount.OnlineContactActivity;
import com.normero.activity.onlineaccount.OnlineReplyActivity;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Asking a branch's account staff a question (logged in only), and the question with its reply. */
@RunWith(AppTestRunner.class)
public class QuestionTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	@Test
	public void loggedInUserAsksAndSeesTheQuestionWithItsReply() throws Exception {
		String tag = Online.unique();
		JSONObject branch = Online.branch("问" + tag + "营业部", "问" + tag + "证券", "广东", "深圳", "福田区", "2");
		// The adviser becomes staff of the branch; the asker is a separate user with no staff row.
		JSONObject adviser = Online.user("顾问" + tag);
		Online.staff(branch, adviser);
		JSONObject asker = Online.user("网友" + tag);

		CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class,
				new Intent().putExtra("id", branch.getString("id")).putExtra("type", 2)).setup().get();
		Online.awaitRows(detail, R.id.listView_question, "问" + tag + "营业部");
		// btn_order sits in the consulting frame, which is shown only because the branch has
		// staff.
		detail.findViewById(R.id.btn_order).performClick();
		OnlineContactActivity contacts = Online.follow(detail, OnlineContactActivity.class);
		String staff = Online.awaitRows(contacts, R.id.listView_contact, "顾问" + tag);
		// Every user from Online.user has the same stored phone, so the staff row shows it.
		assertTrue(staff, staff.contains("公司：问" + tag + "营业部") && staff.contains("手机：13700000000"));
		// The staff row's consult control is found by its exact label; the tap goes to its nearest
		// clickable ancestor.
		Online.tapIn(contacts, R.id.listView_contact, "咨询");
		OnlineReplyActivity consult = Online.follow(contacts, OnlineReplyActivity.class);
		assertEquals("顾问" + tag, Harness.text(consult, R.id.textView_name));

		// not logged in: asking leads to the login screen
		consult.findViewById(R.id.button_question).performClick();
		Harness.type(consult, R.id.editText_content, "开户要多久" + tag);
		consult.findViewById(R.id.button_reply).performClick();
		// No userId is in preferences yet, so sending starts LoginActivity instead of posting.
		assertEquals(LoginActivity.class.getName(), Harness.awaitStarted(consult).getComponent().getClassName());

		// The screen is not rebuilt, so the login is read when the reply button is pressed.
		Online.logIn(asker);
		consult.findViewById(R.id.button_reply).performClick();
		Harness.await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		// The trailing space requires the asker's name to be followed by more text in the same
		// row, as the question's group row has it.
		Online.awaitRows(consult, R.id.listView_reply, "网友" + tag + " ");

		// the adviser answers it
		Online.logIn(adviser);
		// With the adviser logged in, the question row's reply control opens the answer box.
		Online.tapIn(consult, R.id.listView_reply, "回复");
		Harness.type(consult, R.id.editText_content, "当天可办" + tag);
		// The toast is reset so that the wait below cannot pass on the toast left by the question.
		ShadowToast.reset();
		consult.findViewById(R.id.button_reply).performClick();
		Harness.await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		ExpandableListView replies = (ExpandableListView) Online.list(consult, R.id.listView_reply);
		// Online.rows lists child rows only for expanded groups, so the test waits for the reply
		// to arrive and then expands group 0.
		Harness.await(() -> replies.getExpandableListAdapter().getChildrenCount(0) == 1);
		replies.expandGroup(0);
		String shown = String.join("|", Online.rows(consult, R.id.listView_reply));
		// The question group comes first, and the reply row is shown as the adviser's name, "@",
		// then the asker's name.
		assertTrue(shown, shown.startsWith("网友" + tag) && shown.contains("开户要多久" + tag)
				&& shown.contains("|顾问" + tag + "@网友" + tag) && shown.contains("当天可办" + tag));

		// the branch's page lists it too
		CompanyDetailActivity again = Robolectric.buildActivity(CompanyDetailActivity.class,
				new Intent().putExtra("id", branch.getString("id")).putExtra("type", 2)).setup().get();
		// A newly built detail page loads its questions from the server again, so this checks the
		// stored question rather than the screen's state.
		shown = Online.awaitRows(again, R.id.listView_question, "开户要多久" + tag);
		assertTrue(shown, shown.contains("网友" + tag));
	}

	@Test
	public void questionToAFuturesAdviserShowsOnTheFuturesBranchPage() throws Exception {
		String tag = Online.unique();
		JSONObject branch = Online.branch("期" + tag + "营业部", "期" + tag + "期货", "浙江", "杭州", "西湖区", "1");
		Online.staff(branch, Online.user("顾问" + tag));
		Online.logIn(Online.user("网友" + tag));
		// The same futures intent, with type 1, is used for both detail pages, so the question
		// must be listed under futures accounts.
		Intent futures = new Intent().putExtra("id", branch.getString("id")).putExtra("type", 1);
		CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class, futures).setup().get();
		Online.awaitRows(detail, R.id.listView_question, "期" + tag + "营业部");
		detail.findViewById(R.id.btn_order).performClick();
		OnlineContactActivity contacts = Online.follow(detail, OnlineContactActivity.class);
		Online.tapIn(contacts, R.id.listView_contact, "咨询");
		OnlineReplyActivity consult = Online.follow(contacts, OnlineReplyActivity.class);
		consult.findViewById(R.id.button_question).performClick();
		Harness.type(consult, R.id.editText_content, "期货开户要多久" + tag);
		consult.findViewById(R.id.button_reply).performClick();
		Harness.await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));

		CompanyDetailActivity again = Robolectric.buildActivity(CompanyDetailActivity.class, futures).setup().get();
		Online.awaitRows(again, R.id.listView_question, "期货开户要多久" + tag);
	}

	@Test
	public void replyOnTheBranchPageIsStoredAsTyped() throws Exception {
		String tag = Online.unique();
		JSONObject branch = Online.branch("佣" + tag + "营业部", "佣" + tag + "证券", "广东", "深圳", "罗湖区", "2");
		JSONObject adviser = Online.user("顾问" + tag);
		Online.staff(branch, adviser);
		// An empty parentId marks a top-level question addressed to the adviser; its reply is then
		// found by its parentId.
		JSONObject question = Harness.server().store.insert("online_messages", new JSONObject()
				.put("authorId", Online.user("网友" + tag).getString("id")).put("recipients", adviser.getString("id"))
				.put("content", "佣金多少" + tag).put("accountId", "2").put("parentId", "")
				.put("publishDate", System.currentTimeMillis()));
		Online.logIn(adviser);
		CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class,
				new Intent().putExtra("id", branch.getString("id")).putExtra("type", 2)).setup().get();
		// The branch page's question row has its own reply control, used here without going
		// through the consult screen.
		Online.tapIn(detail, R.id.listView_question, "回复");
		// The text holds '+', '&' and spaces, which have their own meaning in URL-encoded form
		// data; the assertion requires the stored content to equal it exactly.
		Harness.type(detail, R.id.editText_content, "万2.5+5元 & 免年费" + tag);
		detail.findViewById(R.id.button_reply).performClick();
		Harness.await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("万2.5+5元 & 免年费" + tag, Harness.server().store
				.where("online_messages", "parentId", question.getString("id")).get(0).getString("content"));
	}
}
