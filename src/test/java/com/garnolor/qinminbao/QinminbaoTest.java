/*
 * Tests the GarnoLorBao account screens against the test shop server, reusing withdraw from
 * WalletSteps. account() opens the account and waits for its balance text, products() moves on to
 * the product list and waits for a row count, and buy() taps a row's Buy button. When a new dialog
 * opens and count is positive, buy() raises the quantity count−1 times and confirms. The last
 * setAccounts argument becomes the GarnoLorBao balance, and PayTask.setTestPaid decides Alipay's
 * outcome. Together the tests cover buying from the balance, paying a shortfall, product limits,
 * paging, top-up and withdrawal.
 */
package com.garnolor.qinminbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garnolor.R;
import com.garnolor.activity.qinminbao.GarnoLorBaoActivity;
import com.garnolor.wallet.WalletSteps;

import shopserver.ShopServer;

public class QinminbaoTest extends WalletSteps {
	/**
	 * Handed to withdraw together with the dialog; it matches the start of that dialog's view ids,
	 * such as qinminbao_withdraw_deposit_dialog_btn.
	 */
	private static final String DLG = "qinminbao_withdraw_deposit_dialog";

	/** The GarnoLorBao account screen once it shows the server's figures. */
	private static GarnoLorBaoActivity account() {
		GarnoLorBaoActivity a = start(GarnoLorBaoActivity.class);
		assertTrue(waitFor(() -> !text(a, R.id.qinminbao_wallet_balance).isEmpty()));
		return a;
	}

	/** The product list opened from the account, once it shows its rows. */
	private static Activity products(int rows) {
		Activity p = from(account(), R.id.qinminbao_buy);
		assertTrue(waitFor(() -> listed(p) == rows));
		return p;
	}

	private static int listed(Activity products) {
		return rows(products, R.id.qinminbao_product_list).size();
	}

