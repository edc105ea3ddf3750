/*
 * Tests the personal centre's order screens against the shop server: the current and history
 * lists, the detail screen, and row buttons that follow each status. It also covers cancelling,
 * refusing, deleting and paying again, as well as returns, comments and the consumption charts.
 * order makes orders straight through server actions, and ShopServer.setOrderStatus moves them
 * between statuses. The screens are then opened from the personal centre tab and checked row by
 * row, each row found by the order code it shows. The tall screen qualifier leaves room to lay out
 * every row at once, which rows needs when it waits for the child count to equal the item count.
 */
package com.garnolor.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnolor.AppTestBase;
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.activity.shopping.BuySucceedActivity;
import com.garnolor.activity.shopping.CommentActivity;
import com.garnolor.activity.shopping.HistroyAnalysisActivity;
import com.garnolor.activity.shopping.IndentActivity;
import com.garnolor.activity.shopping.PayStylesActivity;
import com.garnolor.activity.shopping.ReturnGoodsActivity;
import com.garnolor.activity.shopping.ReturnGoodsSucceedActivity;
import com.garnolor.activity.shopping.TransportIndentActivity;
import com.garnolor.view.pullrefresh.PullToRefreshListView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;

import shopserver.ShopServer;

/** Orders from the personal centre: list, detail, cancel/refuse/delete/pay again, return, comment. */
@Config(qualifiers = "w480dp-h2400dp")
public class OrdersTest extends AppTestBase {

	/**
	 * Orders n × a product (its first colour) for pick-up through the server's settle action, as the
	 * pay screen does; pay "1" pays it from the wallet, "0" by a confirmed Alipay payment, "" leaves it
	 * unpaid. Returns {amount or code, id, code}.
	 */
	private static String[] order(int product, int n, String pay) {
		// The reply is three parts joined by &&: the amount or code first, then the order id, then
		// the order code. The colour id is the product followed by 01, e.g. 101 for product 1, and
		// qianbaoMoney is 0 only for Alipay.
		String[] o = call("mobileOper_saveOrderInfoNews.action", "ids", "" + product, "number", "" + n, "colorIds",
				product + "01", "shoppingCanshu", "原味,", "pickUp", "pickUp", "qianbaoMoney", "0".equals(pay) ? "0" : "1")
				.split("&&");
		if ("0".equals(pay)) {
			// An Alipay order is marked paid by confirming its code on the server directly,
			// without any pay screen.
			assertTrue(ShopServer.confirmPayment(o[2]));
		} else if ("1".equals(pay)) {
			// A wallet payment posts the reply's amount with the order code, and the reply must be
			// true.
			assertEquals("true", call("mobileOper_qianbaoPlay.action", "money", o[0], "orderCode", o[2]));
		}
		return o;
	}

	private static void status(String[] order, int status) {
		// Status is set by the numeric order id, order[1]; the tests use 2 for shipped, 6 for
		// completed and 9 for closed.
		assertTrue(ShopServer.setOrderStatus(Integer.parseInt(order[1]), status));
	}

	/** Posts an action with the logged-in user's token; returns the reply's data as text. */
	private static String call(String action, String... kv) {
		// optString gives empty text when data is missing, so callers check the reply with
		// contains instead of parsing it.
		return api(action, kv).optString("data");
	}

	private static String detail(String[] order) {
		return call("mobileOper_orderInfoDetailsNews.action", "orderId", order[1]);
	}

