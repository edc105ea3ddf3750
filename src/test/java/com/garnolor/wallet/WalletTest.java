/*
 * Drives the wallet screens against the test server. It covers balances, Alipay and WeChat top-ups
 * through the SDK test hooks, the consumption log's date range, cash-back details, withdrawals
 * with their refusals and limits, company-fund applications and the rule pages. Each test logs in
 * with a starting basic balance and sets other accounts through ShopServer.setAccounts where
 * needed. It then checks what the screens show after the server answers. wallet() waits for the
 * first load so checks don't run against an unloaded screen.
 */
package com.garnolor.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.garnolor.R;
import com.garnolor.activity.wallet.AccountRuleActivity;
import com.garnolor.activity.wallet.CompanyFundRuleActivity;
import com.garnolor.activity.wallet.ConsumeRuleActivity;
import com.garnolor.activity.wallet.MyWalletActivity;
import com.garnolor.activity.wallet.RecommendRuleActivity;
import com.garnolor.utils.LocalUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import shopserver.ShopServer;

public class WalletTest extends WalletSteps {
	/**
	 * Prefix of every view id in the withdrawal dialog.
	 */
	private static final String DLG = "wallet_withdraw_deposit_dialog";

	private static MyWalletActivity wallet() {
		MyWalletActivity w = start(MyWalletActivity.class);
		assertTrue(waitFor(() -> !text(w, R.id.wallet_basic_account).isEmpty()));
		return w;
	}

	@Test
	public void showsBalancesInTenThousands() {
		login(15000000);
		MyWalletActivity w = wallet();
		// 15,000,000 ÷ 10,000 = 1500.0, shown with a W for ten thousands.
		assertEquals("1500.0W", text(w, R.id.wallet_balance));
	}

	@Test
	public void topsUpByAlipayAndListsIt() {
		login(150);
		MyWalletActivity w = wallet();
		Activity top = from(w, R.id.wallet_top_up);
		type(top, R.id.top_up_price, "200");
		// PayTask then reports the payment as paid.
		PayTask.setTestPaid(true);
		click(top, R.id.top_up_pay_btn);
		assertTrue(toastShown("充值成功"));
		assertEquals(Activity.RESULT_OK, shadowOf(top).getResultCode());
		MyWalletActivity again = wallet();
		// 150 + 200 = 350.0, and the 200 is recorded as the first top-up.
		assertEquals("350.0", text(again, R.id.wallet_basic_account));
		assertEquals("200.0", text(again, R.id.wallet_first_top_up));
		Activity detail = from(again, R.id.wallet_income_expenditure);
		assertTrue(waitFor(() -> rows(detail, R.id.wallet_detail_list).size() == 1));
		assertTrue(rows(detail, R.id.wallet_detail_list).get(0).contains("充值"));
	}

	@Test
	public void topUpRefusals() {
		login(150);
		Activity top = from(wallet(), R.id.wallet_top_up);
		type(top, R.id.top_up_price, "abc");
		click(top, R.id.top_up_pay_btn);
		assertTrue(toastShown("请输入您要充值的金额"));
		type(top, R.id.top_up_price, "200");
		click(top, R.id.top_up_pay_btn);
		// PayTask reports not paid unless told otherwise.
		assertTrue(toastShown("支付失败"));
		click(top, R.id.top_up_weixin);
		click(top, R.id.top_up_pay_btn);
		assertTrue(toastShown("您还未安装微信！"));
		WXAPIFactory.setWXAppInstalled(true);
		// Cleared so the check below can't match the earlier failure toast.
		ShadowToast.reset();
		click(top, R.id.top_up_pay_btn);
		open(nextStarted(top)); // WeChat's answer: not paid
		assertTrue(toastShown("支付失败"));
		// The failed attempts leave the balance of 150 untouched.
		assertEquals("150.0", text(wallet(), R.id.wallet_basic_account));
	}

	@Test
	public void consumeLogOfLast30Days() throws Exception {
		login(150);
		payOrder();
		Activity log = from(wallet(), R.id.wallet_consume_log);
		// The log opens on a range starting 30 days before today.
		assertEquals(LocalDate.now().minusDays(30).toString(), text(log, R.id.consume_log_choose_start_date));
		assertTrue(waitFor(() -> rows(log, R.id.consume_log_consume_list).size() == 1));
		// This is the order paid by payOrder: 2 × 15.50 = 31.00.
		assertTrue(rows(log, R.id.consume_log_consume_list).get(0).contains("31.00"));
		type(log, R.id.consume_log_choose_start_date, "2016-01-02");
		type(log, R.id.consume_log_choose_end_date, "2016-01-01");
		click(log, R.id.consume_log_query_btn);
		assertTrue(toastShown("结束日期不能在开始日期之前"));
		// A valid range with no orders shows the empty view and no rows.
		type(log, R.id.consume_log_choose_end_date, "2016-01-31");
		click(log, R.id.consume_log_query_btn);
		assertTrue(waitFor(() -> log.findViewById(R.id.consume_log_consume_list_nodata).getVisibility() == View.VISIBLE));
		assertTrue(rows(log, R.id.consume_log_consume_list).isEmpty());
	}

