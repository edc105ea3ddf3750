/*
 * Builds and at once shows a drop-down filter panel below an anchor view, with six sort options
 * and a price range. The window actually shown is the inner PopupWindow held in mPop. Tapping an
 * option restores the previous option's selector background, highlights the tapped one, records it
 * in mOption and reports it through optionClick. setOptionSelect does the same highlighting from
 * code without notifying the listener. Submit checks the low and high prices, reports them through
 * sureBtnClick and dismisses the panel.
 */
package com.garnolor.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garnolor.R;
import com.garnolor.utils.Utils;

public class MarketRightPop extends PopupWindow  implements View.OnClickListener {
	private Context mContext;
	private PopupWindow mPop;
	private MarketRightOptionLister mLister;
	/**
	 * Defaults to HOT, but no view is highlighted and mSelectTv stays null until setOptionSelect
	 * or a click.
	 */
	private Option mOption=Option.HOT;
	private TextView mSelectTv;
	private TextView mPinpaiTv;
	private TextView mRecommendTv;
	private TextView mXinpinTv;
	private TextView mZhejiaTv;
	private TextView mQizheTv;
	private TextView mWuzheTv;
	public MarketRightPop(Context context, View anchor){
		mContext=context;
		View view=LayoutInflater.from(context).inflate(R.layout.market_product_right_pop, null);
		mPop=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mPop.setFocusable(true);
		// A background drawable is needed so that touches outside the popup can dismiss it.
		mPop.setBackgroundDrawable(new BitmapDrawable());  
		mPop.setOutsideTouchable(true);  
		mPop.showAsDropDown(anchor);
		final EditText startPriceEt=(EditText)view.findViewById(R.id.market_product_right_pop_et1);
		final EditText endPriceEt=(EditText)view.findViewById(R.id.market_product_right_pop_et2);
		mPinpaiTv=(TextView)view.findViewById(R.id.market_product_right_pop_pinpai);
		mRecommendTv=(TextView)view.findViewById(R.id.market_product_right_pop_recommend);
		mXinpinTv=(TextView)view.findViewById(R.id.market_product_right_pop_xinpin);
		mZhejiaTv=(TextView)view.findViewById(R.id.market_product_right_pop_zhejia);
		mQizheTv=(TextView)view.findViewById(R.id.market_product_right_pop_qizhe);
		mWuzheTv=(TextView)view.findViewById(R.id.market_product_right_pop_wuzhe);
		mPinpaiTv.setOnClickListener(this);
		mRecommendTv.setOnClickListener(this);
		mXinpinTv.setOnClickListener(this);
		mZhejiaTv.setOnClickListener(this);
		mQizheTv.setOnClickListener(this);
		mWuzheTv.setOnClickListener(this);
		Button submitBtn=(Button)view.findViewById(R.id.market_product_right_pop_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			// Fields of this click listener, overwritten on every submit.
			private String mStartPrice,mEndPrice;
			@Override
			public void onClick(View v) {
				mStartPrice=startPriceEt.getText().toString().trim();
				// A blank low price counts as "0" only when the field's hint is "0"; otherwise it
				// is rejected below.
				if("".equals(mStartPrice)&&"0".equals(startPriceEt.getHint())){
					mStartPrice="0";
				}
				if(!"".equals(mStartPrice) &&Utils.isNumber(mStartPrice)){
					mEndPrice=endPriceEt.getText().toString().trim();
					if("".equals(mEndPrice)||!Utils.isNumber(mEndPrice)){
						// A blank or non-numeric high price becomes "2147483647", which leaves the
						// top of the range open.
						mEndPrice=String.valueOf(Integer.MAX_VALUE);
					}
					// Low "50" with high "20" is rejected; low "20" with a blank high passes.
					if(Double.valueOf(mStartPrice) > Double.valueOf(mEndPrice)){
						Toast.makeText(mContext, "亲最低价不能大于最高价哦！", Toast.LENGTH_SHORT).show();
					}else{
						InputMethodManager manager=(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(startPriceEt.getWindowToken(),0);
						// With no listener set, the popup stays open after a valid submit.
						if(mLister!=null){
							mLister.sureBtnClick(mStartPrice, mEndPrice);
							mPop.dismiss();
						}
					}
				}else{
					Toast.makeText(mContext, "请输入最低价", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	public void setMarketRightOptionLister(MarketRightOptionLister l){
		mLister =l;
	}
	/**
	 * Restores the old highlight, stores the option and highlights its view, without calling
	 * optionClick.
	 */
	public void setOptionSelect(Option option){
		if(mSelectTv!=null){
			mSelectTv.setBackgroundResource(R.drawable.bg_orange_btn_selector);
		}
		mOption=option;
		switch (option) {
		case HOT:
			mSelectTv=mPinpaiTv;
			break;
		case RECOMMEND:
			mSelectTv=mRecommendTv;
			break;
		case NEW:
			mSelectTv=mXinpinTv;
			break;
		case BFB:
			mSelectTv=mZhejiaTv;
			break;
		case BFQ:
			mSelectTv=mQizheTv;
			break;
		case BFW:
			mSelectTv=mWuzheTv;
			break;
		}
		// The six option views are set in the constructor, so this works right after construction.
		// getSelectText needs a prior selection, because mSelectTv starts as null.
		mSelectTv.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
	}
	public String getSelectText(){
		return mSelectTv.getText().toString().trim();
	}

	public interface MarketRightOptionLister{
		void optionClick(Option option);
		void sureBtnClick(String low,String high);
	}
	@Override
	public void onClick(View v) {
		// Resets the previously highlighted option to its selector background before highlighting
		// the new one.
		if(mSelectTv!=null){
			mSelectTv.setBackgroundResource(R.drawable.bg_orange_btn_selector);
		}
		switch (v.getId()) {
		case R.id.market_product_right_pop_pinpai:
			mOption=Option.HOT;
			break;
		case R.id.market_product_right_pop_recommend:
			mOption=Option.RECOMMEND;
			break;
		case R.id.market_product_right_pop_xinpin:
			mOption=Option.NEW;
			break;
		case R.id.market_product_right_pop_zhejia:
			mOption=Option.BFB;
			break;
		case R.id.market_product_right_pop_qizhe:
			mOption=Option.BFQ;
			break;
		case R.id.market_product_right_pop_wuzhe:
			mOption=Option.BFW;
			break;
		}
		// Only the six option views register this listener, so v is always one of those TextViews.
		mSelectTv=(TextView)v;
		v.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
		if(mLister!=null){
			mLister.optionClick(mOption);
		}
	}

	//选项
	public enum Option{
		HOT,RECOMMEND,NEW,BFB,BFQ,BFW
	}
}