	/** Opens the order screen from the personal centre tab (the controller lets a test resume it). */
	private static ActivityController<IndentActivity> openOrders() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("index", 4));
		tap(main, R.id.personal_center_dingdan);
		// The orders screen is built from the intent the personal centre started, through a
		// controller the caller can recreate, or pause and resume.
		return setup(IndentActivity.class, nextStarted(main));
	}

	/** Waits for the list to show that many rows and returns it. */
	private static ListView rows(Activity a, int id, int count) {
		final ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// Both the adapter count and the laid-out children must equal count, because row searches
		// only the children.
		assertTrue(waitFor(() -> lv.getCount() == count && lv.getChildCount() == count));
		return lv;
	}

	/** The row of the order with this code. */
	private static View row(ListView lv, String[] order) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			ArrayList<View> found = new ArrayList<View>();
			// A row matches when any of its views has text containing the order code, so the code
			// text must be laid out; an absent order fails with its code.
			lv.getChildAt(i).findViewsWithText(found, order[2], View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row for " + order[2]);
	}

	private static void tab(Activity a, int tabBar, int position) {
		final ViewGroup bar = (ViewGroup) a.findViewById(tabBar);
		// The tabs appear only after loading, so this waits until the wanted position exists
		// before clicking it.
		assertTrue(waitFor(() -> bar.getChildCount() > position));
		bar.getChildAt(position).performClick();
	}

	private static void confirmDialog() {
		// Always taps the right button of the latest dialog, which is the confirming choice in
		// these tests.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_btn).performClick();
	}

	/** The completed order of the history tests. */
	private String[] completed;

	/**
	 * Logs in, orders n × the product paid from the wallet and completes it; then taps a button of
	 * its first line in the orders' history tab and returns the screen that opens.
	 */
	private <T extends Activity> T historyLine(int product, int n, int button) {
		login(1000);
		completed = order(product, n, "1");
		// Status 6 moves the order to the history tab, where the buttons on its one line open the
		// return or comment screen.
		status(completed, 6);
		IndentActivity indent = openOrders().get();
		tab(indent, R.id.indent_tab, 1);
		rows(indent, R.id.indent_histroy_list, 1).getChildAt(0).findViewById(button).performClick();
		return open(nextStarted(indent));
	}

	@Test
	public void listsOrdersAndShowsDetail() {
		login(1000);
		String[] shipped = order(1, 2, "0");
		status(shipped, 2);
		String[] done = order(9, 1, "1");
		status(done, 6);
		IndentActivity indent = openOrders().recreate().get(); // e.g. turned: the restored tabs serve again
		// Only the shipped order is in the current list; the completed one shows under history.
		View row = row(rows(indent, R.id.indent_list, 1), shipped);
		assertEquals("订单编号：" + shipped[2], ((TextView) row.findViewById(R.id.indent_total_number)).getText().toString());
		tab(indent, R.id.indent_tab, 1);
		// The analysis entry is visible on the history tab.
		assertEquals(View.VISIBLE, indent.findViewById(R.id.indent_histroy_indent_analysis).getVisibility());
		assertTrue(waitFor(() -> !indent.findViewById(R.id.indent_list).isShown()));
		row(rows(indent, R.id.indent_histroy_list, 1), done);

		row.findViewById(R.id.indent_total_item_lay).performClick();
		TransportIndentActivity detail = open(nextStarted(indent));
		assertTrue(waitFor(() -> text(detail, R.id.transport_indent_num).equals("订单编号：" + shipped[2])));
		assertEquals("2件商品，总金额为￥", text(detail, R.id.transport_product_total_number));
		assertEquals("90.00", text(detail, R.id.transport_indent_total_price));
		assertEquals("顺丰速运", text(detail, R.id.logistics_company));
		// paid by Alipay: the amount shows in the Alipay box, the basic account box stays hidden
		assertEquals("90.00", text(detail, R.id.zfb_account));
		assertEquals(View.GONE, detail.findViewById(R.id.basic_account_lay).getVisibility());
	}

	@Test
	public void cancelsRefusesAndDeletesOrders() {
		login(1000);
		String[] unpaid = order(1, 1, "");
		String[] paid = order(1, 1, "1");
		String[] shipped = order(9, 1, "1");
		status(shipped, 2);
		IndentActivity indent = openOrders().get();
		final ListView lv = rows(indent, R.id.indent_list, 3);
		for (final String[] o : new String[][] { shipped, paid }) {
			row(lv, o).findViewById(R.id.indent_total_btn).performClick();
			confirmDialog();
			// Refusing the shipped order and cancelling the paid one both replace the buttons with
			// a status text and leave status 9 on the server.
			assertTrue(waitFor(() -> row(lv, o).findViewById(R.id.indent_total_show_tv).isShown()));
			assertTrue(detail(o).contains("\"status\":9"));
		}
		row(lv, unpaid).findViewById(R.id.indent_total_del_btn).performClick();
		confirmDialog();
		rows(indent, R.id.indent_list, 2);
		// Deleting the unpaid order removes it from the server's order list, not just from the
		// screen.
		assertFalse(call("mobileOper_orderInfoNews.action").contains(unpaid[2]));
	}

	@Test
	public void paysAnUnpaidOrderAgain() {
		login(1000);
		String[] unpaid = order(1, 2, "");
		IndentActivity indent = openOrders().get();
		row(rows(indent, R.id.indent_list, 1), unpaid).findViewById(R.id.indent_total_btn).performClick();
		PayStylesActivity pay = open(nextStarted(indent));
		tap(pay, R.id.qianbao_pay);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.check_pwd_dialog_et) != null));
		Dialog pwd = ShadowDialog.getLatestDialog();
		((TextView) pwd.findViewById(R.id.check_pwd_dialog_et)).setText(PWD);
		pwd.findViewById(R.id.check_pwd_dialog_btn).performClick();
		Intent done = nextStarted(pay);
		assertEquals(BuySucceedActivity.class.getName(), done.getComponent().getClassName());
		assertEquals(unpaid[1], done.getStringExtra("indentId"));
		assertTrue(detail(unpaid).contains("\"paySucceed\":true"));
	}

	/** Unpaid: continue paying and delete; paid: cancel; shipped: refuse; 9: status text only — also on recycled rows. */
	@Test
	public void rowButtonsFollowTheOrderStatus() {
		login(1000);
		String[] paid = order(1, 1, "1"), shipped = order(1, 1, "1"), unpaid = order(1, 1, ""), closed = order(1, 1, "1");
		status(shipped, 2);
		status(closed, 9);
		ActivityController<IndentActivity> c = openOrders();
		rows(c.get(), R.id.indent_list, 4);
		// The fifth order is made while the screen is open. Pausing and resuming reloads the list
		// so it shows too, and the loop below checks its row like any other unpaid order.
		String[] newer = order(1, 1, "");
		c.pause().resume();
		ListView lv = rows(c.get(), R.id.indent_list, 5);
		for (String[] o : new String[][] { paid, shipped, unpaid, closed, newer }) {
			View r = row(lv, o);
			TextView btn = (TextView) r.findViewById(R.id.indent_total_btn);
			// Each row is summed up as button text or -, whether delete shows, and whether the
			// status text shows, e.g. 继续支付/true/false for an unpaid order.
			String shown = (btn.isShown() ? btn.getText() : "-") + "/" + r.findViewById(R.id.indent_total_del_btn).isShown()
					+ "/" + r.findViewById(R.id.indent_total_show_tv).isShown();
			String want = o == paid ? "取消订单/false/false" : o == shipped ? "拒绝收货/false/false"
					: o == closed ? "-/false/true" : "继续支付/true/false";
			assertEquals(o[2], want, shown);
		}
	}

	@Test
	public void returnsGoods() {
		ReturnGoodsActivity ret = historyLine(1, 3, R.id.indent_histroy_product_return_back);
		assertEquals("购买数量：3", text(ret, R.id.tv_buy_totalnumber));
		type(ret, R.id.et_insputs_return_numbers, "2");
		// Returning 2 of the 3 bought is within range.
		click(ret, R.id.return_goods_submit);
		assertEquals(ReturnGoodsSucceedActivity.class.getName(), nextStarted(ret).getComponent().getClassName());
		assertTrue(ret.isFinishing());
		// Submitting also finishes the orders screen, reached through its static instance, and the
		// server marks the order with returnStatus 0.
		assertTrue(IndentActivity.getInstance().isFinishing());
		assertTrue(detail(completed).contains("\"returnStatus\":\"0\""));
	}

	@Test
	public void returnQuantityIsChecked() {
		ReturnGoodsActivity ret = historyLine(1, 3, R.id.indent_histroy_product_return_back);
		// An empty value, more than bought (4 of 3) and below 1 each keep the screen open with a
		// toast, and no return reaches the server.
		String[][] cases = { { "", "请输入退货数量！" }, { "4", "退货数量不能大于购买数量，请重新输入" }, { "0", "退货数量不能小于1，请重新输入" } };
		for (String[] k : cases) {
			type(ret, R.id.et_insputs_return_numbers, k[0]);
			click(ret, R.id.return_goods_submit);
			assertTrue(k[1], toastShown(k[1]));
		}
		assertFalse(detail(completed).contains("\"returnStatus\":\"0\""));
	}

	@Test
	public void commentsOnABoughtProduct() {
		CommentActivity comment = historyLine(9, 1, R.id.indent_histroy_product_appraise);
		assertEquals("鸡蛋挂面", text(comment, R.id.comment_title));
		type(comment, R.id.comment_et, "很好吃");
		((RatingBar) comment.findViewById(R.id.comment_rb)).setRating(4);
		click(comment, R.id.comment_submit);
		assertTrue(toastShown("感谢您的评价!"));
		assertTrue(comment.isFinishing());
		String comments = call("mobile_queryComment.action", "commodityId", "9");
		// The rating of 4 is stored as the text 4.0 alongside the comment.
		assertTrue(comments, comments.contains("很好吃") && comments.contains("\"score\":\"4.0\""));
	}

	/** The chart's non-zero entries as "label=value". */
	private static String values(Chart<?> chart) {
		StringBuilder sb = new StringBuilder();
		ChartData<?> d = chart.getData();
		for (int i = 0; i < d.getDataSet().getEntryCount(); i++) {
			float v = d.getDataSet().getEntryForIndex(i).getVal();
			// Zero entries are skipped, so an empty result means no entry has any spending; values
			// print with two decimals in US format.
			if (v != 0) {
				sb.append(sb.length() > 0 ? " " : "").append(d.getXVals().get(i)).append('=')
						.append(String.format(Locale.US, "%.2f", v));
			}
		}
		return sb.toString();
	}

	@Test
	public void analysesConsumptionPerChosenMonth() {
		login(1000);
		order(1, 2, "1");
		order(9, 1, "1");
		order(1, 1, "");
		IndentActivity indent = openOrders().get();
		tab(indent, R.id.indent_tab, 1);
		click(indent, R.id.indent_histroy_indent_analysis);
		HistroyAnalysisActivity a = open(nextStarted(indent));
		final PieChart pie = (PieChart) a.findViewById(R.id.buy_type_analysis_piechart);
		final BarChart bar = (BarChart) a.findViewById(R.id.buy_type_analysis_barhart);
		assertTrue(waitFor(() -> pie.getData() != null && bar.getData() != null));
		// Of the three orders, only the two paid ones count. By quantity, 2 flour units against 1
		// deep-processed unit give the pie 0.67 and 0.33; the bar sums money: 2 × 45.00 = 90.00
		// and 8.80.
		assertEquals("面粉集市=0.67 深加工集市=0.33", values(pie));
		assertEquals("面粉集市=90.00 深加工集市=8.80", values(bar));
		tab(a, R.id.histroy_analysis_tab, 1);
		final LineChart line = (LineChart) a.findViewById(R.id.price_analysis_linehart);
		assertTrue(waitFor(() -> line.getData() != null));
		Calendar now = Calendar.getInstance();
		// The line has one x value per day of the current month, and only today's entry, 90.00 +
		// 8.80 = 98.80, is non-zero.
		assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), line.getData().getXVals().size());
		assertEquals(String.format(Locale.US, "%02d=98.80", now.get(Calendar.DAY_OF_MONTH)), values(line));
		// another month of the year: nothing bought
		int other = (now.get(Calendar.MONTH) + 1) % 12;
		((Spinner) a.findViewById(R.id.price_analysis_date)).setSelection(other, false);
		// (month + 1) % 12 stays within 0 to 11, wrapping December's 11 to 0; nothing was bought
		// in that month, so every line entry is zero.
		assertTrue(waitFor(() -> values(line).isEmpty()));
		tab(a, R.id.histroy_analysis_tab, 0);
		((Spinner) a.findViewById(R.id.buy_type_analysis_date)).setSelection(other, false);
		// On the first tab, the same month gives pie and bar data sets with no entries at all, not
		// zero-valued ones.
		assertTrue(waitFor(() -> pie.getData().getDataSet().getEntryCount() == 0 && bar.getData().getDataSet().getEntryCount() == 0));
	}
}
