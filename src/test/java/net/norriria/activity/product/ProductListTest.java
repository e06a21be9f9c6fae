/*
 * Tests open the product lists from the home tiles and check the filters, paging on scroll,
 * pull-to-refresh, the footer row and which detail a row opens. Rows are counted without footer
 * views. Scrolling is a swipe followed by drawn frames, because the list's scroller only moves
 * while frames are drawn. A last test posts raw filter JSON straight to the gateway.
 */
package net.norriria.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import net.norriria.activity.R;
import net.norriria.host.AppTest;

import org.json.JSONObject;

import org.junit.Test;

/** The product lists from the home tiles, their filters, paging, pull-to-refresh and details. */
public class ProductListTest extends AppTest {

	private int rows() {
		ListView list = (ListView) host.view("financ_search_list");
		// Unlike the loan test's count, this subtracts every footer view the list reports.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void depositFilterChangesWhatTheGatewayReturns() {
		Shop.home(host);
		host.tap("定期理财");
		// The default filter lists two deposits; with every wheel set to unlimited the list holds
		// four.
		assertEquals(2, rows());
		host.tap("btn_right");
		Shop.wheel(host, "wheel_date", "存款期限不限");
		Shop.wheel(host, "wheel_month", "起购金额不限");
		Shop.wheel(host, "wheel_year", "发行机构不限");
		host.tap("dialog_confired");
		assertEquals("存款期限不限，起购金额不限，发行机构不限", host.text("screen_text"));
		assertEquals(4, rows());
		assertTrue(host.screenText().contains("百晟三年大额存单"));
		host.pick("financ_search_list", 0);
		assertTrue(host.top() instanceof DepositDetailActivity);
	}

	@Test
	public void investmentsPageOnScrollAndRefreshOnPull() {
		Shop.home(host);
		host.tap("理财产品");
		// The first page holds ten rows.
		assertEquals(10, rows());
		ListView list = (ListView) host.view("financ_search_list");
		// Scrolls until row 12 comes into view, trying at most eight times so the test cannot loop
		// forever.
		for (int i = 0; i < 8 && list.getLastVisiblePosition() < 12; i++)
			scroll("up");
		// The second page adds two rows for twelve in all, and the footer reports all loaded.
		assertEquals(12, rows());
		assertEquals("已全部加载", host.text("tip_text"));
		// The list is brought back to its first row before the pull.
		for (int i = 0; i < 8 && list.getFirstVisiblePosition() > 0; i++)
			scroll("down");
		host.swipe("refresh_root", "down");
		// Waits 600 ms so the refresh finishes; it reloads only the first page, which leaves ten
		// rows.
		host.waitMs(600);
		assertEquals("已经是最新的啦", host.lastToast());
		assertEquals(10, rows());
	}

	/**
	 * Each swipe is followed by a second of drawn frames so the fling actually moves the list.
	 */
	private void scroll(String direction) {
		host.swipe("financ_search_list", direction);
		Shop.frames(host, 1000);
	}

	/** The footer row ("loading" / "all loaded") below each list opens nothing when tapped. */
	@Test
	public void theFooterRowOpensNothing() {
		// Each tile is paired by index with the screen it opens.
		String[] tiles = { "活期理财", "定期理财", "理财产品", "精品推荐" };
		Class<?>[] screens = { CurrentFinance.class, TerminalFinance.class, FinanceInvestment.class, Recommendation.class };
		Shop.home(host);
		for (int t = 0; t < tiles.length; t++) {
			host.tap(tiles[t]);
			ListView list = (ListView) host.view("financ_search_list");
			// The footer is the last adapter row; its position is recomputed after each scroll
			// because loading a page moves it.
			int footer = list.getAdapter().getCount() - 1;
			for (int i = 0; i < 8 && list.getLastVisiblePosition() < footer; i++) {
				scroll("up");
				footer = list.getAdapter().getCount() - 1;
			}
			// A child index is the adapter position minus the first visible position.
			View row = list.getChildAt(footer - list.getFirstVisiblePosition());
			// A real touch at the row's middle is used instead of pick, so the list's own click
			// handling decides.
			Shop.tapAt(host, list, (row.getTop() + row.getBottom()) / 2);
			Shop.frames(host, 200);
			// The tile's list screen must still be on top.
			assertTrue(tiles[t] + ": " + host.describeTop(), screens[t].isInstance(host.top()));
			host.back();
		}
	}

	@Test
	public void aRowOpensTheDetailOfItsType() {
		Shop.home(host);
		host.tap("活期理财");
		// The same list type opens detail screens by product type: row 0 a fund, row 4 of the
		// recommended list a project.
		host.pick("financ_search_list", 0);
		assertTrue(host.top() instanceof FundDetailActivity);
		host.back();
		host.back();
		host.tap("精品推荐");
		host.pick("financ_search_list", 0);
		assertTrue(host.top() instanceof FundDetailActivity);
		host.back();
		host.pick("financ_search_list", 4);
		assertTrue(host.describeTop(), host.top() instanceof WineDetailActivity);
	}

	@Test
	public void aFilterThatMatchesNothingEmptiesTheListAndSaysSo() {
		Shop.home(host);
		host.tap("定期理财");
		host.tap("btn_right");
		Shop.wheel(host, "wheel_date", "1个月及以下");
		host.tap("dialog_confired");
		assertEquals("没有相关产品", host.lastToast());
		// An empty result leaves no rows besides footers.
		assertEquals(0, rows());

		// a list with more pages to come stops its footer's spinner once a filter empties it
		host.back();
		host.tap("理财产品");
		ListView list = (ListView) host.view("financ_search_list");
		// The adapter returns the footer view itself, so this spinner is the live view checked
		// again after the filter.
		View spinner = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.progressbar);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		host.tap("btn_right");
		Shop.wheel(host, "wheel_date", "50元及以下起购");
		Shop.wheel(host, "wheel_month", "15天及以下");
		host.tap("dialog_confired");
		assertEquals(0, rows());
		// Once the filter empties the list, the spinner is hidden even though more pages had been
		// expected.
		assertEquals(View.GONE, spinner.getVisibility());
	}

	@Test
	public void aMalformedOrUnknownFilterMatchesNothing() throws Exception {
		// One value is malformed for term and the other key is unknown; both must give a total of
		// 0.
		for (String param : new String[] { "{\"key\":\"term\",\"val\":\"x|y\"}", "{\"key\":\"nosuchfield\",\"val\":\"Y\"}" }) {
			JSONObject q = new JSONObject("{\"start\":\"0\",\"row\":\"10\",\"param\":[" + param + "]}");
			assertEquals(0, Shop.call("query/queryRegularFinance", q).getInt("total"));
		}
	}
}
