/*
 * Exercises the personal data screen and its edit screen against the test server. The first test
 * shows that with no stored user the head and edit rows start nothing. It then builds a referral
 * chain, reads the badge counts for each generation and opens the head photo viewer. The other two
 * tests drive ChangePersonalDataActivity: pick() opens the photo popup and returns the activity
 * started for a result, and the test feeds that activity's reply back to reach the crop step.
 * Saving updates the user kept by LocalUtils, while failed length checks keep the screen open.
 */
package com.garnolor.personal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.*;
import android.provider.*;
import android.widget.*;

import com.garnolor.AppTestBase;
import com.garnolor.R;
import com.garnolor.activity.personal.ChangePersonalDataActivity;
import com.garnolor.activity.personal.PersonalDataActivity;
import com.garnolor.bean.User;
import com.garnolor.utils.LocalUtils;

import shopserver.ShopServer;

/** J40 personal data, referral counts and the head photo viewer; J41 editing name, introduction and head photo. */
public class PersonalDataTest extends AppTestBase {

	private static String badge(Activity screen, int row) {
		return text(screen.findViewById(row), R.id.tv_round_text);
	}

	@Test
	public void countsThreeGenerationsAndZoomsTheHead() {
		PersonalDataActivity none = start(PersonalDataActivity.class); // no user stored: nothing to zoom or edit
		click(none, R.id.personal_data_head);
		click(none, R.id.personal_data_change_details);
		assertNull(shadowOf(none).getNextStartedActivity());
		login(0);
		invite("13900000001", PHONE);
		// 01 and 02 are invited by PHONE, 03 by 01, 04 by 03 and 05 by 04; the badges read 2, 1
		// and 1 for three generations, and the total of 4 leaves out 05, the fourth generation.
		invite("13900000002", PHONE);
		invite("13900000003", "13900000001");
		invite("13900000004", "13900000003");
		invite("13900000005", "13900000004");
		PersonalDataActivity data = start(PersonalDataActivity.class);
		assertTrue(waitFor(() -> "4".equals(badge(data, R.id.personal_data_referrer))));
		assertEquals("2", badge(data, R.id.personal_data_referrer_one));
		assertEquals("1", badge(data, R.id.personal_data_referrer_two));
		assertEquals("1", badge(data, R.id.personal_data_referrer_three));

		click(data, R.id.personal_data_head);
		Intent zoom = nextStarted(data);
		// The viewer receives the server path followed by the stored photo path.
		assertEquals(ShopServer.path() + "upload/head/default.png", zoom.getStringExtra("images"));
		Activity viewer = open(zoom);
		ImageView img = (ImageView) viewer.findViewById(R.id.space_image_detail_img);
		// Waiting for a BitmapDrawable 64 pixels wide confirms the image was fetched and decoded,
		// not merely that some drawable is set.
		assertTrue(waitFor(() -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 64));
		img.performClick();
		// A tap on the image closes the viewer straight away, so no wait is needed.
		assertTrue(viewer.isFinishing());
	}

	/** Opens the photo popup, takes the source and returns the screen the app started for its result. */
	private static IntentForResult pick(Activity edit, int source) {
		click(edit, R.id.change_personal_img_btn);
		// The latest popup window the application shadow saw is taken, so this must run right
		// after the photo button is clicked.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(source)
				.performClick();
		return shadowOf(edit).getNextStartedActivityForResult();
	}

	@Test
	public void savesNameIntroductionAndAlbumPhoto() {
		login(0);
		PersonalDataActivity data = start(PersonalDataActivity.class);
		ChangePersonalDataActivity edit = from(data, R.id.personal_data_change_details);
		assertEquals(PHONE, text(edit, R.id.change_personal_name_et));
		IntentForResult album = pick(edit, R.id.pick_imge_from_album_btn);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.intent.getData()); // where the user's photos are
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Returning the picked uri makes the screen start a crop on that same uri; the crop reply
		// carries a bitmap under the data extra, which becomes the new head photo.
		shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));

		type(edit, R.id.change_personal_name_et, "小\uD83D\uDE00明");
		type(edit, R.id.change_personal_introduce_et, "爱吃面条");
		click(edit, R.id.change_personal_data_save_btn);
		assertTrue(waitFor(edit::isFinishing));
		User user = LocalUtils.getUser(RuntimeEnvironment.getApplication());
		assertEquals("小明", user.getNickName());
		assertEquals("爱吃面条", user.getDescription());
		assertNotEquals("upload/head/default.png", user.getPhoto());
	}

	@Test
	public void checksLengthsAndCropsTheCameraPhoto() {
		login(0);
		ChangePersonalDataActivity edit = start(ChangePersonalDataActivity.class);
		// This name, with two emoji around one letter, is rejected by the nickname length check.
		type(edit, R.id.change_personal_name_et, "\uD83D\uDE00a\uD83D\uDE00");
		assertEquals("昵称为2~15个字符", toastOf(edit, R.id.change_personal_data_save_btn));
		// Fifteen characters pass the name check, so the next toast comes from the introduction:
		// 126 characters exceed the 125 allowed.
		type(edit, R.id.change_personal_name_et, "一二三四五六七八九十一二三四五");
		// new char[126] is all '\0', so the replace yields 126 copies of one character.
		type(edit, R.id.change_personal_introduce_et, new String(new char[126]).replace('\0', '长'));
		assertEquals("简介必须少于0~125个字符", toastOf(edit, R.id.change_personal_data_save_btn));
		assertFalse(edit.isFinishing());

		IntentForResult shot = pick(edit, R.id.pick_imge_from_camera_btn);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera reply has no data intent, and the crop must use the uri the screen handed
		// over as EXTRA_OUTPUT.
		shadowOf(edit).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertEquals(out, shadowOf(edit).getNextStartedActivityForResult().intent.getData());
	}
}
