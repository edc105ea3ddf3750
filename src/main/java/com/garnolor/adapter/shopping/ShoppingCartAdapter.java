/*
 * Shopping-cart list adapter: it binds each cart row, records which rows are selected in
 * mCheckedArray (keyed by list position), and turns the selected rows into totals and comma-joined
 * strings for the server. When a row is bound it takes its recorded selection, or the select-all
 * default mChecked if it has none yet. Checkbox toggles, quantity changes, setChecked and updata
 * send the UPDATE_SHOPPING_CART_TOTAL_DATA broadcast, so a receiver can re-read the price and
 * count getters. Rows without a colour bean are skipped while binding, and setChecked records them
 * as false.
 */
package com.garnolor.adapter.shopping;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garnolor.R;
import com.garnolor.activity.shopping.ChooseGoodsAttrsActivity;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.activity.shopping.SettleAccountsActivity;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.application.MyApplication;
import com.garnolor.bean.ProductAttrsBean;
import com.garnolor.bean.ShoppingCartBean;
import com.garnolor.constant.Constant;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.AddAndSubtractView;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车适配器
 */
public class ShoppingCartAdapter extends CommonAdapter<ShoppingCartBean> {
	/**
	 * Own reference to the row list, replaced in updata. setChecked loops over this one, while
	 * convert's click handlers and the getters read the inherited mDatas.
	 */
	List<ShoppingCartBean> mdatas;
	/** 是否显示数量加减控件和选择框 */
	private boolean mIsShowAsView = true;
	/** 全选 */
	private boolean mChecked = true;
	/** 存储checked数据 */
	private SparseBooleanArray mCheckedArray;

	/**
	 * The capacity is only a sizing hint. The array starts empty and is filled as rows are bound.
	 */
	public ShoppingCartAdapter(Context context, List<ShoppingCartBean> datas, int layoutId) {
		super(context, datas, layoutId);
		mdatas = datas;
		mCheckedArray = new SparseBooleanArray(datas.size());
	}

	/**
	 * Affects only rows bound after the call, because nothing is refreshed here. Rows already on
	 * screen keep their visibility until the list rebinds them.
	 */
	public void setShowAsView(boolean showAsView) {
		mIsShowAsView = showAsView;
	}

	/**
	 * Resets selection before super.updata so the rebind refills it for the new rows.
	 * The broadcast then refreshes totals.
	 */
	@Override
	public void updata(List<ShoppingCartBean> datas) {
		mdatas = datas;
		mCheckedArray = new SparseBooleanArray(datas.size());
		super.updata(datas);
		sendBroad();
	}

	/** 设置全选状态 (rows without a colour bean are not bound and stay unselected) */
	public void setChecked(boolean checked) {
		mChecked = checked;
		for (int i = 0; i < mdatas.size(); i++) {
			// append overwrites an existing key for the same position, so each row ends up with
			// exactly one recorded value.
			mCheckedArray.append(i, checked && mdatas.get(i).getColorBean() != null);
		}
		// The rebind then reads these freshly recorded values in convert instead of falling back
		// to mChecked.
		notifyDataSetChanged();
		sendBroad();
	}

