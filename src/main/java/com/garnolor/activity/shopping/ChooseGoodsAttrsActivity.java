/*
 * Lets the user pick a color, a size, a quantity and a message for one product, then adds it to
 * the cart, changes an existing cart row, or opens settlement. onCreate reads intent extras to
 * choose between editing a cart row (ShoppingCartBean) and buying a product (ProductBean), then
 * builds a color grid and a size grid into mGoodsAttsLay. The grids' bind and click callbacks
 * write the shared fields mColorId, mColorStr, mSizeStr and mAttrBean, and refresh price, stock
 * and the image pager. The save button checks the quantity against stock and routes on mIsChange,
 * mIsSettle and mIsToShopingCart. Server replies arrive in requestSuccess by request code, and a
 * RESULT_OK from settlement is passed back to the caller.
 */
package com.garnolor.activity.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.adapter.shopping.ShowProductImgAdapter;
import com.garnolor.bean.AttrsStutasBean;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.bean.ProductAttrsBean;
import com.garnolor.bean.ProductBean;
import com.garnolor.bean.ShoppingCartBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.dialog.CommonDialog;
import com.garnolor.fragment.main.ShoppingCartFragment;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.DisplayUtil;
import com.garnolor.view.AddAndSubtractView;
import com.garnolor.view.CategoryView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择属性界面
 */
public class ChooseGoodsAttrsActivity extends BaseAcitivity
{
	/**
	 * Quantity stepper; its number is compared with stock on save and sent with every request or
	 * settlement intent.
	 */
	@ViewInject(R.id.goods_detail_asview)
	private AddAndSubtractView mGoodsAsView;
	/**
	 * Row of dot indicators under the pager, one dot per image, filled only when a color has more
	 * than one image.
	 */
	@ViewInject(R.id.choose_goods_attrs_imgs_bot_lay)
	private LinearLayout mProductImgBotLay;
	@ViewInject(R.id.choose_goods_attrs_imgs_vp)
	private ViewPager mProductImgVp;
	/** 选择属性的LinearLayout */
	@ViewInject(R.id.choose_goods_attrs_choose_attrs_lay)
	private LinearLayout mGoodsAttsLay;

	@ViewInject(R.id.choose_goods_attrs_name)
	private TextView mProductName;
	/**
	 * Text view currently highlighted in the color grid; it is first looked up on a click through
	 * mColorSelectIndex.
	 */
	private TextView mColorTempTv;
	@ViewInject(R.id.choose_goods_attrs_price)//价格
	private TextView mProductPrice;

	/** 库存数量 */
	@ViewInject(R.id.choose_goods_attrs_stock)
	private TextView mProductStockTv;

	@ViewInject(R.id.goods_attrs_desc)//信息描述
	private TextView mAttrsDesc;
	@ViewInject(R.id.goods_attrs_desc_content)//信息描述内容
	private TextView mAttrsDescContent;
	@ViewInject(R.id.goods_attrs_message)//选购信息
	private EditText mAttrsMessage;

	/** 选中的商品数量 */
	private int mProductNumber;
	/** 购物车bean **/
	private ShoppingCartBean mShoppingCartBean;
	private ProductBean mProductBean;//产品bean
	/** 选择的属性bean **/
	private ProductAttrsBean mAttrBean;
	/**
	 * Without mIsChange, true makes save add to the cart and false makes it go straight to
	 * settlement; it also picks which out-of-stock toast is shown.
	 */
	private boolean mIsToShopingCart = false;//是否是购物车
	@ViewInject(R.id.goods_attrs_save_btn)//保存按钮
	private Button mSaveBtn;
	/**
	 * True when an existing cart row is being edited; the row then comes from the
	 * "shoppingCartBean" extra instead of "productBean".
	 */
	private boolean mIsChange = false;//是否改变
	/**
	 * With mIsChange, sends the edited row to settlement instead of updating it on the server.
	 */
	private boolean mIsSettle = false;//是否结算
	/**
	 * Read from the "index" extra and only handed on unchanged to settlement in settleChangedAtts.
	 */
	private int mIndex = -1;//类型索引值

