/*
 * Covers the product detail screen, its consult dialog and the collections list, against products
 * ShopServer serves. detail opens a product and waits until the price line reads 亲民价, so the reply
 * has been bound before any checks. collect taps the collect button. Share, consult, cart, pay and
 * collect send visitors to log in, so most tests call login(0) first or log in through the dialog.
 */
package com.garnolor.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garnolor.R;
import com.garnolor.activity.alone.ShareActivity;
import com.garnolor.activity.login.LoginActivity;
import com.garnolor.activity.personal.MyCollectsActivity;
import com.garnolor.activity.shopping.ChooseGoodsAttrsActivity;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.dialog.ConsultDialog;
import com.garnolor.dialog.LoginDialog;
import com.garnolor.view.pullrefresh.PullToRefreshListView;

import shopserver.ShopServer;

/** J15-J17: product detail, consult, collections. */
public class ProductTest extends BrowseBase {
	@Test
	public void detailShowsPricesColoursImagesDescriptionAndSimilarProducts() {
		GoodsDetailActivity d = detail("8");
		assertEquals("甜心", text(d, R.id.goods_detail_name));
		assertEquals("月销：40", text(d, R.id.goods_detail_sell_number));
		assertEquals("返现金额：￥6.80", text(d, R.id.goods_detail_return_price));
		assertEquals("原价：￥88.00", text(d, R.id.goods_detail_old_price));
		assertEquals("亲民价：￥68.00", text(d, R.id.goods_detail_new_price));

		View colours = ((ViewGroup) d.findViewById(R.id.goods_detail_choose_attrs_lay)).getChildAt(0);
		assertEquals("原味|抹茶", texts(colours));
		// Choosing the second colour changes price and cash-back and hides the old price.
		tapCell(colours, 1);
		View grid = colours.findViewById(R.id.index_category_options);
		grid.requestLayout();
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0); // measured again, as a new layout does: cell 0 is bound again
		assertEquals("亲民价：￥72.00", text(d, R.id.goods_detail_new_price));
		assertEquals("返现金额：￥7.20", text(d, R.id.goods_detail_return_price));
		assertEquals(View.INVISIBLE, d.findViewById(R.id.goods_detail_old_price).getVisibility());
		// Tapping the first image opens the photo viewer with both image paths, showing position 1
		// of 2.
		cell(d.findViewById(R.id.goods_detail_imgs_vp), 0).findViewById(R.id.garnolor_imageview).performClick();
		Intent photo = nextStarted(d);
		assertEquals(Arrays.asList("upload/p/8_802.png", "upload/p/8.png"), photo.getSerializableExtra("IMAGEPATH"));
		assertEquals("1/2", text(open(photo), R.id.photo_view_num));

		click(d, R.id.goods_detail_show_attrs_toggle);
		assertEquals(View.VISIBLE, d.findViewById(R.id.goods_detail_show_attrs_view).getVisibility());
		assertEquals("进口芝士，入口即化。", text(d, R.id.goods_desc));
		click(d, R.id.tab_tv2);
		assertEquals("需冷藏", text(d, R.id.goods_desc));
		click(d, R.id.tab_tv3);
		// The third tab loads comments; with none, the empty view shows.
		assertTrue(waitFor(() -> d.findViewById(R.id.goods_comment_list_null).isShown()));

