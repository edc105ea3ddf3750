/*
 * Helpers for the browse tests, built on AppTestBase's waiting and text helpers. group swaps a
 * container for its inner index_category_options grid, so cell and tapCell work both on plain
 * lists and on such containers. cell waits for the child to exist, and tapCell also drains the
 * main looper, so the click's effects are visible on return.
 */
package com.garnolor.browse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.garnolor.AppTestBase;
import com.garnolor.MainActivity;
import com.garnolor.R;

/** Helpers of the browse tests: main screen, list cells, dialog texts. */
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
		// The adapter position adds the first visible position, since child i is only the i-th
		// visible row.
		l.performItemClick(cell(l, i), l.getFirstVisiblePosition() + i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The cast in tapCell fails if the chosen view is no AbsListView.
	 */
	private static ViewGroup group(View v) {
		View grid = v.findViewById(R.id.index_category_options);
		return (ViewGroup) (grid != null ? grid : v);
	}

	static String text(Dialog d, int id) {
		// Dialog views are searched from the window's decor view.
		return text(d.getWindow().getDecorView(), id);
	}
}
