/*
 * Robolectric tests for the talk tab's chat, run against the test server that Harness.server()
 * provides, whose "chats" store (channel "2") is the source of truth for what the list should
 * show. openChat() switches the tab to the chat, gives the input box the focus and waits for the
 * first page. contents() reads the rows on screen, and lastContents() turns stored rows into the
 * same strings so the two lists can be compared. The tests cover a line with a face, guests, empty
 * input, paging back by a pull and picture upload. tearDown() switches back to the viewpoints
 * after each test that opened the chat.
 */
package com.normero.talk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.normero.Harness;
import com.normero.activity.main.MainTabActivity;
import com.normero.activity.talkstockandstage.TalkStockStageActivity;
import com.normero.activity.user.R;
import com.normero.customview.XListView;
import com.normero.tool.TalkTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.normero.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class ChatTest {

	/**
	 * The marker that both contents() and lastContents() put in place of a picture line, so stored
	 * and shown lines compare as equal strings.
	 */
	private static final String PICTURE = "[picture]";

	/**
	 * The four fields are set only by openChat(); the helpers that read them must run after it.
	 */
	private MainTabActivity tabs;
	private TalkStockStageActivity stage;
	private XListView list;
	private EditText edit;

	@Before
	public void setUp() {
		// Called before each test; the tests then insert into and read this server's store.
		Harness.server();
	}

	/** Leaves the chat for the viewpoints, which stops the chat's polling for new lines. */
	@After
	public void tearDown() {
		// stage is still null when a test fails before openChat() assigns it, and then there is no
		// chat to leave.
		if (stage != null) {
			stage.findViewById(R.id.textView2).performClick();
			// The chat list only counts as gone once its view has left the layout.
			Harness.await(() -> stage.findViewById(R.id.xListView) == null);
		}
	}

	/** Opens the talk tab's chat (stocks channel) and waits for its first lines. */
	private void openChat() {
		tabs = Talk.tabs();
		stage = Talk.openTalkTab(tabs);
		// The chat's list view is created only after this switch, hence the wait for
		// R.id.xListView to appear.
		stage.findViewById(R.id.textView1).performClick();
		Harness.await(() -> stage.findViewById(R.id.xListView) != null);
		list = (XListView) stage.findViewById(R.id.xListView);
		edit = (EditText) stage.findViewById(R.id.editText_talk_content);
		// the box the user types in has the focus (Robolectric's activities report only a focus
		// set on their shadow)
		edit.requestFocus();
		// Without this, the stage would report no focused view even after requestFocus().
		shadowOf(stage).setCurrentFocus(edit);
		// The first page holds at most 10 lines: with 3 stored lines the wait ends at 3 rows, with
		// 25 at 10.
		Harness.await(() -> contents().size() == Math.min(10, stored("2").size()));
	}

	/** The stored lines of a channel, in the order they were sent. */
	private static List<JSONObject> stored(String chatType) {
		List<JSONObject> rows = Harness.server().store.where("chats", "chatType", chatType);
		// Ids are compared as numbers. A row without an id counts as 0 and sorts first.
		rows.sort(Comparator.comparing((JSONObject row) -> row.optInt("id")));
		return rows;
	}

	/**
	 * Maps the last count stored rows to the text the chat shows. Math.max keeps the start at 0
	 * when fewer rows exist. A row that starts with an img tag is a picture. Any embedded face tag
	 * ending in /5.gif becomes =i5.png=, so "看涨 <img src=\"f/5.gif\" />" turns into "看涨 =i5.png=".
	 */
	private static List<String> lastContents(List<JSONObject> rows, int count) {
		List<String> out = new ArrayList<String>();
		for (JSONObject row : rows.subList(Math.max(0, rows.size() - count), rows.size())) {
			out.add(row.optString("content").startsWith("<img") ? PICTURE
					: row.optString("content").replaceAll("<img src=\"[^\"]*/(\\d+)\\.gif\"[^>]*/>", "=i$1.png="));
		}
		return out;
	}

	/** The text line each chat row shows (PICTURE for a picture). */
	private List<String> contents() {
		List<String> out = new ArrayList<String>();
		// The list's adapter counts two entries more than the data rows that Talk.row indexes, so
		// count - 2 is the number of chat lines.
		for (int i = 0; i < list.getAdapter().getCount() - 2; i++) {
			View row = Talk.row(list, i);
			// A row counts as a picture when its image view is visible; otherwise its text view
			// holds the line.
			out.add(row.findViewById(R.id.imageView_talk).getVisibility() == View.VISIBLE ? PICTURE
					: ((TextView) row.findViewById(R.id.textView_content)).getText().toString());
		}
		return out;
	}

	/** The face grid of one page of the face panel. */
	private GridView facePage(int page) {
		// Pages are found by their Integer tag rather than by child index, so the page number need
		// not match the child's position in the pager.
		ViewGroup pager = (ViewGroup) stage.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(page).equals(pager.getChildAt(i).getTag())) {
				return (GridView) pager.getChildAt(i);
			}
		}
		// Reached when the page has not been built yet or does not exist.
		throw new AssertionError("no face page " + page);
	}

	private View lastRow() {
		// The last data row sits at adapter count - 3, one below the count - 2 data rows that
		// contents() reads.
		return Talk.row(list, list.getAdapter().getCount() - 3);
	}

	@Test
	public void aLineWithAFaceComesBackOnRefresh() throws Exception {
		JSONObject me = Talk.logIn();
		openChat();
		assertEquals(lastContents(stored("2"), 10), contents());

		edit.setText("看涨 ");
		// The cursor goes to the end so the face code is appended after the text, not inserted
		// before it.
		edit.setSelection(edit.length());
		stage.findViewById(R.id.imageView_face).performClick();
		assertEquals(View.VISIBLE, stage.findViewById(R.id.framelayout_viewPage).getVisibility());
		Harness.await(() -> true);
		GridView faces = facePage(0);
		// The sixth face cell puts its code =i5.gif= into the box; after sending, the row shows it
		// as =i5.png=, the same form lastContents() produces.
		faces.performItemClick(faces.getChildAt(5), 5, 5);
		assertEquals("看涨 =i5.gif=", edit.getText().toString());
		stage.findViewById(R.id.button_publish).performClick();

		// The box empties once the send succeeds, so this is the signal to read the store.
		Harness.await(() -> edit.length() == 0);
		// stored() sorts by id, so the last row is the line just sent.
		JSONObject sent = stored("2").get(stored("2").size() - 1);
		assertEquals(me.getString("id"), sent.getString("userId"));
		Harness.await(() -> contents().contains("看涨 =i5.png="));
		View row = lastRow();
		assertEquals(Talk.masked(me.getString("userName")), ((TextView) row.findViewById(R.id.textView_name)).getText().toString());
		Spanned shown = (Spanned) ((TextView) row.findViewById(R.id.textView_content)).getText();
		ImageSpan[] face = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, face.length);
		// "看涨 " is three characters, so the single image span runs from 3 to the end and covers
		// the whole face code.
		assertEquals(3, shown.getSpanStart(face[0]));
		assertEquals(shown.length(), shown.getSpanEnd(face[0]));
	}

	@Test
	public void theFacesOpenWhileNothingHasTheFocus() throws Exception {
		openChat();
		// Clears the focus openChat() set, so the face button must work with no focused view.
		shadowOf(stage).setCurrentFocus(null);
		stage.findViewById(R.id.imageView_face).performClick();
		assertEquals(View.VISIBLE, stage.findViewById(R.id.framelayout_viewPage).getVisibility());
	}

	@Test
	public void anEmptyLineIsNotSentAndAGuestsLineShowsAsAGuest() throws Exception {
		Talk.logOut();
		openChat();
		int before = stored("2").size();
		// This first click has an empty box; the count check below proves it stored nothing.
		stage.findViewById(R.id.button_publish).performClick();
		String text = Talk.tag() + " 游客的话";
		edit.setText(text);
		stage.findViewById(R.id.button_publish).performClick();
		Harness.await(() -> contents().contains(text));
		assertEquals(before + 1, stored("2").size());
		// With stored() sorted by id, index before is the one new row; a guest's line carries an
		// empty userId.
		assertEquals("", stored("2").get(before).getString("userId"));
		assertEquals("游客", ((TextView) lastRow().findViewById(R.id.textView_name)).getText().toString());
	}

	@Test
	public void pullingDownLoadsOlderLines() throws Exception {
		for (int i = 0; i < 12; i++) {
			// Twelve extra lines with fresh ids ensure there is more than one page. The wait for
			// 20 rows below needs at least 20 stored lines in channel 2.
			Harness.server().store.insert("chats", new JSONObject().put("id", Integer.parseInt(Harness.server().store.nextId()))
					.put("userId", "1").put("chatType", "2").put("content", Talk.tag() + " 第" + i + "句")
					.put("addDate", "2016-03-05 10:00:00"));
		}
		openChat();
		List<JSONObject> all = stored("2");
		assertEquals(lastContents(all, 10), contents());
		// The list must be at its top for the drag to count as a pull to load older lines.
		list.setSelection(0);
		Talk.pullDown(list);
		Harness.await(() -> contents().size() == 20);
		assertEquals(lastContents(all, 20), contents());
	}

	@Test
	public void aPictureIsUploadedAndShowsInTheChat() throws Exception {
		Talk.logIn();
		openChat();
		// A small temporary .jpg file whose exact bytes are compared after the round trip.
		File picture = File.createTempFile("talk", ".jpg");
		Files.write(picture.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 });
		// the app's picture cache is a folder on the card, which outlives a run: start with it empty
		ImageLoader.getInstance().clearDiscCache();

		stage.findViewById(R.id.imageView_picture).performClick();
		// The picture button opens a popup window; its select-photo entry starts the gallery pick.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textView_selectphoto).performClick();
		// The pick is recorded on the tab host, not on stage, so the result is delivered through
		// tabs.
		ShadowActivity.IntentForResult pick = shadowOf((Activity) tabs).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf((Activity) tabs).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// The new last row switches to its picture view once the upload and send finish.
		Harness.await(() -> lastRow().findViewById(R.id.imageView_talk).getVisibility() == View.VISIBLE);
		JSONObject sent = stored("2").get(stored("2").size() - 1);
		List<JSONObject> uploads = Harness.server().store.where("uploads", null, null);
		String path = uploads.get(uploads.size() - 1).getString("path");
		// The stored line holds only an img tag pointing at the uploaded path, which is why
		// lastContents() maps it to PICTURE.
		assertEquals("<img src=\"" + path + "\" border=\"0\" />", sent.getString("content"));
		assertEquals(picture.length(), uploads.get(uploads.size() - 1).getInt("size"));
		assertEquals(View.GONE, lastRow().findViewById(R.id.textView_content).getVisibility());
		// the row's image loader fetches the picture back (into its cache on the card)
		File loaded = ImageLoader.getInstance().getDiscCache().get(TalkTool.getTalk(sent.getString("content")));
		// The cached file grows while the loader writes it, so the wait lasts until it reaches the
		// full length before the bytes are compared.
		Harness.await(() -> loaded.length() == picture.length());
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(loaded.toPath()));

		// picking again and cancelling the gallery sends nothing
		int chats = stored("2").size();
		stage.findViewById(R.id.imageView_picture).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textView_selectphoto).performClick();
		pick = shadowOf((Activity) tabs).getNextStartedActivityForResult();
		// A cancelled pick returns no data Intent.
		shadowOf((Activity) tabs).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		// There is no event to wait for when nothing is sent, so the test waits 1.5 seconds of
		// wall time and then checks that neither the chats nor the uploads grew.
		long until = System.currentTimeMillis() + 1500;
		Harness.await(() -> System.currentTimeMillis() > until);
		assertEquals(chats, stored("2").size());
		assertEquals(uploads.size(), Harness.server().store.where("uploads", null, null).size());
	}
}
