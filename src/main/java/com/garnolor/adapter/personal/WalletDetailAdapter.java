/*
 * Binds wallet transaction records to list rows. Each of five account sections (shareholder,
 * basic, cashback, Alipay, WeChat) is shown or collapsed together with its divider line according
 * to the bean's flags. Each label and value is a SpannableStringBuilder whose value part is
 * colored with the orange color read once in the constructor. The amount, total balance and time
 * are always set.
 */
package com.garnolor.adapter.personal;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.garnolor.R;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.WalletDetailBean;

import java.util.List;

/**
 * 
 * 我的钱包
 *
 */

public class WalletDetailAdapter extends CommonAdapter<WalletDetailBean>
{
	/**
	 * Orange text color resolved once in the constructor and reused for every span.
	 */
	private int mHighColor;

	public WalletDetailAdapter(Context context, List<WalletDetailBean> datas, int layoutId)
	{
		super(context, datas, layoutId);
		mHighColor = context.getResources().getColor(R.color.text_color_orange);
	}

	@Override
	public void convert(ViewHolder holder, WalletDetailBean t)
	{
		holder.setTextViewText(R.id.wallet_detail_item_name, t.getTitle());
		
		LinearLayout companyLay = holder.getView(R.id.wallet_detail_item_company_account_lay);
		SpannableStringBuilder ssb ;
		String text;
		// When shown, the layout and its divider become VISIBLE; otherwise both are GONE so they
		// take no space, since reused rows keep the previous state.
		if(t.showCompany())
		{
			companyLay.setVisibility(View.VISIBLE);
			holder.getView(R.id.wallet_detail_item_company_account_line).setVisibility(View.VISIBLE);
			text = "股东帐户：" + t.getGudongAccount();
			ssb = new SpannableStringBuilder(text); 
			// The span starts at 5, the length of the label "股东帐户：", so only the account value is
			// orange.
			ssb.setSpan(new ForegroundColorSpan(mHighColor), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			holder.setTextViewText(R.id.wallet_detail_item_company_account, ssb);
			
			text = "\t余额：" + t.getGudongBalance();
			ssb = new SpannableStringBuilder(text); 
			// "\t余额：" is 4 characters (tab plus three), so the span covers just the balance.
			ssb.setSpan(new ForegroundColorSpan(mHighColor), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			holder.setTextViewText(R.id.wallet_detail_item_company_account_price, ssb);
		}
		else
		{
			companyLay.setVisibility(View.GONE);
			holder.getView(R.id.wallet_detail_item_company_account_line).setVisibility(View.GONE);
		}
		
		LinearLayout basicLay = holder.getView(R.id.wallet_detail_item_basic_account_lay);
		if(t.showBasic())
		{
			basicLay.setVisibility(View.VISIBLE);
			holder.getView(R.id.wallet_detail_item_basic_account_line).setVisibility(View.VISIBLE);
			text = "基本帐户：" + t.getJibenAccount();
			ssb = new SpannableStringBuilder(text); 
			ssb.setSpan(new ForegroundColorSpan(mHighColor), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			holder.setTextViewText(R.id.wallet_detail_item_basic_account, ssb);
			
			text = "\t余额：" + t.getJibenBalance();
			ssb = new SpannableStringBuilder(text); 
			ssb.setSpan(new ForegroundColorSpan(mHighColor), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			holder.setTextViewText(R.id.wallet_detail_item_basic_account_price, ssb);
		}
		else
		{
			basicLay.setVisibility(View.GONE);
			holder.getView(R.id.wallet_detail_item_basic_account_line).setVisibility(View.GONE);
		}
		
		LinearLayout returnLay = holder.getView(R.id.wallet_detail_item_return_account_lay);
		if(t.showReturn())
		{
			returnLay.setVisibility(View.VISIBLE);
			holder.getView(R.id.wallet_detail_item_return_account_line).setVisibility(View.VISIBLE);
			text = "返现帐户：" + t.getFanxianAccount();
			ssb = new SpannableStringBuilder(text); 
			ssb.setSpan(new ForegroundColorSpan(mHighColor), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			holder.setTextViewText(R.id.wallet_detail_item_return_account, ssb);
			
			text = "\t余额：" + t.getFanxianBalance();
			ssb = new SpannableStringBuilder(text); 
			ssb.setSpan(new ForegroundColorSpan(mHighColor), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			holder.setTextViewText(R.id.wallet_detail_item_return_account_price, ssb);
		}
		else
		{
			returnLay.setVisibility(View.GONE);
			holder.getView(R.id.wallet_detail_item_return_account_line).setVisibility(View.GONE);
		}
		
		LinearLayout zfbLay = holder.getView(R.id.wallet_detail_item_zfb_account_lay);
		if(t.showZfb())
		{
			zfbLay.setVisibility(View.VISIBLE);
			holder.getView(R.id.wallet_detail_item_zfb_account_line).setVisibility(View.VISIBLE);
			text = "\t支付宝：" + t.getZhifubao();
			ssb = new SpannableStringBuilder(text); 
			// "\t支付宝：" is 5 characters counting the tab, so offset 5 colors only the Alipay value.
			ssb.setSpan(new ForegroundColorSpan(mHighColor), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			holder.setTextViewText(R.id.wallet_detail_item_zfb_account, ssb);
		}
		else
		{
			zfbLay.setVisibility(View.GONE);
			holder.getView(R.id.wallet_detail_item_zfb_account_line).setVisibility(View.GONE);
		}
		
		LinearLayout wxLay = holder.getView(R.id.wallet_detail_item_wx_account_lay);
		if(t.showWx())
		{
			wxLay.setVisibility(View.VISIBLE);
			holder.getView(R.id.wallet_detail_item_wx_account_line).setVisibility(View.VISIBLE);
			text = "\t\t微信：" + t.getWeixin();
			ssb = new SpannableStringBuilder(text); 
			// "\t\t微信：" is also 5 characters, two tabs plus three, keeping the span on the WeChat
			// value.
			ssb.setSpan(new ForegroundColorSpan(mHighColor), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			holder.setTextViewText(R.id.wallet_detail_item_wx_account, ssb);
		}
		else
		{
			wxLay.setVisibility(View.GONE);
			holder.getView(R.id.wallet_detail_item_wx_account_line).setVisibility(View.GONE);
		}
		
		
		
		// The amount and total balance are set for every row, outside any flag check.
		text = "\t\t金额：" + t.getMoney();
		ssb = new SpannableStringBuilder(text); 
		// "\t\t金额：" is 5 characters, so the span colors only the amount.
		ssb.setSpan(new ForegroundColorSpan(mHighColor), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		holder.setTextViewText(R.id.wallet_detail_item_price, ssb);
		
		text = "总余额：" + t.getTotalMoney();
		ssb = new SpannableStringBuilder(text); 
		// "总余额：" is 4 characters, so the orange span covers only the total balance value.
		ssb.setSpan(new ForegroundColorSpan(mHighColor), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		holder.setTextViewText(R.id.wallet_detail_item_total_price, ssb);
		
		holder.setTextViewText(R.id.wallet_detail_item_date, t.getTimeDecs());
	}

}
