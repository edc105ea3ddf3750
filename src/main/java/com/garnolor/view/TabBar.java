/*
 * Lays out a row of equal-width Buttons, one per string resource id given to setDatas, with one
 * selected at a time. The buttons need the bar's measured size, so each measure registers a
 * pre-draw listener whose first run records the size, sets isLoad and builds them; a later
 * setDatas call rebuilds them at once. Clicking a button restyles it as selected and reports its
 * index to the OnTabItemSelectedListener.
 */
package com.garnolor.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garnolor.R;

/**
 * 横向按钮，用于ViewPager的tab切换
 * 
 * 
 */
public class TabBar extends LinearLayout implements View.OnClickListener {

	/**
	 * 需要显示的文本id数组
	 */
	private int[] tabTextIds;

	/**
	 * 组件高度
	 */
	private int mHeight;

	/**
	 * 组件宽度
	 */
	private int mWidth;

	private Button currentSelectedBtn;

	private OnTabItemSelectedListener mListener;

	/**
	 * Becomes true on the first pre-draw pass; until then setDatas only stores the ids.
	 */
	private boolean isLoad = false;

	public TabBar(Context context) {
		super(context);
	}

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTabItemSelectedListener(
			OnTabItemSelectedListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		init();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private void init() {
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Later passes remove this listener and return false, which cancels that drawing
				// pass.
				if (isLoad) {
					getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
				} else {
					isLoad = true;
					mHeight = getMeasuredHeight();
					mWidth = getMeasuredWidth();
					if (tabTextIds != null && tabTextIds.length > 0) {
						buildTabItems();
					}
				}
				return true;
			}
		});

	}

	/**
	 * 构建子Tab Item
	 */
	private void buildTabItems() {
		int tabLength = tabTextIds.length;
		// Integer division, e.g. 3 tabs on a 601-pixel-wide bar get 200 pixels each and the
		// leftover pixel stays empty.
		int tabTextItemWidth = mWidth / tabLength;
		int tabTextItemHeight = mHeight;

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < tabLength; i++) {
			buildTabItem(tabTextIds[i], tabTextItemWidth, tabTextItemHeight, i,
					tabLength, inflater);
		}
		// Clicking the first button selects it and notifies the listener with position 0.
		getChildAt(0).performClick();
	}

	private void buildTabItem(int tabTextID, int tabTextItemWidth,
			int tabTextItemHeight, int i, int tabLength, LayoutInflater inflater) {
		Button btn = new Button(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				tabTextItemWidth, tabTextItemHeight);
		btn.setLayoutParams(params);
		btn.setText(tabTextID);
		btn.setOnClickListener(this);
		btn.setTag(i);
		// The first button takes the left-edge background and the last the right-edge one; a
		// single tab gets only the left one, and middle buttons keep the default Button
		// background.
		if (i == 0) {
			btn.setBackgroundResource(R.drawable.tab_bar_btn_left_selector);
		} else if (i == tabLength - 1) {
			btn.setBackgroundResource(R.drawable.tab_bar_btn_right_selector);
		}
		addView(btn);
	}

	/**
	 * TabBar的显示内容
	 * 
	 * @param tabs
	 */
	public void setDatas(int[] tabs) {
		tabTextIds = tabs;
		// 如果view已经加载完毕
		// Buttons built before are removed, so the new ones replace them.
		if (isLoad) {
			removeAllViews();
			buildTabItems();
		}
	}

	@Override
	public void onClick(View v) {
		// Re-clicking the selected tab does nothing, so the listener fires only on a real change.
		if (currentSelectedBtn != v) {
			// 切换Button样式
			switchTabStyle(v);
			if (mListener != null) {
				mListener.OnTabItemSelected(v, (Integer) v.getTag());
			}
		}
	}

	public void switchTabStyle(View v) {
		Resources res = getResources();
		if (currentSelectedBtn != null) {
			currentSelectedBtn.setTextColor(res
					.getColor(R.color.text_color_black));
			currentSelectedBtn.setEnabled(true);
		}
		Button btn = (Button) v;
		btn.setTextColor(res.getColor(R.color.white));
		// Disabling the selected button stops it from taking clicks until another tab is chosen.
		btn.setEnabled(false);
		// 当前被选中的btn
		currentSelectedBtn = btn;
	}

	public interface OnTabItemSelectedListener {
		public void OnTabItemSelected(View v, int position);
	}
}
