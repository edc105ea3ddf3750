/*
 * A quantity stepper: it inflates add_subtract_view into itself, lets xUtils fill the two buttons
 * and the number TextView, and registers itself as their click listener. Each tap reads the
 * current value back from the TextView, steps it, writes it to both the text and mNunber, and then
 * notifies the listener. setNumber seeds the value from code, and setBig only enlarges the
 * controls.
 */
package com.garnolor.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;

public class AddAndSubtractView extends LinearLayout implements View.OnClickListener {
	@ViewInject(R.id.add)
	private Button mAddBtn;
	@ViewInject(R.id.substract)
	private Button mSubstractBtn;
	@ViewInject(R.id.number)
	private TextView mShowNumber;
	/**
	 * Mirrors the last value written by setNumber or a click. Until setNumber is called, the
	 * TextView shows whatever the layout holds, not this 1.
	 */
	private int mNunber = 1;
	private AddAndSubstractListener mListener;
	private Context mContext;

	public AddAndSubtractView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public AddAndSubtractView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AddAndSubtractView(Context context) {
		this(context, null);
	}

	private void initView(Context context) {
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.add_subtract_view, this);
		// Must run before the listeners are set, because it fills mAddBtn and mSubstractBtn from
		// the inflated layout.
		ViewUtils.inject(view);
		mAddBtn.setOnClickListener(this);
		mSubstractBtn.setOnClickListener(this);
	}

	/**
	 * 设置显示的数字
	 * 
	 * @param num
	 */
	public void setNumber(int num) {
		mNunber = num;
		mShowNumber.setText(String.valueOf(num));
	}

	public int getNumber() {
		return mNunber;
	}

	/***
	 * 设置TextView显示的字体颜色
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		mShowNumber.setTextColor(color);
	}

	/****
	 * 是否显示为大的数字输入
	 */
	public void setBig(boolean flag) {
		// Sizes come from getDimensionPixelSize and are already in pixels, so text sizes are
		// applied with COMPLEX_UNIT_PX. Passing false changes nothing and does not undo an earlier
		// true.
		if (flag) {
			final Resources res = mContext.getResources();
			int width = res.getDimensionPixelSize(R.dimen.padding_32);
			int height = res.getDimensionPixelSize(R.dimen.padding_32);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
			mAddBtn.setLayoutParams(lp);
			int textSize = res.getDimensionPixelSize(R.dimen.textsize_16);
			mAddBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			mSubstractBtn.setLayoutParams(lp);
			mSubstractBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			width = res.getDimensionPixelSize(R.dimen.padding_80);
			height = res.getDimensionPixelSize(R.dimen.padding_32);
			lp = new LinearLayout.LayoutParams(width, height);
			mShowNumber.setLayoutParams(lp);
			textSize = res.getDimensionPixelSize(R.dimen.textsize_16);
			mShowNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

	@Override
	public void onClick(View v) {
		// The value is parsed from the displayed text rather than mNunber, so the text must hold
		// an int; anything else makes Integer.valueOf throw NumberFormatException.
		int number = Integer.valueOf((mShowNumber.getText().toString()));
		// Without a listener neither branch runs, so the number never changes.
		if (v.getId() == R.id.add && mListener != null) {
			mNunber = number + 1;
			mShowNumber.setText(String.valueOf(mNunber));
			mListener.addClick(v);
		}
		// The floor is 1. With text "1", number > 1 fails, nothing changes and substract is not
		// called; with "3", the view shows 2.
		if (v.getId() == R.id.substract && mListener != null && number > 1) {
			mNunber = number - 1;
			mShowNumber.setText(String.valueOf(mNunber));
			mListener.substract(v);
		}
	}

	/**
	 * 设置加减点击事件监听器
	 * 
	 * @param l
	 */
	public void setAddAndSubstractListener(AddAndSubstractListener l) {
		this.mListener = l;
	}

	public interface AddAndSubstractListener {
		void addClick(View view);

		void substract(View view);
	}
}