	/**
	 * Size-grid counterpart of mColorSelectIndex: set when the selected size cell binds and set to
	 * -1 by the first size click.
	 */
	private int mChimaSelectIndex;//尺寸索引值
	/**
	 * Grid index of the selected color cell when last bound, or -1 once a color has been clicked.
	 */
	private int mColorSelectIndex;//颜色索引值 
	/**
	 * Text view currently highlighted in the size grid, found on a click in the same way as
	 * mColorTempTv.
	 */
	private TextView mChimaTempTv;
	@ViewInject(R.id.goods_detail_choose_attrs)//选择属性
	private TextView mGoodsChooseAtts;
	/** 显示的图片adaper **/
	private ShowProductImgAdapter mShowImgAdapter;
	/** 显示图片下角的图片 */
	private ImageView mShowBotIv;

	/** 选择的尺码 */
	private String mSizeStr;
	/** 选择颜色ID */
	private String mColorId;
	/** 选择的颜色名称 */
	private String mColorStr;

	/// 请求码
	private static final int CHANGE_ATTRS = 1;
	/**
	 * Request codes passed to post and checked in requestSuccess: CHANGE_ATTRS for a row update,
	 * ADD_CART for a new cart row.
	 */
	private static final int ADD_CART = 2;
	/**
	 * Request code for starting SettleAccountsActivity; onActivityResult only reacts to this code.
	 */
	private static final int FOR_SETTLE = 4;//结算

	/** 库存的数量 */
	private int mProductStockNum = 0;

