/*
 * Checks that the news detail screen's share button hands the news item's title, digest and page
 * link to the share dialog, read back through OnekeyShare.lastShown.
 */
package com.normero.financing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.normero.Harness;
import com.normero.activity.main.MarketInfoDetailAcitivty;
import com.normero.activity.user.R;
import com.normero.entity.shaidan.MarketInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;

/** Sharing a screen through ShareUtil: its title, text and link go to the share dialog. */
@RunWith(AppTestRunner.class)
public class ScreenShareTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	@Test
	public void sharingANewsItemHandsItsTitleAndLink() throws Exception {
		JSONObject news = Harness.server().store.find("home_news", "id", "1");
		MarketInfo info = new MarketInfo(1, news.getInt("reads"), news.getString("content"), news.getString("digest"),
				news.getString("title"), news.getString("addDate"), news.getString("imgPath"), null);
		MarketInfoDetailAcitivty screen = Robolectric.buildActivity(MarketInfoDetailAcitivty.class,
				new Intent().putExtra("info", info).putExtra("vId", 1)).setup().get();
		// Cleared first so a dialog left over from another test can't pass for this one.
		OnekeyShare.lastShown = null;
		screen.findViewById(R.id.view_share).performClick();
		OnekeyShare shown = OnekeyShare.lastShown;
		assertEquals(news.getString("title"), shown.getTitle());
		assertEquals(news.getString("digest"), shown.getText());
		// The title link and the share link are the same page address.
		assertEquals("http://www.sample-host.example/3002002_1.html", shown.getTitleUrl());
		assertEquals("http://www.sample-host.example/3002002_1.html", shown.getUrl());
		// The dialog gets the screen itself as its context.
		assertSame(screen, shown.getContext());
	}
}
