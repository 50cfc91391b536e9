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

/** The online account page opened where the device is located: head companies by account type, their branches, adverts. */
@RunWith(AppTestRunner.class)
public class LocatedCityTest {

	@Before
	public void setUp() {
		Harness.server();
		System.setProperty(LocationClient.PROPERTY_PROVINCE, "广东");
		System.setProperty(LocationClient.PROPERTY_CITY, "深圳");
	}

	@After
	public void tearDown() {
		System.clearProperty(LocationClient.PROPERTY_PROVINCE);
		System.clearProperty(LocationClient.PROPERTY_CITY);
	}

	@Test
	public void pageShowsTheLocatedCityAndHeadCompaniesByAccountType() throws Exception {
		String tag = Online.unique();
		Online.branch("股" + tag + "福田营业部", "股" + tag + "证券", "广东", "深圳", "福田区", "2");
		Online.branch("股" + tag + "南山营业部", "股" + tag + "证券", "广东", "深圳", "南山区", "2");
		Online.branch("期" + tag + "福田营业部", "期" + tag + "期货", "广东", "深圳", "福田区", "1");

		OnlineAccountActivity page = Robolectric.buildActivity(OnlineAccountActivity.class).setup().get();
		Harness.await(() -> Harness.text(page, R.id.button_city).equals("深圳"));
		// the located city is shown; with no region chosen yet the page asks for every region's companies
		String heads = Online.awaitRows(page, R.id.listView_company, "股" + tag + "证券");
		assertFalse(heads, heads.contains("期" + tag + "期货"));
		// the advert pages: the advertised stock-account branches, two a page
		MyViewPager adverts = (MyViewPager) page.findViewById(R.id.viewPager);
		Harness.await(() -> adverts.getChildCount() > 0);
		String advert = String.join("|", advertRows((ListView) adverts.getChildAt(0)));
		assertTrue(advert, advert.contains("示例证券深圳福田营业部") && advert.contains("所属公司:示例证券"));

		// a head company's branches
		Online.tapIn(page, R.id.listView_company, "股" + tag + "证券");
		CompanyListActivity branches = Online.follow(page, CompanyListActivity.class);
		assertEquals("股" + tag + "证券", Harness.text(branches, R.id.button_name));
		String list = Online.awaitRows(branches, R.id.listView_company, "股" + tag + "南山营业部");
		assertTrue(list, list.contains("股" + tag + "福田营业部") && list.contains("地址：股" + tag + "福田营业部的地址"));

		// 期货开户: the futures head companies
		page.findViewById(R.id.radio_2).performClick();
		Harness.await(() -> String.join("|", Online.rows(page, R.id.listView_company)).contains("期" + tag + "期货"));
		assertFalse(String.join("|", Online.rows(page, R.id.listView_company)).contains("股" + tag + "证券"));
	}

	private static List<String> advertRows(ListView page) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < page.getAdapter().getCount(); i++) {
			out.add(Harness.visibleText(page.getAdapter().getView(i, null, page)).replace('\n', ' '));
		}
		return out;
	}
}
