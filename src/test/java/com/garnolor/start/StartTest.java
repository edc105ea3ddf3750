/*
 * Exercises start-up and app-wide behaviour against the test server: the first-start wizard, the
 * fade to home and the visitor limits, the update check with its download and failed signature
 * check, the region tables, the hidden server switch, back-to-exit, and the token sent with each
 * request. Robolectric's main looper is idled or stepped by hand wherever the app posts delayed
 * work. HttpConstant's static PATH, which two tests rewrite through reflection, is put back after
 * every test so later tests reach the server again.
 */
package com.garnolor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garnolor.AppTestBase;
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.activity.alone.ChangeNetWorkActivity;
import com.garnolor.activity.login.LoginActivity;
import com.garnolor.activity.login.WelcomeActivity;
import com.garnolor.activity.login.WizardActivity;
import com.garnolor.constant.HttpConstant;
import com.garnolor.fragment.BaseFragment;
import com.garnolor.utils.FileUtils;
import com.garnolor.utils.LocalUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.RequestParams;

import shopserver.ShopServer;

public class StartTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();


	/**
	 * PATH is static and outlives a test, so without this reset a rewritten address would break
	 * every later request.
	 */
	@After
	public void restore() throws Exception {
		Field path = HttpConstant.class.getDeclaredField("PATH");
		path.setAccessible(true);
		path.set(null, ShopServer.path());
	}

	/**
	 * Moves the main looper's clock forward, running whatever the app posted with a delay inside
	 * that span.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The simple name of the tab fragment that shows. */
	private static String tab(MainActivity main) {
		// Null is returned when no tab shows; the assert fails the test if a second visible
		// fragment turns up.
		String shown = null;
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				assertNull("two tabs show", shown);
				shown = f.getClass().getSimpleName();
			}
		}
		return shown;
	}

	@Test
	public void firstStartWalksWizardToHome() {
		LocalUtils.setIsFirstStart(app, true);
		WelcomeActivity welcome = start(WelcomeActivity.class);
		Intent next = nextStarted(welcome);
		assertEquals(WizardActivity.class.getName(), next.getComponent().getClassName());
		assertTrue("GarnoLorBao flag from the server", waitFor(() -> LocalUtils.isShowGarnoLorBao(app)));
		WizardActivity wizard = open(next);
		// Opening the wizard clears the flag, so the wizard shows only once.
		assertFalse(LocalUtils.isFirstStart(app));
		ViewPager pages = (ViewPager) wizard.findViewById(R.id.wizard_vp);
		assertEquals(4, pages.getAdapter().getCount());
		// Turns to pages 1 to 3 in order, letting clock time pass after each change so the pager's
		// posted work runs.
		for (int i = 1; i < 4; i++) {
			pages.setCurrentItem(i);
			idleFor(500);
		}
		click(wizard, R.id.wizard_item4_go_app);
		MainActivity main = open(nextStarted(wizard));
		assertTrue(wizard.isFinishing());
		assertEquals("IndexFragment", tab(main));
	}

	@Test
	public void laterStartFadesToHomeAndVisitorTabsGoToLogin() {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		// The welcome screen opens home only after a delay; 2.1 s of looper time lets that start
		// happen.
		idleFor(2100);
		MainActivity main = open(nextStarted(welcome));
		assertEquals("IndexFragment", tab(main));
		assertTrue(waitFor(() -> ((ViewPager) main.findViewById(R.id.index_poster_top)).getAdapter() != null));
		assertNull("no update for the same version", ShadowAlertDialog.getLatestAlertDialog());
		click(main, R.id.navigation_market);
		assertEquals("MarketFragment", tab(main));
		click(main, R.id.navigation_personal_center);
		// A visitor is refused the personal tab: a toast appears, the login screen starts, and the
		// market tab stays shown.
		assertEquals("当前为游客，请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertEquals("MarketFragment", tab(main));
	}

	@Test
	public void newerVersionDownloadsApkThatFailsTheSignatureCheck() {
		File apk = new File(FileUtils.getSavePath("/apk/qm1.0.apk"));
		apk.delete();
		// A server version above the app's own makes the update dialog appear.
		ShopServer.setVersion("1.1");
		MainActivity main = start(MainActivity.class);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本：优化购物流程，修复已知问题。",
				((TextView) dialog.findViewById(R.id.update_dialog_desc)).getText().toString());
		dialog.findViewById(R.id.update_dialog_yes).performClick();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// the binding runs the service: notification shown, download started
		for (int i = 0; i < 200 && shadowOf(nm).size() == 0; i++) {
			// Runs queued tasks one at a time, up to 200, until the service has posted its
			// notification.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("正在下载亲民", shadowOf(nm).getNotification(100).extras.getString(Notification.EXTRA_TITLE));
		// The download runs off the main thread, so this waits in real time: up to 1000 × 10 ms,
		// which is 10 s.
		for (int i = 0; i < 1000 && apk.length() == 0; i++) {
			sleep(10);
		}
		assertTrue("apk downloaded", apk.length() > 0);
		// After the signature check fails, the file is deleted, the notification goes away, and no
		// installer is started.
		assertTrue(waitFor(() -> !apk.exists()));
		assertEquals(0, shadowOf(nm).size());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void failedApkDownloadEndsTheNotification() throws Exception {
		ShopServer.setVersion("1.1");
		start(MainActivity.class);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// PATH is swapped only after the dialog is up, so the update check itself still reached
		// the working server.
		Field path = HttpConstant.class.getDeclaredField("PATH");
		path.setAccessible(true);
		path.set(null, ShopServer.path() + "gone?"); // the apk's address answers 404
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_dialog_yes).performClick();
		assertTrue(toastShown("网络连接失败，请检查网络"));
		assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
	}

	@Test
	public void cityServiceFillsRegionTables() {
		start(MainActivity.class);
		SQLiteDatabase db = DbUtils.create(app, "garnolor.db").getDatabase();
		// The test server's region data gives 21 areas, 3 provinces and 7 cities; the wait covers
		// the service filling the tables after start.
		assertTrue(waitFor(() -> count(db, "Area") == 21));
		assertEquals(3, count(db, "Province"));
		assertEquals(7, count(db, "City"));
	}

	/**
	 * Tables are named after the bean classes with dots as underscores. A missing table gives -1
	 * instead of throwing, so a wait can keep polling until the service creates it.
	 */
	private static long count(SQLiteDatabase db, String bean) {
		try {
			return DatabaseUtils.queryNumEntries(db, "com_garnolor_bean_" + bean);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	@Test
	public void volumeKeysOpenServerSwitch() {
		MainActivity main = start(MainActivity.class);
		// 24 and 25 are KeyEvent's volume-up and volume-down codes. This sequence differs from the
		// working one only in its sixth key and must open nothing.
		press(main, 24, 24, 24, 25, 25, 24, 24, 25);
		assertNull(shadowOf(main).getNextStartedActivity());
		press(main, 24, 24, 24, 25, 25, 25, 24, 25);
		ChangeNetWorkActivity change = open(nextStarted(main));
		assertTrue(main.isFinishing());
		// Picking this server stores a new PATH, restarts at the welcome screen and closes the
		// switch.
		change.findViewById(R.id.ww).performClick();
		String chosen = HttpConstant.getPath();
		assertEquals("http://203.0.113.10/electricitySystemManage/", chosen);
		assertEquals(WelcomeActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent()
				.getClassName());
		assertTrue(change.isFinishing());
	}

	private static void press(Activity screen, int... keys) {
		for (int k : keys) {
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		// This leftover apk must be deleted when the app exits.
		File apk = new File(FileUtils.getSavePath("apk/old.apk"));
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		MainActivity main = start(MainActivity.class);
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Waiting past the two-second window makes the next press count as a first press again, so
		// only the third press exits.
		sleep(2100);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertFalse(apk.exists());
	}

	@Test
	public void statusOkStoresWalletAndTokenExpiryLogsOut() {
		login(88);
		MainActivity main = start(MainActivity.class);
		assertTrue(waitFor(() -> LocalUtils.getWallet(app) != null));
		assertEquals(88, LocalUtils.getWallet(app).getBasicAccount(), 0.001);
		// a GET sends the token too, from a screen and from a fragment, whose first GET shows its loading text
		LocalUtils.putWallet(app, null);
		main.get(HttpConstant.MY_WALLET, new RequestParams(), 1, true);
		assertTrue(waitFor(() -> LocalUtils.getWallet(app) != null));
		BaseFragment f = new BaseFragment();
		// commitNow attaches the fragment at once, before it sends its requests.
		main.getFragmentManager().beginTransaction().add(f, null).commitNow();
		// Kept so the wait can tell a newly created loading dialog from an older one.
		Dialog before = ShadowDialog.getLatestDialog();
		f.get(HttpConstant.CONTACT_US, new RequestParams(), 1, "正在查询");
		// A new dialog that is no longer showing means the request has been answered.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing()));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("正在查询", text(loading.getWindow().getDecorView(), R.id.loading_dialog_text));
		f.get(HttpConstant.MY_WALLET, new RequestParams(), 1, true, true);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != loading && !ShadowDialog.getLatestDialog().isShowing()));
		assertFalse(main.isFinishing());
		// An unknown token makes the server's answer on start log the user out and send them to
		// the login screen.
		LocalUtils.setToken(app, "expired");
		main = start(MainActivity.class);
		assertTrue(toastShown("登录已失效，请重新登录"));
		assertNull(LocalUtils.getUser(app));
		assertEquals("", LocalUtils.getToken(app));
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
