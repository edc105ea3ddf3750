/*
 * Tests the settle screen's address, freight and totals, and the pay screen's wallet, Alipay and
 * WeChat paths. Each order is built by adding 鸡蛋挂面 to the server cart and settling the whole cart
 * from the cart tab; the payment tests also choose pick-up, so no freight is added. The Alipay and
 * WeChat SDK classes used here expose switches such as setTestPaid, setWXAppInstalled and
 * setWXPayPaid that decide whether a payment succeeds. Results are checked on the started screens
 * and on the server through order, balance and serverCart. As the balance checks show, login's
 * argument is the wallet's starting balance.
 */
package com.garnolor.cart;

import static com.garnolor.cart.CartTest.addToCart;
import static com.garnolor.cart.CartTest.cartTab;
import static com.garnolor.cart.CartTest.press;
import static com.garnolor.cart.CartTest.serverCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.garnolor.AppTestBase;
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.activity.personal.ChooseRecipientsAddressActivity;
import com.garnolor.activity.personal.PersonalAddressActivity;
import com.garnolor.activity.shopping.BuySucceedActivity;
import com.garnolor.activity.shopping.PayBadActivity;
import com.garnolor.activity.shopping.PayStylesActivity;
import com.garnolor.activity.shopping.SettleAccountsActivity;
import com.garnolor.dialog.CheckPwdDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** J20 settle an order, J21 pay it by wallet, Alipay or WeChat. */
public class SettlePayTest extends AppTestBase {

	/** Puts n of 鸡蛋挂面 (8.80 each) in the cart and settles the whole cart from the cart tab. */
	private static SettleAccountsActivity settle(int n) throws Exception {
		// Product 9 with colour 901 at 8.80 each; the cart tab's select-all then ticks it before
		// settling.
		addToCart("9", "901", "原味,500g", n);
		MainActivity main = cartTab().get();
		click(main, R.id.shopping_cart_cb);
		press(main.findViewById(R.id.shopping_cart_product_settle_accounts), R.id.center_hor_btn, 1);
		// The settle screen is created from the intent the cart tab started.
		return open(nextStarted(main));
	}

	/** The pay screen for n of 鸡蛋挂面, picked up (no freight). */
	private static PayStylesActivity payScreen(int n) throws Exception {
		SettleAccountsActivity settle = settle(n);
		// Pick-up drops the freight, so the total to pay is just the goods, e.g. 2 × 8.80 = 17.60.
		click(settle, R.id.settle_accounts_pick_up);
		click(settle, R.id.settle_accounts_pay_btn);
		return open(nextStarted(settle));
	}

	private static String started(Activity from) {
		return nextStarted(from).getComponent().getClassName();
	}

