/*
 * Builds a two-level chain of referrals through the test server. It then checks that each
 * generation row of the personal data screen lists the right phone, and that a referral's detail
 * shows its purchase. The first invitee is a direct referral of the user; the second, invited by
 * the first, belongs to the second generation.
 */
package com.garnolor.social;

import static org.junit.Assert.*;

import org.junit.Test;

import android.view.*;
import android.widget.*;

import com.garnolor.AppTestBase;
import com.garnolor.R;
import com.garnolor.activity.personal.PersonalDataActivity;
import com.garnolor.activity.recommend.ReferrerActivity;
import com.garnolor.activity.recommend.ReferrerDetailActivity;
import com.garnolor.view.pullrefresh.PullToRefreshListView;

/** J44: the referrals of a generation and a referral's purchases. */
public class ReferrerTest extends AppTestBase {

	/**
	 * Opens the generation screen that the given row leads to and returns the list inside its
	 * pull-to-refresh wrapper.
	 */
	private static ListView generation(PersonalDataActivity data, int row) {
		ReferrerActivity list = from(data, row);
		return ((PullToRefreshListView) list.findViewById(R.id.referrer_list)).getRefreshableView();
	}

	@Test
	public void listsAGenerationAndAReferralsPurchases() {
		login(0);
		String first = invite("13900000001", PHONE);
		invite("13900000002", "13900000001");
		buy(first);
		PersonalDataActivity data = start(PersonalDataActivity.class);
		ListView two = generation(data, R.id.personal_data_referrer_two);
		assertEquals("13900000002", text(row(two, 0), R.id.referrer_item_name));
		ListView one = generation(data, R.id.personal_data_referrer_one);
		View referral = row(one, 0);
		assertEquals("13900000001", text(referral, R.id.referrer_item_name));
		assertEquals(1, one.getAdapter().getCount());

		referral.performClick();
		// The row's list lives in the generation screen, so its context is cast to an Activity to
		// find the screen it started.
		ReferrerDetailActivity detail = open(nextStarted((android.app.Activity) one.getContext()));
		assertEquals("13900000001", text(detail, R.id.referrer_detail_user_name));
		View purchase = row((ListView) detail.findViewById(R.id.referrer_detail_consume_list), 0);
		assertEquals("18.80", text(purchase, R.id.consume_item_price));
		assertTrue(text(purchase, R.id.consume_item_desc).contains("购物消费"));
	}
}
