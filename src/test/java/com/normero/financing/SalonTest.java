/*
 * Drives the salon screens against the server from Harness.server(): the list and its paging, a
 * salon's detail page, and the booking form's checks and stored orders. Helpers build the list
 * activity, wait until its wrapped adapter yields rows, then click through to the newest salon's
 * detail and its booking form. The booking tests ask the server for an SMS code and read that code
 * back from the server's "sms" table before submitting. Assertions check both what the screens
 * show and the rows in the server's store, so they depend on the salons the server starts with,
 * such as the newest title and its date.
 */
package com.normero.financing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.normero.Harness;
import com.normero.activity.salon.SalonDetailActivity;
import com.normero.activity.salon.SalonOrderActivity;
import com.normero.activity.salon.SalonPageActivity;
import com.normero.activity.user.R;
import com.normero.customview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The salon list (nothing in the app opens it: it is started directly), a salon, a booked seat. */
@RunWith(AppTestRunner.class)
public class SalonTest {

	/**
	 * The newest salon's title; the first list row, the pager caption and the detail page are each
	 * compared with it.
	 */
	private static final String NEWEST = "第三期投资沙龙：量化交易入门";

	@Before
	public void setUp() {
		// Started before each test so the server answers the first request an activity sends
		// during setup.
		Harness.server();
	}

