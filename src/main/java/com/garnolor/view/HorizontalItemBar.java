/*
 * A settings-style row: an optional icon, a label, a round badge text, a right arrow and a button,
 * inflated from horizontal_option_item and found by id. The attribute-based constructors also read
 * the HorItemBar icon and text; the one-argument constructor skips them. Clicks are taken from the
 * inner button and passed on with the whole bar as the view.
 */
package com.garnolor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnolor.R;

public class HorizontalItemBar extends RelativeLayout implements View.OnClickListener {

	private ImageView mIvItemIcon;
	private TextView mTvItemText;
	private TextView mRoundTv;
	private ImageView mIvRightArrow;
	/**
	 * Inflating with a non-null root attaches the layout and returns that root, so this field is
	 * the bar itself.
	 */
	private View mBaseView;
	private Button mBtn;
	private OnClickListener mOnClickListener;

	public HorizontalItemBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
		initAttrs(context, attrs);
	}

	public HorizontalItemBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		initAttrs(context, attrs);
	}

	public HorizontalItemBar(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBaseView = inflater.inflate(R.layout.horizontal_option_item, this);
		mIvItemIcon = (ImageView) findViewById(R.id.iv_itemicon);
		mTvItemText = (TextView) findViewById(R.id.tv_itemtext);
		mRoundTv = (TextView) findViewById(R.id.tv_round_text);
		mIvRightArrow = (ImageView) findViewById(R.id.iv_rightarrow);
		mBtn = (Button) findViewById(R.id.setting_item_btn);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
		mBtn.setOnClickListener(this);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray tArr = context.obtainStyledAttributes(attrs, R.styleable.HorItemBar);
		int nResourceId = tArr.getResourceId(R.styleable.HorItemBar_itemIcon, 0);
		// With no icon, the icon is hidden and the text is indented by itemTextPaddingLeft, default
		// 20dp in pixels.
		if (nResourceId > 0) {
			mIvItemIcon.setBackgroundResource(nResourceId);
		} else {
			mIvItemIcon.setVisibility(View.GONE);
			int textPaddingLeft = (int) tArr.getDimension(R.styleable.HorItemBar_itemTextPaddingLeft,
					TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
							context.getResources().getDisplayMetrics()));
			mTvItemText.setPadding(textPaddingLeft, 0, 0, 0);
		}

		// A reference to a string resource yields its id. A literal string gives 0 and is read
		// with getString, which returns null when the attribute is absent, leaving the label
		// empty.
		nResourceId = tArr.getResourceId(R.styleable.HorItemBar_itemText, 0);
		if (nResourceId > 0) {
			mTvItemText.setText(nResourceId);
		} else {
			mTvItemText.setText(tArr.getString(R.styleable.HorItemBar_itemText));
		}
		tArr.recycle();
	}

	public void setText(int resId) {
		mTvItemText.setText(resId);
	}
	
	public void setRoundText(int resId){
		// Showing the badge before setting its text means one call is enough; setRoundVisibility
		// hides it again.
		mRoundTv.setVisibility(View.VISIBLE);
		mRoundTv.setText(resId);
	}
	
	public void setRoundText(String text){
		mRoundTv.setVisibility(View.VISIBLE);
		mRoundTv.setText(text);
	}
	
	public void setRoundVisibility(int visibility){
		mRoundTv.setVisibility(visibility);
	}
	
	public void setOnItemBarClickListener(OnClickListener l){
		// mBaseView is this bar, so this call dispatches to the overridden setOnClickListener and
		// the listener also ends up on the inner button.
		mBaseView.setOnClickListener(l);
	}
	
	public void setArrowImgVisibility(int visibility){
		mIvRightArrow.setVisibility(visibility);
	}
	
	public void setArrowImg(int resId){
		mIvRightArrow.setImageResource(resId);
	}
	
	public void setArrowImg(Bitmap bm){
		mIvRightArrow.setImageBitmap(bm);
	}

	@Override
	public void onClick(View view) {
		// Only reached through mBtn, once setOnClickListener was called; a null listener set
		// there makes the tap do nothing.
		if (mOnClickListener != null) {
			mOnClickListener.onClick(this);
		}
	}
	
	
}