	@Test
	public void cashBackDetail() throws Exception {
		// After the user, setAccounts takes amounts that show in these tests as consume cash-back,
		// recommendation cash-back and company fund. Here 120 goes to recommendation cash-back.
		ShopServer.setAccounts(login(150), 0, 120, 0, 0);
		// A referral bought something, which gives the user recommendation rows but no consumption
		// rows.
		buy(invite("13700000001", PHONE));
		// cash-back from referrals only: the referral row shows on opening
		Activity only = from(wallet(), R.id.wallet_return);
		assertTrue(waitFor(() -> rows(only, R.id.wallet_return_detail_look_recommend_list).size() == 1));
		assertEquals(View.VISIBLE, only.findViewById(R.id.wallet_return_detail_look_consume_nodata).getVisibility());
		payOrder();
		Activity back = from(wallet(), R.id.wallet_return);
		// 10 % of the 31.0 order is 3.1.
		assertEquals("3.1", text(back, R.id.wallet_return_detail_consume_price));
		assertEquals("120.56", text(back, R.id.wallet_return_detail_recommend_price));
		assertTrue(waitFor(() -> rows(back, R.id.wallet_return_detail_look_consume_list).size() == 1));
		assertTrue(rows(back, R.id.wallet_return_detail_look_consume_list).get(0).contains("消费返现￥3.10"));
		assertTrue(waitFor(() -> rows(back, R.id.wallet_return_detail_look_recommend_list).size() == 1));
		// closing and reopening the consumption list reloads it, and leaves the recommendations as they are
		click(back, R.id.wallet_return_detail_look_consume);
		click(back, R.id.wallet_return_detail_look_consume);
		// The result is ignored: this waits out the time an unwanted second load would need, and
		// the assert below then checks that none came.
		waitFor(() -> rows(back, R.id.wallet_return_detail_look_recommend_list).size() > 1);
		assertEquals(1, rows(back, R.id.wallet_return_detail_look_recommend_list).size());
		assertEquals(1, rows(back, R.id.wallet_return_detail_look_consume_list).size());
	}

	@Test
	public void withdrawsFromBasicAccountToBank() {
		login(150);
		Activity w = from(wallet(), R.id.wallet_withdraw_deposit);
		int btn = R.id.wallet_withdraw_deposit_account_btn;
		// Tries an empty amount, then 99 (below the 100 minimum), then a missing Alipay account,
		// then a missing card number; each is refused with its own toast.
		withdraw(w, btn, DLG, "bank", "");
		assertTrue(toastShown("请输入您要提现的金额"));
		withdraw(w, btn, DLG, "bank", "99");
		assertTrue(toastShown("提现的金额不能少于100元"));
		withdraw(w, btn, DLG, "zhifubao", "120", "");
		assertTrue(toastShown("请输入您要提现的支付宝账户账号"));
		withdraw(w, btn, DLG, "bank", "120", "", "");
		assertTrue(toastShown("请输入您要提现的银行卡卡号"));
		Dialog d = withdraw(w, btn, DLG, "bank", "120", "6222020000000000", "张三");
		// 150 − 120 leaves 30.00, and the dialog closes.
		assertTrue(waitFor(() -> text(w, R.id.wallet_withdraw_deposit_account_price).equals("30.00")));
		assertFalse(d.isShowing());
	}

	@Test
	public void smallBasicBalanceIsWithdrawnWhole() {
		login(50);
		Activity w = from(wallet(), R.id.wallet_withdraw_deposit);
		// With no amount typed, the whole balance of 50 is withdrawn.
		withdraw(w, R.id.wallet_withdraw_deposit_account_btn, DLG, "bank", null, "6222020000000000", "张三");
		assertTrue(waitFor(() -> text(w, R.id.wallet_withdraw_deposit_account_price).equals("0.00")));
		click(from(wallet(), R.id.wallet_withdraw_deposit), R.id.wallet_withdraw_deposit_account_btn);
		// A basic balance under 2 is refused.
		assertTrue(toastShown("基本帐户余额不足2元，无法提现。"));
	}

