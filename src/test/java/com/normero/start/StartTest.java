/*
 * Covers the launch flow and the main tab bar. The splash starts the guide on a first run, and the
 * tab screen once the "firstGuide" preference is false. The guide's start button shows only on its
 * last page and sets that preference to false. Each grid item of MainTabActivity selects its tab,
 * and so does the "com.intent.changeTag" broadcast. startedBy turns a started intent into its
 * class for comparison.
 */
package com.normero.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.normero.Harness;
import com.normero.activity.financeproducts.FinanceProductsActivity;
import com.normero.activity.main.GuideActivity;
import com.normero.activity.main.IndexActivity;
import com.normero.activity.main.MainTabActivity;
import com.normero.activity.main.WecomeActivity;
import com.normero.activity.shaidan.TraderTabActivity;
import com.normero.activity.talkstockandstage.TalkStockStageActivity;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: splash, guide on the first run, then the main tabs. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	private static Class<?> startedBy(Activity activity) throws Exception {
		// Loads the started component's class by name, so tests compare classes rather than
		// strings.
		return Class.forName(Harness.awaitStarted(activity).getComponent().getClassName());
	}

	@Test
	public void firstStartShowsSplashThenGuideThenTabs() throws Exception {
		Activity splash = Robolectric.buildActivity(WecomeActivity.class).setup().get();
		Intent guideIntent = Harness.awaitStarted(splash);
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		View start = guide.findViewById(R.id.button_start);
		assertFalse(start.isShown());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// Jumps straight to the last page at index count − 1, for example index 3 of 4, after
		// which the start button must be visible with no further input.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		assertTrue(start.isShown());
		start.performClick();
		assertEquals(MainTabActivity.class, startedBy(guide));
		// The lookup defaults to true when the key is missing, so reading false shows the start
		// button stored it.
		assertFalse(guide.getSharedPreferences("guide", Context.MODE_PRIVATE).getBoolean("firstGuide", true));
	}

	@Test
	public void secondStartSkipsTheGuide() throws Exception {
		// Storing firstGuide as false before the splash is built reproduces a later launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("guide", Context.MODE_PRIVATE).edit()
				.putBoolean("firstGuide", false).commit();
		Activity splash = Robolectric.buildActivity(WecomeActivity.class).setup().get();
		assertEquals(MainTabActivity.class, startedBy(splash));
	}

	@Test
	public void eachGridItemShowsItsTabAndTheBroadcastSwitchesTabs() {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertEquals(IndexActivity.class, tabs.getLocalActivityManager().getCurrentActivity().getClass());
		GridView grid = (GridView) tabs.findViewById(R.id.gridView_main);
		Class<?>[] screens = { IndexActivity.class, TraderTabActivity.class, TalkStockStageActivity.class,
				FinanceProductsActivity.class, LoginActivity.class };
		// Items are clicked from last to first so that each click changes the tab, item 0
		// included, since it is current at start.
		for (int i = screens.length - 1; i >= 0; i--) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			Harness.await(() -> true);
			assertEquals(screens[i], tabs.getLocalActivityManager().getCurrentActivity().getClass());
			assertTrue(tabs.getTabHost().getCurrentView().isShown());
		}
		// The "tag" extra is a tab index: 3 selects the fourth screen, FinanceProductsActivity,
		// matching screens[3].
		tabs.sendBroadcast(new Intent("com.intent.changeTag").putExtra("tag", 3));
		Harness.await(() -> tabs.getTabHost().getCurrentTab() == 3);
		assertEquals(FinanceProductsActivity.class, tabs.getLocalActivityManager().getCurrentActivity().getClass());
	}
}
