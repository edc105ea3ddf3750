/*
 * Drives the account screens end to end under Robolectric against ShopServer: registration, login,
 * the login dialog shown to visitors, password reset and change, push registration and logout.
 * Each test seeds users on the server, starts a screen, types and clicks, then checks the next
 * started activity, the toasts and what LocalUtils kept for the app. The private helpers wrap the
 * repeated steps. requestCode has to run before a code is typed, because it waits for the phone
 * check to enable the button and returns the code the server recorded for that number. Stored
 * passwords are compared as Utils.getSHA256Password hashes.
 */
package com.garnolor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garnolor.AppTestBase;
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.activity.login.ChangePasswordActivity;
import com.garnolor.activity.login.ForgetPasswordActivity;
import com.garnolor.activity.login.LoginActivity;
import com.garnolor.activity.login.RegistActivity;
import com.garnolor.activity.personal.PersonalDataActivity;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.dialog.LoginDialog;
import com.garnolor.utils.LocalUtils;
import com.garnolor.utils.Utils;
import com.tencent.android.tpush.XGPushConfig;

import shopserver.ShopServer;

/**
 * PHONE, PWD and the start, type, click, waitFor and nextStarted helpers come from AppTestBase.
 */
public class AccountTest extends AppTestBase {
	/**
	 * A second phone number: it is seeded as an existing user when it serves as referrer or as a
	 * taken number, and it is left unseeded when the test needs a number with no user.
	 */
	private static final String OTHER = "13900139000";
	/**
	 * The Robolectric application, whose stored user, token, account and password LocalUtils reads
	 * back after each flow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();



	/**
	 * Compares class names of the intent's explicit component, so a started intent with no
	 * component fails here with a NullPointerException rather than an assertion message.
	 */
	private static void assertOpens(Class<?> screen, Intent next) {
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	/**
	 * The message carries the expected text, so a failing run shows which toast never appeared.
	 */
	private static void assertToast(String text) {
		assertTrue("toast " + text, toastShown(text));
	}

	/** Types into a field and clicks a button, then waits for the toast. */
	private static void submit(Activity screen, int field, String value, int button, String toast) {
		type(screen, field, value);
		click(screen, button);
		assertToast(toast);
	}

	/** Types the phone, waits until the server knows it, asks for a code and waits for the countdown. */
	private static String requestCode(Activity screen, int phone, int button, String number) {
		type(screen, phone, number);
		// The code button stays disabled until the typed phone passes its checks, so clicking
		// before this wait would do nothing.
		assertTrue(waitFor(() -> screen.findViewById(button).isEnabled()));
		click(screen, button);
		// An accepted request turns the label into a countdown beginning with 重新获取（ and disables
		// the button; only then is the server's code read.
		assertTrue(waitFor(() -> text(screen, button).startsWith("重新获取（")));
		assertFalse(screen.findViewById(button).isEnabled());
		// The code ShopServer last recorded for this number, which the caller types back in.
		return ShopServer.lastSmsCode(number);
	}

	/** Pumps the main looper for about a second (for replies that change nothing visible). */
	private static void settle() {
		// One-element array so the lambda can change the count; the condition first holds on the
		// 101st check, so waitFor polls about a hundred times and its result is ignored.
		int[] n = { 0 };
		waitFor(() -> ++n[0] > 100);
	}

	/**
	 * Reaches registration through the login screen's new-account button, as a user would, and
	 * returns only once the referrer field shows its hint, so typing never races the screen's
	 * setup.
	 */
	private RegistActivity openRegist() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_new_account_btn);
		RegistActivity reg = open(nextStarted(login));
		TextView referrer = (TextView) reg.findViewById(R.id.regist_referrer_phone);
		assertTrue(waitFor(() -> "请填写邀请码".equals(String.valueOf(referrer.getHint()))));
		return reg;
	}

	@Test
	public void registersWithSmsCodeAndReferrerThenLogsInWithSavedPassword() {
		// OTHER must exist so it can be accepted as the referrer.
		ShopServer.addUser(OTHER, PWD, 0);
		RegistActivity reg = openRegist();
		String code = requestCode(reg, R.id.regist_phone, R.id.regist_get_auth_code, PHONE);
		type(reg, R.id.regist_referrer_phone, OTHER);
		// The referrer check gets a reply that changes nothing visible, so the looper is pumped
		// before the next fields are typed.
		settle();
		type(reg, R.id.regist_auth_code, code);
		type(reg, R.id.regist_pwd, "secret9");
		click(reg, R.id.regist_btn);
		assertOpens(MainActivity.class, nextStarted(reg));
		assertEquals(PHONE, LocalUtils.getUser(app).getPhoneNumber());
		assertFalse(LocalUtils.getToken(app).isEmpty());
		// the password is kept as the hash that login sends, not as typed
		assertEquals(Utils.getSHA256Password("secret9"), LocalUtils.getPwd(app));
		// A fresh login screen is filled from the stored account and hash, so submitting without
		// typing logs in.
		LoginActivity login = start(LoginActivity.class);
		assertEquals(PHONE, text(login, R.id.login_account));
		click(login, R.id.login_submit);
		assertOpens(MainActivity.class, nextStarted(login));
	}

	@Test
	public void registerChecksPhoneCodePasswordAndReferrer() {
		ShopServer.addUser(OTHER, PWD, 0);
		RegistActivity reg = openRegist();
		// Eleven digits, but rejected by the phone-format check.
		type(reg, R.id.regist_phone, "12345678901");
		assertToast("请输入正确的手机号");
		type(reg, R.id.regist_phone, OTHER);
		// A number that already has a user is refused: the field turns red and the code button
		// stays disabled.
		assertToast("该手机号已存在用户，请重新输入");
		assertEquals(Color.RED, ((TextView) reg.findViewById(R.id.regist_phone)).getCurrentTextColor());
		assertFalse(reg.findViewById(R.id.regist_get_auth_code).isEnabled());
		String code = requestCode(reg, R.id.regist_phone, R.id.regist_get_auth_code, PHONE);
		// Five digits draw the format toast, not the mismatch toast.
		submit(reg, R.id.regist_auth_code, "12345", R.id.regist_btn, "请输入正确的验证码");
		// Picks a six-digit code that differs from the real one, so it passes the format check and
		// fails only on the comparison.
		submit(reg, R.id.regist_auth_code, code.equals("111111") ? "222222" : "111111", R.id.regist_btn, "验证码错误");
		type(reg, R.id.regist_auth_code, code);
		// Five characters break the 6 to 15 length rule.
		submit(reg, R.id.regist_pwd, "12345", R.id.regist_btn, "请输入的6~15位密码");
		type(reg, R.id.regist_referrer_phone, "2ABCDEFG");
		assertToast("邀请码不正确");
		type(reg, R.id.regist_referrer_phone, "13700137000");
		assertToast("该手机号不存在用户，请重新输入");
		// With an unknown referrer still typed, registration is refused and no user is stored.
		submit(reg, R.id.regist_pwd, "secret9", R.id.regist_btn, "请输入正确的邀请人手机号！");
		assertNull(LocalUtils.getUser(app));
		// the referrer is optional: with the field cleared the same form registers
		type(reg, R.id.regist_referrer_phone, "");
		click(reg, R.id.regist_btn);
		assertOpens(MainActivity.class, nextStarted(reg));
	}

	@Test
	public void loginChecksAndSavePasswordRule() {
		ShopServer.addUser(PHONE, PWD, 0);
		LoginActivity login = start(LoginActivity.class);
		// Checks come in this order: empty account, empty password, a ten-digit account, then a
		// wrong password.
		click(login, R.id.login_submit);
		assertToast("请输入账号");
		submit(login, R.id.login_account, PHONE, R.id.login_submit, "请输入密码");
		type(login, R.id.login_account, "1380013800");
		submit(login, R.id.login_pwd, PWD, R.id.login_submit, "请输入账号不正确");
		type(login, R.id.login_account, PHONE);
		submit(login, R.id.login_pwd, "wrong1", R.id.login_submit, "密码输入有误");
		type(login, R.id.login_pwd, PWD);
		((CheckBox) login.findViewById(R.id.login_save_pwd)).setChecked(true);
		click(login, R.id.login_submit);
		assertOpens(MainActivity.class, nextStarted(login));
		// With the box checked, the hash of the typed password is what gets stored.
		assertEquals(Utils.getSHA256Password(PWD), LocalUtils.getPwd(app));
		// saved: the stored hash is filled in and sent as it is
		login = start(LoginActivity.class);
		assertEquals(Utils.getSHA256Password(PWD), text(login, R.id.login_pwd));
		click(login, R.id.login_submit);
		assertOpens(MainActivity.class, nextStarted(login));
		// not saved: the password field stays empty next time
		login = start(LoginActivity.class);
		// The second login ran with the box unchecked, so the password was cleared but the account
		// kept.
		assertEquals("", text(login, R.id.login_pwd));
		assertEquals(PHONE, text(login, R.id.login_account));
	}

	@Test
	public void visitorLogsInThroughDialogOnProductDetail() {
		ShopServer.addUser(PHONE, PWD, 0);
		GoodsDetailActivity detail = start(GoodsDetailActivity.class,
				new Intent(app, GoodsDetailActivity.class).putExtra("productId", "1"));
		// Collecting while logged out shows a LoginDialog instead of collecting.
		detail.findViewById(R.id.goods_detail_collect).findViewById(R.id.center_hor_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
		((TextView) dialog.findViewById(R.id.login_dialog_account)).setText(PHONE);
		((TextView) dialog.findViewById(R.id.login_dialog_pwd)).setText("wrong1");
		dialog.findViewById(R.id.login_dialog_submit).performClick();
		// A wrong password shows the dialog's own error view and leaves the dialog open.
		assertTrue(waitFor(() -> dialog.findViewById(R.id.login_dialog_pwd_error).isShown()));
		((TextView) dialog.findViewById(R.id.login_dialog_pwd)).setText(PWD);
		dialog.findViewById(R.id.login_dialog_submit).performClick();
		assertTrue(waitFor(() -> !dialog.isShowing()));
		// The successful dialog login stores the user and a token just as the login screen does.
		assertEquals(PHONE, LocalUtils.getUser(app).getPhoneNumber());
		assertFalse(LocalUtils.getToken(app).isEmpty());
	}

	@Test
	public void forgetPasswordResetsBySmsCode() {
		ShopServer.addUser(PHONE, PWD, 0);
		// A saved hash is put in first, so the reset can be seen clearing it.
		LocalUtils.saveAccountAndPwd(app, PHONE, Utils.getSHA256Password(PWD));
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_forget_pwd_btn);
		ForgetPasswordActivity forget = open(nextStarted(login));
		// OTHER is not seeded in this test, so it is refused as a number with no user.
		type(forget, R.id.forget_pwd_phone, OTHER);
		assertToast("该手机号不存在用户，请重新输入");
		String code = requestCode(forget, R.id.forget_pwd_phone, R.id.forget_get_auth_code, PHONE);
		type(forget, R.id.forget_new_pwd1, "newpwd1");
		// Same wrong-code choice as in registration: six digits, never equal to the real code.
		submit(forget, R.id.forget_auth_code, code.equals("111111") ? "222222" : "111111", R.id.forget_submit, "验证码错误");
		type(forget, R.id.forget_auth_code, code);
		submit(forget, R.id.forget_new_pwd2, "newpwd2", R.id.forget_submit, "两次密码不一致");
		type(forget, R.id.forget_new_pwd2, "newpwd1");
		click(forget, R.id.forget_submit);
		assertOpens(LoginActivity.class, nextStarted(forget));
		// After the reset the saved password is emptied, and the new password logs in to the main
		// screen.
		assertEquals("", LocalUtils.getPwd(app));
		assertOpens(MainActivity.class, loginScreen(PHONE, "newpwd1"));
	}

	@Test
	public void changePasswordFromPersonalData() {
		login(0);
		PersonalDataActivity data = start(PersonalDataActivity.class);
		ChangePasswordActivity change = from(data, R.id.personal_data_change_pwd);
		// The checks run in this order: empty password, new password too short, then the two new
		// entries differing.
		click(change, R.id.change_pwd_submit);
		assertToast("请输入密码");
		type(change, R.id.change_old_pwd, PWD);
		submit(change, R.id.change_new_pwd1, "12345", R.id.change_pwd_submit, "请输入的6~15位密码");
		type(change, R.id.change_new_pwd1, "newpwd1");
		submit(change, R.id.change_new_pwd2, "newpwd2", R.id.change_pwd_submit, "两次密码不一致");
		type(change, R.id.change_new_pwd2, "newpwd1");
		click(change, R.id.change_pwd_submit);
		// Success finishes the screen and replaces the stored hash with the hash of the new
		// password.
		assertTrue(waitFor(change::isFinishing));
		assertEquals(Utils.getSHA256Password("newpwd1"), LocalUtils.getPwd(app));
		assertOpens(MainActivity.class, loginScreen(PHONE, "newpwd1"));
	}

	/**
	 * The account the push layer bound, read from its preferences file; null once it is unbound.
	 */
	private String pushAccount() {
		return app.getSharedPreferences("xg_push_stand_in", 0).getString("account", null);
	}

	@Test
	public void pushRegistersWithTokenAndNewsReloadsBanners() {
		login(0);
		MainActivity main = start(MainActivity.class);
		// Starting the main screen while logged in binds the phone as the push account.
		assertEquals(PHONE, pushAccount());
		String token = XGPushConfig.getToken(app);
		assertFalse(token.isEmpty());
		// Logging in again sends the push token, which the server then holds for the phone.
		loginScreen(PHONE, PWD);
		assertEquals(token, ShopServer.deviceToken(PHONE));
		ViewPager banners = (ViewPager) main.findViewById(R.id.index_poster_top);
		assertTrue(waitFor(() -> banners.getAdapter() != null));
		Object shown = banners.getAdapter();
		Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
		// Custom content without a news key leaves the same banner adapter in place.
		app.sendBroadcast(new Intent(push).putExtra("custom_content", "{\"other\":\"1\"}"));
		settle();
		assertSame(shown, banners.getAdapter());
		app.sendBroadcast(new Intent(push).putExtra("custom_content", "{\"news\":\"1\"}"));
		// A news key makes the home page reload its banners, which shows as a new adapter
		// instance.
		assertTrue(waitFor(() -> banners.getAdapter() != shown));
	}

	@Test
	public void logoutClearsSessionAndPush() {
		login(0);
		start(MainActivity.class);
		assertEquals(PHONE, pushAccount());
		PersonalDataActivity data = start(PersonalDataActivity.class);
		click(data, R.id.logout_btn);
		// Logout opens login, finishes the personal screen and clears the user, token, account and
		// push binding.
		assertOpens(LoginActivity.class, nextStarted(data));
		assertTrue(data.isFinishing());
		assertNull(LocalUtils.getUser(app));
		assertEquals("", LocalUtils.getToken(app));
		assertEquals("", LocalUtils.getAccount(app));
		assertNull(pushAccount());
	}
}
