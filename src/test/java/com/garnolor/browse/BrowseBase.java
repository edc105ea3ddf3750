package com.garnolor.browse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garnolor.AppTestBase;
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.view.pullrefresh.PullToRefreshBase;

/** Helpers of the browse tests: main screen, list cells, texts, pull gestures. */
abstract class BrowseBase extends AppTestBase {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the main screen on a tab (1 home, 2 market, 4 personal), binding the city service as the system would. */
	static MainActivity main(int tab) {
		return start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("index", tab));
	}

	/** Waits for child i of a view group (of a CategoryView's grid) and returns it. */
	static View cell(View list, int i) {
		final ViewGroup l = group(list);
		assertTrue("no cell " + i, waitFor(() -> l.getChildCount() > i));
		return l.getChildAt(i);
	}

	/** Taps a cell of a list or grid (of a CategoryView's grid) as the user would (item click). */
	static void tapCell(View list, int i) {
		AbsListView l = (AbsListView) group(list);
		l.performItemClick(cell(l, i), l.getFirstVisiblePosition() + i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ViewGroup group(View v) {
		View grid = v.findViewById(R.id.index_category_options);
		return (ViewGroup) (grid != null ? grid : v);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	static void type(Dialog d, int id, String s) {
		((TextView) d.findViewById(id)).setText(s);
	}

	/** The visible texts under v, joined by "|". */
	static String texts(View v) {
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
				sb.append(sb.length() > 0 && t.length() > 0 ? "|" : "").append(t);
			}
		}
		return sb.toString();
	}

	/** Scrolls to the end (pull-up) or the top (pull-down) and drags the finger 300 px over the view. */
	static void pull(PullToRefreshBase<?> v, boolean up) {
		v.getRefreshableView().scrollTo(0, up ? 100000 : 0);
		long t = SystemClock.uptimeMillis();
		float[] ys = up ? new float[] { 400, 380, 100, 100 } : new float[] { 100, 120, 400, 400 };
		int[] acts = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, acts[i], 50, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
