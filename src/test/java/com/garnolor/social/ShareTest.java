/*
 * Checks sharing to WeChat through the SDK's test hooks. The invitation screen must get the code
 * from the server before it shares anything. It draws a QR code that decodes to the join link, and
 * it sends that link with the code and the typed text. A product's detail opens the share screen,
 * which posts the product link and type to the timeline.
 */
package com.garnolor.social;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.*;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.widget.*;

import com.garnolor.AppTestBase;
import com.garnolor.R;
import com.garnolor.activity.alone.ShareActivity;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.constant.HttpConstant;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import shopserver.ShopServer;

/** J45: sharing the invitation (with its QR code) or a product to WeChat. */
public class ShareTest extends AppTestBase {

	/** Chooses the WeChat target, shares and returns the request WeChat got. */
	private static SendMessageToWX.Req share(Activity screen, int target) {
		// Marks WeChat as installed first so the share can go through; the result is null when the
		// screen sent nothing.
		WXAPIFactory.setWXAppInstalled(true);
		click(screen, target);
		click(screen, R.id.share_btn);
		return (SendMessageToWX.Req) WXAPIFactory.getLastSentReq();
	}

	@Test
	public void sharesTheInvitationWithItsQrCode() throws Exception {
		login(0);
		String code = api("mobile_getInvitationCode.action").optString("data");
		String link = ShopServer.path() + "mobile_joinDownURL.action?invitationCode=" + code;
		synchronized (ShopServer.class) { // the server holds the code back: nothing is shared
			assertNull(share(start(ShareActivity.class), R.id.share_wx));
		}
		// A fresh screen loads the code now that the server answers.
		ShareActivity screen = start(ShareActivity.class);
		ImageView qr = (ImageView) screen.findViewById(R.id.share_qr_code_iv);
		assertTrue(waitFor(() -> qr.getDrawable() != null));
		Bitmap bm = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// Reads the bitmap's ARGB pixels row by row so ZXing can binarize and decode them; the
		// decoded text must equal the join link.
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText());

		type(screen, R.id.share_content, "快来一起买面粉");
		SendMessageToWX.Req req = share(screen, R.id.share_wx);
		// The chat target maps to a session, while the moments target used below maps to the
		// timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("示例邀请码为：" + code + "\n快来一起买面粉", req.message.description);
	}

	@Test
	public void sharesAProductFromItsDetail() {
		login(0);
		GoodsDetailActivity detail = start(GoodsDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("productId", "2"));
		// Waits for the product to load, because the shared description is its type.
		assertTrue(waitFor(() -> "特级高筋粉".equals(text(detail, R.id.goods_detail_type))));
		click(detail, R.id.goods_detail_share_tv);
		SendMessageToWX.Req req = share(open(nextStarted(detail)), R.id.share_pyq);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(HttpConstant.SHARE_PRODUCT_PATH + "2", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("特级高筋粉", req.message.description);
	}
}
