/*
 * A four-tab bottom navigation bar whose tabs are numbered by the NAV_ constants 1 to 4. A tap
 * goes from the xUtils-bound click method to setNavSelectIndex, which first paints every tab in
 * its normal look, then highlights one tab and tells the NavOptionListener. The cart and
 * personal-center tabs are guarded: for a visitor, as LocalUtils reports, the tap shows a toast
 * and opens LoginActivity instead, leaving the selection as it was. mSelcetIndex holds the
 * highlighted tab and starts at NAV_INDEX.
 */
package com.garnolor.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.login.LoginActivity;
import com.garnolor.utils.LocalUtils;

public class BottomNavView extends LinearLayout {
	public static final int NAV_INDEX = 1;
	public static final int NAV_MARKET = 2;
	public static final int NAV_SHOPPING_CART = 3;
	public static final int NAV_PERSONAL_CENTER = 4;
	@ViewInject(R.id.navigation_index)
	private RelativeLayout mIndexLay;
	@ViewInject(R.id.navigation_market)
	private RelativeLayout mMarketLay;
	@ViewInject(R.id.navigation_shopping_cart)
	private RelativeLayout mShoppingCartLay;
	@ViewInject(R.id.navigation_personal_center)
	private RelativeLayout mPersonalCenterLay;
	@ViewInject(R.id.navigation_index_iv)
	private ImageView mIndexIv;
	@ViewInject(R.id.navigation_index_tv)
	private TextView mIndexTv;
	@ViewInject(R.id.navigation_market_iv)
	private ImageView mMarketIv;
	@ViewInject(R.id.navigation_market_tv)
	private TextView mMarketTv;
	@ViewInject(R.id.navigation_shopping_cart_iv)
	private ImageView mShoppingCartIv;
	@ViewInject(R.id.navigation_shopping_cart_tv)
	private TextView mShoppingCartTv;
	@ViewInject(R.id.navigation_personal_center_iv)
	private ImageView mPersonalCenteIv;
	@ViewInject(R.id.navigation_personal_center_tv)
	private TextView mPersonalCenteTv;
	private Context mContext;
	/**
	 * Set only through setNavSelectIndex, which stores any int it is given; values outside 1 to 4
	 * leave every tab in its normal look.
	 */
	private int mSelcetIndex = NAV_INDEX;
	private LayoutInflater mInflater;
	private NavOptionListener mNavOptionListener;
	
	public BottomNavView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Only selections made after this call reach the listener. The first highlight in initView
	 * happens in the constructor, before any listener can be set.
	 */
	public void setNavOptionLister(NavOptionListener l){
		this.mNavOptionListener = l;
	}

	public BottomNavView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomNavView(Context context) {
		this(context, null);
	}

	private void initView(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.bottom_nav_view, this);
		// Besides filling the fields, this binds the @OnClick method click to the four tab
		// layouts, so it must come before setSelcetView touches them.
		ViewUtils.inject(view);
		setSelcetView(mSelcetIndex);
	}

	@OnClick({ R.id.navigation_index, R.id.navigation_market, R.id.navigation_shopping_cart,
			R.id.navigation_personal_center })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.navigation_index:
			this.setNavSelectIndex(NAV_INDEX);
			break;
		case R.id.navigation_market:
			this.setNavSelectIndex(NAV_MARKET);
			break;
		case R.id.navigation_shopping_cart:
			// The break inside the if skips the selection, so a visitor stays on the current tab.
			if(LocalUtils.isVisitor(mContext)){
				visitor();
				break;
			}
			this.setNavSelectIndex(NAV_SHOPPING_CART);
			break;
		case R.id.navigation_personal_center:
			if(LocalUtils.isVisitor(mContext)){
				visitor();
				break;
			}
			this.setNavSelectIndex(NAV_PERSONAL_CENTER);
			break;
		}
	}

	/***
	 * 设置为正常状态下的背景图、文字颜色
	 */
	private void setNormalView() {
		int layColor = mContext.getResources().getColor(R.color.white);
		mIndexLay.setBackgroundColor(layColor);
		mMarketLay.setBackgroundColor(layColor);
		mShoppingCartLay.setBackgroundColor(layColor);
		mPersonalCenterLay.setBackgroundColor(layColor);
		int textColor = mContext.getResources().getColor(R.color.text_color_black);
		mIndexTv.setTextColor(textColor);
		mMarketTv.setTextColor(textColor);
		mShoppingCartTv.setTextColor(textColor);
		mPersonalCenteTv.setTextColor(textColor);
		mIndexIv.setImageResource(R.drawable.ic_index_normal);
		mMarketIv.setImageResource(R.drawable.ic_market_normal_new);
		mShoppingCartIv.setImageResource(R.drawable.ic_shopping_normal);
		mPersonalCenteIv.setImageResource(R.drawable.ic_personal_normal);
	}

	public void setNavSelectIndex(int index) {
		// Resetting all four tabs first is what removes the previous highlight, because
		// setSelcetView only paints the chosen tab.
		setNormalView();
		mSelcetIndex = index;
		setSelcetView(mSelcetIndex);
	}

	public int getNavSelectIndex() {
		return this.mSelcetIndex;
	}

	/**
	 * Highlights one tab with the ic_bottom_bg background, white text and its select icon, then
	 * calls the matching listener method; NAV_MARKET maps to markerClick.
	 */
	private void setSelcetView(int index) {
		int textColor = mContext.getResources().getColor(R.color.white);
		switch (index) {
		case NAV_INDEX:
			mIndexLay.setBackgroundResource(R.drawable.ic_bottom_bg);
			mIndexTv.setTextColor(textColor);
			mIndexIv.setImageResource(R.drawable.ic_index_select);
			if(mNavOptionListener != null)
				mNavOptionListener.indexClick();
			break;
		case NAV_MARKET:
			mMarketLay.setBackgroundResource(R.drawable.ic_bottom_bg);
			mMarketTv.setTextColor(textColor);
			mMarketIv.setImageResource(R.drawable.ic_market_select_new);
			if(mNavOptionListener != null)
				mNavOptionListener.markerClick();
			break;
		case NAV_SHOPPING_CART:
			mShoppingCartLay.setBackgroundResource(R.drawable.ic_bottom_bg);
			mShoppingCartTv.setTextColor(textColor);
			mShoppingCartIv.setImageResource(R.drawable.ic_shopping_select);
			if(mNavOptionListener != null)
				mNavOptionListener.shoppingCartClick();
			break;
		case NAV_PERSONAL_CENTER:
			mPersonalCenterLay.setBackgroundResource(R.drawable.ic_bottom_bg);
			mPersonalCenteTv.setTextColor(textColor);
			mPersonalCenteIv.setImageResource(R.drawable.ic_personal_select);
			if(mNavOptionListener != null)
				mNavOptionListener.personalCenterClick();
			break;
		}
	}

	private void visitor() {
		Toast.makeText(mContext, "当前为游客，请登录", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(mContext, LoginActivity.class);
		// SINGLE_TOP lets a LoginActivity already on top of the stack receive the intent instead
		// of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(intent);
	}
	
	public interface NavOptionListener{
		public void indexClick();
		public void markerClick();
		public void shoppingCartClick();
		public void personalCenterClick();
	}
}
