/*
 * Tests walk the loan product screens: the filter dialog narrowing the list, and the materials and
 * city choice leading to a second product list. Lists are counted without their footer row.
 * Screens are opened by tapping, except LoanProductActivity2, which is also started bare to check
 * its defaults.
 */
package net.norriria.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import global.Session;

import net.norriria.activity.loan.LoanSteps;
import net.norriria.activity.loan.SearchCityActivity;
import net.norriria.activity.mine.fragment.MyDebtFragmentActivity;
import net.norriria.host.AppHost;
import net.norriria.host.AppTest;

import org.junit.Test;

/** Loan products with their filters, picking materials and a city for the matching products. */
public class LoanProductTest extends AppTest {

	/**
	 * Takes one away for the footer row, which this counts as a single extra adapter item.
	 */
	private int products() {
		return ((ListView) host.view("financ_search_list")).getAdapter().getCount() - 1;
	}

	@Test
	public void theFiltersListTheMatchingLoans() {
		LoanSteps.user(host);
		host.tap("贷款产品");
		// the default filter: any kind, 1-5万, 12-24 months
		assertEquals(3, products());
		assertTrue(host.screenText().contains("畅行车贷"));

		// btn_right opens the filter dialog with its three wheels; dialog_confired applies it.
		host.tap("btn_right");
		Shop.wheel(host, "wheel_date", "企业贷");
		Shop.wheel(host, "wheel_month", "3,000-5,000(含)");
		host.tap("dialog_confired");
		// An empty result shows this toast instead of an empty list.
		assertEquals("没有相关产品", host.lastToast());

		host.tap("btn_right");
		Shop.wheel(host, "wheel_date", "房贷");
		Shop.wheel(host, "wheel_month", "50-100万(含)");
		Shop.wheel(host, "wheel_year", "48-60月(含)");
		host.tap("dialog_confired");
		// The chosen wheel labels are joined with a full-width comma into screen_text.
		assertEquals("房贷，50-100万(含)，48-60月(含)", host.text("screen_text"));
		assertEquals(1, products());
		host.pick("financ_search_list", 0);
		assertTrue(host.top() instanceof LoanDetailActivity);
		assertEquals("安居房贷", host.text("tv_title"));
		assertEquals("0.40%-0.55%", host.text("tv_loan_profitrate"));
	}

	@Test
	public void materialsAndACityFindTheProducts() {
		LoanSteps.user(host);
		host.tap("我要贷款");
		// Without any material picked, btn_next refuses.
		host.tap("btn_next");
		assertEquals("请选择申请资料", host.lastToast());

		host.tap("选择地区");
		assertTrue(host.top() instanceof SearchCityActivity);
		// Both picks take row 0 of lv_city, and the city chosen is kept in the label and in the
		// static Session.CURRENT_CITY_NAME.
		host.pick("lv_city", 0);
		host.pick("lv_city", 0);
		assertEquals("北京市", host.text("tv_complete"));
		assertEquals("北京市", Session.CURRENT_CITY_NAME);

		// 车辆证明, 公积金, 寿险保单, 社保: the car loan (2,4) and the consumer loan (3,5)
		for (int row = 1; row <= 4; row++)
			host.pick("fid_records", row);
		// With four materials picked, the next list holds the two products whose materials match.
		host.tap("btn_next");
		assertTrue(host.top() instanceof LoanProductActivity2);
		assertEquals(2, products());
		host.pick("financ_search_list", 2); // the footer row opens nothing
		assertTrue(host.top() instanceof LoanProductActivity2);
		// 立即申请 on the list opens a screen titled 畅行车贷.
		host.tap("立即申请");
		assertEquals("畅行车贷", host.text("tv_title"));

		// Two backs return to the screen where 进度查询 opens the debt screen.
		host.back();
		host.back();
		host.tap("进度查询");
		assertTrue(host.top() instanceof MyDebtFragmentActivity);

		// opened with no materials, the list has the filters, and one that matches nothing empties it
		host.start(new Intent(AppHost.app(), LoanProductActivity2.class));
		// Opened with no materials, the list shows the same three products as the default filter.
		assertEquals(3, products());
		host.tap("btn_right");
		Shop.wheel(host, "wheel_date", "企业贷");
		Shop.wheel(host, "wheel_month", "3,000-5,000(含)");
		host.tap("dialog_confired");
		assertEquals("没有相关产品", host.lastToast());
		assertEquals(0, products());
	}
}
