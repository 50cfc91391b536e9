/*
 * Follows the first row of two product lists of a full Private.Company. From the 产品业绩 section
 * (position 0), the running product's screen must draw a GraphicalView on its chart tab and name
 * the fund and adviser on its detail tab. From the 产品预约 section (position 1), the open product's
 * detail must offer a call button that starts a phone call. Each next screen is built from the
 * intent the row tap started.
 */
package com.normero.privateplacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.normero.Harness;
import com.normero.activity.privateplacement.OrderDetailActivity;
import com.normero.activity.privateplacement.PrivateChartActivity;
import com.normero.activity.privateplacement.PrivateDetailActivity;
import com.normero.activity.privateplacement.PrivateProductDetailActivity;
import com.normero.activity.privateplacement.SalesDetailActivity;
import com.normero.activity.user.R;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;

/** A company's products: one on sale opens its chart and detail, one open for booking its detail. */
@RunWith(AppTestRunner.class)
public class ProductTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	@Test
	public void productOnSaleOpensItsChartAndDetail() throws Exception {
		Private.Company company = new Private.Company().full();
		PrivateDetailActivity sales = Private.section(Private.login(company), 0);
		Private.awaitRows(sales, R.id.listView_sales);
		Intent next = Private.tapRow(sales, R.id.listView_sales, 0);
		// The tap passes the fund_id in the "fundId" extra, and it must be the running product's
		// id, not the open product's.
		assertEquals(company.runningId, next.getStringExtra("fundId"));
		SalesDetailActivity detail = Robolectric.buildActivity(SalesDetailActivity.class, next).setup().get();
		assertEquals(company.name, Harness.text(detail, R.id.textView_company));

		// the chart tab draws the product's net-value line
		Harness.await(() -> Private.currentTab(detail) instanceof PrivateChartActivity);
		Activity chart = Private.currentTab(detail);
		// The chart activity's content holds one container into which the chart view is added
		// later, hence the wait for a first child.
		ViewGroup chartView = (ViewGroup) ((ViewGroup) chart.findViewById(android.R.id.content)).getChildAt(0);
		Harness.await(() -> chartView.getChildCount() > 0);
		assertTrue(chartView.getChildAt(0) instanceof GraphicalView);

		// the detail tab
		detail.findViewById(R.id.radio_2).performClick();
		Harness.await(() -> Private.currentTab(detail) instanceof PrivateProductDetailActivity
				&& Harness.text(Private.currentTab(detail), R.id.textView_name).equals(company.running + "私募证券投资基金"));
		Activity product = Private.currentTab(detail);
		// Company.fund does not set the cycle, fee or closed period, so these expected values
		// depend on the F1 row it copies.
		assertEquals("36个月", Harness.text(product, R.id.textView_cycle));
		assertEquals(company.name, Harness.text(product, R.id.textView_ivsAdviser));
	}

	@Test
	public void productOpenForBookingShowsItsDetailAndCallsTheAdviser() throws Exception {
		Private.Company company = new Private.Company().full();
		PrivateDetailActivity orders = Private.section(Private.login(company), 1);
		Private.awaitRows(orders, R.id.listView_sales);
		Intent next = Private.tapRow(orders, R.id.listView_sales, 0);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
		Harness.await(() -> Harness.text(detail, R.id.textView_name).equals(company.open + "私募证券投资基金"));
		assertEquals("1%", Harness.text(detail, R.id.textView_buyFee));
		assertEquals("6个月", Harness.text(detail, R.id.textView_closePeriod));

		// booking goes through the adviser: 咨询专员 dials the hotline
		detail.findViewById(R.id.linearLayout_call).performClick();
		Intent call = Harness.awaitStarted(detail);
		// ACTION_CALL places the call directly rather than opening the dialer, and the number is
		// not one stored for the company.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}
}
