/*
 * Helpers that the wallet tests build on. They find views by id name, fill in and submit a
 * withdrawal dialog, read list rows as text, and pay a fixed order from the wallet through the
 * test server's API.
 */
package com.garnolor.wallet;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnolor.AppTestBase;
import com.garnolor.view.pullrefresh.PullToRefreshBase;

/** Steps shared by the wallet and GarnoLorBao tests. */
public abstract class WalletSteps extends AppTestBase {

	/**
	 * getIdentifier gives 0 for a name that has no id.
	 */
	protected static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.garnolor");
	}

	/** Taps the button that opens a withdrawal dialog and fills it in (see below). */
	protected static Dialog withdraw(Activity screen, int button, String dlg, String target, String... fields) {
		click(screen, button);
		return withdraw(ShadowDialog.getLatestDialog(), dlg, target, fields);
	}

	/**
	 * In a withdrawal dialog (ids "<dlg>_…") picks the target ("wx", "zhifubao", "bank"), types amount,
	 * account and holder (null leaves a field) and submits.
	 */
	protected static Dialog withdraw(Dialog d, String dlg, String target, String... fields) {
		// The target is clicked first because it decides which account fields apply. With dlg
		// "wallet_withdraw_deposit_dialog" and "bank", the account box is
		// "wallet_withdraw_deposit_dialog_bank_account".
		d.findViewById(id(dlg + "_" + target)).performClick();
		String[] ids = target.equals("bank") ? new String[] { "content", "bank_account", "account_bank_people_name" }
				: new String[] { "content", "account", "account_name" };
		// Passing fewer than three values leaves the later fields untouched.
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] != null) {
				((TextView) d.findViewById(id(dlg + "_" + ids[i]))).setText(fields[i]);
			}
		}
		d.findViewById(id(dlg + "_btn")).performClick();
		// Drains the main looper so the resulting toast or request start has happened before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	/** The texts of each row of a list (a pull-to-refresh list's inner list), as the user sees them. */
	protected static List<String> rows(Activity screen, int list) {
		View v = screen.findViewById(list);
		ListView lv = (ListView) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v);
		ListAdapter adapter = lv.getAdapter();
		List<String> rows = new ArrayList<>();
		// A list without an adapter gives an empty result.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row is built fresh, with no view to reuse.
			rows.add(texts(adapter.getView(i, null, lv)));
		}
		return rows;
	}

	/** The user buys 2 × product 3 (15.50, 10 % cash-back) for pick-up and pays it from the wallet. */
	protected static void payOrder() {
		// The answer's data holds parts joined by "&&", and the third part is the order code that
		// the payment names; the 31.0 paid is 2 × 15.50.
		String[] order = api("mobileOper_saveOrderInfoNews.action", "ids", "3", "number", "2", "pickUp", "1").optString("data").split("&&");
		api("mobileOper_qianbaoPlay.action", "orderCode", order[2], "money", "31.0");
	}
}
