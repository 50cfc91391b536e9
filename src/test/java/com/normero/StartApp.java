package com.normero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.normero.activity.main.WecomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the server stand-in, launches the launcher activity and
 * follows the app's start (splash, guide on a first run, main tabs), saving a PNG of each screen
 * under target/screens/ and printing its visible text. -Dnormero.open=<activity class> opens
 * that activity instead, with extras from -Dnormero.extras=key=value,key=value (text extras).
 * Not part of the test run (pom.xml excludes it); run it by name.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	/**
	 * Numbers the PNGs in the order shown: 01-WecomeActivity.png first.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		Harness.server();
		String open = System.getProperty("normero.open");
		if (open != null && !open.isEmpty()) {
			Intent intent = new Intent();
			// open must be a fully qualified class name, since Class.forName takes it as is.
			intent.setComponent(new ComponentName("com.normero.activity.user", open));
			String extras = System.getProperty("normero.extras", "");
			// Empty or '='-less pairs are skipped and a value keeps later '=': "a=1,b=x=y" gives
			// a=1 and b=x=y.
			for (String pair : extras.split(",")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(open);
			show(Robolectric.buildActivity(type, intent).setup().get());
			return;
		}
		Activity splash = Robolectric.buildActivity(WecomeActivity.class).setup().get();
		show(splash);
		Activity screen = splash;
		// Follows each screen the app starts by itself or from its one obvious button.
		for (int i = 0; i < 3; i++) {
			// Waits up to 15 seconds; a screen that starts nothing fails the run.
			Intent next = Harness.awaitStarted(screen);
			screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			show(screen);
			if (screen.getClass().getSimpleName().equals("MainTabActivity")) {
				break;
			}
			// The guide: page to its last page, where its start button shows.
			View pager = screen.findViewById(com.normero.activity.user.R.id.viewPager);
			// Other screens may have no such id or a view of another type.
			if (pager instanceof android.support.v4.view.ViewPager) {
				android.support.v4.view.ViewPager guide = (android.support.v4.view.ViewPager) pager;
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				show(screen);
			}
			View end = screen.findViewById(com.normero.activity.user.R.id.button_start);
			// Without the button, the next round waits for the screen to move on by itself.
			if (end != null) {
				end.performClick();
			}
		}
	}

	private void show(Activity activity) throws Exception {
		// Runs pending main-looper work once, so posted updates are drawn.
		Harness.await(() -> true);
		View root = activity.getWindow().getDecorView().getRootView();
		// createBitmap refuses a zero size; a screen not laid out yet gives a 1x1 PNG.
		int width = Math.max(1, root.getWidth());
		int height = Math.max(1, root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// White under the views so transparent parts don't stay transparent in the PNG.
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getName() + " -> " + file);
		System.out.println(Harness.visibleText(root));
	}
}