		View similar = cell(d.findViewById(R.id.goods_detail_recommend_more), 0);
		assertEquals("全麦吐司|￥12.00", texts(similar));
		// The similar product's image opens product 6.
		similar.findViewById(R.id.index_category_option_item2_img).performClick();
		assertEquals("6", nextStarted(d).getStringExtra("productId"));
	}

	@Test
	public void productOffShelfOrWithoutIdCloses() {
		// Product 10 is off the shelf: a toast, then the screen finishes. With no id at all it
		// closes with a different toast.
		GoodsDetailActivity d = start(GoodsDetailActivity.class, new Intent(app(), GoodsDetailActivity.class)
				.putExtra("productId", "10"));
		assertTrue(toastShown("抱歉此商品已下架"));
		assertTrue(d.isFinishing());
		assertTrue(start(GoodsDetailActivity.class).isFinishing());
		assertTrue(toastShown("商品已下架！"));
	}

	@Test
	public void buttonsAskVisitorsToLogInAndConsultShowsTheContacts() {
		GoodsDetailActivity d = detail("8");
		// Each of these four buttons sends a visitor to LoginActivity.
		for (int id : new int[] { R.id.goods_detail_share_tv, R.id.goods_detail_consult,
				R.id.goods_detail_add_shopping_cart, R.id.goods_detail_right_away_pay }) {
			click(d, id);
			assertEquals(LoginActivity.class.getName(), nextStarted(d).getComponent().getClassName());
		}
		login(0);
		synchronized (ShopServer.class) { // the detail cannot arrive yet: share and the toggle do nothing
			// The screen is started inside the lock, so every click below runs before any detail
			// is bound.
			d = start(GoodsDetailActivity.class, new Intent(app(), GoodsDetailActivity.class).putExtra("productId", "8"));
			click(d, R.id.goods_detail_share_tv);
			click(d, R.id.goods_detail_show_attrs_toggle);
			assertNull(shadowOf(d).getNextStartedActivity());
		}
		d = detail("8");
		click(d, R.id.goods_detail_consult);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConsultDialog));
		// The consult dialog lists the contact phone and service hours as one text.
		assertEquals("客服电话：020-00000000\n服务时间：每天 9:00-18:00\n", text(ShadowDialog.getLatestDialog(), R.id.consult_tv));
		click(d, R.id.goods_detail_share_tv);
		Intent share = nextStarted(d);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("芝士蛋糕", share.getStringExtra("productName"));
		click(d, R.id.goods_detail_add_shopping_cart);
		Intent cart = nextStarted(d);
		assertEquals(ChooseGoodsAttrsActivity.class.getName(), cart.getComponent().getClassName());
		// Cart and pay both open ChooseGoodsAttrsActivity and differ only in the isShopingCart
		// flag.
		assertTrue(cart.getBooleanExtra("isShopingCart", false));
		click(d, R.id.goods_detail_right_away_pay);
		assertFalse(nextStarted(d).getBooleanExtra("isShopingCart", true));
	}

	@Test
	public void collectsProductsAndCancelsThemFromTheList() {
		login(0);
		// Products 8 and 6 are collected in that order, and the list later shows 6 first.
		for (String id : new String[] { "8", "6" }) {
			GoodsDetailActivity d = detail(id);
			assertEquals("收藏", collectLabel(d));
			collect(d);
			assertTrue(waitFor(() -> "已收藏".equals(collectLabel(d))));
			assertEquals("商品收藏成功", ShadowToast.getTextOfLatestToast());
		}
		assertEquals("已收藏", collectLabel(detail("8")));

		com.garnolor.MainActivity main = main(4);
		MyCollectsActivity list = from(main, R.id.personal_center_collect);
		View rows = ((PullToRefreshListView) list.findViewById(R.id.my_collects_list)).getRefreshableView();
		assertEquals("全麦吐司", text(cell(rows, 0), R.id.collect_product_name));
		assertEquals("芝士蛋糕", text(cell(rows, 1), R.id.collect_product_name));
		assertEquals("￥68.00", text(cell(rows, 1), R.id.collect_item_price));
		cell(rows, 1).performClick();
		assertEquals("8", nextStarted(list).getStringExtra("productId"));

		// Cancelling from a row removes it; once both are gone the empty view shows and product 8
		// reads uncollected again.
		cell(rows, 0).findViewById(R.id.center_hor_btn).performClick();
		assertTrue(waitFor(() -> ((ViewGroup) rows).getChildCount() == 1));
		assertEquals("芝士蛋糕", text(cell(rows, 0), R.id.collect_product_name));
		cell(rows, 0).findViewById(R.id.center_hor_btn).performClick();
		assertTrue(waitFor(() -> ((ViewGroup) rows).getChildCount() == 0));
		assertEquals(View.VISIBLE, list.findViewById(R.id.my_collects_list_null).getVisibility());
		assertEquals("收藏", collectLabel(detail("8")));
	}

	@Test
	public void visitorCollectingLogsInFirst() {
		ShopServer.addUser(PHONE, PWD, 0);
		GoodsDetailActivity d = detail("8");
		// A visitor's collect shows the LoginDialog; after logging in, a second tap collects.
		collect(d);
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login instanceof LoginDialog && login.isShowing());
		type(login, R.id.login_dialog_account, PHONE);
		type(login, R.id.login_dialog_pwd, PWD);
		login.findViewById(R.id.login_dialog_submit).performClick();
		assertTrue(waitFor(() -> !login.isShowing()));
		collect(d);
		assertTrue(toastShown("商品收藏成功"));
	}

	private static GoodsDetailActivity detail(String id) {
		GoodsDetailActivity d = start(GoodsDetailActivity.class, new Intent(app(), GoodsDetailActivity.class)
				.putExtra("productId", id));
		assertTrue(waitFor(() -> text(d, R.id.goods_detail_new_price).startsWith("亲民价")));
		return d;
	}

	/**
	 * The label of the collect button: 收藏 when the product is not collected, 已收藏 when it is.
	 */
	private static String collectLabel(GoodsDetailActivity d) {
		return text(d.findViewById(R.id.goods_detail_collect), R.id.center_hor_text);
	}

	private static void collect(GoodsDetailActivity d) {
		d.findViewById(R.id.goods_detail_collect).findViewById(R.id.center_hor_btn).performClick();
		// An always-true condition: waitFor returns at its first check, so the click's results are
		// not waited for here.
		waitFor(() -> true);
	}
}
