/*
 * Order screen with two tabs, unfinished and historical orders, each a fragment in one frame
 * toggled by show and hide. The fragments are built on the first onResume, not in onCreate. mFirst
 * tells onResume whether to build them or, on later resumes, to call update on both so the lists
 * refresh. The history tab also reveals a button that opens HistroyAnalysisActivity, and a static
 * reference exposes the live instance to other code.
 */
package com.garnolor.activity.shopping;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.fragment.indent.HistoryIndentFragment;
import com.garnolor.fragment.indent.IndentFragment;
import com.garnolor.view.TabBar;

/**
 * 订单界面
 */
public class IndentActivity extends BaseAcitivity{

	@ViewInject(R.id.indent_tab)
	private TabBar mIndentTab;
	
	@ViewInject(R.id.indent_product_fram)
	private FrameLayout mFram;
	
	@ViewInject(R.id.indent_histroy_indent_analysis)
	private TextView mHistroyBtn;
	
	private IndentFragment mIndentFragment;
	private HistoryIndentFragment mHistoryIndentFragment;
	
	/**
	 * True until the first onResume; after that, every resume refreshes the fragments instead of
	 * building them.
	 */
	private boolean mFirst = true;
	
	/**
	 * Holds the most recently created instance, set in onCreate. getInstance returns null until
	 * one has been created, and again once it is destroyed.
	 */
	private static IndentActivity mActivity;
	
	/**
	 * Returns null before any instance exists or after the current one is destroyed, so callers
	 * must check.
	 */
	public static IndentActivity getInstance(){
		return mActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indent_activity);
		mActivity = this;
		ViewUtils.inject(this);
		
		initTabData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 再次回到界面时刷新订单列表
		if (!mFirst) {
			if (mIndentFragment != null) {
				mIndentFragment.update();
			}
			if (mHistoryIndentFragment != null) {
				mHistoryIndentFragment.update();
			}
		}
		// Runs after the refresh check, so the first resume only builds the fragments and does not
		// call update on them.
		if (mFirst) {
			mFirst = false;
			initFragment();
		}
	}
	
	
	private void initFragment(){
		mFirst = false;
		// After a recreation (e.g. the screen turned) the restored fragments are taken again.
		mIndentFragment = (IndentFragment) getFragmentManager().findFragmentByTag("indent");
		mHistoryIndentFragment = (HistoryIndentFragment) getFragmentManager().findFragmentByTag("history");
		
		FragmentTransaction tran = getFragmentManager().beginTransaction();
		if (mIndentFragment == null) {
			mIndentFragment = new IndentFragment();
			mHistoryIndentFragment = new HistoryIndentFragment();
			tran.add(R.id.indent_product_fram, mIndentFragment, "indent");
			tran.add(R.id.indent_product_fram, mHistoryIndentFragment, "history");
		}
		tran.show(mIndentFragment).hide(mHistoryIndentFragment);
		tran.commit();
	}
	
	
	private void changeFragment(int position){
		switch (position) {
		case 0:
			getFragmentManager().beginTransaction()
			.hide(mHistoryIndentFragment).show(mIndentFragment).commitAllowingStateLoss();
			break;
		case 1:
			getFragmentManager().beginTransaction()
			.hide(mIndentFragment).show(mHistoryIndentFragment).commitAllowingStateLoss();
			break;
		default:
			break;
		}
	}
	
	private void initTabData(){
		mIndentTab.setDatas(new int[]{R.string.unfinished_indent,R.string.histroy_indent});
		mIndentTab.setOnTabItemSelectedListener(new TabBar.OnTabItemSelectedListener() {
			
			@Override
			public void OnTabItemSelected(View view, int position) {
				// The analysis button is visible only on the history tab; positions other than 0
				// and 1 change nothing.
				if (position == 0) {
					mHistroyBtn.setVisibility(View.GONE);
					changeFragment(position);
				}
				if (position == 1) {
					mHistroyBtn.setVisibility(View.VISIBLE);
					changeFragment(position);
				}
			}
		});
	}
	
	@OnClick(R.id.indent_histroy_indent_analysis)
	public void click(View v){
		startActivity(HistroyAnalysisActivity.class);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, so destroying an older instance does not null out
		// a newer one that onCreate already stored.
		if (mActivity == this) {
			mActivity = null;
		}
	}
}
