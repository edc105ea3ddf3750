/*
 * Checks the message list after the user buys an order. The paid-order row is unread and shows its
 * dot; tapping it opens the order's transport screen with its id and clears the dot. Tapping the
 * welcome message opens product 1, and deleting a row removes it. Starting the screen a second
 * time proves that the read state and the deletion were kept by the server, not only by the shown
 * list.
 */
package com.garnolor.social;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.*;

import android.content.*;
import android.view.*;
import android.widget.*;

import com.garnolor.AppTestBase;
import com.garnolor.R;
import com.garnolor.activity.message.MessageActivity;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.activity.shopping.TransportIndentActivity;
import com.garnolor.bean.MessageBean;
import com.garnolor.utils.LocalUtils;

/** J43: messages — unread and read, opening what a message names, deleting. */
public class MessageTest extends AppTestBase {

	/** The list's position of the message with the title once loaded, or -1. */
	private static int position(ListView list, String title) {
		// The adapter appears only once the list has loaded, so searching before that would miss
		// every title.
		assertTrue(waitFor(() -> list.getAdapter() != null));
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (title.equals(((MessageBean) a.getItem(i)).getTitle())) {
				return i;
			}
		}
		// Returning -1 lets the test prove that a deleted message is gone.
		return -1;
	}

	private static int dot(ListView list, int position) {
		return row(list, position).findViewById(R.id.message_itme_dot).getVisibility();
	}

	/**
	 * Returns the intent of the screen that the tap started.
	 */
	private static Intent tapRow(MessageActivity screen, ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
		return nextStarted(screen);
	}

	@Test
	public void readsOpensAndDeletesMessages() {
		login(0);
		String order = buy(LocalUtils.getToken(RuntimeEnvironment.getApplication()));
		MessageActivity screen = start(MessageActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.message_list);
		int paid = position(list, "订单支付成功"), welcome = position(list, "欢迎来到商城");
		assertEquals(View.VISIBLE, dot(list, paid));
		Intent open = tapRow(screen, list, paid);
		assertEquals(TransportIndentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(order, open.getStringExtra("indentId"));
		assertTrue(waitFor(() -> dot(list, paid) == View.INVISIBLE));
		open = tapRow(screen, list, welcome);
		assertEquals(GoodsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("productId"));

		// The count is taken before deleting, so the wait below can see the list shrink by exactly
		// one.
		int count = list.getAdapter().getCount();
		row(list, welcome).findViewById(R.id.message_item_delete).performClick();
		assertTrue(waitFor(() -> list.getAdapter().getCount() == count - 1));

		ListView again = (ListView) start(MessageActivity.class).findViewById(R.id.message_list);
		assertEquals(-1, position(again, "欢迎来到商城"));
		assertEquals(View.INVISIBLE, dot(again, position(again, "订单支付成功")));
		// The top-up message was never opened, so it stays unread.
		assertEquals(View.VISIBLE, dot(again, position(again, "充值成功")));
	}
}
