/*
 * Tests of the screens reached from the trader tab: account ranking, a product's detail screen and
 * its sub-screens, a company's viewpoints and its manager's products, a closed product, the
 * register entry, an empty search and an unknown fund. Rows are seeded in the server's store
 * through Trader and the local view helper. Screens are then built from intents carrying the
 * extras the lists pass, or reached with Trader.follow, which fails unless the expected screen
 * starts. Loading is waited out with Harness.await on a visible sign, such as a drawn chart or a
 * filled text.
 */
package com.normero.trader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.Harness;
import com.normero.activity.financeproducts.FPCompanyIntroActivity;
import com.normero.activity.financeproducts.FPIntroduceActivity;
import com.normero.activity.financeproducts.FPManagerActivity;
import com.normero.activity.shaidan.AchievementActivity;
import com.normero.activity.shaidan.HistoryEquityActivity;
import com.normero.activity.shaidan.MgCompanyProductActivity;
import com.normero.activity.shaidan.PerCompanyDetailActivity;
import com.normero.activity.shaidan.PerMgDetailActivity;
import com.normero.activity.shaidan.PrivateViewActivity;
import com.normero.activity.shaidan.ProductDetailActivity;
import com.normero.activity.shaidan.TraderTabActivity;
import com.normero.activity.user.R;
import com.normero.activity.user.RegisterActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import com.normero.AppTestRunner;

@RunWith(AppTestRunner.class)
public class TraderRulesTest {

	@Before
	public void setUp() {
		// Called before every test so that the server whose store the tests seed is in place
		// before any screen is built.
		Harness.server();
	}