	/** Taps Buy on a product's row; with a count, sets the quantity and confirms. */
	private static Dialog buy(Activity products, int position, int count) {
		View row = row(products.findViewById(R.id.qinminbao_product_list), position);
		Dialog before = ShadowDialog.getLatestDialog();
		row.findViewById(R.id.qinminbao_product_item_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		if (count > 0 && d != before) {
			// The quantity starts at 1, so a count of 2 means one click on add.
			for (int i = 1; i < count; i++) {
				d.findViewById(R.id.qinminbao_dialog_add).performClick();
			}
			d.findViewById(R.id.qinminbao_dialog_btn).performClick();
		}
		return d;
	}

	/** Picks Alipay in the popup that asks how to pay what the balance lacks. */
	private static void payShortfallByAlipay() {
		PopupWindow old = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Waiting for a popup other than the earlier one keeps a popup left over from a previous
		// purchase from being taken for this one.
		assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != old));
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("您的亲民宝余额不足，不足部分请选择支付方式：", ((TextView) pop.findViewById(R.id.choose_pay_title)).getText());
		pop.findViewById(R.id.choose_pay_zfb).performClick();
	}

	@Test
	public void buysFromBalance() {
		ShopServer.setAccounts(login(0), 0, 0, 0, 3000);
		GarnoLorBaoActivity a = account();
		assertEquals("暂无", text(a, R.id.qinminbao_name));
		Activity p = from(a, R.id.qinminbao_buy);
		assertEquals("3000.00", text(p, R.id.qinminbao_product_myqmb));
		assertTrue(waitFor(() -> listed(p) == 3));
		String row = rows(p, R.id.qinminbao_product_list).get(0);
		assertTrue(row, row.contains("亲民宝30天") && row.contains("￥1000.00") && row.contains("/100"));
		Dialog d = buy(p, 0, 2);
		// Two units at 1000 show as 2000.0 in the dialog; afterwards 3000 − 2000 leaves 1000.00 as
		// balance and 2000.00 as principal.
		assertEquals("2000.0", ((TextView) d.findViewById(R.id.qinminbao_dialog_price)).getText().toString());
		assertTrue(toastShown("购买成功"));
		assertTrue(p.isFinishing());
		GarnoLorBaoActivity after = account();
		assertEquals("亲民宝30天", text(after, R.id.qinminbao_name));
		assertEquals("2000.00", text(after, R.id.qinminbao_principal));
		assertEquals("1000.00", text(after, R.id.qinminbao_wallet_balance));
	}

	@Test
	public void paysTheShortfallByAlipay() {
		// A balance of 500 is short of one 1000 unit, so the payment popup appears. The first
		// Alipay attempt fails because test payment is still off. After setTestPaid(true) the
		// purchase succeeds, using the whole 500 and leaving 0.00.
		ShopServer.setAccounts(login(0), 0, 0, 0, 500);
		Activity p = products(3);
		buy(p, 0, 1);
		payShortfallByAlipay();
		assertTrue(toastShown("支付失败"));
		PayTask.setTestPaid(true);
		buy(p, 0, 1);
		payShortfallByAlipay();
		assertTrue(toastShown("购买成功"));
		GarnoLorBaoActivity a = account();
		assertEquals("1000.00", text(a, R.id.qinminbao_principal));
		assertEquals("0.00", text(a, R.id.qinminbao_wallet_balance));
	}

	@Test
	public void productRules() {
		ShopServer.setAccounts(login(0), 0, 0, 0, 50);
		// before the account's figures arrive, buy and withdraw wait for them
		GarnoLorBaoActivity early = Robolectric.buildActivity(GarnoLorBaoActivity.class).create().get();
		tap(early, R.id.qinminbao_buy);
		tap(early, R.id.qinminbao_withdraw);
		assertNull(shadowOf(early).getNextStartedActivity());
		ShopServer.addGarnoLorBaoProduct("限量宝", 50, 1, "2099-12-31");
		Activity p1 = products(4);
		Dialog d = buy(p1, 1, 0);
		((TextView) d.findViewById(R.id.qinminbao_dialog_number)).setText("5");
		assertTrue(toastShown("已超出剩余数量"));
		assertEquals("2", ((TextView) d.findViewById(R.id.qinminbao_dialog_number)).getText().toString());
		((TextView) d.findViewById(R.id.qinminbao_dialog_number)).setText("0");
		assertEquals("1", ((TextView) d.findViewById(R.id.qinminbao_dialog_number)).getText().toString());
		d.dismiss();
		buy(p1, 3, 1);
		assertTrue(toastShown("购买成功"));
		buy(products(4), 0, 1);
		assertTrue(toastShown("您当前已持有其它产品，不能继续购买"));
		// a balance under 100: withdrawing sells the product, the amount is locked to all there is
		GarnoLorBaoActivity a = account();
		tap(a, R.id.qinminbao_withdraw);
		// The first dialog is a confirmation, and its right button opens the withdraw dialog,
		// where the amount is passed as null.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_btn).performClick();
		withdraw(ShadowDialog.getLatestDialog(), DLG, "zhifubao", null, "a@example.com", "张三");
		// Once the product is sold, the name goes back to the no-product text.
		assertTrue(waitFor(() -> text(a, R.id.qinminbao_name).equals("暂无")));
	}

	@Test
	public void pullUpAddsTheNextPage() {
		login(0);
		// Sixteen products added to the three already there make 19; the first page shows 15, and
		// a pull up loads the other 4.
		for (int i = 0; i < 16; i++) {
			ShopServer.addGarnoLorBaoProduct("亲民宝" + i, 100, 10, "2099-12-31");
		}
		Activity p = products(15);
		pull(p.findViewById(R.id.qinminbao_product_scroll), true);
		assertTrue(waitFor(() -> listed(p) == 19));
	}

	@Test
	public void topsUpAndLogsIt() {
		login(0);
		Activity top = from(account(), R.id.qinminbao_top_up);
		type(top, R.id.top_up_price, "300");
		PayTask.setTestPaid(true);
		click(top, R.id.top_up_pay_btn);
		assertTrue(toastShown("充值成功"));
		GarnoLorBaoActivity a = account();
		assertEquals("300.00", text(a, R.id.qinminbao_wallet_balance));
		Activity log = from(a, R.id.qinminbao_histroy);
		// The log's start date defaults to 30 days before today, so the top-up just made falls in
		// range and is the only row.
		assertEquals(LocalDate.now().minusDays(30).toString(), text(log, R.id.qinminbao_consume_log_choose_start_date));
		assertTrue(waitFor(() -> rows(log, R.id.qinminbao_consume_log_consume_list).size() == 1));
		assertTrue(rows(log, R.id.qinminbao_consume_log_consume_list).get(0).contains("+300.00"));
	}

	@Test
	public void withdrawsToBank() {
		ShopServer.setAccounts(login(0), 0, 0, 0, 500);
		GarnoLorBaoActivity a = account();
		tap(a, R.id.qinminbao_withdraw);
		Dialog d = ShadowDialog.getLatestDialog();
		// Pressing the button before any target account is picked gives the prompt to choose one.
		d.findViewById(R.id.qinminbao_withdraw_deposit_dialog_btn).performClick();
		assertTrue(toastShown("请选择您要提现的目标账户"));
		// Each failure leaves the dialog open so it is reused: 1.5 is under the 2 minimum, and an
		// Alipay account with an empty name is refused. The bank withdrawal of 200 from 500 leaves
		// 300.00 and closes the dialog.
		withdraw(d, DLG, "bank", "1.5");
		assertTrue(toastShown("提现的金额不能少于2元"));
		withdraw(d, DLG, "zhifubao", "200", "a@example.com", "");
		assertTrue(toastShown("请输入您要提现的支付宝账户名"));
		withdraw(d, DLG, "bank", "200", "6222020000000000", "张三");
		assertTrue(waitFor(() -> text(a, R.id.qinminbao_wallet_balance).equals("300.00")));
		assertFalse(d.isShowing());
	}
}
