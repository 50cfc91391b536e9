package com.normero.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.normero.Harness;
import com.normero.activity.main.FamousActivity;
import com.normero.activity.main.FamousDetailActivity;
import com.normero.activity.privateplacement.OpenMovieActivity;
import com.normero.activity.user.R;

import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(AppTestRunner.class)
public class FamousTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	/**
	 * Reads a TextView's text as a String, like Harness.text.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aFamousVideoOpensItsDetailAndPlays() throws Exception {
		List<JSONObject> videos = Harness.server().store.where("home_videos", null, null);
		// publishDate is compared as text, newest first; the test treats the where result with no
		// column as every video.
		videos.sort(Comparator.comparing((JSONObject row) -> row.optString("publishDate")).reversed());
		FamousActivity famous = Robolectric.buildActivity(FamousActivity.class).setup().get();
		PullToRefreshGridView grid = (PullToRefreshGridView) famous.findViewById(R.id.gridView_movie);
		// The first page holds at most 10 tiles, so wait for min(10, count): for example 10 tiles
		// for 12 videos, or 7 for 7.
		Harness.await(() -> Home.rows(grid.getRefreshableView()).size() == Math.min(10, videos.size()));
		List<String> rows = Home.rows(grid.getRefreshableView());
		for (int i = 0; i < rows.size(); i++) {
			// Each tile shows the name and the title joined as "name- title".
			assertTrue(rows.get(i), rows.get(i).contains(videos.get(i).getString("userName") + "- " + videos.get(i).getString("title")));
		}

		// Pulling up past the last page loads nothing more.
		if (videos.size() <= 10) {
			Home.pull(grid, true);
			// The toast alone isn't enough: the wait also needs the refresh to have ended before
			// the tile count is checked as unchanged.
			Harness.await(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()) && !grid.isRefreshing());
			assertEquals(videos.size(), Home.rows(grid.getRefreshableView()).size());
		}

		// The banner's play button opens the first video; a tile opens its own.
		famous.findViewById(R.id.imageView_open).performClick();
		// The banner's intent carries the newest video's periodical.
		assertEquals(videos.get(0).getInt("periodical"), Harness.awaitStarted(famous).getIntExtra("periodical", 0));
		JSONObject video = videos.get(1);
		// Position 1 is the second tile, so the expected video is videos.get(1).
		grid.getRefreshableView().performItemClick(null, 1, 1);
		Intent intent = Harness.awaitStarted(famous);
		assertEquals(FamousDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(video.getInt("sequences"), intent.getIntExtra("sequences", 0));

		FamousDetailActivity detail = (FamousDetailActivity) Home.open(intent);
		// The detail texts load asynchronously; wait for the title before reading the rest.
		Harness.await(() -> text(detail, R.id.textView_title).equals(video.optString("title")));
		assertEquals(video.getString("userName"), text(detail, R.id.textView_name));
		assertEquals("访 " + video.getString("position"), text(detail, R.id.textView_post));
		assertEquals("发布时间：" + video.getString("publishDate"), text(detail, R.id.textView_time));
		assertEquals(video.getString("description"), text(detail, R.id.textView_intro));
		ViewGroup intro = (ViewGroup) detail.findViewById(R.id.linearLayout_intro);
		// There is one intro child per introduce entry, and the first child's title matches the
		// first entry.
		assertEquals(video.getJSONArray("introduce").length(), intro.getChildCount());
		assertEquals(video.getJSONArray("introduce").getJSONObject(0).getString("title"),
				((TextView) intro.getChildAt(0).findViewById(R.id.textView_title)).getText().toString());

		detail.findViewById(R.id.imageView_open).performClick();
		Intent play = Harness.awaitStarted(detail);
		// wxvideoUrl is passed on as movieUrl, then set on the VideoView, which must have been
		// started.
		assertEquals(video.getString("wxvideoUrl"), play.getStringExtra("movieUrl"));
		OpenMovieActivity movie = (OpenMovieActivity) Home.open(play);
		ShadowVideoView player = shadowOf((VideoView) movie.findViewById(R.id.video_view));
		assertEquals(video.getString("wxvideoUrl"), player.getVideoURIString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
	}
}
