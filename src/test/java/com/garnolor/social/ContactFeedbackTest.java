/*
 * Drives the contact screen and the feedback form as a logged-in user. It checks the contact texts
 * shown, that feedback outside 15 to 252 characters is refused with a toast, and that feedback of
 * exactly 15 is accepted and closes the screen.
 */
package com.garnolor.social;

import static org.junit.Assert.*;

import org.junit.Test;

import com.garnolor.AppTestBase;
import com.garnolor.R;
import com.garnolor.activity.alone.ContactMeActivity;
import com.garnolor.activity.alone.FeedbackActivity;

/** J46 contact us; J47 feedback and its length check. */
public class ContactFeedbackTest extends AppTestBase {

	@Test
	public void showsTheCompanysContacts() {
		login(0);
		ContactMeActivity screen = start(ContactMeActivity.class);
		assertTrue(waitFor(() -> text(screen, R.id.contact_me_style).contains("联系电话：020-00000000")));
		assertEquals("我们提供优质面粉及面制品，欢迎垂询。", text(screen, R.id.contact_me_content));
	}

	@Test
	public void sendsFeedbackOfAtLeastFifteenCharacters() {
		login(0);
		FeedbackActivity screen = start(FeedbackActivity.class);
		// Fourteen characters padded with spaces are refused, so the surrounding spaces don't
		// count toward the minimum.
		type(screen, R.id.feedback_et, "  十四个字的意见还差一点点就够  ");
		assertEquals("内容文字个数为15~252个字", toastOf(screen, R.id.feedback_btn));
		// These are 253 copies of one character, one over the 252 maximum.
		type(screen, R.id.feedback_et, new String(new char[253]).replace('\0', '长'));
		assertEquals("内容文字个数为15~252个字", toastOf(screen, R.id.feedback_btn));
		assertFalse(screen.isFinishing());
		type(screen, R.id.feedback_et, "十五个字的意见刚刚好够提交了吧");
		click(screen, R.id.feedback_btn);
		assertTrue(toastShown("您的反馈已提交成功，感谢您的反馈。"));
		assertTrue(screen.isFinishing());
	}
}
