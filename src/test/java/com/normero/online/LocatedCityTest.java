/*
 * Exercises the online account page while the device is located in a city. The located province
 * and city are put into LocationClient's system properties before each test and removed after it.
 * The test then checks, in order, the head companies filtered by city and account type, a head
 * company's branch list, the advert pager, the switch to futures accounts and the city picker's
 * first row.
 */
package com.normero.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.onlineaccount.CompanyListActivity;
import com.normero.activity.onlineaccount.OnlineAccountActivity;
import com.normero.activity.onlineaccount.ProvinceActivity;
import com.normero.activity.user.R;
import com.normero.customview.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;

/** The online account page opened where the device is located: the city's head companies by account type, their branches, adverts, the city picker. */
@RunWith(AppTestRunner.class)
public class LocatedCityTest {

	@Before
	public void setUp() {
		Harness.server();
		// These must be set before the activity is built, since the page asks for the location
		// when it starts.
		System.setProperty(LocationClient.PROPERTY_PROVINCE, "四川");
		System.setProperty(LocationClient.PROPERTY_CITY, "成都");
	}

	@After
	public void tearDown() {
		// Clearing both keeps later tests in the same JVM from starting with this location.
		System.clearProperty(LocationClient.PROPERTY_PROVINCE);
		System.clearProperty(LocationClient.PROPERTY_CITY);
	}

	@Test
	public void pageShowsTheLocatedCityAndHeadCompaniesByAccountType() throws Exception {
		String tag = Online.unique();
		// Two stock branches of one head company in different districts, a futures branch in the
		// same city and a stock branch elsewhere. Only the first head company should appear under
		// stock accounts.
		Online.branch("股" + tag + "锦江营业部", "股" + tag + "证券", "四川", "成都", "锦江区", "2");
		Online.branch("股" + tag + "武侯营业部", "股" + tag + "证券", "四川", "成都", "武侯区", "2");
		Online.branch("期" + tag + "锦江营业部", "期" + tag + "期货", "四川", "成都", "锦江区", "1");
		Online.branch("外" + tag + "福田营业部", "外" + tag + "证券", "广东", "深圳", "福田区", "2");

		OnlineAccountActivity page = Robolectric.buildActivity(OnlineAccountActivity.class).setup().get();
		// The located city reaches the button asynchronously, so the test waits for it rather than
		// reading it at once.
		Harness.await(() -> Harness.text(page, R.id.button_city).equals("成都"));
		// the located city is shown and, with no region chosen yet, chooses the companies
		String heads = Online.awaitRows(page, R.id.listView_company, "股" + tag + "证券");
		// The futures company is excluded by account type and the other-city company by city.
		assertFalse(heads, heads.contains("期" + tag + "期货") || heads.contains("外" + tag + "证券"));
		// the advert pages: the advertised stock-account branches, two a page
		MyViewPager adverts = (MyViewPager) page.findViewById(R.id.viewPager);
		// Advert pages are added once their data arrives; until then the pager has no children.
		Harness.await(() -> adverts.getChildCount() > 0);
		String advert = String.join("|", advertRows((ListView) adverts.getChildAt(0)));
		// branch() always stores advertising as false, so the advertised branch checked here comes
		// from data this test did not insert.
		assertTrue(advert, advert.contains("示例证券深圳福田营业部") && advert.contains("所属公司:示例证券"));

		// a head company's branches
		Online.tapIn(page, R.id.listView_company, "股" + tag + "证券");
		CompanyListActivity branches = Online.follow(page, CompanyListActivity.class);
		assertEquals("股" + tag + "证券", Harness.text(branches, R.id.button_name));
		String list = Online.awaitRows(branches, R.id.listView_company, "股" + tag + "武侯营业部");
		// No district was chosen, so the branch list holds both districts' branches. Each row
		// shows its address after a label.
		assertTrue(list, list.contains("股" + tag + "锦江营业部") && list.contains("地址：股" + tag + "锦江营业部的地址"));

		// 期货开户: the futures head companies
		page.findViewById(R.id.radio_2).performClick();
		Harness.await(() -> String.join("|", Online.rows(page, R.id.listView_company)).contains("期" + tag + "期货"));
		assertFalse(String.join("|", Online.rows(page, R.id.listView_company)).contains("股" + tag + "证券"));

		// the city picker's current-city row is the located city
		page.findViewById(R.id.button_city).performClick();
		ProvinceActivity provinces = Online.follow(page, ProvinceActivity.class);
		// The picker's first row joins a label and the located city with a space.
		Online.awaitRows(provinces, R.id.listView_province, "当前城市 成都");
	}

	/**
	 * Renders every row of one advert page with getView and a null convertView, so rows the page
	 * has not laid out are read too. Newlines become spaces so that labels on separate lines can
	 * be matched as one string. Unlike Online.rows, it neither trims the text nor unwraps a header
	 * adapter.
	 */
	private static List<String> advertRows(ListView page) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < page.getAdapter().getCount(); i++) {
			out.add(Harness.visibleText(page.getAdapter().getView(i, null, page)).replace('\n', ' '));
		}
		return out;
	}
}
