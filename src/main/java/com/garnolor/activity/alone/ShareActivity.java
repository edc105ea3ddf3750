/*
 * Shares either a product link or an invitation download link to QQ, WeChat Moments or a WeChat
 * chat. onCreate creates the QQ and WeChat clients, listens to the radio group, starts the
 * invitation-code request and reads the product extras. The radio group sets mode. click builds
 * the URL and text, and share dispatches on mode to Tencent.shareToQQ or IWXAPI.sendReq.
 * requestSuccess keeps the invitation code and draws a QR code of the download link.
 * onActivityResult and onDestroy hand results and release to the Tencent client.
 */
package com.garnolor.activity.alone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.bean.JsonStringBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.DisplayUtil;
import com.garnolor.utils.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zxing.encoding.EncodingHandler;

import java.io.ByteArrayOutputStream;

/**
 * description ： 分享
 * 
 */
public class ShareActivity extends BaseAcitivity implements RadioGroup.OnCheckedChangeListener {

    private static final String QQ_APPID = "YOUR_QQ_APP_ID";

    @ViewInject(R.id.share_btn)
    private Button mShareBtn;
    @ViewInject(R.id.share_rg)
    private RadioGroup mShareRg;
    @ViewInject(R.id.share_content)
    private EditText mShareContent;

    private Tencent mTencent;
    private IWXAPI mApi;
    /**
     * Only onCheckedChanged changes mode. It starts at 1, so QQ is used until the user picks
     * another option.
     */
    private int mode = 1;// 1:qq 2:朋友圈 3：微信
    private String mContent;
    /**
     * Holds the invitation code. It stays null until requestSuccess parses one.
     */
    private String mInvitation;// 邀请码

