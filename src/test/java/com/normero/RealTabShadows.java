package com.normero;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric replaces TabHost, its TabSpec, TabActivity and ActivityGroup with shadows that only
 * record tabs and never show a tab's activity. These empty shadows take their place, so the
 * platform's own code runs and the app's tab screens show their activities (started through
 * ShadowLocalActivityManager).
 */
public final class RealTabShadows {

	private RealTabShadows() {
	}

	/**
	 * Extending the base shadows keeps what Robolectric does for any view group or activity; only
	 * the tab-specific behaviour goes.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * TabSpec has no base shadow to keep.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}
}
