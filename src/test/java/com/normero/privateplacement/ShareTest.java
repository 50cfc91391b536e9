/*
 * Checks what the share button hands to OnekeyShare, read back through its static lastShown. The
 * company page and the team section are both checked, with the team section reached either from
 * the page's grid or from a product screen's 团队介绍 button. The first test opens
 * PrivatePlacementActivity directly, with the user's id and an isPrivate flag in the "user"
 * preferences, instead of logging in.
 */
package com.normero.privateplacement;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.normero.Harness;
import com.normero.activity.privateplacement.PrivateDetailActivity;
import com.normero.activity.privateplacement.PrivatePlacementActivity;
import com.normero.activity.privateplacement.SalesDetailActivity;
import com.normero.activity.user.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing the company's page (私募主页) and one of its sections. */
@RunWith(AppTestRunner.class)
public class ShareTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	@Test
	public void pageAndSectionShareTheirAddresses() throws Exception {
		Private.Company company = new Private.Company().full();
		// commit() writes synchronously, so the activity built next reads these values.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("userId", company.userId).putBoolean("isPrivate", true).commit();
		PrivatePlacementActivity page = Robolectric.buildActivity(PrivatePlacementActivity.class).setup().get();
		Harness.await(() -> Harness.text(page, R.id.textView_company).equals(company.name));

		page.findViewById(R.id.textView_share).performClick();
		OnekeyShare shown = OnekeyShare.lastShown;
		assertEquals(company.name, shown.getTitle());
		assertEquals("私募机构主页\n私募微网站", shown.getText());
		// The page shares the shareAddress stored by Company.bare; the team section's address
		// differs only in the number before the company id.
		assertEquals("http://www.sample-host.example/3001001_" + company.companyId + ".html", shown.getUrl());

		PrivateDetailActivity team = Private.section(page, 2);
		team.findViewById(R.id.textView_share).performClick();
		assertEquals("团队介绍\n私募微网站", OnekeyShare.lastShown.getText());
		assertEquals("http://www.sample-host.example/3001004_" + company.companyId + ".html", OnekeyShare.lastShown.getUrl());
	}

	@Test
	public void sectionChosenOnAProductsScreenSharesThatSection() throws Exception {
		Private.Company company = new Private.Company().full();
		PrivateDetailActivity sections = Private.section(Private.login(company), 0);
		Private.awaitRows(sections, R.id.listView_sales);
		SalesDetailActivity product = Robolectric.buildActivity(SalesDetailActivity.class,
				Private.tapRow(sections, R.id.listView_sales, 0)).setup().get();
		// 团队介绍 on the product's screen closes it and turns the company's screen to that section
		product.findViewById(R.id.textView_team).performClick();
		// The wait is on the earlier section screen, which must now show its team web view.
		Harness.await(() -> sections.findViewById(R.id.webView_team) != null);
		sections.findViewById(R.id.textView_share).performClick();
		assertEquals("团队介绍\n私募微网站", OnekeyShare.lastShown.getText());
		assertEquals("http://www.sample-host.example/3001004_" + company.companyId + ".html", OnekeyShare.lastShown.getUrl());
	}
}
