/*
 * Robolectric test of the friends screen, which lists viewpoints only from users the logged-in
 * user follows, newest first. Follows are rows in the store's attention table. The test logs in,
 * opens the screen, checks the rows' text and order, and then opens the first row's detail.
 */
package com.normero.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.shaidan.FriendActivity;
import com.normero.activity.talkstockandstage.MarketPointDetailActivity;
import com.normero.activity.user.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.normero.AppTestRunner;

@RunWith(AppTestRunner.class)
public class FriendTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	/** A viewpoint as the talk area keeps a published one. */
	private static JSONObject publish(JSONObject user, String title, String published) throws Exception {
		// Stores a viewpoint for the user with a fresh id, fixed accountId and views of 7; the 7
		// shows in each row as "阅读: 7".
		return Harness.server().store.insert("viewpoints", new JSONObject().put("id", Harness.server().store.nextId())
				.put("userId", user.getString("id")).put("accountId", 2).put("title", title)
				.put("content", "<p>" + title + "正文</p>").put("digest", title + "摘要").put("views", 7)
				.put("publishDate", published));
	}

	@Test
	public void friendsViewpointsAndOpenOne() throws Exception {
		JSONObject me = Messages.addUser();
		JSONObject star = Messages.addUser();
		JSONObject stranger = Messages.addUser();
		// Only star is followed, so the stranger's viewpoint, though the newest, must stay out.
		Harness.server().store.insert("attention", new JSONObject().put("userId", me.getString("id"))
				.put("concernedId", star.getString("id")));
		publish(star, "旧观点", "2015-05-01 10:00:00");
		JSONObject newest = publish(star, "新观点", "2015-05-02 09:00:00");
		publish(stranger, "陌生人的观点", "2015-05-03 09:00:00");

		FriendActivity friends = Messages.open(Messages.logIn(me), R.id.relativeLayout_1, FriendActivity.class);
		PullToRefreshListView list = Messages.list(friends, R.id.listView_friend);
		// Rows show the author's name as Messages.masked renders it.
		String name = Messages.masked(star);
		// The newer viewpoint comes first, and each row shows only the date part of publishDate.
		assertEquals(List.of(name + " 2015-05-02 新观点 新观点摘要 阅读: 7", name + " 2015-05-01 旧观点 旧观点摘要 阅读: 7"),
				Messages.awaitRows(list, 2));

		Intent open = Messages.tapRow(friends, list, 0);
		// Row 0 is the newest viewpoint, passed to the detail as a string vId.
		assertEquals(newest.getString("id"), open.getStringExtra("vId"));
		MarketPointDetailActivity detail = Messages.start(open, MarketPointDetailActivity.class);
		TextView title = (TextView) detail.findViewById(R.id.textView_title);
		// The detail loads its title after it starts, so the name is checked only once the title
		// has arrived.
		Harness.await(() -> "新观点".equals(title.getText().toString()));
		assertEquals(name, ((TextView) detail.findViewById(R.id.textView_name)).getText().toString());
	}
}
