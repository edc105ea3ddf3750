/*
 * Draws a QR code bitmap into qr_code_iv when the screen is created. Its size is the screen width
 * less 100 pixels, so a 1080-pixel-wide screen gives 980 pixels. An encoding failure is printed
 * and leaves the view empty.
 */
package com.garnolor.activity.alone;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.utils.DisplayUtil;
import com.zxing.encoding.EncodingHandler;

public class QRCodeAcitivity extends BaseAcitivity {

	private ImageView qrIv;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_activity);
		try {
			// 要转换的地址或字符串,可以是中文
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode("",
					DisplayUtil.getInstance(this).getDisplayMetrics().widthPixels - 100);
			((ImageView) findViewById(R.id.qr_code_iv)).setImageBitmap(qrCodeBitmap);

		} catch (Exception e) {
			e.printStackTrace();
		}
		initListener();
	}

	private void initListener() {
		
	}
}
