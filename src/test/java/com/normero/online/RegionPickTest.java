/*
 * Drives the region picker, which runs from the province screen through the city screen to the
 * area screen, and checks the head companies the page then shows. setUp stores four stock branches
 * under a fresh tag: two head companies in Shenzhen districts and one in Hangzhou. The tests then
 * pick an area, pick the located city, or preload a region into the "address" preferences, and
 * check both the list and what is saved for the next visit.
 */
package com.normero.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.LocationClient;
import com.normero.Harness;
import com.normero.activity.onlineaccount.AreaActivity;
import com.normero.activity.onlineaccount.CityActivity;
import com.normero.activity.onlineaccount.CompanyListActivity;
import com.normero.activity.onlineaccount.OnlineAccountActivity;
import com.normero.activity.onlineaccount.ProvinceActivity;
import com.normero.activity.user.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing province, city and area on the online account page, and the region's companies it then shows. */
@RunWith(AppTestRunner.class)
public class RegionPickTest {

	/**
	 * Set by setUp for each test, and used both for the branches and for the names the tests look
	 * for.
	 */
	private String tag;

	@Before
	public void setUp() throws Exception {
		Harness.server();
		tag = Online.unique();
		// The first head company has branches in 福田区 and 南山区, the second only in 南山区, and the
		// third only in Hangzhou.
		Online.branch("甲" + tag + "福田营业部", "甲" + tag + "证券", "广东", "深圳", "福田区", "2");
		Online.branch("甲" + tag + "南山营业部", "甲" + tag + "证券", "广东", "深圳", "南山区", "2");
		Online.branch("乙" + tag + "南山营业部", "乙" + tag + "证券", "广东", "深圳", "南山区", "2");
		Online.branch("丙" + tag + "西湖营业部", "丙" + tag + "证券", "浙江", "杭州", "西湖区", "2");
	}

	@After
	public void tearDown() {
		// Only the city property is cleared, because only the second test sets one.
		System.clearProperty(LocationClient.PROPERTY_CITY);
	}

	@Test
	public void pickingProvinceCityAndAreaShowsThatAreasCompanies() throws Exception {
		OnlineAccountActivity page = Robolectric.buildActivity(OnlineAccountActivity.class).setup().get();
		// Before any pick, the list includes the Hangzhou company as well.
		Online.awaitRows(page, R.id.listView_company, "丙" + tag + "证券");

		page.findViewById(R.id.button_city).performClick();
		ProvinceActivity provinces = Online.follow(page, ProvinceActivity.class);
		Online.tapRow(provinces, R.id.listView_province, "广东");
		CityActivity cities = Online.follow(provinces, CityActivity.class);
		String shown = Online.awaitRows(cities, R.id.listView_city, "深圳");
		// Only the chosen province's cities are listed.
		assertTrue(shown, shown.contains("广州") && !shown.contains("杭州"));
		Online.tapRow(cities, R.id.listView_city, "深圳");
		AreaActivity areas = Online.follow(cities, AreaActivity.class);
		shown = Online.awaitRows(areas, R.id.listView_province, "南山区");
		// Only the chosen city's districts are listed; 天河区 belongs to another city.
		assertTrue(shown, shown.contains("福田区") && !shown.contains("天河区"));
		Online.tapRow(areas, R.id.listView_province, "福田区");

		// the choice goes back by broadcast: every picker closes and the page shows the area's companies
		Harness.await(() -> areas.isFinishing() && cities.isFinishing() && provinces.isFinishing());
		Harness.await(() -> Harness.text(page, R.id.button_city).equals("福田区"));
		// the first list stays until the area's list arrives; the other province's company leaves with it
		Harness.await(() -> !String.join("|", Online.rows(page, R.id.listView_company)).contains("丙" + tag + "证券"));
		String heads = Online.awaitRows(page, R.id.listView_company, "甲" + tag + "证券");
		// The second head company has no branch in 福田区, so the area filter drops it.
		assertFalse(heads, heads.contains("乙" + tag + "证券"));
		Online.tapIn(page, R.id.listView_company, "甲" + tag + "证券");
		CompanyListActivity branches = Online.follow(page, CompanyListActivity.class);
		String list = Online.awaitRows(branches, R.id.listView_company, "甲" + tag + "福田营业部");
		// The area carries into the branch list, so the first company's 南山区 branch is left out.
		assertFalse(list, list.contains("甲" + tag + "南山营业部"));

		// the choice stays for the next visit
		OnlineAccountActivity again = Robolectric.buildActivity(OnlineAccountActivity.class).setup().get();
		// A new page reads the saved area at start, with no pick.
		assertEquals("福田区", Harness.text(again, R.id.button_city));
	}

	@Test
	public void pickingTheCurrentCityClearsTheAreaAndShowsTheWholeCity() throws Exception {
		System.setProperty(LocationClient.PROPERTY_CITY, "深圳");
		// A saved area in another city is loaded so that the test can see it replaced.
		address().edit().putString("province", "广东").putString("city", "广州").putString("area", "天河区").commit();
		OnlineAccountActivity page = Robolectric.buildActivity(OnlineAccountActivity.class).setup().get();
		// A saved area takes precedence on the button over the located city.
		assertEquals("天河区", Harness.text(page, R.id.button_city));
		page.findViewById(R.id.button_city).performClick();
		ProvinceActivity provinces = Online.follow(page, ProvinceActivity.class);
		// the first row is the located city
		Online.tapRow(provinces, R.id.listView_province, "当前城市 深圳");
		Harness.await(() -> provinces.isFinishing() && Harness.text(page, R.id.button_city).equals("深圳"));
		// The area is saved as an empty string rather than removed; had it been removed, the null
		// default would be returned.
		assertEquals("", address().getString("area", null));
		String heads = Online.awaitRows(page, R.id.listView_company, "乙" + tag + "证券");
		// Both Shenzhen head companies appear, including the one with only a 南山区 branch, so the
		// whole city is shown.
		assertTrue(heads, heads.contains("甲" + tag + "证券") && !heads.contains("丙" + tag + "证券"));
	}

	@Test
	public void aRowWithOneHeadCompanyShowsOnlyThatCompany() throws Exception {
		// A province and city made from the tag hold no other branch, so exactly one head company
		// can match.
		Online.branch("独" + tag + "营业部", "独" + tag + "证券", "省" + tag, "市" + tag, "区" + tag, "2");
		address().edit().putString("province", "省" + tag).putString("city", "市" + tag).commit();
		// No area is saved here, so the page filters by the stored province and city alone.
		OnlineAccountActivity page = Robolectric.buildActivity(OnlineAccountActivity.class).setup().get();
		Online.awaitRows(page, R.id.listView_company, "独" + tag + "证券");
		// The list must be exactly one row for the one head company.
		assertEquals(Arrays.asList("独" + tag + "证券"), Online.rows(page, R.id.listView_company));
	}

	/**
	 * These are the "address" preferences where the page keeps the chosen province, city and area.
	 */
	private static SharedPreferences address() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("address", Context.MODE_PRIVATE);
	}
}
