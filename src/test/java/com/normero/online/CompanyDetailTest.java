/*
 * Drives the branch detail screen against the test server from Harness.server(). One test reaches
 * the screen through the search screen and follows the address row to the map screen. The other
 * opens it directly for a branch with no staff. Each test names its rows with a fresh
 * Online.unique() tag, so rows that other tests leave in the shared store never match its searches
 * or assertions.
 */
package com.normero.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.normero.Harness;
import com.normero.activity.onlineaccount.CompanyDetailActivity;
import com.normero.activity.onlineaccount.CompanySearchActivity;
import com.normero.activity.onlineaccount.GeoAddressActivity;
import com.normero.activity.user.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;

/** A branch opened from the search: its detail and its address. */
@RunWith(AppTestRunner.class)
public class CompanyDetailTest {

	@Before
	public void setUp() {
		// This must run before any Online helper, because they all insert into this server's
		// store.
		Harness.server();
	}

	@Test
	public void branchOpensWithItsProfileAndItsAddress() throws Exception {
		String tag = Online.unique();
		// The account type is stored as the text "1"; the detail screen is later expected to
		// receive it as the int extra "type".
		JSONObject branch = Online.branch("详" + tag + "营业部", "详" + tag + "期货", "浙江", "杭州", "西湖区", "1");
		// The one online_staff row is what this test relies on for the consulting frame to be
		// visible, unlike the staffless branch in the second test.
		Online.staff(branch, Online.user("员" + tag));
		CompanySearchActivity search = Robolectric.buildActivity(CompanySearchActivity.class).setup().get();
		Harness.type(search, R.id.editText_search, "详" + tag);
		search.findViewById(R.id.textView_search).performClick();
		// awaitRows returns the text of all rows joined by "|", and tapRow needs one row to equal
		// that text exactly. So the tap works only when the search finds this single branch.
		Online.tapRow(search, R.id.listView_company, Online.awaitRows(search, R.id.listView_company, "详" + tag));
		CompanyDetailActivity detail = Online.follow(search, CompanyDetailActivity.class);
		// The default of 0 makes a missing extra fail, rather than pass by chance.
		assertEquals(1, detail.getIntent().getIntExtra("type", 0));

		// The list's first rows carry the branch profile, so the list is awaited by the branch
		// name rather than by a question.
		String header = Online.awaitRows(detail, R.id.listView_question, "详" + tag + "营业部");
		assertTrue(header, header.contains("营业部简介:详" + tag + "营业部的简介"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.framelayout_order).getVisibility());
		// tapIn clicks the nearest clickable ancestor of the view whose text equals the whole
		// address line.
		Online.tapIn(detail, R.id.listView_question, "地址:详" + tag + "营业部的地址");
		GeoAddressActivity address = Online.follow(detail, GeoAddressActivity.class);
		assertEquals("详" + tag + "营业部", Harness.text(address, R.id.textView_name));
		assertEquals("详" + tag + "营业部的地址", Harness.text(address, R.id.textView_address));
	}

	@Test
	public void branchWithoutAccountStaffOffersNoConsulting() throws Exception {
		String tag = Online.unique();
		JSONObject branch = Online.branch("空" + tag + "营业部", "空" + tag + "证券", "广东", "深圳", "南山区", "2");
		// Opening the screen by intent with only the "id" and "type" extras skips the search
		// screen.
		CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class,
				new Intent().putExtra("id", branch.getString("id")).putExtra("type", 2)).setup().get();
		Online.awaitRows(detail, R.id.listView_question, "空" + tag + "营业部");
		// No online_staff row was made for this branch, so the consulting frame is expected to be
		// GONE.
		assertEquals(View.GONE, detail.findViewById(R.id.framelayout_order).getVisibility());
	}
}
