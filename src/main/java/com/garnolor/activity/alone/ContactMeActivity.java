/*
 * Shows the contact details. onCreate injects the views and then posts one request with no
 * parameters. requestSuccess parses the response into ContactUsData and passes its inner bean to
 * initData. initData loads the image through ImageLoader and fills the two text views.
 */
package com.garnolor.activity.alone;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.bean.ContactUsBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.ContactUsData;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.ImgUtils;
import com.garnolor.utils.Utils;

/**
 * description ： 联系我们
 * 
 */
public class ContactMeActivity extends BaseAcitivity {

    @ViewInject(R.id.contact_me_img)
    private ImageView mImg;
    @ViewInject(R.id.contact_me_style)
    private TextView mStyle;
    @ViewInject(R.id.contact_me_content)
    private TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.contact_me_activity);
	ViewUtils.inject(this);
	getData();
    }

    private void getData() {
	RequestParams params = new RequestParams();
	// Request code 1 is not checked in requestSuccess, which treats any successful response as
	// this one.
	post(HttpConstant.CONTACT_US, params, 1, true,
		true);
    }

    /**
     * 数据绑定
     * 
     * @param data
     */
    private void initData(ContactUsBean data) {
	// The image field goes through ImgUtils.getImgUrl before ImageLoader displays it in mImg with
	// the shared display options from Utils.
	ImageLoader.getInstance().displayImage(
		ImgUtils.getImgUrl(data.getImage()), mImg,
		Utils.getDisplayImageOptions());
	mContent.setText(data.getContent());
	// Company name, phone and email go on three labelled lines. Java string concatenation prints
	// any null field as the text "null".
	mStyle.setText("公司名称：" + data.getCompanyName() + "\n联系电话："
		+ data.getPhone() + "\n邮箱：" + data.getEmail());
    }

    @Override
    public void requestSuccess(int requestCode, String result) {
	super.requestSuccess(requestCode, result);

	// A parse error or a null data object throws here and is caught and printed, so the views
	// simply stay unfilled.
	try {
	    ContactUsData data = BeanUtils.parseJson(result,
		    ContactUsData.class);
	    initData(data.getData());
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