	/** A product's detail screen as the lists open it, with its fund id. */
	private static ProductDetailActivity product(String fundId) {
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent().putExtra("fundId", fundId)).setup().get();
		// A drawn chart is the sign that the detail has loaded.
		Harness.await(() -> Trader.chartShown(detail));
		return detail;
	}

	/** The rank the achievements screen gives an account for the last month. */
	private static String monthRank(String account) {
		AchievementActivity screen = Robolectric.buildActivity(AchievementActivity.class,
				new Intent().putExtra("account", account)).setup().get();
		ListView periods = (ListView) screen.findViewById(R.id.listView_achivement);
		// The screen lists six periods; row 1 is the last month, and its last word reads
		// "rank/total".
		Harness.await(() -> Trader.rows(periods).size() == 6);
		String row = Trader.rows(periods).get(1);
		return row.substring(row.lastIndexOf(' ') + 1);
	}

	@Test
	public void achievementsRankAnAccountAmongAllAccountsByReturn() throws Exception {
		// The best account's last net value is beyond(), above every stored value. The worst
		// account falls from 1 to 0.001.
		String best = Trader.addAccount(Trader.tag(), 1, 1, 1, 1, 1, Trader.beyond()).getString("account");
		String worst = Trader.addAccount(Trader.tag(), 1, 1, 1, 1, 1, 0.001).getString("account");
		String top = monthRank(best);
		assertTrue(top, top.matches("1/\\d+"));
		// Strips the leading "1/" to get the total. For example, "1/37" gives "37", so the worst
		// account must rank "37/37".
		String all = top.substring(2);
		assertEquals(all + "/" + all, monthRank(worst));
	}

	@Test
	public void productDetailOpensItsIntroductionManagersHistoryAndCompanyTexts() {
		ProductDetailActivity detail = product("F1");

		FPIntroduceActivity intro = Trader.follow(detail, R.id.relativeLayout_3, FPIntroduceActivity.class);
		// Waits for the name to load; the values checked after it are the F1 seed as the
		// introduction screen formats them.
		Harness.await(() -> Harness.text(intro, R.id.textView_name).equals("星河示例成长1号私募证券投资基金"));
		assertEquals(View.GONE, intro.findViewById(R.id.layout_ivsManager).getVisibility());
		assertEquals("星河示例资产管理有限公司", Harness.text(intro, R.id.textView_ivsAdviser));
		assertEquals("36个月", Harness.text(intro, R.id.textView_cycle));
		assertEquals("100万", Harness.text(intro, R.id.textView_money));
		assertEquals("1%", Harness.text(intro, R.id.textView_buyFee));
		assertEquals("6个月", Harness.text(intro, R.id.textView_closePeriod));
		assertEquals("示例信托", Harness.text(intro, R.id.textView_bank));
		assertEquals("示例证券", Harness.text(intro, R.id.textView_agency));
		assertEquals("精选成长股", Harness.text(intro, R.id.textView_strategy));

		FPManagerActivity managers = Trader.follow(detail, R.id.relativeLayout_4, FPManagerActivity.class);
		ListView people = (ListView) managers.findViewById(R.id.listView_team);
		// F1 has one manager, listed with the name and profile text.
		Harness.await(() -> Trader.rows(people).size() == 1);
		assertTrue(Trader.rows(people).get(0), Trader.rows(people).get(0).contains("张示例")
				&& Trader.rows(people).get(0).contains("十年公募投资经验。"));

		HistoryEquityActivity history = Trader.follow(detail, R.id.relativeLayout_1, HistoryEquityActivity.class);
		ListView days = (ListView) history.findViewById(R.id.listView_history);
		// One row for each of the five seeded net values.
		Harness.await(() -> Trader.rows(days).size() == 5);
		assertTrue(Trader.rows(days).get(0), Trader.rows(days).get(0).contains("1.3010") && Trader.rows(days).get(0).contains("5.34%"));

		FPCompanyIntroActivity profile = Trader.follow(detail, R.id.relativeLayout_5, FPCompanyIntroActivity.class);
		assertEquals("星河示例资产专注于股票多头策略。", Harness.text(profile, R.id.textView_content));
		// The same screen class is opened from two entries, and each entry shows its own text.
		FPCompanyIntroActivity ideas = Trader.follow(detail, R.id.relativeLayout_7, FPCompanyIntroActivity.class);
		assertEquals("价值投资，长期持有。", Harness.text(ideas, R.id.textView_content));
	}

	@Test
	public void companyShowsItsViewpointsByAccountTypeAndManagerShowsProducts() throws Exception {
		String tag = Trader.tag();
		String firm = Trader.addCompany(tag);
		// Background code 5, which the manager screen shows as 海归.
		String person = Trader.addPerson(firm, tag + "经理", 5, "基金经理");
		// The two funds return 10% and 30%, so 二号 is the manager's shown product and comes first
		// in the manager's product list.
		Trader.addFund(tag + "一号", "1", "1", "2", firm, new JSONArray().put(person), 1.0, 1.1);
		Trader.addFund(tag + "二号", "1", "1", "2", firm, new JSONArray().put(person), 1.0, 1.3);
		// Two viewpoints of account type "2" and one of type "1". Sorted by date, 新观点 (2015-04-02)
		// comes before 旧观点. Sorted by reads, 旧观点 (300) comes before 新观点 (120).
		view(firm, "2", tag + "旧观点", "2015-03-15", 300);
		view(firm, "2", tag + "新观点", "2015-04-02", 120);
		view(firm, "1", tag + "期货观点", "2015-04-20", 45);
		PerCompanyDetailActivity company = Robolectric.buildActivity(PerCompanyDetailActivity.class,
				new Intent().putExtra("companyId", firm)).setup().get();
		// The manager's name marks the company page as loaded.
		Harness.await(() -> Harness.text(company, R.id.textView_person).equals(tag + "经理"));
		PrivateViewActivity views = Trader.follow(company, R.id.relativeLayout_4, PrivateViewActivity.class);
		PullToRefreshListView points = Trader.list(views, R.id.listView_point);
		List<String> rows = Trader.awaitRows(points, 2);
		assertTrue(rows.get(0), rows.get(0).contains(tag + "新观点"));
		assertTrue(rows.get(1), rows.get(1).contains(tag + "旧观点"));
		// "最热主题" lists the most read first.
		Trader.choose(views, R.id.textView_type, 1);
		Harness.await(() -> Trader.rows(points).size() == 2 && Trader.rows(points).get(0).contains(tag + "旧观点"));
		// Switches the list to the other account type, which holds only 期货观点.
		views.findViewById(R.id.relativeLayout_further).performClick();
		Harness.await(() -> Trader.rows(points).size() == 1 && Trader.rows(points).get(0).contains(tag + "期货观点"));

		PerMgDetailActivity manager = Trader.follow(company, R.id.textView_person, PerMgDetailActivity.class);
		Harness.await(() -> Harness.text(manager, R.id.textView_product).equals(tag + "二号"));
		assertEquals("海归", Harness.text(manager, R.id.textView_bg));
		MgCompanyProductActivity managed = Trader.follow(manager, R.id.relativeLayout_5, MgCompanyProductActivity.class);
		rows = Trader.awaitRows(Trader.list(managed, R.id.listView_company_product), 2);
		assertTrue(rows.get(0), rows.get(0).contains(tag + "二号"));
		assertTrue(rows.get(1), rows.get(1).contains(tag + "一号"));
	}

	private static void view(String company, String accountId, String title, String day, int reads) throws Exception {
		// Each viewpoint takes a fresh store id, and its title is also used as its digest and
		// content.
		Harness.server().store.insert("trader_viewpoints", new JSONObject().put("id", Harness.server().store.nextId())
				.put("company_id", company).put("accountId", accountId).put("title", title).put("digest", title)
				.put("content", title).put("imgPath", "").put("reads", reads).put("addDate", day));
	}

	@Test
	public void closedProductShowsClosedWithoutOrderAndSharesAsShowcase() {
		// F4 is the seed's closed product.
		ProductDetailActivity closed = product("F4");
		Harness.await(() -> Harness.text(closed, R.id.textView_status).equals("封闭运行"));
		assertEquals(View.GONE, closed.findViewById(R.id.relativeLayout_order).getVisibility());
		closed.findViewById(R.id.view_share).performClick();
		// The share text is the fund's short name, a line break, then 业绩展示.
		assertEquals("南山示例宏观\n业绩展示", OnekeyShare.lastShown.getText());
	}

	@Test
	public void registerOnTheTabsLoginFormOpensTheRegisterScreen() {
		TraderTabActivity tab = Robolectric.buildActivity(TraderTabActivity.class).setup().get();
		tab.findViewById(R.id.relativelayout_accord).performClick();
		// Choosing button_immediately instead of button_later leads to the login form.
		tab.findViewById(R.id.button_immediately).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_register).getVisibility());
		Trader.follow(tab, R.id.btn_register, RegisterActivity.class);
	}

	@Test
	public void searchWithoutMatchShowsNoData() {
		TraderTabActivity tab = Trader.openTab();
		Trader.search(tab, "没有这个产品");
		// The no-data layout shows, and the list holds no rows.
		Harness.await(() -> tab.findViewById(R.id.linearLayout_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, Trader.rows(Trader.list(tab, R.id.listView_product)).size());
	}

	@Test
	public void aProductTheServerLacksEndsTheLoadingAndIgnoresShare() {
		// A new tag is a fund id that no stored fund has.
		ProductDetailActivity gone = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent().putExtra("fundId", Trader.tag())).setup().get();
		// The screen's private dialog is read through reflection.
		ProgressDialog loading = ReflectionHelpers.getField(gone, "progressDialog");
		Harness.await(() -> !loading.isShowing());
		// Taps share on a product that never loaded; the test passes if the tap throws nothing.
		gone.findViewById(R.id.view_share).performClick();
	}
}
