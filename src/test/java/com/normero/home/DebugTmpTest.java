package com.normero.home;

import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.normero.Harness;
import com.normero.activity.main.IndexActivity;
import com.normero.activity.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugTmpTest {
	@Test
	public void debug() throws Exception {
		Harness.server();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		PullToRefreshPinnedSectionListView list = (PullToRefreshPinnedSectionListView) index.findViewById(R.id.listView_market);
		Harness.await(() -> Home.rows(list.getRefreshableView()).size() == 11);
		android.widget.ListView lv = list.getRefreshableView();
		System.out.println("DBG size " + list.getWidth() + "x" + list.getHeight() + " lv " + lv.getWidth() + "x" + lv.getHeight()
			+ " first " + lv.getFirstVisiblePosition() + " last " + lv.getLastVisiblePosition() + " count " + lv.getCount() + " children " + lv.getChildCount()
			+ " mode " + list.getMode() + " enabled " + list.isPullToRefreshEnabled());
		lv.setSelection(0);
		Harness.await(() -> true);
		System.out.println("DBG after sel first " + lv.getFirstVisiblePosition() + " c0top " + lv.getChildAt(0).getTop() + " c0h " + lv.getChildAt(0).getHeight() + " lvtop " + lv.getTop() + " c0 " + lv.getChildAt(0));
		lv.setSelection(lv.getCount() - 2);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		System.out.println("DBG attached " + lv.isAttachedToWindow() + " layoutReq " + lv.isLayoutRequested() + " rootReq " + lv.getRootView().isLayoutRequested() + " root " + lv.getRootView() + " sel " + lv.getSelectedItemPosition() + " inTouch " + lv.isInTouchMode());
		System.out.println("DBG after sel last " + lv.getLastVisiblePosition() + " first " + lv.getFirstVisiblePosition() + " count " + lv.getCount() + " lastchild bottom " + lv.getChildAt(lv.getChildCount()-1).getBottom() + " lv bottom " + lv.getBottom());
		Home.pull(list, true);
		System.out.println("DBG state " + list.getState() + " refreshing " + list.isRefreshing());
		Harness.await(() -> true);
		System.out.println("DBG state2 " + list.getState() + " refreshing " + list.isRefreshing());
	}
}
