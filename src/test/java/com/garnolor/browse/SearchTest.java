/*
 * Drives the market search screen against the test shop server and checks which product names its
 * grid shows, and in what order. It covers typing a keyword, choosing a sort or filter in the two
 * popups, entering a price range, paging, and opening with extras from posters and sections. Every
 * check goes through expect, which keeps re-reading the grid's cells until the joined names match,
 * then asserts on the last string it read. The popup helpers always use the most recently shown
 * popup window, so a dropdown must be opened by tapping its tab before its items are clicked.
 */
package com.garnolor.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnolor.R;
import com.garnolor.activity.market.MarketSearchAcitivity;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.view.pullrefresh.PullToRefreshBase;

import shopserver.ShopServer;

/** J14: search, sort, filter and page the products. */
public class SearchTest extends BrowseBase {
	@Test
	public void searchesSortsAndFiltersByOption() {
		MarketSearchAcitivity s = search(new Intent());
		expect(s, "鸡蛋挂面|玉米面|全麦吐司|低筋蛋糕粉|特级高筋粉|手撕面包|全麦面粉|高筋小麦粉|芝士蛋糕");
		type(s, R.id.search_et, "粉");
		click(s, R.id.search_btn_lay);
		// Only the four names containing 粉 remain, in the same relative order as the unfiltered
		// list.
		expect(s, "低筋蛋糕粉|特级高筋粉|全麦面粉|高筋小麦粉");

		click(s, R.id.market_search_left_tv);
		popup(R.id.market_product_left_pop_tv2).performClick();
		assertEquals("价格从高到低", text(s, R.id.market_search_left_tv));
		// The high-to-low choice reverses that order, and the left tab's label takes the chosen
		// option's text.
		expect(s, "高筋小麦粉|全麦面粉|特级高筋粉|低筋蛋糕粉");

		click(s, R.id.market_search_right_tv);
		popup(R.id.market_product_right_pop_wuzhe).performClick();
		popup(R.id.market_product_right_pop_submit).performClick();
		assertEquals("五折专区", text(s, R.id.market_search_right_tv));
		// The half-price option is ticked first and applies only on submit; it narrows the sorted
		// list to two products and keeps the price order.
		expect(s, "高筋小麦粉|全麦面粉");

		grid(s).getChildAt(1).performClick();
		Intent detail = nextStarted(s);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Cell 1 of the filtered grid is 全麦面粉, and the detail screen receives its product id as a
		// string extra.
		assertEquals("4", detail.getStringExtra("productId"));

		type(s, R.id.search_et, "没有的东西");
		click(s, R.id.search_btn_lay);
		// A keyword with no match swaps the results area for the empty-state layout instead of
		// showing an empty grid.
		assertTrue(waitFor(() -> s.findViewById(R.id.market_search_no_product_lay).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, s.findViewById(R.id.market_search_show_data).getVisibility());
	}

	@Test
	public void priceRangeIsCheckedAndFiltersTheList() {
		MarketSearchAcitivity s = search(new Intent());
		expect(s, "鸡蛋挂面|玉米面|全麦吐司|低筋蛋糕粉|特级高筋粉|手撕面包|全麦面粉|高筋小麦粉|芝士蛋糕");
		click(s, R.id.market_search_right_tv);
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		price("30", "20");
		// A minimum above the maximum is rejected with a toast, and the popup stays open so the
		// range can be corrected.
		assertTrue(toastShown("亲最低价不能大于最高价哦！"));
		assertTrue(pop.isShowing());
		price("", "20"); // no minimum: from 0
		assertFalse(pop.isShowing());
		expect(s, "鸡蛋挂面|玉米面|全麦吐司|低筋蛋糕粉|特级高筋粉|手撕面包");

		click(s, R.id.market_search_right_tv);
		price("45", "abc"); // no maximum
		expect(s, "高筋小麦粉|芝士蛋糕");

		click(s, R.id.market_search_right_tv);
		// 10000000000 exceeds Integer.MAX_VALUE, yet the result is every product from 20 up, the
		// same as leaving the maximum open.
		price("20", "10000000000"); // a maximum beyond int
		expect(s, "全麦面粉|高筋小麦粉|芝士蛋糕");
	}

	@Test
	public void pagesSixteenAtATime() {
		for (int i = 1; i <= 20; i++) {
			ShopServer.addProduct("挂面" + i, 41, i);
		}
		MarketSearchAcitivity s = search(new Intent().putExtra("typeAddress", "1").putExtra("subId", "41"));
		// Twenty products are added to section 41, but the first page holds only sixteen.
		assertTrue(waitFor(() -> grid(s).getChildCount() == 16));
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) s.findViewById(R.id.market_search_scroll);
		pull(scroll, true);
		// Pulling with true appends the next page; the count reaches 21, so the section already
		// held one product besides the twenty added, and 挂面20 comes last.
		assertTrue(waitFor(() -> grid(s).getChildCount() == 21));
		assertEquals("挂面20", name(grid(s).getChildAt(20)));
		pull(scroll, false);
		// Pulling with false reloads from the first page, so the appended rows go and the count
		// drops back to sixteen.
		assertTrue(waitFor(() -> grid(s).getChildCount() == 16));
		assertEquals("挂面1", name(grid(s).getChildAt(0)));
	}

	@Test
	public void opensWithTheFiltersOfPostersAndSections() {
		expect(search(new Intent().putExtra("commIds", "6,7,8")), "全麦吐司|手撕面包|芝士蛋糕");
		expect(search(new Intent().putExtra("typeAddress", "0").putExtra("subId", "11")), "特级高筋粉|高筋小麦粉");
		MarketSearchAcitivity hot = search(new Intent().putExtra("option", 0));
		// Option 0 preselects the right-hand filter and puts its name on that tab.
		assertEquals("热卖品牌", text(hot, R.id.market_search_right_tv));
		expect(hot, "鸡蛋挂面|全麦吐司|低筋蛋糕粉|高筋小麦粉");
		expect(search(new Intent().putExtra("option", 3)), "全麦吐司|低筋蛋糕粉|芝士蛋糕");
		expect(search(new Intent().putExtra("option", 1)), "全麦吐司|全麦面粉|高筋小麦粉|芝士蛋糕");
	}

	private static MarketSearchAcitivity search(Intent extras) {
		return start(MarketSearchAcitivity.class, extras.setClass(app(), MarketSearchAcitivity.class));
	}

	private static ViewGroup grid(MarketSearchAcitivity s) {
		return (ViewGroup) s.findViewById(R.id.market_search_product_gv);
	}

	private static String name(View cell) {
		return ((TextView) cell.findViewById(R.id.market_search_product_item_name)).getText().toString();
	}

	/** Waits for the list to show these names, in order. */
	private static void expect(MarketSearchAcitivity s, String names) {
		final String[] got = new String[1];
		// Each pass rebuilds the names from the grid's current cells and stores them in got, so
		// the assert after the wait reports what was last seen instead of a bare timeout.
		waitFor(() -> {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < grid(s).getChildCount(); i++) {
				sb.append(i > 0 ? "|" : "").append(name(grid(s).getChildAt(i)));
			}
			return names.equals(got[0] = sb.toString());
		});
		assertEquals(names, got[0]);
	}

	private static View popup(int id) {
		return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static void price(String min, String max) {
		((TextView) popup(R.id.market_product_right_pop_et1)).setText(min);
		((TextView) popup(R.id.market_product_right_pop_et2)).setText(max);
		popup(R.id.market_product_right_pop_submit).performClick();
	}
}
