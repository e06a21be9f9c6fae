/*
 * Checks the "my bank" tab and the screens it opens against data that the Mine helpers create on
 * the gateway. The helpers create trades, a debt, follows, an invited friend and an avatar.
 * Gateway calls such as settle and repay then advance income and repayments before the tab is
 * opened, so the figures shown follow from these steps.
 */
package net.norriria.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RatingBar;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.norriria.activity.mine.fragment.MyAssetsFragmentActivity;
import net.norriria.activity.mine.fragment.MyDebtFragmentActivity;
import net.norriria.activity.mine.fragment.MyRewardFragmentActivity;
import net.norriria.activity.product.DepositDetailActivity;
import net.norriria.activity.product.FundDetailActivity;
import net.norriria.activity.product.Shop;
import net.norriria.host.AppHost;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;

import org.junit.Test;

/** The "my bank" tab, income detail, followed products, points item and comments. */
public class MyBankTest extends AppTest {

	/**
	 * Worked figures: buys of 1000 and 200 give 1200.00 principal; one settle adds 0.10, so assets
	 * are 1200.10. The 3000 installment less one 250 repayment leaves 2750.00 owed. The invite
	 * reward of 20 plus red envelopes of 10 makes 30.
	 */
	@Test
	public void overviewSumsWhatTheUserHoldsOwesAndWasGivenAndOpensEachRecord() throws Exception {
		String custNo = Mine.user(host);
		Mine.avatar(custNo, 40, 30);
		Mine.trade(custNo, "2031", "1000", false);
		Mine.trade(custNo, "2021", "200", false);
		Servers.gateway.settle(custNo);
		Mine.debt(custNo);
		Servers.gateway.repay(custNo);
		Mine.invited(custNo, "13800000082");
		host.tap("rb_product");
		assertEquals("1200.00", host.text("myloan_principal"));
		assertEquals("2", host.text("myloan_more"));
		assertEquals("0.10", host.text("myloan_income"));
		assertEquals("1200.10", host.text("mybank_total_assets"));
		assertEquals("2750.00", host.text("mybank_total_debt"));
		assertEquals("250.00", host.text("myloan_paidup"));
		assertEquals("1", host.text("myloan_number"));
		assertEquals("1", host.text("invitation_number"));
		assertEquals("20", host.text("invitation_income"));
		assertEquals("10", host.text("red_income"));
		assertEquals("30", host.text("mybank_reward"));
		// The avatar uploaded at 40 by 30 must come back at that size.
		Bitmap face = ((BitmapDrawable) ((ImageView) host.view("ball_set_image")).getDrawable()).getBitmap();
		assertEquals(40, face.getWidth());
		assertEquals(30, face.getHeight());

		// Each row gives a view to tap, the screen it must open and the ViewPager tab that screen
		// must start on; -1 means the screen has no pager to check.
		Object[][] rows = { { "llt_assets", MyAssetsFragmentActivity.class, 0 }, { "llt_transaction", MyAssetsFragmentActivity.class, 1 },
				{ "llt_debt", MyDebtFragmentActivity.class, 0 }, { "llt_query", MyDebtFragmentActivity.class, 1 },
				{ "llt_repayment", MyDebtFragmentActivity.class, 2 }, { "record_detail", MyRewardFragmentActivity.class, 0 },
				{ "red_envelopes", MyRewardFragmentActivity.class, 1 }, { "icome_money", MyBankIncomemxActivity.class, -1 },
				{ "mybank_personal", MyAccountActivity.class, -1 } };
		for (Object[] row : rows) {
			host.tap((String) row[0]);
			assertEquals(row[1], host.top().getClass());
			if ((Integer) row[2] >= 0)
				assertEquals(row[2], ((ViewPager) host.view("vPager")).getCurrentItem());
			// back returns to the tab, so each row starts from the same screen.
			host.back();
		}
	}

	@Test
	public void incomeDetailListsEachDaysIncomeOncePaid() throws Exception {
		String custNo = Mine.user(host);
		Mine.trade(custNo, "2031", "1000", false);
		host.tap("rb_product");
		host.tap("icome_money");
		// Before any settle there is no income, so the list is empty.
		assertEquals(0, Mine.rows(host, "zcmx_search_list"));
		host.back();
		Servers.gateway.settle(custNo);
		Servers.gateway.settle(custNo);
		host.tap("icome_money");
		// Two settles give two rows; the first shows the day's 0.06 on the 1000 in 众立活期宝, dated
		// today.
		assertEquals(2, Mine.rows(host, "zcmx_search_list"));
		assertEquals("众立活期宝", host.text("mx_jj_name"));
		assertEquals("0.06", host.text("mx_jj_amt"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), host.text("mx_jj_date"));
	}

	@Test
	public void followedProductsOpenByTypeAndUnfollowOnlyWhenTheGatewayAgrees() throws Exception {
		String custNo = Mine.user(host);
		Mine.follow(custNo, "2031");
		Mine.follow(custNo, "1011");
		host.tap("rb_product");
		host.tap("mybank_personal");
		host.tap("llt_gz");
		assertEquals("基金", host.text("groud_name"));
		host.tap("众立活期宝");
		assertEquals(FundDetailActivity.class, host.top().getClass());
		host.back();
		host.tap("img_cannal");
		host.tap("dialog_button_ok");
		// The fund group's count drops to (0), and the gateway keeps only the deposit follow.
		assertEquals("(0)", host.text("groud_count"));
		assertEquals(1, Servers.gateway.snapshot(custNo).getJSONArray("follows").length());

		// Row 1 counts the header, so the touch lands on the deposit group that holds the
		// remaining product.
		Mine.touchRow(host, "mlist", 1);
		host.tap("瑞和三个月定期");
		assertEquals(DepositDetailActivity.class, host.top().getClass());
		host.back();
		Servers.gateway.stop();
		host.tap("img_cannal");
		host.tap("dialog_button_ok");
		// With the gateway down the unfollow fails, and the product stays listed.
		assertEquals("服务繁忙，请稍后再试", host.lastToast());
		assertTrue(host.has("瑞和三个月定期"));
	}

	@Test
	public void aPointsItemShowsItsPriceAndOpensItsComments() throws Exception {
		Mine.user(host);
		Bundle b = new Bundle();
		for (String[] kv : new String[][] { { "product_id", "G1" }, { "product_name", "积分兑换保温杯礼盒装特别纪念版" }, { "product_price", "12345" },
				{ "product_intergal", "500" }, { "product_rate", "4" }, { "product_describe", "不锈钢" }, { "affiliate_bank", "1117" } })
			b.putString(kv[0], kv[1]);
		host.start(new Intent(AppHost.app(), PresentDetailActivity.class).putExtra("bundle", b));
		// The price is passed in fen, so 12345 shows as ￥123.45.
		assertEquals("￥123.45", host.text("tv_pro_price"));
		assertEquals(4f, ((RatingBar) host.view("tv_pro_rate")).getRating(), 0);
		host.tap("btn_present_comment");
		assertEquals(CommentActivity.class, host.top().getClass());
		// The comment screen cuts the name to its first 12 characters and adds "...".
		assertEquals("积分兑换保温杯礼盒装特别...", host.text("comment_name"));
		host.tap("bt_sub_comment");
		assertEquals("请输入评论内容", host.lastToast());
		host.type("et_comment_words", "很好用");
		host.tap("bt_sub_comment");
		assertEquals("1", host.text("tv_comment_num"));
		// The gateway keeps the submitted comment with the item's id.
		assertEquals("G1", Servers.gateway.kept().get(0).getString("productId"));
	}
}
