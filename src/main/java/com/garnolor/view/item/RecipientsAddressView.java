/*
 * Shows one delivery-address row, inflated from recipients_address_view, with an address line, an
 * optional block of user details and an optional right-hand area with its own text. The text
 * setters for the optional parts write only while that part is VISIBLE, so callers must set
 * visibility first.
 */
package com.garnolor.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;
import com.garnolor.constant.Constant;

/**
 * 收货信息，item地址，个人中心布局用
 * 
 * 
 */
public class RecipientsAddressView extends LinearLayout {

	@ViewInject(R.id.recipients_address_tv)
	private TextView mAddressTv;

	@ViewInject(R.id.recipients_address_right_tv)
	private TextView mRightTv;
	
	@ViewInject(R.id.recipients_address_right_lay)
	private LinearLayout mRightLay;

	@ViewInject(R.id.recipients_address_user_data)
	private TextView mUserData;

	private View mView;

	public RecipientsAddressView(Context context) {
		this(context, null);
	}

	public RecipientsAddressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public RecipientsAddressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}


	private void initView(Context context) {
		mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recipients_address_view, this);
		// The inflated root is this view, so injection fills the annotated fields from its
		// children.
		ViewUtils.inject(mView);
	}
	
	/**
	 * 设置右边布局的显示
	 * @param visibility 0 显示， 4 占位， 8 没位置
	 */
	public void setRightVisibility(int visibility) {
		this.mRightLay.setVisibility(visibility);
	}
	
	/**
	 * 设置布局中的个人信息布局显示
	 * @param visibility
	 */
	public void setUserDataVisibility(int visibility) {
		this.mUserData.setVisibility(visibility);
	}

	/**
	 * 设置右边布局显示的内容
	 * @param text
	 */
	public void setRightText(String text) {
		// Anything but VISIBLE drops the text and only logs an error; making the area visible
		// later shows whatever text the view had before, not the dropped one.
		if(this.mRightLay.getVisibility() != View.GONE && this.mRightLay.getVisibility() != View.INVISIBLE){
			this.mRightTv.setText(text);
		}else {
			Log.e(Constant.ERROR_TAG, "右边布局不可见");
		}
	}

	/**
	 * 设置地址显示的内容
	 * @param text
	 */
	public void setAddress(String text) {
		this.mAddressTv.setText(text);
	}
	
	/**
	 * 设置个人信息显示的内容
	 * @param text
	 */
	public void setUserData(String text) {
		// Same rule as setRightText: the details are written only while mUserData is VISIBLE.
		if(this.mUserData.getVisibility() != View.GONE && this.mUserData.getVisibility() != View.INVISIBLE){
			this.mUserData.setText(text);
		}else {
			Log.e(Constant.ERROR_TAG, "个人信息布局不可见");
		}
	}
	
	/**
	 * Distinct from View.setOnClickListener by its lowercase c; since mView is this view, it
	 * registers the listener on the whole row.
	 */
	public void setOnclickListener(OnClickListener l) {
		this.mView.setOnClickListener(l);
	}

}