	@Override
	public void convert(final ViewHolder holder, ShoppingCartBean t) {
		if (mIsFirst) {
			ProductAttrsBean attrBean = t.getColorBean();
			if (attrBean != null) {
				final CheckBox cb = holder.getView(R.id.shopping_cart_item_cb);
				// A rebind (the list is measured again, e.g. when an image arrives) keeps the state
				// recorded for the row; a row not yet recorded takes the mChecked value.
				cb.setChecked(mCheckedArray.get(holder.getPosition(), mChecked));
				// Records the state now shown so the getters see the row as selected even if the
				// user never touches the box.
				mCheckedArray.append(holder.getPosition(), cb.isChecked());
				final AddAndSubtractView asView = holder.getView(R.id.shopping_cart_item_product_add_or_substract);
				final TextView numTv = holder.getView(R.id.shopping_cart_item_product_number);
				final TextView changeTv = holder.getView(R.id.shopping_cart_item_change_attrs);
				String attrs = "";
				String size = t.getYansheshuxing().trim();
				// Keeps the text after the first comma. For example, "Red,XL" gives "XL". With no
				// comma, indexOf is -1, so the start index is 0 and the whole string is kept.
				size = size.substring(size.indexOf(",") + 1, size.length());
				// An empty size leaves only the message as the attribute text.
				if ("".equals(size) || size == null) {
					attrs = t.getMessage();
				} else {
					attrs = "尺码：" + size + "\n" + t.getMessage();
				}
				if (attrBean.getName() == null) {
					attrs = "" + attrs;
				} else {
					attrs = "" + attrBean.getName() + attrs;
				}
				// Shows the first colour image, so the bean's image list must hold at least one
				// entry.
				holder.setImgResource(R.id.shopping_cart_item_img, attrBean.getColorImage().get(0));
				holder.setTextViewText(R.id.shopping_cart_item_product_name, t.getTitle())
						.setTextViewText(R.id.shopping_cart_item_product_price, "￥" + attrBean.getQinminprice())
						.setTextViewText(R.id.shopping_cart_item_product_attr, attrs);
				numTv.setText("x" + t.getNumber());
				// Stores the user's toggle at the row's current position and broadcasts, so the
				// totals follow each tap.
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						mCheckedArray.append(holder.getPosition(), isChecked);
						sendBroad();
					}
				});
				// Hiding the quantity control and checkbox turns the row into a read-only summary.
				if (mIsShowAsView) {
					asView.setVisibility(View.VISIBLE);
					cb.setVisibility(View.VISIBLE);
				} else {
					asView.setVisibility(View.GONE);
					cb.setVisibility(View.GONE);
				}
				asView.setNumber(t.getNumber());
				asView.setAddAndSubstractListener(new AddAndSubtractView.AddAndSubstractListener() {

					@Override
					public void substract(View view) {
						// Writes the new count back into the bean, selects all rows through the
						// shared checkbox, and calls setChecked(true), which rebinds the list and
						// broadcasts.
						mDatas.get(holder.getPosition()).setNumber(asView.getNumber());// 给商品赋值
						numTv.setText("x" + asView.getNumber());
						// 更新全选按钮状态
						MyApplication.mCheckBox.setChecked(true);
						setChecked(true);
						sendBroad();// 刷新底部总价和返回价格
					}

					@Override
					public void addClick(View view) {
						mDatas.get(holder.getPosition()).setNumber(asView.getNumber());// 给商品赋值
						numTv.setText("x" + asView.getNumber());
						// 更新全选按钮状态
						MyApplication.mCheckBox.setChecked(true);
						setChecked(true);
						sendBroad();
					}
				});
				holder.getConvert().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, GoodsDetailActivity.class);
						// The product id is passed as a string built from the bean at the row's
						// current position.
						intent.putExtra("productId", "" + mDatas.get(holder.getPosition()).getCommodityId());
						mContext.startActivity(intent);
					}
				});
				changeTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ChooseGoodsAttrsActivity.class);
						intent.putExtra("isChange", true);
						// Only the settle screen needs the row's index, so that it can replace the
						// changed item in its own list.
						if (mContext instanceof SettleAccountsActivity) {// 如果是结算页跳转的需要知道在list集合哪个位置
							intent.putExtra("isSettle", true);
							intent.putExtra("index", holder.getPosition());
						}
						// The attribute chooser gets the whole bean plus its current count so it
						// can edit this cart entry.
						intent.putExtra("shoppingCartBean", t);
						intent.putExtra("productNumber", t.getNumber());
						mContext.startActivity(intent);
					}
				});
			}
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Sends the total-refresh broadcast as a side effect every time the list queries this.
		sendBroad();
		return super.areAllItemsEnabled();
	}

	/**
	 * 发送广播
	 */
	private void sendBroad() {
		// The intent carries no extras. Receivers recompute what they need from the getters.
		Intent intent = new Intent(Constant.UPDATE_SHOPPING_CART_TOTAL_DATA);
		mContext.sendBroadcast(intent);
	}

	/** 获取选择的商品的具体下标 */
	public List<Integer> getSelectPositions() {
		// SparseBooleanArray.get returns false for positions never recorded, so rows that were
		// never bound count as unselected.
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < mDatas.size(); i++) {
			if (mCheckedArray.get(i)) {
				list.add(i);
			}
		}
		return list;
	}

	/** 获取选择的对象 */
	public List<ShoppingCartBean> getSelectObjects() {
		List<ShoppingCartBean> list = new ArrayList<ShoppingCartBean>();
		for (int i = 0; i < mDatas.size(); i++) {
			if (mCheckedArray.get(i)) {
				list.add(mDatas.get(i));
			}
		}
		return list;
	}

	/** 返回每一件商品价格,以字符串形式返回（后台逗号拆分） */
	public String getGoodsPrices() {
		// Prefixes each value with a comma and then drops the first character. For prices "10" and
		// "20" the buffer holds ",10,20" and the result is "10,20".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mDatas.size(); i++) {
			if (mCheckedArray.get(i)) {
				sb.append("," + mDatas.get(i).getColorBean().getQinminprice());
			}
		}
		return sb.toString().substring(1, sb.length());
	}

	/** 返回每一件商品数量,以字符串形式返回（后台逗号拆分） */
	public String getGoodsNumbers() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mDatas.size(); i++) {
			if (mCheckedArray.get(i)) {
				sb.append("," + mDatas.get(i).getNumber());
			}
		}
		return sb.toString().substring(1, sb.length());
	}

	/** 返回每一件商品属性a,b以字符串形式返回（后台逗号拆分） */
	public String getGoodsAttrs() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mDatas.size(); i++) {
			if (mCheckedArray.get(i)) {
				// Uses the same text-after-first-comma rule as the row display, so "Red,XL" sends
				// "XL".
				String size = mDatas.get(i).getYansheshuxing().trim();
				sb.append("," + size.substring(size.indexOf(",") + 1, size.length()));
			}
		}
		return sb.toString().substring(1, sb.length());
	}

	/** 返回每一件多个商品的id,以字符串形式返回（后台逗号拆分） */
	public String getGoodsIds() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mDatas.size(); i++) {
			if (mCheckedArray.get(i)) {
				sb.append("," + mDatas.get(i).getCommodityId());
			}
		}
		return sb.toString().substring(1, sb.length());
	}
	
	/** 返回每一件多个商品的id,以字符串形式返回（后台逗号拆分） */
	public String getShoppingIds() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mDatas.size(); i++) {
			if (mCheckedArray.get(i)) {
				sb.append("," + mDatas.get(i).getId());
			}
		}
		return sb.toString().substring(1, sb.length());
	}

	/** 获得每一个商品的颜色和尺码id，以逗号分割传到后台 */
	public String getAttrsIds() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mDatas.size(); i++) {
			if (mCheckedArray.get(i)) {
				sb.append("," + mDatas.get(i).getColorBean().getId());
			}
		}
		return sb.toString().substring(1, sb.length());
	}

	/** 引入到结算页面去的数据 */
	public ArrayList<String> getSelectProducts() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < mDatas.size(); i++) {
			if (mCheckedArray.get(i)) {
				// Each selected bean is turned into a string with BeanUtils so it can travel in an
				// intent to the settle screen.
				list.add(BeanUtils.serialize(mDatas.get(i)));
			}
		}
		return list;
	}

	/** 获得每一个商品的备注信息&T5uQr7vC9a@分割传到后台 */
	public String getProductMessage() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mDatas.size(); i++) {
			if (mCheckedArray.get(i)) {
				// Uses a multi-character separator instead of a comma; the substring offset of 12
				// removes the leading separator.
				sb.append("&T5uQr7vC9a@" + mDatas.get(i).getMessage());
			}
		}
		return sb.toString().substring(12, sb.length());
	}

	/** 获得商品总数量 */
	public int getTotalNumber() {
		int total = 0;
		for (int i = 0; i < mDatas.size(); i++) {
			if (mCheckedArray.get(i)) {
				total += mDatas.get(i).getNumber();
			}
		}
		return total;
	}
	
	/** 选择的商品总价格 (each row's count is read from its bean, so rows not yet bound count too) */
	public String getSelectTotalPrice() {
		// Sums price times count for each selected row. For example, "12.5" times 2 plus "3" times
		// 1 gives 28.0, which is then formatted by Utils.formatDouble.
		double totalPrice = 0;
		for (int i = 0; i < mDatas.size(); i++) {
			if (mCheckedArray.get(i) && (mDatas.get(i).getColorBean()!=null)) {
				totalPrice += Double.valueOf(mDatas.get(i).getColorBean().getQinminprice()) * mDatas.get(i).getNumber();
			}
		}
		return Utils.formatDouble(totalPrice);
	}

	/** 选择的商品返回价格 */
	public String getSelectReturnPrice() {
		double returnPrice = 0;
		for (int i = 0; i < mDatas.size(); i++) {
			if (mCheckedArray.get(i) && (mDatas.get(i).getColorBean()!=null)) {
				// The rebate is a percentage. A rebate of "10", a price of "50" and a count of 2
				// give 0.1 * 50 * 2 = 10.0.
				returnPrice += (Float.valueOf(mDatas.get(i).getRebate()) / 100)
						* (Double.valueOf(mDatas.get(i).getColorBean().getQinminprice())) * mDatas.get(i).getNumber();
			}
		}
		return Utils.formatDouble(returnPrice);
	}
}