	/**
	 * Fills all state from the intent and builds the attribute grids; the grids then overwrite
	 * price, stock and mAttrBean once their selected cells are bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_goods_attrs_activity);
		// Must follow setContentView, since the @ViewInject fields are found in the inflated
		// layout and every later step uses them.
		ViewUtils.inject(this);

		Intent it = getIntent();
		mIsChange = it.getBooleanExtra("isChange", false);
		mIsSettle = it.getBooleanExtra("isSettle", false);
		mIndex = it.getIntExtra("index", -1);
		mIsToShopingCart = it.getBooleanExtra("isShopingCart", false);
		// Defaults to 1 when the extra is absent; the value only seeds the stepper.
		mProductNumber = it.getIntExtra("productNumber", 1);
		if (mIsChange)//如果是改变的
		{
			mShoppingCartBean = (ShoppingCartBean) it.getSerializableExtra("shoppingCartBean");
			if (mShoppingCartBean != null)//存在
			{
				// The row's own color stands until the color grid binds its selected cell, and
				// stays when the product has no colors.
				mAttrBean = mShoppingCartBean.getColorBean();
				// The trimmed color name is matched against each color's trimmed name in
				// setAttrColors to preselect that color.
				initAttrColor(mShoppingCartBean.getColorList(), mShoppingCartBean.getColorBean().getName().trim());
				// Takes the text after the first comma of yansheshuxing as the size, e.g. "Red,XL"
				// gives "XL", the same color,size form that changeAtts sends; with no comma
				// indexOf is -1, so the whole string is used.
				initAttrSize(mShoppingCartBean.getChima(), mShoppingCartBean.getYansheshuxing()
						.substring(mShoppingCartBean.getYansheshuxing().indexOf(",") + 1, mShoppingCartBean.getYansheshuxing().length()).trim());
				mAttrsMessage.setText(mShoppingCartBean.getMessage());
				mProductName.setText(mShoppingCartBean.getBrandName());
				// Starting price from the row's own color; the color grid replaces it with the
				// selected color's price when that cell binds.
				mProductPrice.setText("￥" + mShoppingCartBean.getColorBean().getQinminprice());
				//设置描述
				if (mShoppingCartBean.getMessageDesc() == null || "".equals(mShoppingCartBean.getMessageDesc()))//设定描述为空
				{
					mAttrsDesc.setVisibility(View.GONE);
				}
				else
				{ 
					mAttrsDesc.setVisibility(View.VISIBLE);
					mAttrsDescContent.setText(mShoppingCartBean.getMessageDesc());
				}
			}
		}
		else//直接购买
		{
			mProductBean = (ProductBean) it.getSerializableExtra("productBean");//获取商品bean
			mAttrBean = (ProductAttrsBean) it.getSerializableExtra("productAttrsBean");//获取属性bean 
			if (mProductBean != null)//存在商品bean
			{
				if (mAttrBean != null)//存在属性bean
				{
					// Preselects the color whose name matches the passed attribute bean; with no
					// bean, null makes the first color selected.
					initAttrColor(mProductBean.getColorList(), mAttrBean.getName().trim());
				}
				else
				{
					initAttrColor(mProductBean.getColorList(), null);
				}
				//尺寸
				initAttrSize(mProductBean.getChima(), null);
				mProductName.setText(mProductBean.getCommodityName());
				if (mAttrBean != null)//without it the color grid shows the stock once it binds
				{
					mProductStockTv.setText("库存" + mAttrBean.getStock());//全部商品设置的库存
				}
				// Product-level price, replaced by the selected color's price once the color grid
				// binds.
				mProductPrice.setText("￥" + mProductBean.getPrice());//设置价格
				if (mProductBean.getMessageDesc() == null || "".equals(mProductBean.getMessageDesc()))//设定描述为空
				{
					mAttrsDesc.setVisibility(View.GONE);
				}
				else
				{
					mAttrsDesc.setVisibility(View.VISIBLE);
					mAttrsDescContent.setText(mProductBean.getMessageDesc());
				}
			}
		}

		mGoodsAsView.setTextColor(getResources().getColor(R.color.nav_bg_color));
		mGoodsAsView.setBig(true);
		mGoodsAsView.setNumber(mProductNumber);
		// Both callbacks are empty: the stepper keeps its own count, which click and the request
		// builders read through getNumber.
		mGoodsAsView.setAddAndSubstractListener(new AddAndSubtractView.AddAndSubstractListener()
		{

			@Override
			public void substract(View v)
			{

			}

			@Override
			public void addClick(View v)
			{

			}
		});
	}
	
	/**
	 * Turns the stock text into a number, rejects quantities above it, and otherwise routes to one
	 * of four actions: settlement of an edited row, server update of a row, adding to the cart, or
	 * buying now.
	 */
	@OnClick({R.id.goods_attrs_save_btn})
	public void click(View v)
	{
		switch (v.getId()) 
		{
		case R.id.goods_attrs_save_btn://保存
			// The stock text 充足 counts as unlimited, so any quantity passes; 无货 counts as 0, so
			// any quantity of 1 or more fails; other text must be a decimal integer for
			// Integer.valueOf, and null counts as 0.
			if ("充足".equals(mAttrBean.getStock()))
			{
				mProductStockNum = Integer.MAX_VALUE;
			}
			else if ("无货".equals(mAttrBean.getStock()))
			{
				mProductStockNum = 0;
			}
			else
			{
				mProductStockNum = mAttrBean.getStock() != null ? Integer.valueOf(mAttrBean.getStock()) : 0;
			}
			// Strictly greater, so a quantity equal to stock is allowed: stock "5" accepts 5 and
			// rejects 6.
			if (mGoodsAsView.getNumber() > mProductStockNum)
			{
				if (mIsToShopingCart)
				{
					toast("库存不足，加入购物车失败！");
				}
				else
				{
					toast("库存不足，立即购买失败！");
				}
			}
			else
			{
				if(mIsChange)
				{
					// A row without a server id, or one edited from settlement, is not sent to the
					// server; the edit goes to settlement locally instead.
					if (mShoppingCartBean.getId() == null || mIsSettle)
					{
						settleChangedAtts();
					}
					else
					{
						changeAtts();
					}
				}
				else
				{
					if (mIsToShopingCart)
					{ 
						addShoppingCart();
					}
					else
					{
						nowPay();
					}
				}
			}
			break; 

		default:
			break;
		}
	}

