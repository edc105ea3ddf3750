/*
 * Pager adapter with one freshly inflated page per order line, showing that line's image, name,
 * unit price and count. The page view itself is the key object, so isViewFromObject compares
 * identity and destroyItem removes that same view.
 */
package com.garnolor.adapter.shopping;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garnolor.R;
import com.garnolor.bean.IndentBean;
import com.garnolor.utils.ImgUtils;
import com.garnolor.utils.Utils;

import java.util.List;

/**
 * 购买成功界面的商品页，一页一个购买的商品
 */
public class BuySucceedAdapter extends PagerAdapter {

	private List<IndentBean> mDatas;
	private LayoutInflater mInflater;

	public BuySucceedAdapter(Context context, List<IndentBean> datas) {
		this.mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With attachToRoot false, the page gets the container's layout params, but adding it is
		// left to addView below.
		View layout = mInflater.inflate(R.layout.buy_succeed_item_view, container, false);
		// Price shows as ￥ plus formatDouble of the unit price, and the count as "x" plus the
		// number, for example x2.
		IndentBean bean = mDatas.get(position);
		ImageView iv = (ImageView) layout.findViewById(R.id.buy_succeed_item_img);
		ImageLoader.getInstance().displayImage(ImgUtils.getImgUrl(bean.getImgPath()), iv, Utils.getDisplayImageOptions());
		((TextView) layout.findViewById(R.id.buy_succeed_item_name)).setText(bean.getCommodityName());
		((TextView) layout.findViewById(R.id.buy_succeed_item_price)).setText("￥" + Utils.formatDouble(bean.getPlayMoney()));
		((TextView) layout.findViewById(R.id.buy_succeed_item_number)).setText("x" + bean.getNumber());
		// The pager shows only views added to the container, so the page must be added here as
		// well as returned.
		container.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages that scroll out of the pager's kept range are dropped here, and scrolling back
		// inflates them again.
		container.removeView((View) object);
	}
}
