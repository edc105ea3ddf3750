/*
 * Base for Robolectric screen tests. Each test starts with a freshly reset ShopServer and fixed
 * local flags. Screens are started through setup, which records them so the @After step can cancel
 * their Timers and wait out the app's HTTP and AsyncTask work. Helpers drive screens by view id,
 * follow the intents they start, wait on the main looper with polling, and call server actions
 * over HTTP to prepare data or check what the app stored.
 */
package com.garnolor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garnolor.activity.login.LoginActivity;
import com.garnolor.utils.LocalUtils;
import com.garnolor.view.pullrefresh.PullToRefreshBase;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import shopserver.ShopServer;

/** Runs the app under Robolectric against the back-end replacement, reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String PHONE = "13800138000";
	protected static final String PWD = "abc123";
	/** The screens the test started through start, open and setup. */
	private static final List<Activity> SCREENS = new ArrayList<>();

	@Before
	public void startServer() {
		// start() then reset() is the order used, so every test sees the server running and
		// emptied of earlier data.
		ShopServer.start();
		ShopServer.reset();
		System.setProperty("garnolor.path", ShopServer.path());
		// Each test begins with payment not marked done, WeChat reported as not installed, and the
		// first-start state already passed.
		PayTask.setTestPaid(false);
		WXAPIFactory.setWXAppInstalled(false);
		LocalUtils.setIsFirstStart(RuntimeEnvironment.getApplication(), false);
	}

	/**
	 * Ends what the test left running, as the end of the app's process would: the timers of its
	 * screens and their fragments, image loads, requests and tasks; so that nothing of it posts to
	 * the main looper while Robolectric sets up the next test.
	 */
	@After
	public void endBackgroundWork() throws Exception {
		// Only screens started through setup (and start or open, which use it) are visited.
		for (Activity screen : SCREENS) {
			List<Object> owners = new ArrayList<>(screen.getFragmentManager().getFragments());
			owners.add(screen);
			for (Object owner : owners) {
				// Only fields declared in the class itself and typed exactly Timer are found.
				// Timers held in superclasses or elsewhere keep running.
				for (Field f : owner.getClass().getDeclaredFields()) {
					if (f.getType() == Timer.class) {
						f.setAccessible(true);
						Timer timer = (Timer) f.get(owner);
						if (timer != null) {
							timer.cancel();
						}
					}
				}
			}
		}
		// The list is static, so it is cleared here or the next test would touch finished screens.
		SCREENS.clear();
		ImageLoader.getInstance().stop();
		waitForRequests();
	}

	/** Pumps the main looper until the app's requests and tasks are done and their replies handled. */
	protected static void waitForRequests() throws Exception {
		// The pool is read by reflection from HttpUtils' private static field POOL.
		Field pool = HttpUtils.class.getDeclaredField("POOL");
		pool.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(null);
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Done means both pools have no running or queued work and the main looper has nothing
		// due. If that never happens, the call returns after the waitFor limit without failing.
		waitFor(() -> requests.getActiveCount() + requests.getQueue().size() + tasks.getActiveCount()
				+ tasks.getQueue().size() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Pumps the main looper until the condition holds or about 10 s passed; returns the condition. */
	protected static boolean waitFor(BooleanSupplier condition) {
		// 1000 rounds of idling and a 10 ms sleep give the roughly 10 s limit, plus the time the
		// idling itself takes.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// A last check after the loop lets a condition that became true during the final sleep
		// still count.
		return condition.getAsBoolean();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, null);
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return setup(screen, intent).get();
	}

	/** Starts the screen and returns its controller, for a test that takes it through further states. */
	protected static <T extends Activity> ActivityController<T> setup(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume before it is returned.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		SCREENS.add(controller.get());
		return controller;
	}

	/** Waits for the screen to start another one and returns that intent. */
	protected static Intent nextStarted(Activity from) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the recorded intent, so each intent is returned once.
		// The assert fails the test if nothing was started within the wait.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), next[0]);
		return next[0];
	}

	/** Starts the screen that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) {
		try {
			// The intent must name an explicit component, whose class is loaded and started with
			// this intent.
			Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return start(screen, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for a toast with the text. */
	protected static boolean toastShown(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The toast a click shows at once (the screen's own checks), or null. */
	protected static String toastOf(Activity screen, int id) {
		// Resetting first keeps an older toast from being taken as this click's toast.
		ShadowToast.reset();
		click(screen, id);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(Activity screen, int id) {
		View v = screen.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		// One idle runs what the click posted. A toast that appears only after a server reply is
		// not seen here; toastShown waits for those.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row: a HorizontalItemBar takes its clicks through its inner button. */
	protected static void tap(Activity screen, int row) {
		View v = screen.findViewById(row);
		// Rows with an inner button take the click there. Any other view is clicked directly.
		View inner = v.findViewById(R.id.setting_item_btn);
		(inner != null ? inner : v).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row and opens the screen it starts. */
	protected static <T extends Activity> T from(Activity screen, int row) {
		tap(screen, row);
		return open(nextStarted(screen));
	}

	/** The row at the position once the list shows it. */
	protected static View row(ListView list, int position) {
		assertTrue("no row " + position, waitFor(() -> {
			// Each try measures the list 480 px wide and up to 10000 px tall and lays it out, so
			// rows appear once the adapter has data. position is a child index, so header views
			// count.
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
			list.layout(0, 0, 480, list.getMeasuredHeight());
			return list.getChildCount() > position;
		}));
		return list.getChildAt(position);
	}

	/** Scrolls to the end (pull-up) or the top (pull-down) and drags the finger 300 px over the view. */
	protected static void pull(PullToRefreshBase<?> v, boolean up) {
		// 100000 is far past any content, so the view scrolls as far as it can toward the end.
		v.getRefreshableView().scrollTo(0, up ? 100000 : 0);
		long t = SystemClock.uptimeMillis();
		// Each drag moves 300 px: a small 20 px move, then the rest, then release. With FRICTION 2
		// that pulls 150 px, which reaches the 50 dp trigger at densities up to 3.
		float[] ys = up ? new float[] { 400, 380, 100, 100 } : new float[] { 100, 120, 400, 400 };
		int[] acts = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// All events are at x 50, 20 ms apart, sharing the down time t as one gesture.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, acts[i], 50, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The visible texts under v, joined by "|". */
	protected static String texts(View v) {
		// INVISIBLE and GONE views, with everything under them, add nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				// Empty parts are skipped when joining, so children "A", hidden "B", "" and "C"
				// give "A|C".
				sb.append(sb.length() > 0 && t.length() > 0 ? "|" : "").append(t);
			}
		}
		return sb.toString();
	}

	/**
	 * Posts form fields to a server action, with the logged-in user's token unless the fields give
	 * one, and returns the reply; for setting up state and reading what the server stored.
	 */
	protected static JSONObject api(String action, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			// The check matches "token" anywhere in kv, key or value. The app's stored token is
			// added only when it is absent.
			if (!Arrays.asList(kv).contains("token")) {
				body.append("token=").append(LocalUtils.getToken(RuntimeEnvironment.getApplication()));
			}
			for (int i = 0; i < kv.length; i += 2) {
				// kv holds key, value pairs. Only values are URL-encoded, and an odd-length kv
				// throws, which comes out as IllegalStateException.
				body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(ShopServer.path() + action).openConnection();
			// setDoOutput makes the request a POST with the form body.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// An error status throws from getInputStream, so any failed request fails the test
			// through the catch below.
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Signs a user up through the server's actions (SMS code, check, register) with a referrer; returns the token. */
	protected static String invite(String phone, String referrer) {
		api("mobile_getSMSVerificationCode.action", "phoneNumber", phone, "function", "register");
		api("mobile_checkValidationCode.action", "phoneNumber", phone, "function", "register", "validationCode",
				ShopServer.lastSmsCode(phone));
		return api("mobile_register.action", "userInfo.phoneNumber", phone, "userInfo.pwd", "0",
				"userInfo.recommendPerson", referrer).optJSONObject("data").optString("token");
	}

	/** Tops up 100 and buys one of product 2 (18.80, picked up) from the wallet; returns the order id. */
	protected static String buy(String token) {
		// The data of the top-up reply is passed to confirmPayment so the 100 lands in the wallet
		// before the purchase.
		ShopServer.confirmPayment(api("mobile_rechargeOne.action", "token", token, "money", "100").optString("data"));
		// The order reply's data is split on "&&". Part 1 is returned as the order id, and part 2
		// is the code the wallet payment uses.
		String[] order = api("mobileOper_saveOrderInfoNews.action", "token", token, "ids", "2", "number", "1", "pickUp",
				"1").optString("data").split("&&");
		api("mobileOper_qianbaoPlay.action", "token", token, "orderCode", order[2], "money", "18.80");
		return order[1];
	}

	/** Logs in through the login screen; returns the intent of the screen it starts. */
	protected static Intent loginScreen(String phone, String pwd) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_account, phone);
		type(login, R.id.login_pwd, pwd);
		click(login, R.id.login_submit);
		return nextStarted(login);
	}

	/** Creates a user on the server and logs in through the login screen; returns the user id. */
	protected static int login(double balance) {
		// The user is created on the server before the login screen submits, and the started
		// screen's intent is not used here.
		int id = ShopServer.addUser(PHONE, PWD, balance);
		loginScreen(PHONE, PWD);
		return id;
	}
}
