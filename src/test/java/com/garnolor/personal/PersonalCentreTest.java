/*
 * Checks the personal centre tab of the main screen. centre() starts the main activity, switches
 * to the tab and drains every activity started on the way, so each later nextStarted sees only
 * what a tap opened. One test taps each row in turn and matches the class of the started screen.
 * The other test registers three invitees so the upgrade button appears, then checks that the
 * raised level shows on screen and in the user kept by LocalUtils.
 */
package com.garnolor.personal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.*;

import android.content.*;
import android.view.*;

import com.garnolor.AppTestBase;
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.utils.LocalUtils;

/** J39: the personal centre's rows (wired by the literal ids of its @OnClick) and the member upgrade. */
public class PersonalCentreTest extends AppTestBase {

	private static MainActivity centre() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.navigation_personal_center);
		// The empty loop pops started intents until none is left; without it, the first row check
		// would read an intent started during launch.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}

	@Test
	public void rowsOpenTheirScreens() {
		login(0);
		MainActivity main = centre();
		assertEquals(PHONE, text(main, R.id.personal_center_user_name));
		// rows and screens are parallel arrays: the row at index i must start
		// com.garnolor.activity. plus screens[i] plus Activity.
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
		// Only the last intent is opened, to show that its screen stays up once started.
		assertFalse(open(next).isFinishing());
	}

	@Test
	public void upgradeRaisesTheMemberLevel() {
		login(0);
		for (int i = 1; i <= 3; i++) {
			// Three numbers ending in 1 to 3 are invited with PHONE as referrer.
			invite("1390000000" + i, PHONE);
		}
		MainActivity main = centre();
		View upgrade = main.findViewById(R.id.personal_rank_upgrade_btn);
		// The button shows only after the server's figures arrive, and it hides again once the
		// upgrade has returned.
		assertTrue(waitFor(() -> upgrade.getVisibility() == View.VISIBLE));
		upgrade.performClick();
		assertTrue(waitFor(() -> upgrade.getVisibility() == View.GONE));
		assertEquals("银卡会员", text(main, R.id.personal_center_rank));
		assertEquals("V2", text(main, R.id.personal_center_level));
		assertEquals("V2", LocalUtils.getUser(RuntimeEnvironment.getApplication()).getMemberLevel());
	}
}
