package com.garnolor;

import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garnolor.activity.login.LoginActivity;
import com.garnolor.utils.LocalUtils;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import shopserver.ShopServer;

/** Runs the app under Robolectric against the back-end replacement, reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String PHONE = "13800138000";
	protected static final String PWD = "abc123";
	/** The screens the test started through start and open. */
	private static final List<Activity> SCREENS = new ArrayList<>();

	@Before
	public void startServer() {
		ShopServer.start();
		ShopServer.reset();
		System.setProperty("garnolor.path", ShopServer.path());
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
		for (Activity screen : SCREENS) {
			List<Object> owners = new ArrayList<>(screen.getFragmentManager().getFragments());
			owners.add(screen);
			for (Object owner : owners) {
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
		SCREENS.clear();
		ImageLoader.getInstance().stop();
		Field pool = HttpUtils.class.getDeclaredField("POOL");
		pool.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(null);
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> requests.getActiveCount() + requests.getQueue().size() + tasks.getActiveCount()
				+ tasks.getQueue().size() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Pumps the main looper until the condition holds or about 10 s passed; returns the condition. */
	protected static boolean waitFor(BooleanSupplier condition) {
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
		return condition.getAsBoolean();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return started(Robolectric.buildActivity(screen).setup().get());
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return started(Robolectric.buildActivity(screen, intent).setup().get());
	}

	private static <T extends Activity> T started(T screen) {
		SCREENS.add(screen);
		return screen;
	}

	/** Waits for the screen to start another one and returns that intent. */
	protected static Intent nextStarted(Activity from) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), next[0]);
		return next[0];
	}

	/** Starts the screen that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) {
		try {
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

	protected static void click(Activity screen, int id) {
		View v = screen.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Posts form fields to a server action, with the logged-in user's token unless the fields give
	 * one, and returns the reply; for setting up state and reading what the server stored.
	 */
	protected static JSONObject api(String action, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			if (!Arrays.asList(kv).contains("token")) {
				body.append("token=").append(LocalUtils.getToken(RuntimeEnvironment.getApplication()));
			}
			for (int i = 0; i < kv.length; i += 2) {
				body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(ShopServer.path() + action).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates a user on the server and logs in through the login screen; returns the user id. */
	protected static int login(double balance) {
		int id = ShopServer.addUser(PHONE, PWD, balance);
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_account, PHONE);
		type(login, R.id.login_pwd, PWD);
		click(login, R.id.login_submit);
		assertNotNull(nextStarted(login));
		return id;
	}
}
