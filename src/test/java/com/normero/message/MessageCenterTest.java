/*
 * Robolectric tests of the message center and its send screen. A user is added, logged in and
 * taken to the center; letters are rows in the store's letters table, keyed by senderId and
 * receiverId. The tests send a letter and find it in the sent box while the inbox stays empty, and
 * they open an inbox letter and check its detail. They also cover blank titles or bodies being
 * refused with a toast, and a send that fails when the sender's account is gone, leaving the
 * button usable.
 */
package com.normero.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.shaidan.MessageCenterActivity;
import com.normero.activity.shaidan.MessageDetailsActivity;
import com.normero.activity.shaidan.MessageSendActivity;
import com.normero.activity.user.R;
import com.normero.activity.user.SuccessActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.normero.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MessageCenterTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	/**
	 * Logs the user in and opens the message center from the entry with id linear_letter.
	 */
	private static MessageCenterActivity openCenter(JSONObject user) throws Exception {
		return Messages.open(Messages.logIn(user), R.id.linear_letter, MessageCenterActivity.class);
	}

	private static List<JSONObject> lettersFrom(JSONObject user) {
		// A user's sent letters are those whose senderId equals the user's id.
		return Harness.server().store.where("letters", "senderId", user.optString("id"));
	}

	private static void insertLetter(String senderId, String adminName, JSONObject to, String theme, String date)
			throws Exception {
		// A null sender is stored as JSONObject.NULL because org.json's put with a plain null
		// removes the key instead.
		Harness.server().store.insert("letters", new JSONObject().put("senderId", senderId == null ? JSONObject.NULL : senderId)
				.put("receiverId", to.getString("id")).put("adminName", adminName).put("theme", theme)
				.put("content", "<p>" + theme + "的内容</p>").put("date", date));
	}

	@Test
	public void sentLetterShowsInSentBox() throws Exception {
		JSONObject me = Messages.addUser();
		MessageCenterActivity center = openCenter(me);
		// A new user has no letters, so the empty view shows.
		Harness.await(() -> center.findViewById(R.id.linearLayout_nodata).getVisibility() == View.VISIBLE);

		MessageSendActivity send = Messages.open(center, R.id.button_send, MessageSendActivity.class);
		// The title and body hold characters such as &, % and HTML tags, so the checks show they
		// reach the store unchanged.
		Harness.type(send, R.id.editText_title, "净值 & 更新 100%?");
		Harness.type(send, R.id.editText_content, "<b>请问</b> 多久更新一次？");
		send.findViewById(R.id.button_publish).performClick();
		Intent done = Harness.awaitStarted(send);
		assertEquals(SuccessActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("发送成功", done.getStringExtra("success"));
		// After a successful send, the send screen finishes and a success screen starts.
		assertTrue(send.isFinishing());

		JSONObject letter = lettersFrom(me).get(0);
		assertEquals("<b>请问</b> 多久更新一次？", letter.getString("content"));
		assertTrue(letter.isNull("receiverId")); // the letter screen writes to the site

		PullToRefreshListView inbox = Messages.list(center, R.id.listView_message);
		center.findViewById(R.id.relativelayout_send).performClick();
		// Switching boxes puts a different list view in place, so the wait lasts until a new one
		// is found.
		Harness.await(() -> Messages.list(center, R.id.listView_message) != inbox);
		PullToRefreshListView sent = Messages.list(center, R.id.listView_message);
		List<String> rows = Messages.awaitRows(sent, 1);
		// A sent row starts with the title and the sender's user name, followed by further text.
		assertTrue(rows.get(0), rows.get(0).startsWith("净值 & 更新 100%? " + me.getString("userName") + " "));

		center.findViewById(R.id.relativelayout_receive).performClick();
		// Back in the inbox, the user still has no letters and the empty view returns.
		Harness.await(() -> Messages.list(center, R.id.listView_message) != sent
				&& center.findViewById(R.id.linearLayout_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, Messages.rows(Messages.list(center, R.id.listView_message)).size());
	}

	@Test
	public void openLetterFromInbox() throws Exception {
		JSONObject me = Messages.addUser();
		JSONObject other = Messages.addUser();
		// Two letters go to me and one to other; a null senderId still shows adminName as the
		// sender.
		insertLetter(null, "系统", me, "欢迎加入", "2015-04-01");
		insertLetter("9001", "客服小周", me, "认证已受理", "2015-04-03");
		insertLetter(null, "系统", other, "别人的信", "2015-04-04");

		MessageCenterActivity center = openCenter(me);
		PullToRefreshListView inbox = Messages.list(center, R.id.listView_message);
		// Only my letters are listed, newest date first.
		assertEquals(List.of("认证已受理 客服小周 2015-04-03", "欢迎加入 系统 2015-04-01"), Messages.awaitRows(inbox, 2));

		// Row 1 is the older letter, so its detail must show that letter's theme, sender, date and
		// content.
		MessageDetailsActivity details = Messages.start(Messages.tapRow(center, inbox, 1), MessageDetailsActivity.class);
		assertEquals("欢迎加入", ((TextView) details.findViewById(R.id.textview_theme)).getText().toString());
		assertEquals("系统", ((TextView) details.findViewById(R.id.textview_send_name)).getText().toString());
		assertEquals("2015-04-01", ((TextView) details.findViewById(R.id.textView_time)).getText().toString());
		WebView web = (WebView) details.findViewById(R.id.webview);
		assertEquals("<p>欢迎加入的内容</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void emptyTitleOrBodyIsCaught() throws Exception {
		JSONObject me = Messages.addUser();
		MessageSendActivity send = Messages.open(openCenter(me), R.id.button_send, MessageSendActivity.class);
		View publish = send.findViewById(R.id.button_publish);

		Harness.type(send, R.id.editText_content, "内容");
		// With no title, sending is refused with a toast naming the title.
		Messages.clickForToast(publish, "请输入标题");
		// A title of spaces counts as empty.
		Harness.type(send, R.id.editText_title, "   ");
		Messages.clickForToast(publish, "请输入标题");
		Harness.type(send, R.id.editText_title, "主题");
		// A body of spaces counts as empty too.
		Harness.type(send, R.id.editText_content, "  ");
		Messages.clickForToast(publish, "请输入发送的内容");

		// After the refusals the button stays enabled, nothing is started and nothing is stored.
		assertTrue(publish.isEnabled());
		assertNull(shadowOf(send).getNextStartedActivity());
		assertEquals(0, lettersFrom(me).size());
	}

	@Test
	public void refusedLetterLetsUserTryAgain() throws Exception {
		JSONObject me = Messages.addUser();
		MessageSendActivity send = Messages.open(openCenter(me), R.id.button_send, MessageSendActivity.class);
		// Removing the user's row after the send screen opens makes the server reject the letter.
		Harness.server().store.table("users").remove(me); // the account is gone meanwhile
		Harness.type(send, R.id.editText_title, "主题");
		Harness.type(send, R.id.editText_content, "内容");
		View publish = send.findViewById(R.id.button_publish);
		// The failure shows as a toast, and the button is enabled again so the user can retry.
		Messages.clickForToast(publish, "发送失败");
		assertTrue(publish.isEnabled());
		assertEquals(0, lettersFrom(me).size());
	}
}