	@Test
	public void cashBackKeeps100() {
		int user = login(0);
		// Sets 300 in consume cash-back and 150 in recommendation cash-back. Taking 250 would
		// leave 50, below the 100 that must stay, and taking 100 of the 150 also leaves 50. Taking
		// 200 leaves exactly 100.
		ShopServer.setAccounts(user, 300, 150, 0, 0);
		Activity w = from(wallet(), R.id.wallet_withdraw_deposit);
		int consume = R.id.wallet_withdraw_deposit_consume_btn;
		withdraw(w, consume, DLG, "zhifubao", "250", "a@example.com", "张三");
		assertTrue(toastShown("返现金额大于100元以上部分可以提现"));
		withdraw(w, R.id.wallet_withdraw_deposit_recommend_btn, DLG, "zhifubao", "100", "a@example.com", "张三");
		assertTrue(toastShown("返现金额大于100元以上部分可以提现"));
		withdraw(w, consume, DLG, "zhifubao", "200", "a@example.com", "张三");
		assertTrue(waitFor(() -> text(w, R.id.wallet_withdraw_deposit_consume_price).equals("100.00")));
	}

	@Test
	public void withdrawsToWeChatAfterSignIn() {
		login(150);
		WXAPIFactory.setWXAppInstalled(true);
		Activity w = from(wallet(), R.id.wallet_withdraw_deposit);
		withdrawToWeChat(w, "120");
		assertTrue(waitFor(() -> text(w, R.id.wallet_withdraw_deposit_account_price).equals("30.00")));
	}

	/** Withdraws from the basic account to WeChat; WeChat answers the sign-in with the user's openid. */
	private static void withdrawToWeChat(Activity w, String amount) {
		// The WeChat target first sends a sign-in request instead of the withdrawal.
		withdraw(w, R.id.wallet_withdraw_deposit_account_btn, DLG, "wx", amount);
		assertTrue(WXAPIFactory.getLastSentReq() instanceof SendAuth.Req);
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.openId = "oWX-user-1";
		// Delivers the sign-in answer; the screen it starts is opened so the withdrawal goes
		// through with the openid.
		assertTrue(WXAPIFactory.sendAuthResp(RuntimeEnvironment.getApplication(), resp));
		open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void appliesForCompanyFund() {
		int user = login(0);
		ShopServer.setAccounts(user, 0, 0, 500, 0);
		LocalUtils.setShowGarnoLorBao(RuntimeEnvironment.getApplication(), true);
		MyWalletActivity my = wallet();
		assertEquals("500.0", text(my, R.id.wallet_company_fund));
		Activity w = from(my, R.id.wallet_withdraw_deposit);
		// Each row holds content, amount and the expected toast; 600 is over the fund of 500,
		// while 300 is within it.
		String[][] tries = { { "", "100", "请输入您要申请的内容" }, { "扩大经营", "", "请输入您要申请的金额" },
				{ "扩大经营", "600", "申请金额超出额度" }, { "扩大经营", "300", "申请成功" } };
		for (String[] t : tries) {
			// The dialog is opened anew for each try and found as the latest one.
			click(w, R.id.wallet_withdraw_deposit_company_fund_btn);
			type(ShadowDialog.getLatestDialog(), R.id.apply_for_company_fund_dialog_content, t[0]);
			type(ShadowDialog.getLatestDialog(), R.id.apply_for_company_fund_dialog_price, t[1]);
			ShadowDialog.getLatestDialog().findViewById(R.id.send_apply_for).performClick();
			assertTrue(t[2], toastShown(t[2]));
		}
	}

	@Test
	public void rulePagesOpenFromWithdrawScreen() {
		login(150);
		Activity w = from(wallet(), R.id.wallet_withdraw_deposit);
		// Each row holds the button, the rule screen it must start, and the text view on that
		// screen.
		Object[][] rules = { { R.id.wallet_withdraw_deposit_account_rule_introduce, AccountRuleActivity.class,
				R.id.account_return_rule_introduce }, { R.id.wallet_withdraw_deposit_consume_rule_introduce,
				ConsumeRuleActivity.class, R.id.consume_return_rule_introduce }, {
				R.id.wallet_withdraw_deposit_recommend_rule_introduce, RecommendRuleActivity.class,
				R.id.recommend_return_rule_introduce }, { R.id.wallet_withdraw_deposit_company_fund_rule_introduce,
				CompanyFundRuleActivity.class, R.id.company_fund_return_rule_introduce } };
		for (Object[] r : rules) {
			click(w, (Integer) r[0]);
			Intent next = nextStarted(w);
			assertEquals(((Class<?>) r[1]).getName(), next.getComponent().getClassName());
			// The rule text is a numbered list starting at 1.
			assertTrue(text(open(next), (Integer) r[2]).startsWith("1、"));
		}
	}
}
