/*
 * Shows the detail screen for the product whose id arrives in the "productId" extra, and lets the
 * user pick a variant, add it to the cart or buy it now. onCreate posts a detail request, and
 * requestSuccess parses the reply into mProductBean, fills the name, price and cashback views,
 * builds the variant grid, adds a hidden description fragment and starts a recommendation request.
 * Choosing a variant, either on first bind through the grid adapter or by a tap, sets mAttrBean
 * and refreshes the prices, cashback and image pager. The cart and buy-now taps hand mProductBean
 * and mAttrBean to ChooseGoodsAttrsActivity, and a RESULT_OK from either closes this screen.
 * Visitors are sent to login (or to visitor()) instead of getting share, consult, cart, pay or
 * collect.
 */
package com.garnolor.activity.shopping;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.activity.alone.ShareActivity;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.adapter.shopping.ShowProductImgAdapter;
import com.garnolor.bean.AttrsStutasBean;
import com.garnolor.bean.IndexCategoryBean;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.bean.ProductAttrsBean;
import com.garnolor.bean.ProductBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.ConsultData;
import com.garnolor.data.DetailsRecommendData;
import com.garnolor.data.ProductDetailData;
import com.garnolor.dialog.ConsultDialog;
import com.garnolor.fragment.ProductDescFragment;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.DisplayUtil;
import com.garnolor.utils.ImgUtils;
import com.garnolor.utils.LocalUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.CategoryView;
import com.garnolor.view.CenterHorImgBtn;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 * 
 */
public class GoodsDetailActivity extends BaseAcitivity {

	@ViewInject(R.id.goods_detail_imgs_vp)
	private ViewPager mGoodsImgVp;
	@ViewInject(R.id.goods_detail_imgs_bot_lay)
	private LinearLayout mGoodsImgBotLay;
	@ViewInject(R.id.goods_detail_collect)
	private CenterHorImgBtn mGoodsCollect;
	@ViewInject(R.id.goods_detail_go_brand)
	private CenterHorImgBtn mGoodsGoBrand;
	@ViewInject(R.id.goods_detail_type)
	private TextView mGoodsType;
	@ViewInject(R.id.goods_detail_name)
	private TextView mGoodsName;
	@ViewInject(R.id.goods_detail_sell_number)
	private TextView mGoodsSellNum;
	@ViewInject(R.id.goods_detail_return_price)
	private TextView mGoodsReturnPrice;
	@ViewInject(R.id.goods_detail_old_price)
	private TextView mGoodsOldPrice;
	@ViewInject(R.id.goods_detail_new_price)
	private TextView mGoodsNewPrice;
	@ViewInject(R.id.goods_guojia_img)
	private ImageView mGjImg;
	@ViewInject(R.id.goods_guojia_text)
	private TextView mGjText;
	@ViewInject(R.id.goods_detail_recommend_more)
	private CategoryView mGoodsRecommend;
	@ViewInject(R.id.goods_detail_choose_attrs_lay)
	private LinearLayout mGoodsAttsLay;
	@ViewInject(R.id.goods_detail_consult)
	private TextView mGoodsConsult;
	@ViewInject(R.id.goods_detail_add_shopping_cart)
	private TextView mGoodsAddShoppingCart;
	@ViewInject(R.id.goods_detail_right_away_pay)
	private TextView mGoodsRightAwayPay;
	@ViewInject(R.id.goods_detail_show_attrs_toggle)
	private TextView mAttrsToggle;
	@ViewInject(R.id.goods_detail_share_tv)
	private TextView mGoodsShare;
	@ViewInject(R.id.goods_detail_show_attrs_view)
	private FrameLayout mAttrsView;
	/** 商品颜色或者规格 当前选中项数 */
	private int mColorSelectIndex;
	/** 商品显示图片适配器 */
	private ShowProductImgAdapter mShowImgAdapter;
	/** 选择的一项 */
	private TextView mColorTempTv;
	/** 滚动提示图标 */
	private ImageView mShowBotIv;
	/** 返现比例 */
	private float mRebate = 0;
	/** 选择属性的javabean */
	private ProductAttrsBean mAttrBean;

