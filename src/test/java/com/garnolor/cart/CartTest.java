/*
 * Tests choosing a product's colour, size and quantity, adding it to the cart with its stock
 * checks, and the cart tab's selection, quantities, footer totals and deletion. Each step is
 * checked both on the screens and in the cart the server returns. chooser keeps the detail screen
 * in mDetail and the intent it fired in mToChooser, so a test can later hand the chooser's result
 * back to that same detail screen with receiveResult. The static helpers addToCart, serverCart,
 * press, commonDialog, cartTab, rows and footer are also used by the settle and pay tests. Dialogs
 * are found through the most recently shown one, so each step must end with the expected dialog on
 * top.
 */
package com.garnolor.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnolor.AppTestBase;
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.activity.shopping.ChooseGoodsAttrsActivity;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.activity.shopping.SettleAccountsActivity;
import com.garnolor.dialog.CommonDialog;
import com.garnolor.view.CategoryView;

/** J18 choose attributes and add to cart, J19 manage the cart. */
public class CartTest extends AppTestBase {
	/**
	 * Detail screen reused across chooser calls for the same product id; null until the first
	 * call.
	 */
	private GoodsDetailActivity mDetail;
	/**
	 * The intent that the last tap on the detail screen started, kept so the chooser's result can
	 * be delivered back to the detail screen.
	 */
	private Intent mToChooser;

	static void addToCart(String product, String colour, String attr, int n) throws Exception {
		// Adds straight through the server action without any screen and fails the test unless the
		// reply's data is true. The attribute text is stored as given, so a size the product no
		// longer offers can be put in the cart.
		assertTrue(api("mobileOper_saveCommodityInfoToShoppingCar.action", "shopp.commodityId", product, "shopp.colorId",
				colour, "shopp.yansheshuxing", attr, "shopp.number", "" + n, "message", "").getBoolean("data"));
	}

	static JSONArray serverCart() throws Exception {
		// Returns one page of up to 100 rows; the tests read index 0 as the most recently added
		// row.
		return api("mobileOper_shoppingCarInfoList.action", "page.currentPage", "1", "page.pageSize", "100")
				.getJSONObject("data").getJSONArray("shoppList");
	}

	/** Opens the product's detail (unless shown), waits for it and taps a button that opens the attribute screen. */
	private ChooseGoodsAttrsActivity chooser(String productId, int button) {
		// A new detail screen is started only when none exists or it shows another product. The
		// wait for the type text makes sure its data has loaded before any button is tapped.
		if (mDetail == null || !productId.equals(mDetail.getIntent().getStringExtra("productId"))) {
			mDetail = start(GoodsDetailActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("productId", productId));
			assertTrue(waitFor(() -> text(mDetail, R.id.goods_detail_type).length() > 0));
		}
		click(mDetail, button);
		mToChooser = nextStarted(mDetail);
		// The started intent is opened as a new chooser screen on every call, even when the detail
		// screen was reused.
		return open(mToChooser);
	}

	static void pick(Activity chooser, int grid, int position) {
		// Each child of the attributes layout is a CategoryView holding one attribute's grid; in
		// these tests grid 0 holds the colours and grid 1 the sizes.
		ViewGroup lay = (ViewGroup) chooser.findViewById(R.id.choose_goods_attrs_choose_attrs_lay);
		GridView g = ((CategoryView) lay.getChildAt(grid)).getGridView();
		// performItemClick goes through the grid's item click listener, passing the position as
		// both the position and the id.
		g.performItemClick(g.getChildAt(position), position, position);
	}

	/** Taps the view with the id in a screen, dialog or view, times over. */
	static void press(Object in, int id, int times) {
		// Activities and dialogs are searched from their window's decor view; anything else must
		// itself be a View, or the cast fails.
		View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView()
				: in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView() : (View) in;
		for (int i = 0; i < times; i++) {
			root.findViewById(id).performClick();
		}
		// The condition is always true and the result is ignored, so this call never fails the
		// test.
		waitFor(() -> true);
	}

	static CommonDialog commonDialog() {
		// Waits until the latest dialog is a CommonDialog that is showing; an earlier, dismissed
		// dialog of the same type does not count.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		return (CommonDialog) ShadowDialog.getLatestDialog();
	}

