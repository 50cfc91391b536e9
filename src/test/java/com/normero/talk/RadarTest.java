/*
 * Robolectric test for the talk tab's radar of trades, against the Harness test server's "radar"
 * store. trades() orders the stored trades newest first, and shown() renders one as a row's
 * visible text, with or without the person's name. The test checks the tab's endless, scrolling
 * radar list, then opens the detail screen and checks each row's text and the colour of its
 * change.
 */
package com.normero.talk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.normero.Harness;
import com.normero.activity.talkstockandstage.RadarDetailActivity;
import com.normero.activity.talkstockandstage.TalkStockStageActivity;
import com.normero.activity.user.R;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.normero.AppTestRunner;

@RunWith(AppTestRunner.class)
public class RadarTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	/** The stored trades, newest first, as the rows show them: name, price, change, date. */
	private static String shown(JSONObject trade, boolean withPerson) throws Exception {
		// The sign is dropped from the text, so -0.0123 shows as "0.0123" and 1.5 as "1.5000"; the
		// direction shows only in the colour checked at the end.
		String change = new DecimalFormat("##0.0000").format(trade.getDouble("lv")).replace("-", "");
		// Only the first 10 characters of businessTime are shown, the date part.
		return trade.getString("stockName") + (withPerson ? " " + trade.getString("realName") : "") + " "
				+ trade.getString("businessPrice") + " " + change + " " + trade.getString("businessTime").substring(0, 10);
	}

	private static List<JSONObject> trades() {
		List<JSONObject> rows = Harness.server().store.where("radar", null, null);
		// Times are compared as strings, which gives time order only as long as they all share one
		// zero-padded format.
		rows.sort(Comparator.comparing((JSONObject row) -> row.optString("businessTime")).reversed());
		return rows;
	}

	@Test
	public void theRadarScrollsTheLatestTradesAndOpensTheirDetail() throws Exception {
		TalkStockStageActivity talk = Talk.openTalkTab(Talk.tabs());
		ListView radar = (ListView) talk.findViewById(R.id.listView_radar);
		Harness.await(() -> radar.getAdapter() != null
				&& ((TextView) Talk.row(radar, 0).findViewById(R.id.textView_name)).length() > 0);
		List<JSONObject> trades = trades();
		// The list never ends: after the last trade it starts again from the newest.
		for (int i = 0; i < trades.size() + 1; i++) {
			assertEquals(shown(trades.get(i % trades.size()), false),
					Harness.visibleText(Talk.row(radar, i)).replace('\n', ' ').trim());
		}
		Harness.await(() -> radar.getChildCount() > 0);
		int top = radar.getChildAt(0).getTop();
		// Passes once the first visible row changes or the top row's offset moves, that is, once
		// the list has scrolled on its own.
		Harness.await(() -> radar.getFirstVisiblePosition() > 0 || radar.getChildAt(0).getTop() != top);

		talk.findViewById(R.id.textView_more).performClick();
		Intent intent = Harness.awaitStarted(talk);
		assertEquals(RadarDetailActivity.class.getName(), intent.getComponent().getClassName());
		RadarDetailActivity detail = (RadarDetailActivity) Talk.open(intent);
		ListView list = (ListView) detail.findViewById(R.id.listView_radar);
		// Unlike the tab, the detail list does not repeat, so its count equals the number of
		// trades.
		Harness.await(() -> list.getAdapter().getCount() == trades.size());
		for (int i = 0; i < trades.size(); i++) {
			assertEquals(shown(trades.get(i), true), Talk.rows(list).get(i));
			TextView change = (TextView) Talk.row(list, i).findViewById(R.id.textView_change);
			// A change of zero or more is red, a negative one green.
			assertEquals(trades.get(i).getDouble("lv") >= 0 ? Color.RED : Color.GREEN, change.getCurrentTextColor());
		}
	}
}
