/*
 * Shows one of two analysis fragments in a single frame and switches between them with a two-tab
 * bar. onCreate injects the views, sets the tab labels and listener, then adds or reclaims the
 * fragments. A tab tap hides one fragment and shows the other instead of replacing it, so both
 * stay alive and keep their state.
 */
package com.garnolor.activity.shopping;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.fragment.analysis.PriceAnalysisFragment;
import com.garnolor.fragment.analysis.TypeAnalysisFragment;
import com.garnolor.view.TabBar;

/**
 * 历史分析
 */
public class HistroyAnalysisActivity extends BaseAcitivity {

	@ViewInject(R.id.histroy_analysis_tab)
	private TabBar mTab;

	private TypeAnalysisFragment mTypeAnalysisFragment;
	private PriceAnalysisFragment mPriceAnalysisFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.histroy_analysis_activity);
		ViewUtils.inject(this);
		initTabData();
		initFragment();
	}
	
	/**
	 * Both fragments share one container and are added in one transaction under the tags "type"
	 * and "price", which lets the lookup find them again; the commit leaves type visible and price
	 * hidden.
	 */
	private void initFragment(){
		// After a recreation (e.g. the screen turned) the restored fragments are taken again.
		mTypeAnalysisFragment = (TypeAnalysisFragment) getFragmentManager().findFragmentByTag("type");
		mPriceAnalysisFragment = (PriceAnalysisFragment) getFragmentManager().findFragmentByTag("price");
		FragmentTransaction tran = getFragmentManager().beginTransaction();
		// Only the type fragment is checked, since both are always added together.
		if (mTypeAnalysisFragment == null) {
			mTypeAnalysisFragment = new TypeAnalysisFragment();
			mPriceAnalysisFragment = new PriceAnalysisFragment();
			tran.add(R.id.histroy_content_fram, mTypeAnalysisFragment, "type");
			tran.add(R.id.histroy_content_fram, mPriceAnalysisFragment, "price");
		}
		tran.show(mTypeAnalysisFragment).hide(mPriceAnalysisFragment).commit();
	}
	
	private void changeFragment(int position){
		switch (position) {
		case 0:
			// commitAllowingStateLoss lets a tab tap go through even after the state is saved;
			// such a switch may be lost on restore.
			getFragmentManager().beginTransaction()
			.show(mTypeAnalysisFragment).hide(mPriceAnalysisFragment).commitAllowingStateLoss();
			break;
		case 1:
			getFragmentManager().beginTransaction()
			.show(mPriceAnalysisFragment).hide(mTypeAnalysisFragment).commitAllowingStateLoss();
			break;
		default:
			break;
		}
	}
	
	private void initTabData(){
		// Label order fixes the positions: 0 is type analysis and 1 is price analysis, matching
		// changeFragment.
		mTab.setDatas(new int[]{R.string.buy_type_analysis,R.string.buy_price_analysis});
		mTab.setOnTabItemSelectedListener(new TabBar.OnTabItemSelectedListener() {
			
			@Override
			public void OnTabItemSelected(View view, int position) {
				changeFragment(position);
			}
		});
	}
}