	static ActivityController<MainActivity> cartTab() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		ActivityController<MainActivity> c = setup(MainActivity.class, new Intent(app, MainActivity.class).putExtra("index", 3));
		// Index 3 selects the cart tab. The wait needs at least one row, so calling this with an
		// empty cart fails the test.
		assertTrue(waitFor(() -> rows(c.get()).getChildCount() > 0));
		return c;
	}

	static ListView rows(Activity screen) {
		return (ListView) screen.findViewById(R.id.shopping_cart_product_list);
	}

	static String footer(Activity main) {
		// Joins the selected count, total price and rebate text with spaces, e.g. 您选择了3件商品 98.80
		// 4.94.
		return text(main, R.id.shopping_cart_product_total_number) + " " + text(main, R.id.shopping_cart_product_total_price)
				+ " " + text(main, R.id.shopping_cart_product_return_price);
	}

	@Test
	public void addsChosenAttributesToCartAndBothDialogChoicesWork() throws Exception {
		login(0);
		ChooseGoodsAttrsActivity chooser = chooser("6", R.id.goods_detail_add_shopping_cart);
		pick(chooser, 0, 1);
		GridView colours = ((CategoryView) ((ViewGroup) chooser.findViewById(R.id.choose_goods_attrs_choose_attrs_lay))
				.getChildAt(0)).getGridView();
		colours.requestLayout();
		// A height spec of 0 means UNSPECIFIED with size 0. The stock checked next must still show
		// the chosen colour's stock after cell 0 is bound again.
		colours.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0); // measured again, as a new layout does: cell 0 is bound again
		assertEquals("库存：30", text(chooser, R.id.choose_goods_attrs_stock));
		pick(chooser, 1, 1);
		// Two taps on add take the quantity from 1 to 3, which the server row confirms below.
		press(chooser, R.id.add, 2);
		type(chooser, R.id.goods_attrs_message, "切厚片");
		click(chooser, R.id.goods_attrs_save_btn);
		Dialog added = commonDialog();
		assertEquals("您的商品已成功加入至购物车", ((TextView) added.findViewById(R.id.common_dialog_content))
				.getText().toString());
		press(added, R.id.common_dialog_right_btn, 1); // 继续逛逛: back to the product
		assertTrue(chooser.isFinishing());
		// The chooser's result code is delivered by hand. After 继续逛逛 the detail screen stays open,
		// while after 查看购物车 below, the same delivery finishes it.
		shadowOf(mDetail).receiveResult(mToChooser, shadowOf(chooser).getResultCode(), null);
		assertFalse(mDetail.isFinishing());
		JSONObject row = serverCart().getJSONObject(0);
		assertEquals("黑麦,800g", row.getString("yansheshuxing"));
		assertEquals(3, row.getInt("number"));
		assertEquals("切厚片", row.getString("message"));

		chooser = chooser("6", R.id.goods_detail_add_shopping_cart);
		click(chooser, R.id.goods_attrs_save_btn);
		press(commonDialog(), R.id.common_dialog_left_btn, 1); // 查看购物车
		Intent next = nextStarted(chooser);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("index", 0));
		shadowOf(mDetail).receiveResult(mToChooser, shadowOf(chooser).getResultCode(), null);
		assertTrue(mDetail.isFinishing());
		// Saving without choosing anything keeps 原味 and 400g, and the new row comes first in the
		// server list.
		assertEquals("原味,400g", serverCart().getJSONObject(0).getString("yansheshuxing"));
	}

	@Test
	public void quantityIsCheckedAgainstStock() throws Exception {
		login(0);
		ChooseGoodsAttrsActivity chooser = chooser("8", R.id.goods_detail_add_shopping_cart);
		pick(chooser, 0, 1); // 抹茶, stock 10
		// Ten taps make 11 against a stock of 10, so the add is refused and the server cart stays
		// empty.
		press(chooser, R.id.add, 10);
		click(chooser, R.id.goods_attrs_save_btn);
		assertTrue(toastShown("库存不足，加入购物车失败！"));
		assertEquals(0, serverCart().length());
		// One less makes exactly the stock, which is accepted.
		press(chooser, R.id.substract, 1);
		click(chooser, R.id.goods_attrs_save_btn);
		commonDialog();
		assertEquals(10, serverCart().getJSONObject(0).getInt("number"));

		chooser = chooser("5", R.id.goods_detail_right_away_pay); // 无货
		click(chooser, R.id.goods_attrs_save_btn);
		assertTrue(toastShown("库存不足，立即购买失败！"));
		assertNull(shadowOf(chooser).getNextStartedActivity());

		chooser("2", R.id.goods_detail_right_away_pay); // 充足, no sizes
		mToChooser.removeExtra("productAttrsBean"); // as when tapped before the detail's colours were bound
		// Without that extra the chooser is opened from the intent alone, and product 2 still
		// settles with colour id 201.
		chooser = open(mToChooser);
		press(chooser, R.id.add, 99);
		click(chooser, R.id.goods_attrs_save_btn);
		Intent settle = nextStarted(chooser);
		assertEquals(SettleAccountsActivity.class.getName(), settle.getComponent().getClassName());
		// 99 taps from 1 give 100, which reaches the settle screen as a string.
		assertEquals("100", settle.getStringExtra("number"));
		assertEquals("201", settle.getStringExtra("colorIds"));
	}

	@Test
	public void managesSelectionQuantitiesAndDeletion() throws Exception {
		login(0);
		addToCart("1", "101", "原味,2.5kg", 2);
		addToCart("9", "901", "原味,500g", 1);
		ActivityController<MainActivity> screen = cartTab();
		MainActivity main = screen.get();
		assertEquals("您选择了0件商品 0.00 0.00", footer(main));
		click(main, R.id.shopping_cart_cb);
		// Select-all counts 2 of product 1 and 1 of 鸡蛋挂面 at 8.80: 3 items for 98.80, so product 1
		// costs 45.00 each, and the rebate is 5% of the total, 4.94.
		assertEquals("您选择了3件商品 98.80 4.94", footer(main));
		main.indexClick(); // back from another screen on the home tab: the hidden cart loads again
		Object shown = rows(main).getAdapter();
		screen.pause().resume();
		// Pausing and resuming makes the main screen replace the cart list's adapter, and the wait
		// holds until that happens.
		assertTrue(waitFor(() -> rows(main).getAdapter() != shown));
		assertEquals("您选择了3件商品 98.80 4.94", footer(main)); // its rows are not laid out yet
		main.shoppingCartClick();
		row(rows(main), 1);
		press(rows(main).getChildAt(0), R.id.shopping_cart_item_cb, 1); // 鸡蛋挂面 off
		// Unticking the 8.80 row leaves 2 × 45.00 = 90.00, with a 4.50 rebate.
		assertEquals("您选择了2件商品 90.00 4.50", footer(main));
		// Adding one to row 1 makes three of product 1: 135.00 plus 8.80 gives 143.80 over 4
		// items, with a rebate of 7.19.
		press(rows(main).getChildAt(1), R.id.add, 1);
		assertEquals("您选择了4件商品 143.80 7.19", footer(main)); // a quantity change selects every row
		assertEquals("x3", ((TextView) rows(main).getChildAt(1).findViewById(R.id.shopping_cart_item_product_number))
				.getText().toString());
		press(rows(main).getChildAt(0), R.id.shopping_cart_item_cb, 1);
		row(rows(main), 0); // measured again, as when a row's image arrives: the row stays unticked
		View delete = main.findViewById(R.id.shopping_cart_product_delete);
		press(delete, R.id.center_hor_btn, 1);
		CommonDialog confirm = commonDialog();
		assertEquals("确定要删除所选项吗？", ((TextView) confirm.findViewById(R.id.common_dialog_content)).getText().toString());
		press(confirm, R.id.common_dialog_right_btn, 1);
		// Only the ticked product 1 row is deleted, so 鸡蛋挂面, commodity 9, is the one row left on
		// the server.
		assertTrue(waitFor(() -> rows(main).getChildCount() == 1));
		JSONArray left = serverCart();
		assertEquals("1 9", left.length() + " " + left.getJSONObject(0).getInt("commodityId"));

		click(main, R.id.shopping_cart_cb); // 取消全选
		press(delete, R.id.center_hor_btn, 1);
		// With nothing selected, delete and settle both stop at the same toast. The toast record
		// is reset in between so the second check needs a fresh toast.
		assertTrue(toastShown("您还未选择任何物品"));
		ShadowToast.reset();
		press(main.findViewById(R.id.shopping_cart_product_settle_accounts), R.id.center_hor_btn, 1);
		assertTrue(toastShown("您还未选择任何物品"));
		assertNull(shadowOf(main).getNextStartedActivity());

		click(main, R.id.shopping_cart_cb);
		press(delete, R.id.center_hor_btn, 1);
		press(commonDialog(), R.id.common_dialog_right_btn, 1);
		assertTrue(waitFor(() -> main.findViewById(R.id.shopping_cart_no_product).isShown()));
		assertEquals(0, serverCart().length());
		click(main, R.id.shopping_cart_no_product_go_shopping);
		// The empty-state button switches the main screen to its market search view.
		assertTrue(waitFor(() -> main.findViewById(R.id.market_search).isShown()));
	}

	@Test
	public void changesAttributesOfACartRowKeepingItsQuantity() throws Exception {
		login(0);
		addToCart("1", "101", "原味,3kg", 4); // a size the product no longer offers
		MainActivity main = cartTab().get();
		press(rows(main).getChildAt(0), R.id.shopping_cart_item_change_attrs, 1);
		ChooseGoodsAttrsActivity chooser = open(nextStarted(main));
		// The chooser opens with the row's quantity, 4.
		assertEquals("4", text(chooser, R.id.number));
		click(chooser, R.id.goods_attrs_save_btn);
		// The stored 3kg size matches none of the offered sizes, so nothing is preselected and
		// saving asks for the attributes first.
		assertTrue(toastShown("请先选择商品属性"));
		pick(chooser, 1, 1);
		click(chooser, R.id.goods_attrs_save_btn);
		assertTrue(waitFor(() -> chooser.isFinishing()));
		JSONObject row = serverCart().getJSONObject(0);
		// Choosing size 1 replaces the attributes while the quantity stays 4, and the cart row's
		// text follows once the list reloads.
		assertEquals("原味,5kg", row.getString("yansheshuxing"));
		assertEquals(4, row.getInt("number"));
		assertTrue(waitFor(() -> ((TextView) rows(main).getChildAt(0).findViewById(R.id.shopping_cart_item_product_attr))
				.getText().toString().contains("尺码：5kg")));
	}
}
