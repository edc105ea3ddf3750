/*
 * Checks the home page of the main screen against what ShopServer serves: six product sections
 * with their texts, the taps that open a product or the search screen, and the poster carousel
 * with its separate middle poster. Other tests cover poster replies the app cannot act on, and the
 * home fragment's view being rebuilt and then torn down while replies are still pending. page
 * finds the visible carousel page by its left edge, since no drawing or scroll runs.
 */
package com.garnolor.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.activity.alone.ShowPosterActivity;
import com.garnolor.activity.market.MarketSearchAcitivity;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.fragment.main.IndexFragment;

import shopserver.ShopServer;

/** J12: the home page. */
public class HomeTest extends BrowseBase {
	@Test
	public void homeShowsSectionsAndOpensWhatIsTapped() {
		MainActivity main = main(1);
		int[] sections = { R.id.index_recommend_category, R.id.index_pinpai_category, R.id.index_xinpin_category,
				R.id.index_zhejia_category, R.id.index_qizhe_category, R.id.index_wuzhe_category };
		String[] shown = { "精品推荐|高筋小麦粉|￥45.00|全麦面粉|￥28.00|全麦吐司|￥12.00|芝士蛋糕|￥68.00",
				"热卖品牌|更多|高筋小麦粉|￥45.00|低筋蛋糕粉|￥15.50|全麦吐司|￥12.00|鸡蛋挂面|￥8.80",
				"新品推荐|更多|鸡蛋挂面|￥8.80|芝士蛋糕|￥68.00|手撕面包|￥19.90|全麦吐司|￥12.00|玉米面|￥9.90|全麦面粉|￥28.00",
				"折价专区|更多|低筋蛋糕粉|￥15.50|全麦吐司|￥12.00|芝士蛋糕|￥68.00", "七折专区|更多|特级高筋粉|￥18.80|手撕面包|￥19.90",
				"五折专区|更多|高筋小麦粉|￥45.00|全麦面粉|￥28.00|鸡蛋挂面|￥8.80" };
		for (int i = 0; i < sections.length; i++) {
			// Waiting for a second cell means the section's data has been bound before all its
			// texts are read.
			cell(main.findViewById(sections[i]), 1);
			assertEquals(shown[i], texts(main.findViewById(sections[i])));
		}

		cell(main.findViewById(R.id.index_pinpai_category), 1).performClick();
		assertDetail(main, "3");
		// The second image in the first cell of the discount section opens a product of its own.
		cell(main.findViewById(R.id.index_zhejia_category), 0).findViewById(R.id.index_category_option_item2_img).performClick();
		assertDetail(main, "3");
		main.findViewById(R.id.index_wuzhe_category).findViewById(R.id.index_category_more).performClick();
		Intent more = nextStarted(main);
		assertEquals(MarketSearchAcitivity.class.getName(), more.getComponent().getClassName());
		// The more link passes the section's option number, 5 for this section.
		assertEquals(5, more.getIntExtra("option", -1));

		// posters: the mid one (a product) is shown apart; the carousel holds the other four, twice round
		assertEquals(View.VISIBLE, main.findViewById(R.id.poster_mid_img_lay).getVisibility());
		click(main, R.id.poster_mid_img);
		assertDetail(main, "8");
		ViewPager top = (ViewPager) main.findViewById(R.id.index_poster_top);
		assertEquals(8, top.getAdapter().getCount());
		// Pages are chosen without smooth scrolling: page 1 opens a category search, page 3 a list
		// of product ids, page 2 a web page under the server path.
		top.setCurrentItem(1, false);
		page(top).performClick();
		Intent byType = nextStarted(main);
		assertEquals("0", byType.getStringExtra("typeAddress"));
		assertEquals("11", byType.getStringExtra("subId"));
		top.setCurrentItem(3, false);
		page(top).performClick();
		assertEquals("6,7,8", nextStarted(main).getStringExtra("commIds"));
		top.setCurrentItem(2, false);
		page(top).performClick();
		ShowPosterActivity poster = open(nextStarted(main));
		assertEquals(ShopServer.path() + "page/notice.html",
				shadowOf((WebView) poster.findViewById(R.id.show_poster)).getLastLoadedUrl());
	}

	@Test
	public void postersTheAppCannotShowAreLeftAlone() {
		// Async tasks now run at once on the calling thread, so the banner reply is handled while
		// the screen starts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A single poster of type 4, which the app does not act on: tapping it starts nothing.
		ShopServer.setBannerReply("[{\"bannerImg\":\"b.png\",\"title\":\"活动\",\"type\":4,\"adderss\":\"1\"}]");
		MainActivity main = main(1);
		cell(main.findViewById(R.id.index_poster_top), 0).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		// nor does a reply that is no poster list stop the home page
		for (String body : new String[] { "Service Unavailable", "null" }) {
			ShopServer.setBannerReply(body);
			// Starting the home page must not throw on either reply.
			main(1);
		}
	}

	@Test
	public void homeViewMadeAgainIsFilledAndLeavingEndsItsWork() throws Exception {
		// The controller is kept so the lifecycle can be driven to destroy later.
		ActivityController<MainActivity> c = setup(MainActivity.class, new Intent(app(), MainActivity.class));
		MainActivity main = c.get();
		Fragment home = main.getFragmentManager().getFragments().get(0);
		cell(main.findViewById(R.id.index_wuzhe_category), 0);
		waitFor(() -> ((ViewPager) main.findViewById(R.id.index_poster_top)).getAdapter() != null);
		// the fragment kept, its view made again: sections asked for again, one receiver; the banner reply comes after leaving
		List<Runnable> held = new ArrayList<>();
		// From here async tasks are collected instead of run, so their replies can be delivered
		// after the activity is gone.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		main.getFragmentManager().beginTransaction().detach(home).commitNow();
		main.getFragmentManager().beginTransaction().attach(home).commitNow();
		cell(main.findViewById(R.id.index_wuzhe_category), 0);
		assertEquals(1, shadowOf(app()).getReceiversForIntent(new Intent("garnolor_update_poster")).size());
		c.pause().stop().destroy();
		// The held replies, the banner one among them, run only after destroy, and then the looper
		// is drained.
		held.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		// Reads the private mTimer by reflection; Timer.schedule throws IllegalStateException on a
		// cancelled timer, so the throw shows that leaving stopped the poster timer.
		Field timer = IndexFragment.class.getDeclaredField("mTimer");
		timer.setAccessible(true);
		assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(home)).schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	private static void assertDetail(MainActivity main, String id) {
		Intent i = nextStarted(main);
		assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getStringExtra("productId"));
	}

	/** The page of the pager's current item (a scroll the poster timer starts does not end here, with no drawing). */
	private static View page(ViewPager vp) {
		// Waits until more than two pages are attached before any is matched.
		waitFor(() -> vp.getChildCount() > 2);
		for (int i = 0; i < vp.getChildCount(); i++) {
			// With no drawing, page n sits at left n times the width, so for item 3 on a 480-pixel
			// pager the match is the child at 1440.
			if (vp.getChildAt(i).getLeft() == vp.getCurrentItem() * vp.getWidth()) {
				return vp.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}
}
