/*
 * Checks the holdings and transaction lists after trades are placed straight through Mine helpers.
 * It covers which holding offers a redeem button, an auto-redeem note or a pending amount, how a
 * record opens its detail and its product, how records page in tens, and that both lists stay
 * empty with no trades. Rows are read through cell and text, which reach rows both on and off
 * screen.
 */
package net.norriria.activity.mine.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.norriria.activity.mine.Mine;
import net.norriria.activity.mine.TransactionActivity;
import net.norriria.activity.myassets.RedemptionDetail;
import net.norriria.activity.product.FundDetailActivity;
import net.norriria.activity.product.Shop;
import net.norriria.host.AppTest;

import org.json.JSONObject;
import org.junit.Test;

/** Holdings and transactions: redeem rules by product type, a record and its product, paging. */
public class AssetsTest extends AppTest {

	/**
	 * Finds the view with the given id in a row. A row on screen comes from the ListView's
	 * children, offset by the first visible position: row 5 with position 3 first is child 2.
	 */
	private View cell(int row, String id) {
		ListView list = (ListView) host.view("listView");
		View v = list.getChildAt(row - list.getFirstVisiblePosition());
		// A row off screen has no child, so getChildAt gives null and the row is built fresh from
		// the adapter instead.
		return (v != null ? v : list.getAdapter().getView(row, null, list)).findViewById(host.idOf(id));
	}

	private String text(int row, String id) {
		View v = cell(row, id);
		// Views that are not VISIBLE read as "-", so the expected table can mark a column that a
		// row does not show.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-";
	}

	@Test
	public void holdingsOfferRedeemByTypeAndRecordsOpenTheirProduct() throws Exception {
		String custNo = Mine.user(host);
		Mine.trade(custNo, "2031", "1000", false);
		Mine.trade(custNo, "2021", "200", false);
		Mine.trade(custNo, "1011", "100", false);
		Mine.trade(custNo, "2011", "1000", false);
		// The true flag makes a fifth trade on a product already held. Holdings still count four
		// rows, one row shows 1000.00 pending, and records count five, the newest reading 赎回待确认.
		Mine.trade(custNo, "2011", "1000", true);
		host.tap("rb_product");
		host.tap("llt_assets");
		assertEquals(4, Mine.rows(host, "listView"));
		// The columns, in the order of the id array below, are name, amount, redeem button,
		// product-type note and pending amount. Only the first row offers a redeem.
		String[][] shown = { { "众立活期宝", "1000.00元", "赎回", "-", "-" }, { "汇融供应链1期", "200.00元", "-", "到期自动赎回", "-" },
				{ "瑞和三个月定期", "100.00元", "-", "-", "-" }, { "众立稳盈30天", "1000.00元", "-", "-", "待确认 1000.00元" } };
		for (int i = 0; i < shown.length; i++)
			for (int c = 0; c < 5; c++)
				assertEquals(shown[i][c], text(i, new String[] { "tv_name", "tv_price", "b_redemption", "tv_producttype", "to_be_confired" }[c]));
		cell(0, "b_redemption").performClick();
		host.settle();
		assertEquals(RedemptionDetail.class, host.top().getClass());
		host.back();

		host.tap("tv_record");
		Shop.frames(host, 500);
		// Records run newest first: row 0 is the last trade placed, and row 4 the first purchase.
		assertEquals(5, Mine.rows(host, "listView"));
		assertEquals("赎回待确认", text(0, "tv_state"));
		assertEquals("购买成功", text(4, "tv_state"));
		Mine.scroll(host, "listView");
		assertEquals("已全部加载", host.text("tip_text"));
		// Row 5 is one past the five records. Touching it opens nothing, so
		// MyAssetsFragmentActivity stays on top.
		Mine.touchRow(host, "listView", 5);
		assertEquals(MyAssetsFragmentActivity.class, host.top().getClass());
		Mine.touchRow(host, "listView", 4);
		assertEquals(TransactionActivity.class, host.top().getClass());
		assertEquals("1,000.00元", host.text("tv_trading_money"));
		assertEquals("交易成功", host.text("tv_trading_comfired"));
		assertEquals("申购金额", host.text("tv_type_title"));
		assertEquals("尾号:1234", host.text("tv_trading_card"));
		host.tap("tv_trading_pn");
		assertEquals(FundDetailActivity.class, host.top().getClass());
	}

	@Test
	public void recordsPageTenAtATimeUntilTheLast() throws Exception {
		String custNo = Mine.user(host);
		for (int i = 1; i <= 12; i++)
			Mine.trade(custNo, "2031", i + "00", false);
		host.tap("rb_product");
		host.tap("llt_transaction");
		// A page holds ten records. The first starts with 1200.00, the last trade placed, so the
		// list is newest first.
		assertEquals(10, Mine.rows(host, "listView"));
		assertEquals("1200.00元", text(0, "tv_price"));
		// Scrolls at most four times and stops once all twelve are loaded, giving a slow page load
		// retries without looping forever.
		for (int i = 0; i < 4 && Mine.rows(host, "listView") < 12; i++)
			Mine.scroll(host, "listView");
		assertEquals(12, Mine.rows(host, "listView"));
		Mine.scroll(host, "listView");
		assertEquals("已全部加载", host.text("tip_text"));
		// Queries the gateway directly for page 3 of size 10. The total is still 12, but a page
		// past the end has an empty list.
		JSONObject past = Shop.call("entrance/queryTxnRecord", "cust_no", custNo, "current_page", "3", "page_size", "10");
		assertEquals("12", past.getString("count"));
		assertEquals(0, past.getJSONArray("list").length());
	}

	@Test
	public void withNothingHeldOrDoneBothListsStayEmpty() {
		Mine.user(host);
		host.tap("rb_product");
		host.tap("llt_assets");
		assertEquals(0, Mine.rows(host, "listView"));
		host.tap("tv_record");
		Shop.frames(host, 500);
		assertEquals(0, Mine.rows(host, "listView"));
		// With no records, the screen stays on MyAssetsFragmentActivity.
		assertEquals(MyAssetsFragmentActivity.class, host.top().getClass());
	}
}

