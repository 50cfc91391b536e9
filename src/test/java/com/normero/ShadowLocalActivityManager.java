package com.normero;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the part of the host (Robolectric) that can't start an ActivityGroup's embedded
 * activities: its ActivityThread can't launch them. The app's TabActivity screens start each
 * tab's activity through LocalActivityManager; this starts it through Robolectric instead, with
 * the tab activity as its parent, and hands its window to the TabHost as the real one does.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	@RealObject
	private LocalActivityManager real;
	/**
	 * One activity per tab id, kept for the test: going back to a tab shows the same activity.
	 */
	private final Map<String, Activity> started = new HashMap<String, Activity>();
	private String currentId;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		// A later call for an id already started ignores its intent.
		Activity activity = started.get(id);
		if (activity == null) {
			try {
				// The intent must name its component; one without throws NullPointerException
				// here.
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
				// The parent is set before create, so getParent() already answers in onCreate.
				Shadows.shadowOf(controller.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
				// Run up to resume; switching tabs never pauses it.
				activity = controller.create().start().postCreate(null).resume().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			started.put(id, activity);
		}
		currentId = id;
		return activity.getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		// null until a tab has been started.
		return currentId == null ? null : started.get(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Activity getActivity(String id) {
		return started.get(id);
	}
}
