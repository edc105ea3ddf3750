/*
 * A button with a centered image and label laid over it, built by inflating center_hor_imt_btn and
 * injecting its three views. The three-argument constructor inflates first and then applies the
 * centerImgBtn attributes, because every attribute writes into an injected view. The setters let
 * code change the same label, image and background later.
 */
package com.garnolor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;

public class CenterHorImgBtn extends LinearLayout {
	@ViewInject(R.id.center_hor_btn)
	private Button mBtn;
	@ViewInject(R.id.center_hor_img)
	private ImageView mImg;
	@ViewInject(R.id.center_hor_text)
	private TextView mText;
	private Context mContext;
	
	public CenterHorImgBtn(Context context) {
		this(context, null);
	}
	
	public CenterHorImgBtn(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CenterHorImgBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		initAttrs(context, attrs, defStyle);
	}
	
	@SuppressLint("Recycle")
	private void initAttrs(Context context, AttributeSet attrs, int defStyle){
		TypedArray ta =  context.obtainStyledAttributes(attrs, R.styleable.centerImgBtn, 0, 0);
		int len = ta.getIndexCount();
		// Only attributes actually set in XML are visited, so any that are left out keep the look
		// from the layout.
		for(int i=0; i<len; i++){
			int attr = ta.getIndex(i);
			switch (attr) {
			case R.styleable.centerImgBtn_btnLabel:
				String s = ta.getString(attr) == null ? "" : ta.getString(attr);
				mText.setText(s);
				break;
			case R.styleable.centerImgBtn_btnLabelSize:
				// The 16sp default is converted to pixels, so the size is applied in
				// COMPLEX_UNIT_PX.
				float textSize = ta.getDimension(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
				mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				break;
			case R.styleable.centerImgBtn_btnLabelTint:
				int textColor = ta.getColor(attr, R.color.text_color_black);
				mText.setTextColor(textColor);
				break;
			case R.styleable.centerImgBtn_btnBackground:
				// A reference of 0 makes setBackgroundResource clear the button background.
				int btnBg = ta.getResourceId(attr, 0);
				mBtn.setBackgroundResource(btnBg);
				break;
			case R.styleable.centerImgBtn_btnImage:
				int imgRid = ta.getResourceId(attr, 0);
				// The image shows only for a real resource id; an attribute that resolves to 0
				// hides it.
				if(imgRid > 0){
					mImg.setVisibility(View.VISIBLE);
					mImg.setImageResource(imgRid);
				}else{
					mImg.setVisibility(View.GONE);
				}
				break;
			}
		}
		ta.recycle();
	}
	
	private void initView(Context context){
		this.mContext = context;
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.center_hor_imt_btn, this);
		ViewUtils.inject(view);
	}
	
	public void setTextColor(int color){
		mText.setTextColor(color);
	}
	
	public void setText(String text){
		mText.setText(text);
	}
	
	/**
	 * Size in sp. An int argument such as 16 binds to the setTextSize(int) overload below and is
	 * read as a dimen resource id, so pass 16f here.
	 */
	public void setTextSize(float size){
		mText.setTextSize(size);
	}
	
	/***
	 * 该resId为dimen的资源id
	 * @param resId
	 */
	public void setTextSize(int resId){
		// The dimen is converted to pixels, hence COMPLEX_UNIT_PX.
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimensionPixelSize(resId));
	}
	
	public void setImg(int resId){
		mImg.setImageResource(resId);
	}
	
	public void setBtnBackground(int resId){
		mBtn.setBackgroundResource(resId);
	}
	
	public void setBtnBackgroundColor(int color){
		mBtn.setBackgroundColor(color);
	}
	
	public void setBtnListener(OnClickListener l){
		mBtn.setOnClickListener(l);
	}
}