    // 是否是商品分享，默认不是
    private boolean mIsProduct = false;
    /**
     * The product id and name are read in onCreate only when the "isProduct" extra is true;
     * otherwise they keep their initial values.
     */
    private String mProductId = "";
    private String mProductName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.share_activity);
	ViewUtils.inject(this);

	mTencent = Tencent.createInstance(QQ_APPID, this);
	mShareRg.setOnCheckedChangeListener(this);

	// The WeChat client is created without an app id. Each WeChat branch of share registers one
	// before it sends.
	mApi = WXAPIFactory.createWXAPI(this, null);
	// The invitation code arrives asynchronously. Until requestSuccess has it (or when the
	// request failed), mInvitation is null and a non-product share sends nothing.
	getInvitationCode();

	Intent it = getIntent();
	mIsProduct = it.getBooleanExtra("isProduct", false);

	if (mIsProduct) {
	    mProductId = it.getStringExtra("productId");
	    mProductName = it.getStringExtra("productName");
	}
    }

    @OnClick({ R.id.share_btn })
    public void click(View v) {
	mContent = mShareContent.getText().toString().trim();
	mContent = Utils.filterEmoji(this, mContent);
	// Product shares link to SHARE_PRODUCT_PATH plus the product id, with the product name as
	// text. Otherwise the link is the current base path plus DOWNLOAD plus the invitation code, so
	// it follows HttpConstant.changePath; without the code nothing is shared.
	if (mIsProduct) {
	    share(HttpConstant.SHARE_PRODUCT_PATH + mProductId, mProductName);
	} else if (mInvitation != null) {
	    share(HttpConstant.getPath() + HttpConstant.DOWNLOAD + mInvitation,
		    "示例邀请码为：" + mInvitation + "\n" + mContent);
	}
    }

    /**
     * qq和微信分享
     * 
     * @param shareUrl
     *            分享链接
     * @param content
     *            分享内容
     */
    private void share(String shareUrl, String content) {
	// Mode 1 fills a Bundle for shareToQQ with title, summary, target URL, image URL and app name.
	// Modes 2 and 3 build the same WeChat webpage message and differ only in title, transaction
	// prefix and scene: WXSceneTimeline or WXSceneSession.
	switch (mode) {
	// qq
	case 1:
	    Bundle params = new Bundle();
	    params.putInt("req_type", 1);
	    params.putString("title", "示例商城");
	    params.putString("summary", content);
	    params.putString("targetUrl", shareUrl);
	    params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
	    params.putString("appName", "示例商城");
	    mTencent.shareToQQ(this, params, qqShareListener);
	    break;
	case 2:
	    mApi.registerApp("YOUR_WECHAT_APP_ID");
	    WXWebpageObject webpage = new WXWebpageObject();
	    webpage.webpageUrl = shareUrl;
	    WXMediaMessage msg = new WXMediaMessage(webpage);
	    msg.title = "来自示例的分享";
	    msg.description = content;
	    Bitmap thumb = BitmapFactory.decodeResource(getResources(),
		    R.drawable.ic_launcher);
	    // The launcher icon is decoded and turned into PNG bytes for the thumbnail. Passing true
	    // recycles the decoded bitmap, which is not used again.
	    msg.thumbData = bmpToByteArray(thumb, true);

	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    // The transaction id is "webpage" followed by the current millisecond clock, so sends in
	    // different milliseconds get different ids.
	    req.transaction = buildTransaction("webpage");
	    req.message = msg;
	    req.scene = SendMessageToWX.Req.WXSceneTimeline;
	    mApi.sendReq(req);
	    break;
	case 3:
	    mApi.registerApp("YOUR_WECHAT_APP_ID");
	    WXWebpageObject chatWebpage = new WXWebpageObject();
	    chatWebpage.webpageUrl = shareUrl;
	    WXMediaMessage chatMsg = new WXMediaMessage(chatWebpage);
	    chatMsg.title = "来自示例的信息";
	    chatMsg.description = content;
	    Bitmap chatThumb = BitmapFactory.decodeResource(getResources(),
		    R.drawable.ic_launcher);
	    chatMsg.thumbData = bmpToByteArray(chatThumb, true);

	    SendMessageToWX.Req chatReq = new SendMessageToWX.Req();
	    chatReq.transaction = buildTransaction("webpage2");
	    chatReq.message = chatMsg;
	    chatReq.scene = SendMessageToWX.Req.WXSceneSession;
	    mApi.sendReq(chatReq);
	}
    }

    /**
     * These are the callbacks given to shareToQQ; none of them acts on cancel, completion or
     * error.
     */
    IUiListener qqShareListener = new IUiListener() {
	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object response) {
	}

	@Override
	public void onError(UiError e) {
	}

    };

    /**
     * Compresses the bitmap to PNG at quality 100 and returns the bytes. When needRecycle is true
     * the bitmap is recycled, so callers must not draw it afterwards. A failure to close the
     * stream is printed, and the bytes are still returned.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
	    final boolean needRecycle) {
	ByteArrayOutputStream output = new ByteArrayOutputStream();
	bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
	if (needRecycle) {
	    bmp.recycle();
	}

	byte[] result = output.toByteArray();
	try {
	    output.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return result;
    }

    /**
     * The prefix is joined with System.currentTimeMillis(). A null type yields the millisecond
     * value alone.
     */
    private String buildTransaction(final String type) {
	return (type == null) ? String.valueOf(System.currentTimeMillis())
		: type + System.currentTimeMillis();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
	switch (checkId) {
	case R.id.share_qq:
	    mode = 1;
	    break;
	case R.id.share_wx:
	    mode = 3;
	    break;
	case R.id.share_pyq:
	    mode = 2;
	    break;
	}
    }

    private void getInvitationCode() {
	RequestParams params = new RequestParams();
	// Posts with no parameters and request code 1, which requestSuccess relies on being the only
	// request.
	post(HttpConstant.GET_INVITATION_CODE, params,
		1, true, true);
    }

    @Override
    public void requestSuccess(int requestCode, String result) {
	super.requestSuccess(requestCode, result);

	// The request code is not checked because this screen issues only one request. The code is
	// kept for the share text, and a QR code of the same download link is drawn. Any failure is
	// printed and leaves the QR view empty.
	try {
	    JsonStringBean js = BeanUtils.parseJson(result,
		    JsonStringBean.class);
	    // The code is stored before the QR code is drawn, so a failure while drawing still leaves
	    // sharing possible.
	    mInvitation = js.getData();
	    // 要转换的地址或字符串,可以是中文
	    DisplayMetrics dm = DisplayUtil.getInstance(this).getDisplayMetrics();
	    // The QR code encodes the same link that click shares and is sized to the screen width
	    // less 100 pixels.
	    Bitmap qrCodeBitmap = EncodingHandler.createQRCode(
		    HttpConstant.getPath() + HttpConstant.DOWNLOAD
			    + mInvitation, dm.widthPixels - 100);
	    ImageView qrIv = (ImageView) findViewById(R.id.share_qr_code_iv);
	    qrIv.setImageBitmap(qrCodeBitmap);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Passes every activity result on to the Tencent client when it exists, after the base class
	// has handled it.
	if (mTencent != null) {
	    mTencent.onActivityResult(requestCode, resultCode, data);
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	if (mTencent != null) {
	    // Releases the Tencent client's resources when the screen is destroyed.
	    mTencent.releaseResource();
	}
    }
}
