/*
 * Checks following and unfollowing between users: a follow made from another user's home page, how
 * it shows in "my follows" and in that user's fans, and cancelling it through the row button's
 * popup. Users are created and logged in through the Messages helpers, follow rows are written
 * straight into the server's "attention" table, and results are checked both as the rows' texts
 * and as rows in that table. The paging test loads a second page by pulling up, then expects a
 * follow change to list only the first page again.
 */
package com.normero.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.shaidan.AttentionFansActivity;
import com.normero.activity.shaidan.HomePageActivity;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class AttentionFansTest {

	@Before
	public void setUp() {
		// Started before each test so the first request of any screen finds the server.
		Harness.server();
	}

	/** Another user's page, as the app opens it with the user's id. */
	private static HomePageActivity homePage(JSONObject user) throws Exception {
		// The page gets the user's id as the "userId" extra; the wait ends once its name field
		// shows that user's name, so the profile has loaded.
		HomePageActivity his = Robolectric.buildActivity(HomePageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
						.putExtra("userId", user.getString("id"))).setup().get();
		String name = user.getString("userName");
		Harness.await(() -> name.equals(((TextView) his.findViewById(R.id.textView_name)).getText().toString()));
		return his;
	}

	private static JSONObject follow(JSONObject user, JSONObject concerned) throws Exception {
		// Writes a follow of concerned by user straight into the store, so a list starts with
		// known follows without going through the screens.
		return Harness.server().store.insert("attention", new JSONObject().put("userId", user.getString("id"))
				.put("concernedId", concerned.getString("id")));
	}

	private static JSONObject followRow(JSONObject user, JSONObject concerned) {
		// Scans the user's follow rows for the concerned id; null means no follow, which the tests
		// assert after an unfollow.
		for (JSONObject row : Harness.server().store.where("attention", "userId", user.optString("id"))) {
			if (row.optString("concernedId").equals(concerned.optString("id"))) {
				return row;
			}
		}
		return null;
	}

	private static View button(PullToRefreshListView list, int row) {
		// The row's follow button, whose label reads "已关注" or "+关注" in the rows' texts.
		return Messages.row(list, row).findViewById(R.id.button_attention);
	}

	/** Picks "取消关注" in the popup the last tap opened. */
	private static void cancelInPopup() {
		// The latest popup is the one the button opened; its textView_selectphoto entry is the one
		// that cancels the follow.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textView_selectphoto).performClick();
	}

	private static String title(Activity activity) {
		// The screen's title sits on button_name and tells which list it shows and whose.
		return ((TextView) activity.findViewById(R.id.button_name)).getText().toString();
	}

	@Test
	public void followShowsInBothListsThenUnfollow() throws Exception {
		JSONObject me = Messages.addUser();
		JSONObject other = Messages.addUser();
		LoginActivity login = Messages.logIn(me);

		HomePageActivity his = homePage(other);
		// Following from the other user's page is the step the two lists below must reflect.
		Messages.clickForToast(his.findViewById(R.id.imageView_attention), "成功关注");

		AttentionFansActivity mine = Messages.open(login, R.id.linearLayout_attention, AttentionFansActivity.class);
		assertEquals("我的关注", title(mine));
		PullToRefreshListView followed = Messages.list(mine, R.id.listView_attention_fans);
		// My follows list the other user with the "已关注" label.
		assertEquals(List.of(Messages.masked(other) + " 已关注"), Messages.awaitRows(followed, 1));

		AttentionFansActivity hisFans = Messages.open(his, R.id.linearLayout_fans, AttentionFansActivity.class);
		assertEquals("Ta的粉丝", title(hisFans));
		assertEquals(List.of(Messages.masked(me) + " +关注"),
				Messages.awaitRows(Messages.list(hisFans, R.id.listView_attention_fans), 1));

		button(followed, 0).performClick();
		cancelInPopup();
		// Cancelling the only follow empties the list, so the wait ends when the no-data layout
		// shows.
		Harness.await(() -> mine.findViewById(R.id.linearLayout_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, Messages.rows(followed).size());
		// The follow row is gone from the server's table too.
		assertNull(followRow(me, other));
	}

	@Test
	public void followBackFromFansAndRefusedFollows() throws Exception {
		JSONObject me = Messages.addUser();
		JSONObject fan = Messages.addUser();
		JSONObject star = Messages.addUser();
		follow(fan, me);
		follow(fan, star);
		follow(me, star);
		LoginActivity login = Messages.logIn(me);

		AttentionFansActivity fans = Messages.open(login, R.id.linearLayout_fans, AttentionFansActivity.class);
		assertEquals("我的粉丝", title(fans));
		PullToRefreshListView list = Messages.list(fans, R.id.listView_attention_fans);
		assertEquals(List.of(Messages.masked(fan) + " +关注"), Messages.awaitRows(list, 1));
		Messages.clickForToast(button(list, 0), "成功关注");
		Messages.awaitRows(list, List.of(Messages.masked(fan) + " 已关注"));
		assertNotNull(followRow(me, fan));

		// following again, or oneself, is refused: from a page and from another user's fan list
		Messages.clickForToast(homePage(fan).findViewById(R.id.imageView_attention), "你已关注");
		AttentionFansActivity starFans = Messages.open(homePage(star), R.id.linearLayout_fans, AttentionFansActivity.class);
		PullToRefreshListView his = Messages.list(starFans, R.id.listView_attention_fans);
		assertEquals(List.of(Messages.masked(me) + " +关注", Messages.masked(fan) + " +关注"), Messages.awaitRows(his, 2));
		// Both buttons read "+关注", but one is a duplicate follow and the other a follow of myself,
		// and each is refused.
		Messages.clickForToast(button(his, 1), "你已关注,无需重新关注");
		Messages.clickForToast(button(his, 0), "不能关注自己");
		assertNull(followRow(me, me));

		// "已关注" in one's fan list unfollows the fan
		button(list, 0).performClick();
		cancelInPopup();
		Messages.awaitRows(list, List.of(Messages.masked(fan) + " +关注"));
		assertNull(followRow(me, fan));
	}

	@Test
	public void afterPagingAFollowChangeListsTheFirstPageAgain() throws Exception {
		JSONObject me = Messages.addUser();
		List<String> followed = new ArrayList<String>(), fans = new ArrayList<String>();
		// Eleven follows and eleven fans, one more than a page of ten; add(0) keeps the expected
		// lists newest first, the order the screens show.
		for (int i = 0; i < 11; i++) {
			JSONObject star = Messages.addUser();
			follow(me, star);
			followed.add(0, Messages.masked(star) + " 已关注");
			JSONObject fan = Messages.addUser();
			follow(fan, me);
			fans.add(0, Messages.masked(fan) + " +关注");
		}
		LoginActivity login = Messages.logIn(me);

		AttentionFansActivity mine = Messages.open(login, R.id.linearLayout_attention, AttentionFansActivity.class);
		PullToRefreshListView list = Messages.list(mine, R.id.listView_attention_fans);
		Messages.awaitRows(list, 10);
		// The first page holds ten rows; pulling up loads the eleventh.
		Harness.pullUp(list);
		Messages.awaitRows(list, followed);
		// Cancelling the newest follow lists the first page again, holding the ten follows that
		// remain.
		button(list, 0).performClick();
		cancelInPopup();
		Messages.awaitRows(list, followed.subList(1, 11));

		AttentionFansActivity myFans = Messages.open(login, R.id.linearLayout_fans, AttentionFansActivity.class);
		PullToRefreshListView fanList = Messages.list(myFans, R.id.listView_attention_fans);
		Messages.awaitRows(fanList, 10);
		Harness.pullUp(fanList);
		Messages.awaitRows(fanList, fans);
		// After following back the newest fan, the list goes back to its first ten rows, with row
		// 0 now "已关注".
		Messages.clickForToast(button(fanList, 0), "成功关注");
		fans.set(0, fans.get(0).replace("+关注", "已关注"));
		Messages.awaitRows(fanList, fans.subList(0, 10));
	}

	@Test
	public void aListThatFailsToLoadClosesTheWaitDialog() throws Exception {
		Intent mine = new Intent().putExtra("userId", Messages.addUser().getString("id"));
		Harness.withNetworkDown(() -> {
			Robolectric.buildActivity(AttentionFansActivity.class, mine).setup();
			// With the network down the load fails; the wait ends once the wait dialog the screen
			// opened is dismissed.
			Harness.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
	}
}

