/*
 * Edits the signed-in user's nickname, introduction and avatar, starting from the User held in
 * local storage. The avatar button opens a picker for camera or album; either result goes through
 * onActivityResult into a crop step. The cropped bitmap is written to the inherited file field and
 * shown. Saving checks the text, then posts it along with the image when one exists. On an ok
 * reply the stored User takes the returned photo value and the edited text, the personal center is
 * refreshed, and the screen closes.
 */
package com.garnolor.activity.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.bean.JsonStringBean;
import com.garnolor.bean.User;
import com.garnolor.constant.Constant;
import com.garnolor.constant.HttpConstant;
import com.garnolor.dialog.PickImgPopupWindow;
import com.garnolor.dialog.PickImgPopupWindow.OnPickImgPopupWindowListener;
import com.garnolor.fragment.main.PersonalCenterFragment;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.ImgUtils;
import com.garnolor.utils.LocalUtils;
import com.garnolor.utils.Utils;

/**
 * 
 * 个人资料修改界面
 * 
 * 
 */
public class ChangePersonalDataActivity extends BaseAcitivity {

	@ViewInject(R.id.change_personal_name_et)
	private EditText mName;// 修改昵称

	@ViewInject(R.id.change_personal_introduce_et)
	private EditText mIntroduce;// 修改介绍

	@ViewInject(R.id.change_personal_data_save_btn)
	private Button mSaveBtn;// 保存

	@ViewInject(R.id.change_personal_img_btn)
	private Button mImgBtn;// 选择相片

	@ViewInject(R.id.change_personal_head)
	private ImageView mHead;// 头像

	private User mUser;

	private String mNick;
	private String mDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_personal_data_activity);
		ViewUtils.inject(this);
		mUser = LocalUtils.getUser(this);
		initData();
	}

	private void initData() {
		ImageLoader.getInstance().displayImage(
				ImgUtils.getImgUrl(mUser.getPhoto()), mHead,
				Utils.getDisplayImageOptions());
		mName.setText(mUser.getNickName());
		// Puts the cursor after the current nickname.
		mName.setSelection(mUser.getNickName().length());
		mIntroduce.setText(mUser.getDescription());
	}

	@OnClick({ R.id.change_personal_img_btn, R.id.change_personal_data_save_btn })
	public void click(View v) {
		switch (v.getId()) {

		case R.id.change_personal_img_btn:// 选择图片
			PickImgPopupWindow pickImg = new PickImgPopupWindow(this, v);
			pickImg.setOnPickImgPopupWindowListener(new OnPickImgPopupWindowListener() {

				@Override
				public void onFromCamera() {
					// The camera, the album and the crop result all use this same file name.
					choiceHeadImg2Camera("qinminuserhead.png");
				}

				@Override
				public void onFromAlbum() {
					choiceHeadImg2Album("qinminuserhead.png");
				}
			});
			break;

		case R.id.change_personal_data_save_btn:// 保存
			saveData();
			break;
		default:
			break;
		}
	}

	private void saveData() {
		mNick = mName.getText().toString().trim();
		// Emoji are filtered out before the length check, so the 2 to 15 limit applies to the text
		// that is actually sent.
		mNick = Utils.filterEmoji(this, mNick);
		if (mNick == null || mNick.length() < 2 || mNick.length() > 15) {
			toast(this, "昵称为2~15个字符", Toast.LENGTH_SHORT);
			return;
		}
		mDesc = mIntroduce.getText().toString().trim();
		if (mDesc == null)
			mDesc = "";
		// The introduction length is checked before emoji are filtered, so the limit of 125
		// applies to the raw trimmed text.
		if (mDesc.length() > 125) {
			toast(this, "简介必须少于0~125个字符", Toast.LENGTH_SHORT);
			return;
		} else {
			mDesc = Utils.filterEmoji(this, mDesc);
		}
		RequestParams params = new RequestParams();
		// file is written once a cropped picture arrives (PHOTO_REQUEST_CUT). Without one, only the text
		// fields are sent.
		if (file != null && file.getTotalSpace() > 0) {
			params.addBodyParameter("image", file);
		}
		params.addBodyParameter("nickName", mNick);
		params.addBodyParameter("userDesc", mDesc);
		// This is the only request this screen sends, so requestSuccess does not look at the
		// request code.
		post(HttpConstant.CHANGE_USERINFO, params, 1,
				true, "正在提交资料...");
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		try {
			JsonStringBean js = BeanUtils.parseJson(result,
					JsonStringBean.class);
			if (js.isOk()) {
				// The photo is set from the reply's data whether or not an image was uploaded.
				mUser.setPhoto(js.getData());
				if (!"".equals(mNick))
					mUser.setNickName(mNick);
				if (!"".equals(mDesc))
					mUser.setDescription(mDesc);
				LocalUtils.saveUser(this, mUser);
				// The personal center singleton is told to reload, so it shows the saved values
				// once this screen finishes.
				PersonalCenterFragment.getInstance().initData();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// These codes must match the request codes used when starting the album, camera
			// and crop screens.
			case Constant.PHOTO_ALBUM_REQUEST:// 从相册中选择照片
				// An album pick returns its own URI. A camera shot was written to file, so its URI
				// is built from that file.
				startPhotoZoom(data.getData());
				break;
			case Constant.PHOTO_CAMERA_REQUEST:// 从相机中拍照
				startPhotoZoom(Uri.fromFile(file));
				break;
			case Constant.PHOTO_REQUEST_CUT:// 获取裁剪之后的图片
				// The crop screen returns the bitmap in the "data" extra. It is saved to file so
				// that saveData can upload it.
				Bundle bundle = data.getExtras();
				Bitmap bm = (Bitmap) bundle.getParcelable("data");
				file = ImgUtils.bitmap2File("qinminuserhead.png", bm);
				mHead.setImageBitmap(bm);
				break;
			default:
				break;
			}
		}
	}
}