	/**
	 * Shows a color's images in the pager and builds matching dots; null or empty lists change
	 * nothing, and a single image gets no dots.
	 */
	private void initProductImgs(List<String> imgPaths)
	{
		if (imgPaths != null && !imgPaths.isEmpty())
		{
			if (imgPaths.size() > 1)//图片集合大小>1
			{
				//如果图片大小和底部的相同返回
				if (imgPaths.size() == mProductImgBotLay.getChildCount()) return;
				mProductImgBotLay.removeAllViews();
				for (int i = 0; i < imgPaths.size(); i++)//轮训图片个数
				{
					ImageView botIv = new ImageView(this);
					botIv.setBackgroundResource(R.drawable.ic_product_detail_dot_normal);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = DisplayUtil.getInstance(this).dip2px(5);
					params.rightMargin = DisplayUtil.getInstance(this).dip2px(5);
					botIv.setLayoutParams(params);
					mProductImgBotLay.addView(botIv);
				}
				// The first dot starts selected to match the pager's first page; onPageSelected
				// moves it from here.
				mShowBotIv = (ImageView) mProductImgBotLay.getChildAt(0);
				mShowBotIv.setBackgroundResource(R.drawable.ic_product_detail_dot_select);
			}
			// The adapter is created once and then updated in place; setting mShowImgAdapter to
			// null forces a new one.
			if (mShowImgAdapter == null)//图片适配器为空
			{
				mShowImgAdapter = new ShowProductImgAdapter(this, imgPaths);
				mProductImgVp.setAdapter(mShowImgAdapter);
			}
			else
			{
				//更新适配器
				mShowImgAdapter.update(imgPaths);
			}
			//跳转监听
			mProductImgVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{

				// Moves the highlight from the previous dot to the dot at the new page; dots are
				// added in image order, so child index equals page index.
				@Override
				public void onPageSelected(int position)
				{
					//如果底部图片大于1
					if (mProductImgBotLay.getChildCount() > 1)
					{
						mShowBotIv.setBackgroundResource(R.drawable.ic_product_detail_dot_normal);
						mShowBotIv = (ImageView) mProductImgBotLay.getChildAt(position);
						mShowBotIv.setBackgroundResource(R.drawable.ic_product_detail_dot_select);
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
				{

				}

				@Override
				public void onPageScrollStateChanged(int state)
				{

				}
			});
		}
	}

	/**
	 * Builds the color grid without a title; the bind callback and the click listener share datas
	 * and write the same fields, so the selected color drives price, stock and images.
	 */
	private void initAttrColor(final List<ProductAttrsBean> colors, String selectColor)
	{
		//如果属性集合存在
		if (colors != null && !colors.isEmpty())
		{
			// One status bean per color in the same order as colors, so a grid position indexes
			// both lists.
			final List<AttrsStutasBean> datas = setAttrColors(colors, selectColor);
			final CategoryView view = new CategoryView(this);
			view.setHideTitle();
			view.setTextColor(getResources().getColor(R.color.text_color_black));
			view.setOptionDatas(new CommonAdapter<AttrsStutasBean>(this, datas, R.layout.textview)
			{
				@Override
				public void convert(ViewHolder holder, final AttrsStutasBean t)
				{
					TextView tv = holder.getView(R.id.garnolor_textview);
					if (t.getName() != null && !"".equals(t.getName().trim()))//名字不为空
					{ 
						tv.setVisibility(View.VISIBLE);
						tv.setText(t.getName());
					}
					else
					{
						tv.setVisibility(View.GONE);
					}
					// Runs every time the selected cell binds, not only once, so the fields below
					// always follow the selected color and override what onCreate set.
					if (t.isSelected())
					{
						if (tv.getVisibility() == View.VISIBLE)
						{
							tv.setSelected(true);
							tv.setTextColor(getResources().getColor(R.color.text_color_orange));
						}
						mColorSelectIndex = t.getIndex();
						//选择的颜色ID（默认）
						mColorId = colors.get(holder.getPosition()).getId() + "";
						mColorStr = colors.get(holder.getPosition()).getName();
						mAttrBean = colors.get(holder.getPosition());
						mProductPrice.setText("￥" + mAttrBean.getQinminprice());//设置价格
						// A null stock is shown as "0".
						mProductStockTv.setText("库存：" + (mAttrBean.getStock() == null ? "0" : mAttrBean.getStock()));
						// On later binds the dot count already matches, so initProductImgs returns
						// early without reloading images.
						initProductImgs(mAttrBean.getColorImage());//商品详情图
					}
					else
					{
						if (tv.getVisibility() == View.VISIBLE)
						{
							tv.setSelected(false);
							tv.setTextColor(getResources().getColor(R.color.text_color_black));
						}

					}
				}
			});
			//监听器
			view.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
						// mColorSelectIndex is above -1 before the first click and after the selected
						// cell was bound again. It locates the highlighted cell by its grid child
						// index, then is set to -1 so later clicks use mColorTempTv. A child index
						// matches the item position only while all cells are laid out from position 0.
						if (mColorSelectIndex > -1)
						{
							mColorTempTv = (TextView) ((LinearLayout) parent.getChildAt(mColorSelectIndex)).getChildAt(0);
							mColorSelectIndex = -1;
						}
						// The clicked color becomes the selected one, so binding its cell again keeps it.
						for (AttrsStutasBean item : datas)
						{
							item.setSelected(item.getIndex() == position);
						}
						// Clears the old highlight before moving it to the clicked cell's text
						// view.
						mColorTempTv.setSelected(false);
						mColorTempTv.setTextColor(getResources().getColor(R.color.text_color_black));
						mColorTempTv = (TextView) ((LinearLayout) view).getChildAt(0);
						mColorTempTv.setSelected(true);
						mColorTempTv.setTextColor(getResources().getColor(R.color.text_color_orange));
				
					// Same field updates as the bind of a selected cell, repeated here so they
					// take effect without waiting for a rebind.
					mColorId = colors.get(position).getId() + "";
					mColorStr = colors.get(position).getName();
					mAttrBean = colors.get(position);
					mProductPrice.setText("￥" + mAttrBean.getQinminprice());
					mProductStockTv.setText("库存：" + (mAttrBean.getStock() == null ? "0" : mAttrBean.getStock()));
					// In edit mode the cart row carries the new color, so settlement or a later
					// save sees it.
					if (mShoppingCartBean != null)
					{
						mShoppingCartBean.setColorBean(mAttrBean);//购物车bean
					}
					// Clearing the dots and dropping the adapter gets initProductImgs past its
					// early return, so a new color with the same image count still shows its own
					// images.
					mProductImgBotLay.removeAllViews();
					mShowImgAdapter = null;
					initProductImgs(mAttrBean.getColorImage());//重新设置图片 
				}
			});
			// Grids are added in call order; onCreate builds the color grid before the size grid.
			mGoodsAttsLay.addView(view);
		}
		else
		{
			// With no colors an empty id, unlike null, lets the save checks pass.
			mColorId = "";
		}
	}

	/**
	 * 初始化尺码选项
	 * 
	 * @param sizes
	 * @param selectSize
	 */
	private void initAttrSize(final List<String> sizes, String selectSize)
	{
		//如果集合存在
		if (sizes != null && !sizes.isEmpty())
		{
			// Status beans for the sizes; with no selection text the first size is selected.
			final List<AttrsStutasBean> datas = setAtts(sizes, selectSize);
			final CategoryView view = new CategoryView(this);
			view.setShowMore(false);
			view.setTextColor(getResources().getColor(R.color.text_color_black));
			view.setText("尺码：");//尺码
			view.setOptionDatas(new CommonAdapter<AttrsStutasBean>(this, datas, R.layout.textview)
			{
				@Override
				public void convert(ViewHolder holder, AttrsStutasBean t)
				{
					// Cells are only drawn while the adapter's mIsFirst flag is true; the click
					// listener changes only the views and mSizeStr, not the flags in datas.
					if (mIsFirst)
					{
						TextView tv = holder.getView(R.id.garnolor_textview);
						tv.setText(t.getName());
						if (t.isSelected())
						{
							tv.setSelected(true);
							tv.setTextColor(getResources().getColor(R.color.text_color_orange));
							mChimaSelectIndex = t.getIndex();
							mSizeStr = sizes.get(holder.getPosition());
							if (mShoppingCartBean != null)
							{
								// In edit mode the row's yansheshuxing is set to the chosen size.
								mShoppingCartBean.setYansheshuxing(mSizeStr);
							}
						}
						else
						{
							tv.setSelected(false);
							tv.setTextColor(getResources().getColor(R.color.text_color_black));
						}
					}

				}
			});

			view.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Same highlight handover as the color grid: the first click finds the bound
					// selected cell by child index, later clicks use mChimaTempTv.
					if (mChimaSelectIndex > -1)
					{
						mChimaTempTv = (TextView) ((LinearLayout) parent.getChildAt(mChimaSelectIndex)).getChildAt(0);
						mChimaSelectIndex = -1;
					}
					mChimaTempTv.setSelected(false);
					mChimaTempTv.setTextColor(getResources().getColor(R.color.text_color_black));
					mChimaTempTv = (TextView) ((LinearLayout) view).getChildAt(0);
					mChimaTempTv.setSelected(true);
					mChimaTempTv.setTextColor(getResources().getColor(R.color.text_color_orange));
					mSizeStr = datas.get(position).getName();
					if (mShoppingCartBean != null)
					{
						mShoppingCartBean.setYansheshuxing(mSizeStr);
					}
				}
			});
			mGoodsAttsLay.addView(view);
		}
		else
		{
			// With no sizes an empty string, unlike null, lets the save checks pass.
			mSizeStr = "";
		}
	}

	/**
	 * 发送修改商品属性请求
	 */
	private void changeAtts()
	{
		// Null color or size means no grid cell has been selected yet; empty strings from missing
		// attribute lists still pass.
		RequestParams params = new RequestParams();
		if (mColorId != null && mSizeStr != null)
		{
			//商品id
			params.addBodyParameter("shopp.commodityId", "" + mShoppingCartBean.getCommodityId());
			params.addBodyParameter("shopp.id", "" + mShoppingCartBean.getId());
			//颜色ID
			params.addBodyParameter("shopp.colorId", mColorId);
			// The message is trimmed before sending, so whitespace-only text becomes empty.
			String message = mAttrsMessage.getText().toString().trim();
			//属性=颜色,尺码
			params.addBodyParameter("shopp.yansheshuxing", mColorStr + "," + mSizeStr);
			//数量
			params.addBodyParameter("shopp.number", mGoodsAsView.getNumber() + "");
			//信息
			params.addBodyParameter("shopp.message", message);
			// The reply is handled in requestSuccess under CHANGE_ATTRS, which refreshes the cart
			// and closes this screen on success.
			post(HttpConstant.CHANGE_PRODUCT_TOCART, params, CHANGE_ATTRS, true, true);
		}
		else
		{
			toast("请先选择商品属性");
		}
	}

	/**
	 * Makes no server call: writes the message and quantity into the cart row and hands it with
	 * the chosen color and size to settlement.
	 */
	private void settleChangedAtts()
	{
		if (mColorId != null && mSizeStr != null)
		{
			String message = mAttrsMessage.getText().toString().trim();
			Intent intent = new Intent(this, SettleAccountsActivity.class);
			mShoppingCartBean.setMessage(message);
			mShoppingCartBean.setNumber(mGoodsAsView.getNumber());
			intent.putExtra("isNowChange", true);
			// Total is the chosen color's unit price times the quantity, e.g. price 12.5 and
			// quantity 3 give "37.5".
			intent.putExtra("totalPrice", (Double.valueOf(mAttrBean.getQinminprice()) * mGoodsAsView.getNumber()) + "");
			intent.putExtra("price", mAttrBean.getQinminprice());//价格
			intent.putExtra("ids", mShoppingCartBean.getCommodityId() + "");//商品id
			intent.putExtra("number", mGoodsAsView.getNumber() + "");//数量
			// Carries only the size; the color travels separately as colorIds.
			intent.putExtra("attr", mSizeStr);//属性
			intent.putExtra("message", message);//信息
			intent.putExtra("colorIds", mColorId);
			intent.putExtra("index", mIndex);
			intent.putExtra("shoppingCartBean", mShoppingCartBean);
			// A RESULT_OK from settlement is passed on and this screen closes in onActivityResult.
			startActivityForResult(intent, FOR_SETTLE);
		}
		else
		{
			toast("请先选择商品属性");
		}
	}

	/**
	 * 添加到购物车
	 */
	private void addShoppingCart()
	{
		// The commodity id is added before the check, but nothing is posted unless both color and
		// size are set.
		RequestParams params = new RequestParams();
		params.addBodyParameter("shopp.commodityId", "" + mProductBean.getId());
		//颜色不为空并且尺码不为空
		if (mColorId != null && mSizeStr != null)
		{
			params.addBodyParameter("shopp.colorId", mColorId);
			String message = mAttrsMessage.getText().toString().trim();
			params.addBodyParameter("shopp.yansheshuxing", mColorStr + "," + mSizeStr);
			params.addBodyParameter("shopp.number", mGoodsAsView.getNumber() + "");
			params.addBodyParameter("message", message);
			// On a true reply requestSuccess shows the success dialog.
			post(HttpConstant.ADD_PRODUCT_TOCART, params, ADD_CART, true, true);
		}
		else
		{
			toast("请先选择商品属性");
		}
	}

	private void nowPay()
	{
		// Goes straight to settlement with the product and the chosen color bean; the cart is not
		// touched.
		if (mColorId != null && mSizeStr != null)
		{
			String message = mAttrsMessage.getText().toString().trim();
			Intent intent = new Intent(this, SettleAccountsActivity.class);
			intent.putExtra("productBean", mProductBean);
			// Same total as in settleChangedAtts: the unit price of the chosen color times the quantity.
			intent.putExtra("totalPrice", (Double.valueOf(mAttrBean.getQinminprice()) * mGoodsAsView.getNumber()) + "");
			intent.putExtra("price", mAttrBean.getQinminprice());//设置价格
			intent.putExtra("ids", mProductBean.getId() + "");
			intent.putExtra("number", mGoodsAsView.getNumber() + "");
			intent.putExtra("attr", mSizeStr);
			intent.putExtra("message", message);
			intent.putExtra("colorIds", mColorId);
			intent.putExtra("attrBean", mAttrBean);
			startActivityForResult(intent, FOR_SETTLE);
		}
		else
		{
			toast("请先选择商品属性");
		}
	}

	/**
	 * 加入购物车成功提示dialog
	 */
	private void showAddCartSucceedDialog()
	{
		final CommonDialog dialog = new CommonDialog(this);
		// Not cancelable, so the user has to pick one of the two buttons.
		dialog.setCancelable(false);
		dialog.show();
		dialog.setTitleImg(R.drawable.ic_shopping_orange);
		dialog.setTitleText("加入购物车");
		dialog.setContentText("您的商品已成功加入至购物车");
		dialog.setLeftBtnText("查看购物车");
		dialog.setRightBtnText("继续逛逛");
		dialog.setCommonBtnListener(new CommonDialog.CommonDialogBtnListener()
		{
			@Override
			public void right(View v)
			{
				// Closes the dialog and this screen without setting a result.
				dialog.dismiss();
				finish();
			}

			@Override
			public void left(View v)
			{
				// Reports RESULT_OK to the caller, then opens MainActivity with extra "index" 3
				// and closes this screen.
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				dialog.dismiss();
				Intent intent = new Intent(ChooseGoodsAttrsActivity.this, MainActivity.class);
				intent.putExtra("index", 3);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Handles server replies by request code; a false data flag leaves the screen open with no
	 * message.
	 */
	@Override
	public void requestSuccess(int requestCode, String result)
	{
		super.requestSuccess(requestCode, result);
		switch (requestCode)
		{
		case CHANGE_ATTRS://变更属性
			JsonBooleanBean jb = BeanUtils.parseJson(result, JsonBooleanBean.class);
			// On success the cart fragment, if one exists, reloads its data before this screen
			// closes.
			if (jb.isData())
			{
				if (ShoppingCartFragment.getInstance() != null)
				{
					ShoppingCartFragment.getInstance().initData();
				}
				finish();
			}
			break;

		case ADD_CART:
			// Any exception while parsing or showing the dialog is caught and ignored, leaving the
			// screen as it is.
			try
			{
				//添加到购物车
				jb = BeanUtils.parseJson(result, JsonBooleanBean.class);
				if (jb.isData())
				{
					showAddCartSucceedDialog();
				}
			}
			catch (Exception e)
			{
			}
			break;
		}
	}

	/**
	 * 将选择过的设置为选中状态
	 * 
	 * @param data
	 * @param selectedText
	 * @return
	 */
	private List<AttrsStutasBean> setAtts(List<String> data, String selectedText)
	{
		// Returns null for a null or empty list; otherwise one bean per entry with its list index.
		// An empty selection selects the first entry; otherwise every entry equal to the trimmed
		// text is selected, so duplicates are all selected and no match selects nothing.
		if (data != null && !data.isEmpty())
		{

			List<AttrsStutasBean> result = new ArrayList<AttrsStutasBean>();
			AttrsStutasBean bean;
			if (selectedText == null || "".equals(selectedText))//选择的字符串为空
			{
				// 默认的选中第一个，并装载数据
				for (int i = 0; i < data.size(); i++)
				{
					if (i == 0)
					{
						bean = new AttrsStutasBean(data.get(i), true, i);
					}
					else
					{
						bean = new AttrsStutasBean(data.get(i), false, i);
					}
					result.add(bean);
				}
			}
			else//选择的字符串不为空
			{
				for (int i = 0; i < data.size(); i++)
				{
					// Only the selection text is trimmed: " XL " matches "XL", but an entry " XL"
					// does not.
					if (selectedText.trim().equals(data.get(i)))//装到过为true
					{
						bean = new AttrsStutasBean(data.get(i), true, i);
					}
					else
					{
						bean = new AttrsStutasBean(data.get(i), false, i);
					}
					result.add(bean);
				}
			}
			return result;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 商品颜色设置为选中
	 * 
	 * @param data
	 * @param selectedText
	 * @return
	 */
	private List<AttrsStutasBean> setAttrColors(List<ProductAttrsBean> data, String selectedText)
	{
		// Same rules as setAtts but on color names, with both sides trimmed before comparing.
		if (data != null && !data.isEmpty())
		{

			List<AttrsStutasBean> result = new ArrayList<AttrsStutasBean>();
			AttrsStutasBean bean;
			if (selectedText == null || "".equals(selectedText))
			{
				// 默认的选中第一个，并装载数据
				for (int i = 0; i < data.size(); i++)
				{
					if (i == 0)
					{
						bean = new AttrsStutasBean(data.get(i).getName(), true, i);
					}
					else
					{
						bean = new AttrsStutasBean(data.get(i).getName(), false, i);
					}
					result.add(bean);
				}
			}
			else
			{
				for (int i = 0; i < data.size(); i++)
				{
					if (selectedText.trim().equals(data.get(i).getName().trim()))
					{
						bean = new AttrsStutasBean(data.get(i).getName(), true, i);
					}
					else
					{
						bean = new AttrsStutasBean(data.get(i).getName(), false, i);
					}
					result.add(bean);
				}
			}
			return result;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Only a RESULT_OK from settlement matters: it is passed to this screen's caller and this
	 * screen closes; other codes and results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		case FOR_SETTLE:
			if (resultCode == RESULT_OK)
			{
				setResult(RESULT_OK);
				finish();
			}
			break;
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops the adapter reference; System.gc only requests a collection.
		mShowImgAdapter = null;

		System.gc();
	}

}
