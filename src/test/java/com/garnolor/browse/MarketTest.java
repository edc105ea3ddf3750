/*
 * Walks the market tab of the main screen: the category list on the left, the variety grid on the
 * right, the top tabs that switch between two markets, and a variety tap that opens the search
 * screen with its type and sub-id. It ends by leaving the tab and coming back, to check that the
 * tabs are not added twice and that the chosen market stays.
 */
package com.garnolor.browse;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.activity.market.MarketSearchAcitivity;

/** J13: the market by category. */
public class MarketTest extends BrowseBase {
	@Test
	public void marketListsCategoriesAndVarietiesOfBothMarkets() throws Exception {
		MainActivity main = main(2);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.market_top_tab);
		View left = main.findViewById(R.id.market_left_lv), right = main.findViewById(R.id.market_right_gv);
		assertEquals("面包糕点", texts(cell(left, 0)));
		assertEquals("面包", texts(cell(right, 0)));
		assertEquals("蛋糕", texts(cell(right, 1)));

		// the market asks twice at its start (its first tab is clicked as it is built), and the
		// screen keeps one request code: a late reply would be taken for the other market's
		waitForRequests();
		// Safe only after the start-up requests are done, as the comment above explains.
		cell(tabs, 1).performClick();
		waitFor(() -> texts(left).startsWith("面粉"));
		assertEquals("面粉|杂粮粉", texts(left));
		waitFor(() -> texts(right).startsWith("高筋面粉"));
		// Choosing the second category reloads the grid, seen by its first text changing.
		tapCell(left, 1);
		waitFor(() -> texts(right).startsWith("全麦粉"));
		assertEquals("全麦粉|玉米粉", texts(right));
		tapCell(right, 1);
		Intent search = nextStarted(main);
		assertEquals(MarketSearchAcitivity.class.getName(), search.getComponent().getClassName());
		assertEquals("0", search.getStringExtra("typeAddress"));
		assertEquals("22", search.getStringExtra("subId"));

		// leaving the tab and coming back keeps one set of tabs and the chosen market
		click(main, R.id.navigation_index);
		click(main, R.id.navigation_market);
		// Still two tabs after the return, not a second set.
		assertEquals(2, tabs.getChildCount());
		assertEquals("面粉|杂粮粉", texts(left));
	}
}
