package com.garnolor.personal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;

import org.junit.Test;
import org.robolectric.*;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.garnolor.AppTestBase;
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.utils.LocalUtils;

import shopserver.ShopServer;

/** J39: the personal centre's rows (wired by the literal ids of its @OnClick) and the member upgrade. */
public class PersonalCentreTest extends AppTestBase {

	/** Signs a user up through the server's actions (SMS code, check, register) with a referrer; returns the token. */
	public static String invite(String phone, String referrer) {
		api("mobile_getSMSVerificationCode.action", "phoneNumber", phone, "function", "register");
		api("mobile_checkValidationCode.action", "phoneNumber", phone, "function", "register", "validationCode",
				ShopServer.lastSmsCode(phone));
		return api("mobile_register.action", "userInfo.phoneNumber", phone, "userInfo.pwd", "0",
				"userInfo.recommendPerson", referrer).optJSONObject("data").optString("token");
	}

	/** Tops up 100 and buys one of product 2 (18.80, picked up) from the wallet; returns the order id. */
	public static String buy(String token) {
		ShopServer.confirmPayment(api("mobile_rechargeOne.action", "token", token, "money", "100").optString("data"));
		String[] order = api("mobileOper_saveOrderInfoNews.action", "token", token, "ids", "2", "number", "1", "pickUp",
				"1").optString("data").split("&&");
		api("mobileOper_qianbaoPlay.action", "token", token, "orderCode", order[2], "money", "18.80");
		return order[1];
	}

	/** Taps a row: a HorizontalItemBar takes its clicks through its inner button. */
	public static void tap(Activity screen, int id) {
		View v = screen.findViewById(id);
		View inner = v.findViewById(R.id.setting_item_btn);
		(inner != null ? inner : v).performClick();
		waitFor(() -> true);
	}

	/** The row at the position once the list shows it. */
	public static View row(ListView list, int position) {
		assertTrue("no row " + position, waitFor(() -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
			list.layout(0, 0, 480, list.getMeasuredHeight());
			return list.getChildCount() > position;
		}));
		return list.getChildAt(position);
	}

	public static String textOf(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static MainActivity centre() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.navigation_personal_center);
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}

	@Test
	public void rowsOpenTheirScreens() {
		login(0);
		MainActivity main = centre();
		assertEquals(PHONE, text(main, R.id.personal_center_user_name));
		int[] rows = { R.id.personal_center_head, R.id.personal_center_qianbao, R.id.personal_center_qinminbao,
				R.id.personal_center_collect, R.id.personal_center_dingdan, R.id.personal_center_gerenxinxi,
				R.id.personal_center_xiaoxi, R.id.personal_center_lianxi, R.id.personal_center_yijian,
				R.id.personal_center_fenxiang, R.id.personal_center_rule };
		String[] screens = { "showimg.SpaceImageDetail", "wallet.MyWallet", "qinminbao.GarnoLorBao", "personal.MyCollects",
				"shopping.Indent", "personal.PersonalData", "message.Message", "alone.ContactMe", "alone.Feedback",
				"alone.Share", "alone.GarnolorRule" };
		Intent next = null;
		for (int i = 0; i < rows.length; i++) {
			tap(main, rows[i]);
			next = nextStarted(main);
			assertEquals("com.garnolor.activity." + screens[i] + "Activity", next.getComponent().getClassName());
		}
		assertFalse(open(next).isFinishing());
	}

	@Test
	public void upgradeRaisesTheMemberLevel() {
		login(0);
		for (int i = 1; i <= 3; i++) {
			invite("1390000000" + i, PHONE);
		}
		MainActivity main = centre();
		View upgrade = main.findViewById(R.id.personal_rank_upgrade_btn);
		assertTrue(waitFor(() -> upgrade.getVisibility() == View.VISIBLE));
		upgrade.performClick();
		assertTrue(waitFor(() -> upgrade.getVisibility() == View.GONE));
		assertEquals("银卡会员", text(main, R.id.personal_center_rank));
		assertEquals("V2", text(main, R.id.personal_center_level));
		assertEquals("V2", LocalUtils.getUser(RuntimeEnvironment.getApplication()).getMemberLevel());
	}
}
