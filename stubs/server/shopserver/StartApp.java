// Start command of the app here (README): starts the back-end replacement, points the app at it and
// launches the launcher WelcomeActivity under Robolectric (the app's host), printing each screen that
// shows with its visible texts. Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package shopserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.garnolor.R;
import com.garnolor.activity.login.WelcomeActivity;
import com.garnolor.activity.login.WizardActivity;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopServer.start();
		System.setProperty("garnolor.path", ShopServer.path());
		System.out.println("back-end replacement at " + ShopServer.path());
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (int i = 0; i < 3 && screen != null; i++) {
			if (screen instanceof WizardActivity) { // a first start: page to the end and go into the app
				((ViewPager) screen.findViewById(R.id.wizard_vp)).setCurrentItem(3, false);
				shadowOf(Looper.getMainLooper()).idle();
				screen.findViewById(R.id.wizard_item4_go_app).performClick();
			}
			Intent next = null;
			for (int t = 0; t < 300 && next == null; t++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
				next = shadowOf(screen).getNextStartedActivity();
			}
			show(screen);
			screen = next == null ? null : (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void show(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("screen: " + screen.getClass().getSimpleName() + texts);
	}

	private static void collect(View v, StringBuilder texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