	private ProductDescFragment mDescFragment;
	private String mProductId;

	/**
	 * Null until a detail response is parsed. The share and description toggle taps check it
	 * before use.
	 */
	private ProductBean mProductBean;

	/**
	 * Request codes are passed to post and come back as requestCode in requestSuccess. ADD_CART
	 * and FOR_SETTLE are also the startActivityForResult codes that onActivityResult checks.
	 */
	private static final int PRODUCT_DETAIL = 1;
	private static final int ADD_CART = 2;
	private static final int COLLECT = 3;
	private static final int FOR_SETTLE = 4;
	private static final int PRODUCT_RECOMMEND = 5;
	private static final int CONSULT = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_activity);

		ViewUtils.inject(this);

		// Recommended items relaunch this activity with the same extra, so each instance shows one
		// commodity id.
		mProductId = getIntent().getStringExtra("productId");

		// The return keeps getGoodsDetail from posting a missing or empty commodityId after
		// finish().
		if (mProductId == null || "".equals(mProductId)) {
			toast("商品已下架！");
			finish();
			return;
		}

		getGoodsDetail();
		initCenterHorImgBtnLis();
	}

	@OnClick({ R.id.goods_detail_share_tv, R.id.goods_detail_consult,
			R.id.goods_detail_add_shopping_cart, R.id.goods_detail_right_away_pay,
			R.id.goods_detail_type, R.id.goods_detail_show_attrs_toggle })
	public void click(View v) {
		// Built once for the chooser screen. The share branch retargets it with setClass and keeps
		// the other extras it adds.
		Intent intent = new Intent(this, ChooseGoodsAttrsActivity.class);
		switch (v.getId()) {
		case R.id.goods_detail_share_tv:
			if (LocalUtils.isVisitor(this)) {
				goLogin();
				break;
			}
			// mProductBean is only set once the detail response is parsed; until then the tap does
			// nothing.
			if (mProductBean == null) {
				break;
			}
			intent.setClass(this, ShareActivity.class);
			intent.putExtra("isProduct", true);
			intent.putExtra("productId", mProductId);
			intent.putExtra("productName", mProductBean.getCommodityName());
			startActivity(intent);

			break;
		// Shows the description fragment when it is hidden and hides it when it is shown. Each
		// change is its own committed transaction.
		case R.id.goods_detail_show_attrs_toggle:
			// The fragment shows mProductBean, so the toggle does nothing before the detail arrives.
			if (mProductBean == null) {
				break;
			}
			// This branch covers a detail whose filling threw before the response added the fragment.
			if (mDescFragment == null) {
				mDescFragment = new ProductDescFragment();
				mDescFragment.setProductBean(mProductBean);
				getFragmentManager().beginTransaction()
						.add(R.id.goods_detail_show_attrs_view, mDescFragment)
						.commit();
			} else if (mDescFragment.isHidden()) {
				if (mDescFragment == null) {
					mDescFragment = new ProductDescFragment();
					mDescFragment.setProductBean(mProductBean);
					getFragmentManager()
							.beginTransaction()
							.add(R.id.goods_detail_show_attrs_view,
									mDescFragment).commit();
				}
				getFragmentManager().beginTransaction().show(mDescFragment)
						.commit();
			} else {
				getFragmentManager().beginTransaction().hide(mDescFragment)
						.commit();
			}
			break;
		case R.id.goods_detail_consult:
			if (LocalUtils.isVisitor(this)) {
				goLogin();
				break;
			}
			getConsultData();
			break;
		case R.id.goods_detail_add_shopping_cart:
			// 加入购物车
			if (LocalUtils.isVisitor(this)) {
				goLogin();
				break;
			}
			// The isShopingCart flag tells the chooser whether this is the cart flow (true) or the
			// settle flow (false). Both flows pass the current product and variant.
			intent.putExtra("isShopingCart", true);
			intent.putExtra("productBean", mProductBean);
			intent.putExtra("productAttrsBean", mAttrBean);
			// ADD_CART lets onActivityResult close this screen once the chooser reports RESULT_OK.
			startActivityForResult(intent, ADD_CART);
			break;
		case R.id.goods_detail_right_away_pay:
			// 立即付款
			if (LocalUtils.isVisitor(this)) {
				goLogin();
				break;
			}
			intent.putExtra("isShopingCart", false);
			intent.putExtra("productBean", mProductBean);
			intent.putExtra("productAttrsBean", mAttrBean);
			startActivityForResult(intent, FOR_SETTLE);
			break;

		default:
			break;
		}
	}

	/**
	 * The collect button posts a collect request for members and calls visitor() for visitors. The
	 * brand button only reacts for visitors.
	 */
	private void initCenterHorImgBtnLis() {
		mGoodsCollect.setBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LocalUtils.isVisitor(GoodsDetailActivity.this)) {
					visitor();
				} else {
					collect();
				}
			}
		});

		mGoodsGoBrand.setBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LocalUtils.isVisitor(GoodsDetailActivity.this)) {
					visitor();
				}
			}
		});
	}

	private void initProductData(ProductBean bean) {
		// The rebate is read as a percentage. For rebate "5" and a qinminprice of "200", the
		// cashback shown is 0.05 × 200 = 10, passed through Utils.formatDouble.
		mRebate = Utils.Str2Float(bean.getRebate());

		// The first variant supplies the initial prices. This matches setAttrColors, which selects
		// index 0 when no name is given.
		ProductAttrsBean attrBean = bean.getColorList().get(0);

		mGoodsType.setText(bean.getCommodityName());
		mGoodsName.setText(bean.getBrandName());
		mGoodsSellNum.setText("月销：" + bean.getSold());
		double rebateRate = mRebate / 100;
		double price = Double.valueOf(attrBean.getQinminprice());
		mGoodsReturnPrice.setText("返现金额：￥" + Utils.formatDouble(rebateRate * price));

		// INVISIBLE rather than GONE keeps the old price's space in the layout when there is none
		// to show.
		if (bean.hasOldPrice()) {
			mGoodsOldPrice.setVisibility(View.VISIBLE);
			mGoodsOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mGoodsOldPrice.setText("原价：￥" + attrBean.getYuanprice());
		} else {
			mGoodsOldPrice.setVisibility(View.INVISIBLE);
		}
		mGoodsNewPrice.setText("亲民价：￥" + attrBean.getQinminprice());
		ImageLoader.getInstance().displayImage(
				ImgUtils.getImgUrl(bean.getGuojiaImage()), mGjImg,
				Utils.getDisplayImageOptions());
		mGjText.setText(bean.getGuojiName());

		if (bean.isCollect()) {
			mGoodsCollect.setText("已收藏");
		} else {
			mGoodsCollect.setText("收藏");
		}

		// 默认选择第一个属性
		initAttrColor(mProductBean.getColorList(), null);
	}

	private void initProductImgs(List<String> imgPaths) {
		// A null or empty image list leaves the current pager and dots as they are.
		if (imgPaths == null || imgPaths.isEmpty()) {
			return;
		}

		// 已经一样了就不刷新
		if (imgPaths.size() > 1) {
			// Returning here also skips the adapter update. So three new images against three
			// existing dots change nothing, which is why a grid tap clears the dots and the
			// adapter before calling this.
			if (imgPaths.size() == mGoodsImgBotLay.getChildCount()) {
				return;
			}
			mGoodsImgBotLay.removeAllViews();
			for (int i = 0; i < imgPaths.size(); i++) {
				ImageView botIv = new ImageView(this);
				botIv.setBackgroundResource(R.drawable.ic_product_detail_dot_normal);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = DisplayUtil.getInstance(this).dip2px(5);
				params.rightMargin = DisplayUtil.getInstance(this).dip2px(5);
				botIv.setLayoutParams(params);
				mGoodsImgBotLay.addView(botIv);
			}
			// mShowBotIv tracks the highlighted dot. It starts on the first dot after a rebuild.
			mShowBotIv = (ImageView) mGoodsImgBotLay.getChildAt(0);
			mShowBotIv.setBackgroundResource(R.drawable.ic_product_detail_dot_select);
		}

		if (mShowImgAdapter == null) {
			mShowImgAdapter = new ShowProductImgAdapter(this, imgPaths);
			mGoodsImgVp.setAdapter(mShowImgAdapter);
		} else {
			mShowImgAdapter.update(imgPaths);
		}
		// Moves the highlight from the previous dot to the dot at the selected page. The count
		// check skips this when there is a single image, because no dots are built for one image.
		mGoodsImgVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mGoodsImgBotLay.getChildCount() > 1) {
					mShowBotIv
							.setBackgroundResource(R.drawable.ic_product_detail_dot_normal);
					mShowBotIv = (ImageView) mGoodsImgBotLay
							.getChildAt(position);
					mShowBotIv
							.setBackgroundResource(R.drawable.ic_product_detail_dot_select);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/** 获取商品详情 */
	private void getGoodsDetail() {
		RequestParams params = new RequestParams();
		// The request code PRODUCT_DETAIL routes the reply to the first case of requestSuccess.
		params.addBodyParameter("commodityId", mProductId);
		post(HttpConstant.PRODUCT_DETAIL, params, PRODUCT_DETAIL, true, true);
	}

	/** 收藏 */
	private void collect() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("commodityId", mProductId);
		// "1" is the only collectionFlag this screen sends. A true data field in the COLLECT reply
		// relabels the button as collected.
		params.addBodyParameter("collectionFlag", "1");
		post(HttpConstant.PRODUCT_COLLECT, params, COLLECT, true, true);
	}

	/** 获取咨询数据 */
	private void getConsultData() {
		RequestParams params = new RequestParams();
		// Sends no parameters. The CONSULT reply opens a ConsultDialog when it carries contacts.
		post(HttpConstant.CONSULT_DETAIL, params, CONSULT, true);
	}

	/**
	 * 设置商品颜色
	 * 
	 * @param colors
	 */
	private void initAttrColor(final List<ProductAttrsBean> colors,
			String selectColor) {

		// The same datas list is held by the adapter and the tap listener. Tap updates to its
		// selected flags are what convert reads when cells are bound again.
		final List<AttrsStutasBean> datas = setAttrColors(colors, selectColor);
		CategoryView view = new CategoryView(this);
		view.setHideTitle();
		view.setTextColor(getResources().getColor(R.color.text_color_black));
		view.setOptionDatas(new CommonAdapter<AttrsStutasBean>(this, datas,
				R.layout.textview) {

			@Override
			public void convert(ViewHolder holder, AttrsStutasBean t) {
				TextView tv = holder.getView(R.id.garnolor_textview);
				// Blank names hide the cell's text. A hidden cell that is selected still updates
				// mAttrBean and the prices below.
				if (t.getName() == null || "".equals(t.getName().trim())) {
					tv.setVisibility(View.GONE);
				} else {
					tv.setVisibility(View.VISIBLE);
					tv.setText(t.getName());
				}

				if (t.isSelected()) {
					if (tv.getVisibility() == View.VISIBLE) {
						tv.setSelected(true);
						tv.setTextColor(GoodsDetailActivity.this.getResources()
								.getColor(R.color.text_color_orange));
					}
					// This block runs on every bind of the selected cell, so prices and images are
					// reapplied each time. The dot-count check in initProductImgs keeps these
					// repeats from rebuilding the pager.
					mColorSelectIndex = t.getIndex();
					// Indexing colors by the holder position relies on setAttrColors producing one
					// entry per variant in the same order.
					mAttrBean = colors.get(holder.getPosition());
					double rebateRate = mRebate / 100;
					double price = Double.valueOf(mAttrBean.getQinminprice());
					mGoodsReturnPrice.setText("返现金额：￥"
							+ Utils.formatDouble(rebateRate * price));

					if (mAttrBean.hasOldPrice()) {
						mGoodsOldPrice.setVisibility(View.VISIBLE);
						mGoodsOldPrice.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
						mGoodsOldPrice.setText("原价：￥" + mAttrBean.getYuanprice());
					} else {
						mGoodsOldPrice.setVisibility(View.INVISIBLE);
					}

					mGoodsNewPrice.setText("亲民价：￥" + mAttrBean.getQinminprice());

					initProductImgs(mAttrBean.getColorImage());
				} else {
					if (tv.getVisibility() == View.VISIBLE) {
						tv.setSelected(false);
						tv.setTextColor(GoodsDetailActivity.this.getResources()
								.getColor(R.color.text_color_black));
					}
				}
			}
		});

		// 点击商品颜色
		view.getGridView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 将选中的数据源状态设置为没有选中
				if (mColorSelectIndex > -1) {
					mColorTempTv = (TextView) ((LinearLayout) parent
							.getChildAt(mColorSelectIndex)).getChildAt(0);
					mColorSelectIndex = -1;
				}
				// Keeps the data flags in line with the tap, so a later rebind through convert
				// shows the same selection.
				for (AttrsStutasBean item : datas) {
					item.setSelected(item.getIndex() == position);
				}
				mColorTempTv.setSelected(false);
				mColorTempTv.setTextColor(getResources().getColor(
						R.color.text_color_black));
				// 记录下点击的颜色，并更新颜色价格
				mColorTempTv = (TextView) ((LinearLayout) view).getChildAt(0);
				mColorTempTv.setSelected(true);
				mColorTempTv.setTextColor(getResources().getColor(
						R.color.text_color_orange));

				// Same price, cashback and old-price steps as in convert, applied to the tapped
				// variant.
				mAttrBean = colors.get(position);
				double rebateRate = mRebate / 100;
				double price = Double.valueOf(mAttrBean.getQinminprice());
				mGoodsReturnPrice.setText("返现金额：￥"
						+ Utils.formatDouble(rebateRate * price));
				if (mAttrBean.hasOldPrice()) {
					mGoodsOldPrice.setVisibility(View.VISIBLE);
					mGoodsOldPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					mGoodsOldPrice.setText("原价：￥" + mAttrBean.getYuanprice());
				} else {
					mGoodsOldPrice.setVisibility(View.INVISIBLE);
				}
				mGoodsNewPrice.setText("亲民价：￥" + mAttrBean.getQinminprice());

				// 清除图片列表
				mGoodsImgBotLay.removeAllViews();
				// Dropping the adapter, together with the cleared dots, makes initProductImgs
				// build a fresh pager. Otherwise equal image counts would leave the previous
				// variant's images in place.
				mShowImgAdapter = null;
				initProductImgs(mAttrBean.getColorImage());
			}
		});

		// Each call adds a new CategoryView, and this screen calls initAttrColor once per detail
		// response.
		mGoodsAttsLay.addView(view);

	}

	/** 设置商品属性 */
	private List<AttrsStutasBean> setAttrColors(List<ProductAttrsBean> data,
			String selectedText) {
		// A null or empty variant list yields null, not an empty list.
		if (data == null || data.isEmpty()) {
			return null;
		}
		List<AttrsStutasBean> result = new ArrayList<AttrsStutasBean>();
		// Without a name, only index 0 is selected, as in initProductData's default.
		if (selectedText == null || "".equals(selectedText)) {
			for (int i = 0; i < data.size(); i++) {
				AttrsStutasBean bean;
				// 默认选择第一个属性
				if (i == 0) {
					bean = new AttrsStutasBean(data.get(i).getName(), true, i);
				} else {
					bean = new AttrsStutasBean(data.get(i).getName(), false, i);
				}
				result.add(bean);
			}
		} else {
			for (int i = 0; i < data.size(); i++) {
				AttrsStutasBean bean;
				// 选择名称与指定属性相同的项
				if (selectedText.trim().equals(data.get(i).getName())) {
					bean = new AttrsStutasBean(data.get(i).getName(), true, i);
				} else {
					bean = new AttrsStutasBean(data.get(i).getName(), false, i);
				}
				result.add(bean);
			}
		}

		return result;
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);

		// Dispatches on the request code given to post.
		switch (requestCode) {
		case PRODUCT_DETAIL:
			try {
				ProductDetailData data = BeanUtils.parseJson(result,
						ProductDetailData.class);
				if (data.isOk()) {
					mProductBean = data.getData();
					if (!mProductBean.isShow()) {
						toast("抱歉此商品已下架");
						finish();
					}
					initProductData(mProductBean);
				}
				// The fragment is added and hidden at once, so the description toggle only
				// switches its visibility. An exception earlier in this try skips the fragment and
				// the recommendation request.
				mDescFragment = new ProductDescFragment();
				mDescFragment.setProductBean(mProductBean);
				getFragmentManager().beginTransaction()
						.add(R.id.goods_detail_show_attrs_view, mDescFragment)
						.hide(mDescFragment).commit();
				// The recommendation request starts only after the detail reply reaches this
				// point.
				new RecommendTask().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case COLLECT:

			try {
				JsonBooleanBean jb = BeanUtils.parseJson(result,
						JsonBooleanBean.class);
				// Only a true data field changes the label. A parse error is swallowed and leaves
				// the label as it was.
				if (jb.isData()) {
					mGoodsCollect.setText("已收藏");
					toast("商品收藏成功");
				}
			} catch (Exception e) {
			}
			break;
		case PRODUCT_RECOMMEND:
			try {
				DetailsRecommendData data = BeanUtils.parseJson(result,
						DetailsRecommendData.class);
				// A null or empty recommendation list hides the recommendation view.
				if (data.getData().getDetailsRecommendVOList() != null
						&& !data.getData().getDetailsRecommendVOList()
								.isEmpty()) {

					mGoodsRecommend.setVisibility(View.VISIBLE);
					mGoodsRecommend.setOptionDatas(new CommonAdapter<IndexCategoryBean>(
							this, data.getData().getDetailsRecommendVOList(),
							R.layout.index_category_option_item2) {

						@Override
						public void convert(ViewHolder holder,
								final IndexCategoryBean t) {
							holder.setImgResourceNoCache(
									R.id.index_category_option_item2_img,
									t.getImage())
									.setTextViewText(
											R.id.index_category_option_item2_text1,
											t.getTitle())
									.setTextViewText(
											R.id.index_category_option_item2_text2,
											"￥" + t.getMoney());
							holder.getView(
									R.id.index_category_option_item2_img)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// A tap opens a new instance of this activity for
													// the recommended commodity, on top of this one.
													Intent intent = new Intent(
															GoodsDetailActivity.this,
															GoodsDetailActivity.class);
													intent.putExtra(
															"productId",
															t.getCommodityId());
													startActivity(intent);
												}
											});
						}
					});
				} else {
					mGoodsRecommend.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}

			break;
		case CONSULT:
			try {
				ConsultData data = BeanUtils.parseJson(result,
						ConsultData.class);
				// The dialog opens only when the contact list is present and not empty.
				if (data.getData().getContactInfoList() != null
						&& !data.getData().getContactInfoList().isEmpty()) {
					ConsultDialog dialog = new ConsultDialog(this, data
							.getData().getContactInfoList());
					dialog.show();
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the fragment, adapter and recommendation references, and clears the description
		// container.
		mDescFragment = null;
		mShowImgAdapter = null;
		mGoodsRecommend = null;
		mAttrsView.removeAllViews();
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Either chooser flow finishing with RESULT_OK closes this screen and passes RESULT_OK
		// back to its caller.
		if ((requestCode == FOR_SETTLE || requestCode == ADD_CART)
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Calls post from doInBackground, off the main thread. The reply comes back through
	 * requestSuccess under PRODUCT_RECOMMEND, and the null return is not used.
	 */
	private class RecommendTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {

			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("commodityId", mProductId);

			post(HttpConstant.PRODUCT_DETAIL_RECOMMEND_LIST, requestParams,
					PRODUCT_RECOMMEND, true, false);
			return null;
		}
	}

}
