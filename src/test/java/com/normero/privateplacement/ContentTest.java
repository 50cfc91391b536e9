/*
 * Opens each kind of content a full Private.Company publishes and checks what the detail screens
 * show. It covers a viewpoint's body with its three-level comment thread, a video's title and the
 * player its button starts, and a job post with its company tab. Each test reaches its section by
 * grid position (3, 4 or 5) through Private.section. It taps the first row with Private.tapRow and
 * builds the next activity from the intent that tap started.
 */
package com.normero.privateplacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.normero.Harness;
import com.normero.activity.privateplacement.EmployDetailAvtivity;
import com.normero.activity.privateplacement.EmpolyCompanyIntroAvtivity;
import com.normero.activity.privateplacement.OpenMovieActivity;
import com.normero.activity.privateplacement.PointDetailActivity;
import com.normero.activity.privateplacement.PostDetailAvtivity;
import com.normero.activity.privateplacement.PrivateDetailActivity;
import com.normero.activity.privateplacement.PrivateMovieDetailActivity;
import com.normero.activity.user.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** What a company publishes: a viewpoint with its comments, a video, a job post. */
@RunWith(AppTestRunner.class)
public class ContentTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	@Test
	public void viewpointOpensWithItsCommentsAndReplies() throws Exception {
		Private.Company company = new Private.Company().full();
		PrivateDetailActivity points = Private.section(Private.login(company), 3);
		assertTrue(String.join("|", Private.awaitRows(points, R.id.listView_point)).contains(company.viewpoint));
		PointDetailActivity detail = Robolectric.buildActivity(PointDetailActivity.class,
				Private.tapRow(points, R.id.listView_point, 0)).setup().get();
		assertEquals(company.viewpoint, Harness.text(detail, R.id.textView_title));
		// The viewpoint's body is checked through the HTML last loaded into the web view, not
		// through a text view.
		assertTrue(Private.html(detail.findViewById(R.id.webView_content)).contains("正文" + company.tag));

		// the comment, then each reply under it naming whom it answers, a reply to a reply too
		Harness.await(() -> Private.rows(detail, R.id.listView_comment).size() == 3);
		List<String> rows = Private.rows(detail, R.id.listView_comment);
		assertTrue(rows.get(0), rows.get(0).contains("评论" + company.tag));
		// Each reply row names the author of the item it answers: the reply answers 甲, who wrote
		// the comment, and the reply to the reply answers 乙.
		assertTrue(rows.get(1), rows.get(1).contains("回复甲" + company.tag + ":") && rows.get(1).contains("回复" + company.tag));
		assertTrue(rows.get(2), rows.get(2).contains("回复乙" + company.tag + ":") && rows.get(2).contains("再回复" + company.tag));
	}

	@Test
	public void videoOpensAndPlays() throws Exception {
		Private.Company company = new Private.Company().full();
		PrivateDetailActivity movies = Private.section(Private.login(company), 4);
		Private.awaitRows(movies, R.id.gridView_movie);
		Intent next = Private.tapRow(movies, R.id.gridView_movie, 0);
		PrivateMovieDetailActivity detail = Robolectric.buildActivity(PrivateMovieDetailActivity.class, next).setup().get();
		Harness.await(() -> Harness.text(detail, R.id.textView_title).equals("如何穿越牛熊"));
		assertEquals("访 示例基金创始人", Harness.text(detail, R.id.textView_post));

		detail.findViewById(R.id.imageView_open).performClick();
		// The play button starts another activity, and the intent it started is used to build the
		// player so its video view can be inspected.
		OpenMovieActivity player = Robolectric.buildActivity(OpenMovieActivity.class, Harness.awaitStarted(detail)).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
		assertEquals("http://video.app-host.example/famous/3.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void jobOpensWithItsPostAndCompanyAndCountsTheView() throws Exception {
		Private.Company company = new Private.Company().full();
		PrivateDetailActivity jobs = Private.section(Private.login(company), 5);
		Private.awaitRows(jobs, R.id.listView_employ);
		EmployDetailAvtivity detail = Robolectric.buildActivity(EmployDetailAvtivity.class,
				Private.tapRow(jobs, R.id.listView_employ, 0)).setup().get();
		// The job screen is a tab activity whose first tab is the post, so the test waits for the
		// current tab's type before reading it.
		Harness.await(() -> Private.currentTab(detail) instanceof PostDetailAvtivity);
		Activity post = Private.currentTab(detail);
		assertEquals(company.job, Harness.text(post, R.id.textView_title));
		assertTrue(Private.html(post.findViewById(R.id.webView_content)).contains("职位" + company.tag));

		detail.findViewById(R.id.radio_2).performClick();
		Harness.await(() -> Private.currentTab(detail) instanceof EmpolyCompanyIntroAvtivity);
		Activity intro = Private.currentTab(detail);
		// The intro tab is checked through the first child of the activity's content view, read as
		// a web view.
		assertTrue(Private.html(((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0)).contains("简介" + company.tag));

		// the list, loaded again, counts the reading
		jobs.findViewById(R.id.textView_team).performClick();
		Harness.await(() -> jobs.findViewById(R.id.listView_employ) == null);
		jobs.findViewById(R.id.textView_employ).performClick();
		Harness.await(() -> String.join("|", Private.rows(jobs, R.id.listView_employ)).contains("6次浏览"));
	}
}
