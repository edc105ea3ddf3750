/*
 * Shows the first-run guide as four swipeable pages in a ViewPager, with a row of dots below that
 * marks the current page. onCreate clears the first-start flag at once, so the next launch skips
 * the guide even if it is left part-way. Only the button on the fourth page opens MainActivity.
 * The dot row has one child per page, so a page position can be used directly as the dot index.
 */
package com.garnolor.activity.login;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.adapter.welcome.WelcomeAdapter;
import com.garnolor.utils.DisplayUtil;
import com.garnolor.utils.LocalUtils;

import java.util.ArrayList;
import java.util.List;

public class WizardActivity extends BaseAcitivity implements ViewPager.OnPageChangeListener {
	
	//picture view pager
	@ViewInject(R.id.wizard_vp)
	private ViewPager mWizardVp;
	
	//Picture mInflater
	private LayoutInflater mInflater;
	
	//Picture's view list
	private List<View> mWizardViews;
	
	//wizard page dots
	@ViewInject(R.id.wizard_dot_lay)
	private LinearLayout mWizardDotLay;
	
	/**
	 * Always points at the dot that is drawn as selected; onPageSelected resets it before moving
	 * it to the new page.
	 */
	private ImageView mSelectedDotIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_activity);
		// Set before the views are built, so the guide appears only once however it is exited.
		LocalUtils.setIsFirstStart(this, false);
		ViewUtils.inject(this);
		initWizardViews();
	}
	
	/**
	 * initialization wizard views
	 */
	private void initWizardViews() {
		mInflater = LayoutInflater.from(this);
		mWizardViews = new ArrayList<View>();
		
		View view1 = mInflater.inflate(R.layout.wizard_item_view1, null);
		mWizardViews.add(view1);
		
		View view2 = mInflater.inflate(R.layout.wizard_item_view2, null);
		mWizardViews.add(view2);
		
		View view3 = mInflater.inflate(R.layout.wizard_item_view3, null);
		mWizardViews.add(view3);
		
		View view4 = mInflater.inflate(R.layout.wizard_item_view4, null);
		// Only the fourth page has a button, and it opens MainActivity and finishes the guide.
		Button btn = (Button) view4.findViewById(R.id.wizard_item4_go_app);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(MainActivity.class);
				finish();
			}
		});
		mWizardViews.add(view4);
		
		//设置图片适配器
		mWizardVp.setAdapter(new WelcomeAdapter(this, mWizardViews));
		// The listener is set before the dots are created, which is fine because onPageSelected
		// only runs after the user swipes.
		mWizardVp.setOnPageChangeListener(this);
		
		//初始化小圆点
		initWizardDots();
	}
	
	/**
	 * initialization wizard dots
	 */
	private void initWizardDots(){
		// One dot is added per page, 9 by 8 dp with 5 dp on each side, so with four pages there
		// are four children, indexed 0 to 3.
		for(int i=0;i<mWizardViews.size();i++){
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(R.drawable.ic_welcome_dot_nomal);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DisplayUtil.getInstance(this).dip2px(9), 
					DisplayUtil.getInstance(this).dip2px(8));
			lp.leftMargin = DisplayUtil.getInstance(this).dip2px(5);
			lp.rightMargin = DisplayUtil.getInstance(this).dip2px(5);
			iv.setLayoutParams(lp);
			mWizardDotLay.addView(iv);
		}
		
		// The first page is shown first, so dot 0 starts selected; this relies on at least one
		// page being present.
		mSelectedDotIv = (ImageView) mWizardDotLay.getChildAt(0);
		mSelectedDotIv.setBackgroundResource(R.drawable.ic_welcome_dot_selected);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The old dot is reset before the new one is picked, so only one dot is ever drawn as
		// selected.
		mSelectedDotIv.setBackgroundResource(R.drawable.ic_welcome_dot_nomal);
		mSelectedDotIv = (ImageView) mWizardDotLay.getChildAt(position);
		mSelectedDotIv.setBackgroundResource(R.drawable.ic_welcome_dot_selected);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