	/** Types the password into the wallet's password dialog and confirms it. */
	private static void password(String pwd) {
		Dialog[] d = new Dialog[1];
		assertTrue(waitFor(() -> {
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				// Keeps the last dialog in the list that is a showing CheckPwdDialog, so a dialog
				// left over from an earlier try counts only while it is still showing.
				d[0] = shown instanceof CheckPwdDialog && shown.isShowing() ? shown : d[0];
			}
			return d[0] != null;
		}));
		((EditText) d[0].findViewById(R.id.check_pwd_dialog_et)).setText(pwd);
		press(d[0], R.id.check_pwd_dialog_btn, 1);
	}

	/** Pays by wallet with the right password; returns the shortfall popup, if one shows. */
	private static PopupWindow walletShort(PayStylesActivity pay) {
		// The shortfall popup shows only when the balance is below the total; with enough money
		// the wait fails the test.
		tap(pay, R.id.qianbao_pay);
		password(PWD);
		PopupWindow[] pop = new PopupWindow[1];
		assertTrue(waitFor(() -> (pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& pop[0].isShowing()));
		return pop[0];
	}

	private static JSONObject order(String id) throws Exception {
		return api("mobileOper_orderInfoDetailsNews.action", "orderId", id).getJSONObject("data");
	}

	private static double balance() throws Exception {
		return api("mobile_myWallet.action").getJSONObject("data").getDouble("currentBalance");
	}

	@Test
	public void settlesToTheDefaultAddressWithFreightAndNote() throws Exception {
		login(0);
		api("mobile_addUserAddress.action", "userAddress.name", "张三", "userAddress.telephone", "13900000000",
				"userAddress.province", "440000", "userAddress.city", "440100", "userAddress.area", "440106",
				"userAddress.address", "天河路1号");
		SettleAccountsActivity settle = settle(2);
		// The freight appears only after loading, 8.00 for this address.
		assertTrue(waitFor(() -> "8.00".equals(text(settle, R.id.settle_accounts_product_freight_price))));
		assertEquals("广东省广州市天河区天河路1号", text(settle, R.id.recipients_address_tv));
		// 2 × 8.80 = 17.60 for the goods, 0.88 rebate at 5%, and 17.60 plus 8.00 freight gives
		// 25.60 to pay.
		assertEquals("您选择了2件商品,商品总金额为￥ 17.60 0.88 25.60", text(settle, R.id.settle_accounts_product_total_number)
				+ " " + text(settle, R.id.settle_accounts_product_total_price) + " "
				+ text(settle, R.id.settle_accounts_product_return_price) + " " + text(settle, R.id.settle_accounts_total_price));
		click(settle, R.id.settle_accounts_recipients_address); // 选择其它地址
		assertEquals(ChooseRecipientsAddressActivity.class.getName(), started(settle));
		type(settle, R.id.settle_accounts_message, "工作日送");
		click(settle, R.id.settle_accounts_pay_btn);
		Intent pay = nextStarted(settle);
		assertEquals(PayStylesActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("25.60", pay.getStringExtra("totalPrice"));
		assertEquals("8.00", pay.getStringExtra("freight"));
		assertEquals("工作日送", pay.getStringExtra("orderMessage"));
		assertEquals(serverCart().getJSONObject(0).getString("id"), pay.getStringExtra("shoppingIds"));
		assertFalse(pay.getBooleanExtra("pickUp", false));
		// The address extra is the chosen address's numeric id.
		assertTrue(pay.getStringExtra("address").matches("\\d+"));
	}

	@Test
	public void withoutAnAddressOnlyPickUpSettles() throws Exception {
		login(0);
		SettleAccountsActivity settle = settle(1);
		// With no address, the toast shows as soon as the screen opens and again on each pay tap
		// until pick-up is chosen.
		assertTrue(toastShown("请选择收件地址或选择自提！"));
		assertEquals("您还没有收货地址", text(settle, R.id.recipients_address_tv));
		ShadowToast.reset();
		click(settle, R.id.settle_accounts_pay_btn);
		assertTrue(toastShown("请选择收件地址或选择自提！"));
		click(settle, R.id.settle_accounts_recipients_address); // 添加地址
		assertEquals(PersonalAddressActivity.class.getName(), started(settle));
		click(settle, R.id.settle_accounts_pick_up);
		// Pick-up sets the freight to 0, leaving 8.80 for one item.
		assertEquals("0 8.80", text(settle, R.id.settle_accounts_product_freight_price) + " "
				+ text(settle, R.id.settle_accounts_total_price));
		click(settle, R.id.settle_accounts_pay_btn);
		Intent pay = nextStarted(settle);
		assertTrue(pay.getBooleanExtra("pickUp", false));
		// With pick-up, no address extra is passed at all.
		assertNull(pay.getStringExtra("address"));
	}

	@Test
	public void walletPaysAfterThePasswordCheck() throws Exception {
		login(100);
		PayStylesActivity pay = payScreen(2);
		tap(pay, R.id.qianbao_pay);
		// A wrong password only shows the toast; password() then searches the shown dialogs again
		// for the next try.
		password("wrong1");
		assertTrue(toastShown("请输入正确的登录密码"));
		password(PWD);
		Intent done = nextStarted(pay);
		assertEquals(BuySucceedActivity.class.getName(), done.getComponent().getClassName());
		BuySucceedActivity succeed = open(done);
		ViewPager items = (ViewPager) succeed.findViewById(R.id.buy_succeed_vp);
		// The success pager has one page, for the single cart row.
		assertTrue(waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 1));
		assertEquals("￥0.88", text(succeed, R.id.buy_succeed_return_price_tv));
		assertTrue(order(done.getStringExtra("indentId")).getBoolean("paySucceed"));
		assertEquals(82.4 + 0.88, balance(), 0.001); // paid 17.60, rebate credited
		assertEquals(0, serverCart().length());
	}

	@Test
	public void shortBalanceOffersAlipayOrWeChatForTheOrder() throws Exception {
		login(5);
		PayTask.setTestPaid(true);
		PayStylesActivity pay = payScreen(2);
		// 2 × 8.80 = 17.60 against a balance of 5 leaves the wallet short, and its popup offers
		// WeChat or Alipay. WeChat is not installed here, so the popup has to be brought up again
		// for Alipay.
		press(walletShort(pay).getContentView(), R.id.choose_pay_wx, 1);
		assertTrue(toastShown("您还未安装微信！"));
		press(walletShort(pay).getContentView(), R.id.choose_pay_zfb, 1);
		Intent done = nextStarted(pay);
		assertEquals(BuySucceedActivity.class.getName(), done.getComponent().getClassName());
		assertTrue(order(done.getStringExtra("indentId")).getBoolean("paySucceed"));
		assertEquals(5 + 0.88, balance(), 0.001); // the wallet was not charged
	}

	@Test
	public void alipayAnswersUnpaidUnlessATestPays() throws Exception {
		login(0);
		PayStylesActivity pay = payScreen(1);
		tap(pay, R.id.zhifubao_pay);
		// Before setTestPaid, the Alipay task answers unpaid, which shows a toast and opens
		// PayBadActivity.
		assertTrue(toastShown("支付失败"));
		assertEquals(PayBadActivity.class.getName(), started(pay));
		PayTask.setTestPaid(true);
		tap(pay, R.id.zhifubao_pay);
		Intent done = nextStarted(pay);
		assertEquals(BuySucceedActivity.class.getName(), done.getComponent().getClassName());
		assertTrue(order(done.getStringExtra("indentId")).getBoolean("paySucceed"));
	}

	@Test
	public void weChatPaysTheServersPrepayId() throws Exception {
		login(0);
		PayStylesActivity pay = payScreen(1);
		tap(pay, R.id.weixin_pay);
		assertTrue(toastShown("您还未安装微信！"));
		WXAPIFactory.setWXAppInstalled(true);
		tap(pay, R.id.weixin_pay);
		open(nextStarted(pay)); // WeChat's answer: not paid
		assertTrue(toastShown("支付失败"));
		assertEquals(PayBadActivity.class.getName(), started(pay));
		WXAPIFactory.setWXPayPaid(true);
		tap(pay, R.id.weixin_pay);
		open(nextStarted(pay));
		// The request sent to WeChat carries the prepay id from the server, and the server later
		// reports that id as the order's code. The whole 8.80 is recorded under WeChat.
		String prepayId = ((PayReq) WXAPIFactory.getLastSentReq()).prepayId;
		Intent done = nextStarted(pay);
		assertEquals(BuySucceedActivity.class.getName(), done.getComponent().getClassName());
		JSONObject order = order(done.getStringExtra("indentId"));
		assertEquals(prepayId, order.getString("orderCode"));
		assertTrue(order.getBoolean("paySucceed"));
		assertEquals("8.80", order.getJSONObject("detailRecordVO").getString("weixin"));
	}

	@Test
	public void anOrderTheServerRefusesOpensPayBad() throws Exception {
		login(1000);
		addToCart("8", "802", "抹茶,6寸", 10); // stock 10
		MainActivity main = cartTab().get();
		click(main, R.id.shopping_cart_cb);
		press(CartTest.rows(main).getChildAt(0), R.id.add, 1); // 11 in the cart, checked only by the server
		press(main.findViewById(R.id.shopping_cart_product_settle_accounts), R.id.center_hor_btn, 1);
		SettleAccountsActivity settle = open(nextStarted(main));
		click(settle, R.id.settle_accounts_pick_up);
		click(settle, R.id.settle_accounts_pay_btn);
		PayStylesActivity pay = open(nextStarted(settle));
		tap(pay, R.id.qianbao_pay);
		// The server refuses the order of 11, so the wallet path opens PayBadActivity and the
		// balance stays at 1000.
		assertEquals(PayBadActivity.class.getName(), started(pay));
		assertEquals(1000, balance(), 0.001);
	}
}
