/*
 * Publishes strategies through one's own strategy list and checks where they appear. The publish
 * helper opens the list from the login screen and walks the form through its empty-title and
 * empty-content toasts. It then expects the form to finish once publishing succeeds. The test
 * compares the own tab, which splits stocks from futures, with the list reached from the user's
 * home page and with one row's detail dialog.
 */
package com.normero.personal;

import static com.normero.Harness.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.shaidan.HomePageActivity;
import com.normero.activity.shaidan.PerPolicyTabActivity;
import com.normero.activity.shaidan.PolicyActivity;
import com.normero.activity.shaidan.PolicyPublishActivity;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class StrategyTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	/** Publishes from one's strategy list, which it returns to. */
	private static PerPolicyTabActivity publish(LoginActivity login, String theme, boolean futures) {
		// Each call opens a new list before publishing, and that list is returned so the caller
		// can check it shows the new strategy.
		PerPolicyTabActivity mine = Personal.open(login, R.id.relativeLayout_3, PerPolicyTabActivity.class);
		PolicyPublishActivity publish = Personal.open(mine, R.id.btn_publish, PolicyPublishActivity.class);
		// The form checks the title before the content, so each empty field gets its toast in
		// turn.
		Personal.clickForToast(publish, R.id.button_publish, "请输入策略标题");
		type(publish, R.id.editText_title, theme);
		Personal.clickForToast(publish, R.id.button_publish, "请输入策略内容");
		type(publish, R.id.editText_content, theme + "：突破前高时建仓");
		if (futures) {
			// radio_2 selects futures; without the click the strategy goes out as stocks, as the
			// tab checks below expect.
			publish.findViewById(R.id.radio_2).performClick();
		}
		Personal.clickForToast(publish, R.id.button_publish, "发布成功");
		assertTrue(publish.isFinishing());
		return mine;
	}

	@Test
	public void publishAStrategyAndSeeItInTheList() throws Exception {
		JSONObject me = Personal.addUser();
		LoginActivity login = Personal.logIn(me);
		String futures = "期货策略" + Personal.unique();
		String stocks = "股票策略" + Personal.unique();
		publish(login, futures, true);
		// the strategy tab lists one's own, stocks first, the one just published too
		PerPolicyTabActivity mine = publish(login, stocks, false);
		Personal.awaitShown(mine, stocks);
		assertFalse(Harness.visibleText(mine.getWindow().getDecorView()).contains(futures));
		mine.findViewById(R.id.textView_1).performClick();
		Personal.awaitShown(mine, futures);

		HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
						.putExtra("userId", me.getString("id"))).setup().get();
		PolicyActivity list = Personal.open(page, R.id.relativeLayout_3, PolicyActivity.class);
		Personal.awaitShown(list, futures, "0次点击");
		assertFalse(Harness.visibleText(list.getWindow().getDecorView()).contains(stocks));

		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView_policy)).getRefreshableView();
		// Position 0 of the refreshable ListView is the pull-to-refresh header, so position 1
		// opens the first strategy.
		rows.performItemClick(null, 1, 0);
		// A progress dialog shows first; the wait ends only when a different dialog is up and
		// showing.
		Harness.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog detail = ShadowDialog.getLatestDialog();
		String shown = Harness.visibleText(detail.getWindow().getDecorView());
		String phone = me.getString("userName");
		// Opening the detail counts a click, 0 before and 1 after. The 11-digit phone is masked to
		// its first four and last three digits, so 13700000042 shows as 1370****042.
		assertTrue(shown, shown.contains(futures) && shown.contains("1次点击")
				&& shown.contains(phone.substring(0, 4) + "****" + phone.substring(8)));
	}
}