	/** The text of each salon row shown, in order. */
	private static List<String> rows(XListView list) {
		// The XListView's adapter is a HeaderViewListAdapter; unwrapping it counts only salon
		// rows, leaving out the header and the load-more footer.
		Adapter salons = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < salons.getCount(); i++) {
			// Each row is built fresh through getView with no recycled view and its texts joined
			// by spaces, so contains() can find the title and the date in one string.
			out.add(Harness.visibleText(salons.getView(i, null, list)).replace('\n', ' '));
		}
		return out;
	}

	private static XListView list(SalonPageActivity page) {
		return (XListView) page.findViewById(R.id.xListView);
	}

	/** The salon list once its first page has loaded. */
	private static SalonPageActivity salons() {
		SalonPageActivity page = Robolectric.buildActivity(SalonPageActivity.class).setup().get();
		// Three rows are enough for the callers, which click list positions 1 and 2 afterwards.
		Harness.await(() -> rows(list(page)).size() >= 3);
		return page;
	}

	/** The newest salon's booking form, reached from the list and the salon's page. */
	private static SalonOrderActivity bookingForm() {
		SalonPageActivity page = salons();
		// List positions include the header, so position 1 is the first salon, the newest one, as
		// aSalonOpensItsDetail checks.
		list(page).performItemClick(null, 1, 0);
		SalonDetailActivity detail = Financing.open(page, SalonDetailActivity.class);
		return Financing.follow(detail, R.id.button_order, SalonOrderActivity.class);
	}

	private static void awaitToast(String text) {
		// Retried until the latest toast has exactly this text, because the app shows it only
		// after its request returns.
		Harness.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for a code for the phone on the form and types in the code the server sent. */
	private static void enterCode(SalonOrderActivity form, String phone) {
		Harness.type(form, R.id.editText_phone, phone);
		form.findViewById(R.id.button_sms).performClick();
		awaitToast("发送成功,请查收");
		// Each code request adds a row, so the last row for the phone holds the newest code; a
		// second form for the same phone gets the newer one.
		List<JSONObject> sent = Harness.server().store.where("sms", "phone", phone);
		Harness.type(form, R.id.editText_sms, sent.get(sent.size() - 1).optString("code"));
	}

	private static List<JSONObject> orders(String phone) {
		return Harness.server().store.where("salon_orders", "phone", phone);
	}

	@Test
	public void salonListLoadsAndPages() throws Exception {
		// The tag sets the inserted titles apart from the server's own salons; each title ends
		// with its index, 0 to 10.
		String tag = "往期沙龙" + Financing.phone() + "-";
		// Eleven extra salons plus the seeded ones fill more than the first page of ten, so the
		// second page is not empty.
		for (int i = 0; i < 11; i++) {
			// Dates in January 2001 sort these after the seeded salons, whose newest is
			// 2025-09-20; index 0, dated 2001-01-01, is the oldest and ends the list.
			Harness.server().store.insert("salons", new JSONObject().put("resultId", "0").put("title", tag + i)
					.put("content", "<p>回顾</p>").put("address", "示例会场").put("startDate", String.format("2001-01-%02d", i + 1))
					.put("img", "").put("level", "0").put("faxes", "").put("email", "").put("phone", "").put("telephone", "")
					.put("userName", "王示例"));
		}
		// With, say, 3 seeded salons, total is 14, and the second page brings the list to min(14,
		// 20) = 14 rows.
		int total = Harness.server().store.table("salons").size();
		SalonPageActivity page = Robolectric.buildActivity(SalonPageActivity.class).setup().get();
		XListView list = list(page);
		// The first page holds exactly ten rows, whatever the table's size.
		Harness.await(() -> rows(list).size() == 10);
		assertTrue(rows(list).get(0), rows(list).get(0).contains(NEWEST) && rows(list).get(0).contains("2025-09-20"));
		// The caption over the pager shows the first salon's title.
		assertEquals(NEWEST, Harness.text(page, R.id.textView_title));

		// The adapter's last position is the load-more footer; clicking it requests the next page.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		Harness.await(() -> rows(list).size() == Math.min(total, 20));
		// The wait above assumes at most twenty salons, so the second page reaches the end of the
		// table and the 2001-01-01 salon is last.
		assertTrue(rows(list).get(rows(list).size() - 1).contains(tag + "0"));
		// the pager keeps one dot per picture
		assertEquals(3, ((ViewGroup) page.findViewById(R.id.viewGroup)).getChildCount());
		// Nothing is left for a third page, so the click ends in the "无更多数据" toast instead of new
		// rows.
		footer.performClick();
		awaitToast("无更多数据");
	}

	@Test
	public void aSalonOpensItsDetail() {
		SalonPageActivity page = salons();
		// Position 2 is the second salon, an earlier one.
		list(page).performItemClick(null, 1, 0);
		SalonDetailActivity newest = Financing.open(page, SalonDetailActivity.class);
		assertEquals(NEWEST, Harness.text(newest, R.id.textView_title));
		assertEquals("2025-09-20", Harness.text(newest, R.id.textView_time));
		assertEquals("示例市示例路1号会议厅", Harness.text(newest, R.id.textView_address));
		// Robolectric renders no HTML, so the content is checked in the data the WebView received
		// through loadDataWithBaseURL.
		assertTrue(shadowOf((WebView) newest.findViewById(R.id.webView_salon)).getLastLoadDataWithBaseURL().data.contains("量化交易"));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.relativeLayout_order).getVisibility());

		// an earlier salon shows its picture and can't be booked
		list(page).performItemClick(null, 2, 0);
		SalonDetailActivity earlier = Financing.open(page, SalonDetailActivity.class);
		assertEquals("第二期投资沙龙：期货套期保值", Harness.text(earlier, R.id.textView_title));
		assertEquals(View.GONE, earlier.findViewById(R.id.relativeLayout_order).getVisibility());
		assertEquals(View.VISIBLE, earlier.findViewById(R.id.imageView_content).getVisibility());
	}

	@Test
	public void bookingASeatIsStored() throws Exception {
		SalonOrderActivity form = bookingForm();
		// The form's title names the newest salon's period, and the name label shows the salon's
		// userName.
		assertEquals("第3期参会回执表", Harness.text(form, R.id.textView_title));
		assertEquals("王示例：", Harness.text(form, R.id.textView_name));
		String phone = Financing.phone();
		Harness.type(form, R.id.editText_company, "示例投资公司");
		Harness.type(form, R.id.editText_address, "示例市示例街8号");
		Harness.type(form, R.id.editText_name, "李示例");
		Harness.type(form, R.id.editText_post, "研究员");
		Harness.type(form, R.id.editText_phone_num, "010-12345678");
		Harness.type(form, R.id.editText_email, "li@example.com");
		enterCode(form, phone);
		form.findViewById(R.id.button_order).performClick();
		awaitToast("预约成功");
		// After a successful booking the order button is disabled, so this form cannot submit a
		// second time.
		assertFalse(form.findViewById(R.id.button_order).isEnabled());

		// The stored row renames the form's fields: editText_post becomes duty, editText_phone_num
		// becomes tel, the company becomes companyName.
		JSONObject order = orders(phone).get(0);
		// The order carries the booked salon's id, 701 in the server's data.
		assertEquals("701", order.getString("activityId"));
		assertEquals("李示例", order.getString("userName"));
		assertEquals("示例投资公司", order.getString("companyName"));
		assertEquals("研究员", order.getString("duty"));
		assertEquals("010-12345678", order.getString("tel"));
		assertEquals("li@example.com", order.getString("email"));
	}

	@Test
	public void anIncompleteFormIsRefused() {
		SalonOrderActivity form = bookingForm();
		// No await: these checks answer straight from the click, name before phone, so each click
		// reports only the first missing field.
		form.findViewById(R.id.button_order).performClick();
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		Harness.type(form, R.id.editText_name, "赵示例");
		form.findViewById(R.id.button_order).performClick();
		assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());

		// Ten digits of a valid phone fail the length check, which runs before any request.
		String shortPhone = Financing.phone().substring(0, 10);
		Harness.type(form, R.id.editText_phone, shortPhone);
		form.findViewById(R.id.button_sms).performClick();
		assertEquals("请输入正确位数的手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(form.findViewById(R.id.button_sms).isEnabled());
		assertTrue(Harness.server().store.where("sms", "phone", shortPhone).isEmpty());
		assertTrue(orders(shortPhone).isEmpty());
	}

	@Test
	public void theCodeButtonComesBackWhenTheNetworkIsDown() {
		SalonOrderActivity form = bookingForm();
		Harness.type(form, R.id.editText_phone, Financing.phone());
		// The assertions run inside the block, so the failure is seen while the proxy still points
		// at the closed port.
		Harness.withNetworkDown(() -> {
			form.findViewById(R.id.button_sms).performClick();
			awaitToast("发送失败");
			// After the failed send the code button is enabled again, so the user can ask once
			// more.
			assertTrue(form.findViewById(R.id.button_sms).isEnabled());
		});
	}

	@Test
	public void bookingNeedsTheSentCodeAndOneSeatPerPhone() {
		SalonOrderActivity form = bookingForm();
		String phone = Financing.phone();
		Harness.type(form, R.id.editText_name, "钱示例");
		Harness.type(form, R.id.editText_phone, phone);
		Harness.type(form, R.id.editText_sms, "000000");
		form.findViewById(R.id.button_order).performClick();
		awaitToast("验证码错误");
		assertTrue(orders(phone).isEmpty());
		enterCode(form, phone);
		form.findViewById(R.id.button_order).performClick();
		awaitToast("预约成功");

		// A second form from the list, with the same phone and a fresh code, tests the
		// one-seat-per-phone rule; only one order stays in the store.
		SalonOrderActivity again = bookingForm();
		Harness.type(again, R.id.editText_name, "钱示例");
		enterCode(again, phone);
		again.findViewById(R.id.button_order).performClick();
		awaitToast("你已预约过，无需重复预约");
		assertEquals(1, orders(phone).size());
	}

	@Test
	public void aSingleSalonKeepsItsTitleOnTheNextPicture() {
		// The server's live table is edited in place to leave one salon; the finally restores
		// every row so later tests see the full table.
		List<JSONObject> salons = Harness.server().store.table("salons");
		List<JSONObject> saved = new ArrayList<JSONObject>(salons);
		try {
			salons.clear();
			salons.add(saved.get(0));
			SalonPageActivity page = Robolectric.buildActivity(SalonPageActivity.class).setup().get();
			Harness.await(() -> rows(list(page)).size() == 1);
			String title = Harness.text(page, R.id.textView_title);
			ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
			// Moving the pager past the only salon must not change the caption.
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			assertEquals(title, Harness.text(page, R.id.textView_title));
		} finally {
			salons.clear();
			salons.addAll(saved);
		}
	}
}
