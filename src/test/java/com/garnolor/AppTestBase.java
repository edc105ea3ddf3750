package com.garnolor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garnolor.activity.login.LoginActivity;
import com.garnolor.utils.LocalUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import shopserver.ShopServer;

/** Runs the app under Robolectric against the back-end replacement, reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String PHONE = "13800138000";
	protected static final String PWD = "abc123";

	@Before
	public void startServer() {
		ShopServer.start();
		ShopServer.reset();
		System.setProperty("garnolor.path", ShopServer.path());
		PayTask.setTestPaid(false);
		WXAPIFactory.setWXAppInstalled(false);
		LocalUtils.setIsFirstStart(RuntimeEnvironment.getApplication(), false);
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
		return Robolectric.buildActivity(screen).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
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
			return Robolectric.buildActivity(screen, intent).setup().get();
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
