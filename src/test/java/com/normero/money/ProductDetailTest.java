/*
 * Tests of a product's detail screen and the screens its rows open, using Money's helpers. The
 * first test logs in a qualified user, adds a fund cloned from the seeded F1 with five net values,
 * and opens it from the tab; it checks the detail fields, the chart and each linked screen. The
 * second builds the detail screen from an intent that carries only the product id.
 */
package com.normero.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.normero.Harness;
import com.normero.activity.financeproducts.FPCompanyIntroActivity;
import com.normero.activity.financeproducts.FPIntroduceActivity;
import com.normero.activity.financeproducts.FPManagerActivity;
import com.normero.activity.financeproducts.FPTeamIntroduceActivity;
import com.normero.activity.financeproducts.FProductDetailActivity;
import com.normero.activity.user.R;

import org.achartengine.GraphicalView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.normero.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ProductDetailTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	@Test
	public void productOpensItsDetailWithChartIntroductionManagerTeamAndCompany() throws Exception {
		// type3 "3" sets isConform, so openDetail skips the tab's investor question.
		Money.logIn(Money.addUser("3"));
		// A unique tag lets openDetail find this fund among rows other tests have added.
		String tag = Money.tag();
		Money.addFund(tag, 1, 1.5, 2, 3, 95000);
		FProductDetailActivity detail = Money.openDetail(tag);

		assertEquals(tag, Harness.text(detail, R.id.textView_name));
		// 9499900.00 matches (95000 - 1) / 1 × 100, the rise from the first to the last net value
		// in percent.
		assertEquals("9499900.00", Harness.text(detail, R.id.textView_yield));
		// Start money, term and type come from F1's row, which addFund copies.
		assertEquals("100万", Harness.text(detail, R.id.textView_start_money));
		assertEquals("36个月", Harness.text(detail, R.id.textView_time));
		assertEquals("非结构化", Harness.text(detail, R.id.textView_type));
		LinearLayout chart = (LinearLayout) detail.findViewById(R.id.chart_view);
		// The chart is added after loading, so it is awaited before its first child is checked.
		Harness.await(() -> chart.getChildCount() > 0);
		assertTrue(chart.getChildAt(0) instanceof GraphicalView);
		assertEquals(View.VISIBLE, chart.getVisibility());

		// follow clicks the row and builds the started screen, failing if it is of another class;
		// the texts there load later and are awaited.
		FPIntroduceActivity introduce = Money.follow(detail, R.id.relativeLayout_1, FPIntroduceActivity.class);
		Harness.await(() -> (tag + "私募基金").equals(Harness.text(introduce, R.id.textView_name)));
		assertEquals("星河示例资产管理有限公司", Harness.text(introduce, R.id.textView_ivsAdviser));
		assertEquals("36个月", Harness.text(introduce, R.id.textView_cycle));
		assertEquals("100万", Harness.text(introduce, R.id.textView_money));
		assertEquals("1%", Harness.text(introduce, R.id.textView_buyFee));
		assertEquals("精选成长股", Harness.text(introduce, R.id.textView_strategy));
		assertEquals(View.GONE, introduce.findViewById(R.id.layout_ivsManager).getVisibility());

		FPManagerActivity managers = Money.follow(detail, R.id.relativeLayout_2, FPManagerActivity.class);
		// Only P1 is in manager_ids, so the manager screen lists one person and the other team
		// member is absent; the team screen below lists both.
		Money.awaitShown(managers, "经理介绍", "张示例", "基金经理", "星河示例资产管理有限公司", "十年公募投资经验。", "金融学硕士");
		assertTrue(!Harness.visibleText(managers.getWindow().getDecorView()).contains("李示例"));

		FPCompanyIntroActivity company = Money.follow(detail, R.id.relativeLayout_3, FPCompanyIntroActivity.class);
		assertEquals("星河示例资产专注于股票多头策略。", Harness.text(company, R.id.textView_content));

		FPTeamIntroduceActivity team = Money.follow(detail, R.id.relativeLayout_4, FPTeamIntroduceActivity.class);
		Money.awaitShown(team, "团队介绍", "张示例", "李示例", "投资总监", "曾任券商自营投资经理。", "星河示例资产管理有限公司");

		// The fifth row opens the same company screen class, here with different content.
		FPCompanyIntroActivity ideas = Money.follow(detail, R.id.relativeLayout_5, FPCompanyIntroActivity.class);
		assertEquals("价值投资，长期持有。", Harness.text(ideas, R.id.textView_content));
	}

	@Test
	public void aProductOpenedByItsIdAloneLoadsItsDetailChartAndIntroduction() throws Exception {
		String tag = Money.tag();
		JSONObject fund = Money.addFund(tag, 1, 1.5, 2, 3, 95000);
		// No one is logged in here; the intent carries only productId, from which the screen loads
		// the rest.
		Intent byId = new Intent(RuntimeEnvironment.getApplication(), FProductDetailActivity.class)
				.putExtra("productId", fund.getString("fund_id"));
		FProductDetailActivity detail = Robolectric.buildActivity(FProductDetailActivity.class, byId).setup().get();
		LinearLayout chart = (LinearLayout) detail.findViewById(R.id.chart_view);
		Harness.await(() -> chart.getChildCount() > 0);

		FPIntroduceActivity introduce = Money.follow(detail, R.id.relativeLayout_1, FPIntroduceActivity.class);
		Harness.await(() -> (tag + "私募基金").equals(Harness.text(introduce, R.id.textView_name)));
		FPCompanyIntroActivity company = Money.follow(detail, R.id.relativeLayout_3, FPCompanyIntroActivity.class);
		assertEquals("星河示例资产专注于股票多头策略。", Harness.text(company, R.id.textView_content));
	}
}
