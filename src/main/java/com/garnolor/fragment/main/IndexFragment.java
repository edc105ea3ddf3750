/*
 * Builds the shop's home screen: a top poster carousel with dot indicators and a five-second
 * auto-advance, an optional mid poster, and several product sections filled from server replies.
 * Poster JSON comes from an AsyncTask HTTP GET, is cached, parsed with Gson and split into the mid
 * poster and the carousel pages; a broadcast with the poster-update action runs that load again.
 * Product sections load one after another: initData requests the first section not yet held, and
 * requestSuccess, after parsing each reply, requests the next, in the order hot, recommend,
 * return. A Timer thread advances currentPosition and a Handler applies it to the pager, while
 * onDestroy cancels the timer and unregisters the receiver.
 */
package com.garnolor.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garnolor.R;
import com.garnolor.activity.market.MarketSearchAcitivity;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.adapter.index.PosterAdapter;
import com.garnolor.bean.IndexCategoryBean;
import com.garnolor.bean.PosterBean;
import com.garnolor.bean.ProductBean;
import com.garnolor.constant.Constant;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.HotProductData;
import com.garnolor.data.IndexReturnProductData;
import com.garnolor.data.IndexReturnProductInfo;
import com.garnolor.data.ProductData;
import com.garnolor.fragment.BaseFragment;
import com.garnolor.utils.ACache;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.DisplayUtil;
import com.garnolor.utils.Utils;
import com.garnolor.view.CategoryView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class IndexFragment extends BaseFragment {

	/**
	 * These views are bound by ViewUtils.inject in onViewCreated and are null before that call.
	 */
	@ViewInject(R.id.index_poster_top)
	private ViewPager mTopPoster;
	@ViewInject(R.id.index_recommend_category)
	private CategoryView mRecommendCategory;
	@ViewInject(R.id.index_pinpai_category)
	private CategoryView mPinpaiCategory;
	@ViewInject(R.id.index_xinpin_category)
	private CategoryView mXinpinCategory;
	@ViewInject(R.id.index_zhejia_category)
	private CategoryView mZhejiaCategory;
	@ViewInject(R.id.index_qizhe_category)
	private CategoryView mQizheCategory;
	@ViewInject(R.id.index_wuzhe_category)
	private CategoryView mWuzheCategory;

	@ViewInject(R.id.poster_mid_img_lay)
	private LinearLayout mMidPosterImgLay;
	@ViewInject(R.id.poster_mid_img)
	private ImageView mMidPosterImg;

	@ViewInject(R.id.index_poster_top_dot_lay)
	private LinearLayout mTopPosterDotLay;

	@ViewInject(R.id.index_poster_top_lay)
	private RelativeLayout mTopPosterLay;
	/**
	 * Carousel pages after the mid poster has been taken out; the timer thread also reads the size
	 * to bound currentPosition.
	 */
	private List<PosterBean> mTopPosterDatas;
	private PosterAdapter mTopPosterAdapter;

	/**
	 * Held section data; a null entry makes initData request that section. Hot and recommend stay
	 * null when their reply list is empty, because only initHotnProductDatas and initRecommendData
	 * set them.
	 */
	private List<IndexCategoryBean> mHotDatas;
	private List<ProductBean> mRecommendDatas;
	private IndexReturnProductInfo mReturnData;

	private BroadcastReceiver mReceiver;

	/**
	 * Set from the last parsed poster list; initData reads it to choose the mid layout's
	 * visibility.
	 */
	private boolean mIsShowMidPoster;
	private PosterBean mMidPoster;

	/**
	 * Request codes passed to post and switched on in requestSuccess to route each reply to its
	 * parser.
	 */
	private static final int RECOMMEND_PRODUCT = 1;
	private static final int RETURN_PRODUCT = 2;
	private static final int HOT_PRODUCT = 3;
	private ACache mCache;
	/**
	 * The dot currently drawn as selected, so the next page change can turn it back to the normal
	 * drawable.
	 */
	private ImageView mPreSelectIv;
	private Timer mTimer;
	private IndexReturnProductInfo mReturnProductInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fields are bound later, in onViewCreated.
		return inflater.inflate(R.layout.index_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binds the @ViewInject fields and the @OnClick handler; it must run before initPoster and
		// initData touch any view.
		ViewUtils.inject(this);
		if (mCache == null) {
			// The cache is created once and kept when the view is recreated.
			mCache = ACache.get(getActivity());
		}
		initPoster();
		// A new view has empty sections, so the data an earlier view showed is asked for again.
		mHotDatas = null;
		mRecommendDatas = null;
		mReturnData = null;
		initData();
		// The receiver is registered once for the fragment; onDestroy unregisters it.
		if (mReceiver == null) {
			registBroad();
		}
	}

	private void registBroad() {
		// On a poster-update broadcast the whole cache is cleared, not just the poster entry, and
		// the dots are removed so the reload builds exactly one dot per new page.
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (mTopPosterDatas != null) {
					mCache.clear();
					mTopPosterDatas.clear();
				}
				if (mTopPosterDotLay != null) {
					mTopPosterDotLay.removeAllViews();
				}
				new PosterTask(HttpConstant.BANNER).execute();
			}
		};
		IntentFilter filter = new IntentFilter(Constant.UPDATE_POSTER);
		getActivity().registerReceiver(mReceiver, filter);
	}

	public void initData() {
		// A detached fragment has no activity for the requests or views, so nothing is loaded.
		if (getActivity() == null) {
			return;
		}
		// Only the first missing section is requested here; requestSuccess chains the rest.
		// Example: after onViewCreated nulls all three, hot is requested, its reply requests
		// recommend, and that reply requests return.
		if (mHotDatas == null) {
			getHotProduct();
		} else if (mRecommendDatas == null) {
			getRecommendProduct();
		} else if (mReturnData == null) {
			getReturnProduct();
		}
		// This reflects the last finished poster parse; the poster request started in initPoster
		// is asynchronous and may not have replied yet.
		if (mIsShowMidPoster) {
			mMidPosterImgLay.setVisibility(View.VISIBLE);
		} else {
			mMidPosterImgLay.setVisibility(View.GONE);
		}
	}

	private void initPoster() {
		if (getActivity() == null) {
			return;
		}
		new PosterTask(HttpConstant.BANNER).execute();
	}

	@OnClick(R.id.poster_mid_img)
	public void click(View v) {
		// Nothing happens until a poster list with a mid poster has been parsed.
		if (mMidPoster != null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), GoodsDetailActivity.class);
			// The mid poster's getAdderss value is passed as the product id.
			intent.putExtra("productId", mMidPoster.getAdderss());
			startActivity(intent);
		}
	}

	private class PosterTask extends AsyncTask<String, Integer, String> {

		String url;

		public PosterTask(String url) {
			// The endpoint passed in is appended to the server base path; the params given to
			// execute are not used.
			this.url = HttpConstant.getPath() + url;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Runs off the main thread. Any status other than 200, or any exception, gives
				// null, which onPostExecute ignores.
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse resp = client.execute(get);
				if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream is = resp.getEntity().getContent();
					// Reads the body in 1024-byte chunks until end of stream; the bytes are
					// decoded with the platform default charset.
					byte[] b = new byte[1024];
					int len;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					while ((len = is.read(b)) != -1) {
						bos.write(b, 0, len);
					}
					is.close();
					bos.close();
					return new String(bos.toByteArray());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A reply that comes after the fragment left its activity has no screen to show on.
			if (getActivity() == null) {
				return;
			}
			// A body starting with <html> is taken as a page rather than poster JSON and is
			// neither cached nor shown; any other body is stored under the key poster before
			// parsing.
			if (result != null && !result.startsWith("<html>")) {
				mCache.put("poster", result);
				initLocalTopPoster(result);// 服务器获取图片数据
			}
		}
	}

	private void initLocalTopPoster(String posterJson) {
		// Null or empty input leaves the current posters and views untouched.
		if (posterJson == null || "".equals(posterJson)) {
			return;
		}
		Type types = new TypeToken<List<PosterBean>>() {
		}.getType();
		Gson gson = new Gson();
		// A body that is no poster list leaves the current posters, as an html page does.
		try {
			mTopPosterDatas = gson.fromJson(posterJson, types);
		} catch (JsonSyntaxException e) {
			return;
		}
		// With no posters at all (an empty list or a JSON null), both the carousel and the mid
		// poster are hidden.
		if (mTopPosterDatas == null || mTopPosterDatas.isEmpty()) {
			mTopPosterLay.setVisibility(View.GONE);
			mMidPosterImgLay.setVisibility(View.GONE);
			mIsShowMidPoster = false;
			return;
		}
		// The first poster flagged as mid poster goes to the mid slot and is removed from the
		// list, so it is not also a carousel page; later flagged posters stay in the carousel.
		// Example: four posters with the second flagged leave three pages.
		for (int i = 0; i < mTopPosterDatas.size(); i++) {
			if (mTopPosterDatas.get(i).isMidPoster()) {
				mIsShowMidPoster = true;
				mMidPosterImgLay.setVisibility(View.VISIBLE);
				mMidPoster = mTopPosterDatas.get(i);
				mTopPosterDatas.remove(i);
				ImageLoader.getInstance().displayImage(
						HttpConstant.getPath() + "bannerImg/"
								+ mMidPoster.getBannerImg(), mMidPosterImg,
						Utils.getDisplayImageOptions());
				break;
			}
		}
		// With no mid poster held, the mid slot is hidden and initData keeps it hidden.
		if (mMidPoster == null) {
			mIsShowMidPoster = false;
			mMidPosterImgLay.setVisibility(View.GONE);
		}
		// If the only poster was the mid poster, the carousel has no pages and is hidden, and no
		// dots, adapter or timer are set up.
		if (mTopPosterDatas.isEmpty()) {
			mTopPosterLay.setVisibility(View.GONE);
			return;
		} else {
			mTopPosterLay.setVisibility(View.VISIBLE);
		}
		// 初始化底部的点
		for (int i = 0; i < mTopPosterDatas.size(); i++) {
			// One dot per carousel page, each 4dp square with 4dp on both sides; all start with
			// the normal drawable.
			ImageView botIv = new ImageView(getActivity());
			botIv.setBackgroundResource(R.drawable.ic_index_top_poster_bot_nomal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getInstance(
					getActivity()).dip2px(4),
					DisplayUtil.getInstance(getActivity()).dip2px(4));
			params.leftMargin = DisplayUtil.getInstance(getActivity()).dip2px(4);
			params.rightMargin = DisplayUtil.getInstance(getActivity())
					.dip2px(4);
			botIv.setLayoutParams(params);
			mTopPosterDotLay.addView(botIv);
		}

		mTopPosterAdapter = new PosterAdapter(getActivity(), mTopPosterDatas);
		mTopPoster.setAdapter(mTopPosterAdapter);
		mTopPoster.setCurrentItem(0);

		// Page 0 is current, so its dot starts selected and becomes the first mPreSelectIv.
		mPreSelectIv = (ImageView) mTopPosterDotLay.getChildAt(0);
		mPreSelectIv
				.setBackgroundResource(R.drawable.ic_index_top_poster_bot_selected);
		mTopPoster.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each page change, from a swipe or from the timer, restarts the timer so the next
				// automatic advance is a full five seconds away.
				currentPosition = position;

				// 取消定时器，取消过往记录
				mTimer.cancel();
				// 再new过新的一个
				mTimer = new Timer();
				myTimerTask task = new myTimerTask();
				// 实现每隔5秒执行一次task
				mTimer.schedule(task, 5000, 5000);

				if (mPreSelectIv != null) {
					mPreSelectIv
							.setBackgroundResource(R.drawable.ic_index_top_poster_bot_nomal);
				}
				// The dot index wraps with the page count, since positions can go past it.
				// Example: three pages and position 4 give dot 1.
				ImageView iv = (ImageView) mTopPosterDotLay
						.getChildAt(currentPosition % mTopPosterDatas.size());
				iv.setBackgroundResource(R.drawable.ic_index_top_poster_bot_nomal);

				ImageView currentIv = (ImageView) mTopPosterDotLay
						.getChildAt(currentPosition % mTopPosterDatas.size());
				currentIv
						.setBackgroundResource(R.drawable.ic_index_top_poster_bot_selected);

				// Remembered so the next page change turns this dot back to normal.
				mPreSelectIv = currentIv;

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Cancels a timer from an earlier poster load so that reloads do not leave several timers
		// advancing the pager.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		myTimerTask task = new myTimerTask();
		// 实现每隔5秒执行一次task
		mTimer.schedule(task, 5000, 5000);
	}

	/**
	 * Written by the timer thread and by onPageSelected, and read by the handler when it moves the
	 * pager.
	 */
	private int currentPosition = 0;
	/**
	 * The Handler binds to the looper of the thread that creates the fragment, so setCurrentItem
	 * runs there rather than on the Timer thread. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	private Handler mHander = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				mTopPoster.setCurrentItem(currentPosition);
			}
			return false;
		}
	});

	private class myTimerTask extends TimerTask {

		@Override
		public void run() {
			// Skips the tick when there are no pages, such as right after a poster-update
			// broadcast clears the list.
			if (mTopPosterDatas == null || mTopPosterDatas.isEmpty()) {
				return;
			}
			// Counts up by one per tick and wraps to 0 once it reaches twice the page count.
			// Example: with three pages it runs 0, 1 up to 6, then 0.
			if (currentPosition >= mTopPosterDatas.size() * 2) {
				currentPosition = 0;
			} else {
				currentPosition += 1;
			}
			// Only the what code is sent; the handler reads currentPosition itself.
			Message msg = mHander.obtainMessage();
			msg.what = 1;
			mHander.sendMessage(msg);
		}
	}

	/**
	 * First link of the section chain; its reply requests the recommend section.
	 */
	private void getHotProduct() {
		RequestParams params = new RequestParams();
		post(HttpConstant.INDEX_HOT_PRODUCE_LIST, params, HOT_PRODUCT, true,
				true);
	}

	private void getRecommendProduct() {
		RequestParams params = new RequestParams();
		post(HttpConstant.INDEX_RECOMMEND_PRODUCE_LIST, params,
				RECOMMEND_PRODUCT, true);
	}

	private void getReturnProduct() {
		RequestParams params = new RequestParams();
		post(HttpConstant.INDEX_RETURN_PRODUCE_LIST, params, RETURN_PRODUCT,
				true);
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		// Each case parses with BeanUtils and makes the next request inside its try, so a reply
		// that fails to parse is swallowed and the sections after it are not requested.
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case RECOMMEND_PRODUCT:
			try {
				ProductData data = BeanUtils.parseJson(result,
						ProductData.class);
				// An empty or missing list hides the section and leaves mRecommendDatas null, so a
				// later initData asks for it again.
				if (data.getData().getList() == null
						|| data.getData().getList().isEmpty()) {
					mRecommendCategory.setVisibility(View.GONE);
				} else {
					mRecommendCategory.setVisibility(View.VISIBLE);
					initRecommendData(data.getData().getList());
				}
				getReturnProduct();
			} catch (Exception e) {
			}
			break;
		case RETURN_PRODUCT:
			try {
				IndexReturnProductData data = BeanUtils.parseJson(result,
						IndexReturnProductData.class);
				// The parsed info is kept both here and, through initReturnProductDatas, in
				// mReturnData, which is the one initData checks.
				mReturnProductInfo = data.getData();
				initReturnProductDatas(data.getData());
			} catch (Exception e) {
			}
			break;
		case HOT_PRODUCT:
			try {
				HotProductData data = BeanUtils.parseJson(result,
						HotProductData.class);
				if (data.getData() == null || data.getData().isEmpty()) {
					mPinpaiCategory.setVisibility(View.GONE);
				} else {
					mPinpaiCategory.setVisibility(View.VISIBLE);
					initHotnProductDatas(data.getData());
				}
				getRecommendProduct();
			} catch (Exception e) {
			}
			break;
		}
	}

	private void initHotnProductDatas(List<IndexCategoryBean> data) {
		mHotDatas = data;
		// Each item shows image, title and money prefixed with the fullwidth yen sign; tapping
		// anywhere on the item opens the product detail.
		mPinpaiCategory.setOptionDatas(new CommonAdapter<IndexCategoryBean>(
				getActivity(), data, R.layout.index_category_option_item2) {

			@Override
			public void convert(ViewHolder holder, final IndexCategoryBean t) {
				holder.setImgResource(R.id.index_category_option_item2_img,
						t.getImage())
						.setTextViewText(
								R.id.index_category_option_item2_text1,
								t.getTitle())
						.setTextViewText(
								R.id.index_category_option_item2_text2,
								"\uffe5" + t.getMoney());
				holder.getConvert().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										GoodsDetailActivity.class);
								intent.putExtra("productId", t.getCommodityId());
								startActivity(intent);
							}
						});
			}
		});

		// More opens the market search with option 0.
		mPinpaiCategory.setMoreListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MarketSearchAcitivity.class);
				intent.putExtra("option", 0);
				startActivity(intent);
			}
		});
	}

	private void initRecommendData(List<ProductBean> list) {
		// Here only the image, not the whole item, opens the detail, and the numeric id is passed
		// as a string.
		mRecommendDatas = list;
		mRecommendCategory
				.setOptionDatas(new CommonAdapter<ProductBean>(getActivity(),
						list, R.layout.index_category_option_item2) {

					@Override
					public void convert(ViewHolder holder, final ProductBean t) {
						holder.setImgResource(
								R.id.index_category_option_item2_img,
								t.getImgPath())
								.setTextViewText(
										R.id.index_category_option_item2_text1,
										t.getCommodityName())
								.setTextViewText(
										R.id.index_category_option_item2_text2,
										"\uffe5"
												+ t.getPrice());

						holder.getView(R.id.index_category_option_item2_img)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												getActivity(),
												GoodsDetailActivity.class);
										intent.putExtra("productId",
												t.getId() + "");
										startActivity(intent);
									}
								});
					}
				});
	}

	private void initReturnProductDatas(IndexReturnProductInfo data) {
		// Each of the four areas is hidden when its list is null or empty; otherwise it is shown
		// with the same item layout, and tapping an item's image opens its detail.
		mReturnData = data;
		// 初始化新品推荐
		if (data.getReturnAreaNew() == null
				|| data.getReturnAreaNew().isEmpty()) {
			mXinpinCategory.setVisibility(View.GONE);
		} else {
			mXinpinCategory.setVisibility(View.VISIBLE);
			// This area alone lays its items out in three columns.
			mXinpinCategory.setColumnsNum(3);
			mXinpinCategory.setOptionDatas(new CommonAdapter<IndexCategoryBean>(
					getActivity(), data.getReturnAreaNew(),
					R.layout.index_category_option_item2) {

				@Override
				public void convert(ViewHolder holder,
						final IndexCategoryBean t) {
					holder.setImgResource(
							R.id.index_category_option_item2_img, t.getImage())
							.setTextViewText(
									R.id.index_category_option_item2_text1,
									t.getTitle())
							.setTextViewText(
									R.id.index_category_option_item2_text2,
									"\uffe5"
											+ t.getMoney());
					holder.getView(R.id.index_category_option_item2_img)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),
											GoodsDetailActivity.class);
									intent.putExtra("productId",
											t.getCommodityId());
									startActivity(intent);
								}
							});

					// This more listener, with option 2, is set inside convert, so it is attached
					// as items are bound rather than when the area is shown.
					mXinpinCategory.setMoreListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									MarketSearchAcitivity.class);
							intent.putExtra("option", 2);
							startActivity(intent);
						}
					});
				}
			});
		}

		// 初始化折价专区
		if (data.getReturnAreaVOList10() == null
				|| data.getReturnAreaVOList10().isEmpty()) {
			mZhejiaCategory.setVisibility(View.GONE);
		} else {
			mZhejiaCategory.setVisibility(View.VISIBLE);
			mZhejiaCategory.setOptionDatas(new CommonAdapter<IndexCategoryBean>(
					getActivity(), data.getReturnAreaVOList10(),
					R.layout.index_category_option_item2) {

				@Override
				public void convert(ViewHolder holder,
						final IndexCategoryBean t) {
					holder.setImgResource(
							R.id.index_category_option_item2_img, t.getImage())
							.setTextViewText(
									R.id.index_category_option_item2_text1,
									t.getTitle())
							.setTextViewText(
									R.id.index_category_option_item2_text2,
									"\uffe5"
											+ t.getMoney());

					holder.getView(R.id.index_category_option_item2_img)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),
											GoodsDetailActivity.class);
									intent.putExtra("productId",
											t.getCommodityId());
									startActivity(intent);
								}
							});

					// Option 3 for this area, also set from convert.
					mZhejiaCategory.setMoreListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									MarketSearchAcitivity.class);
							intent.putExtra("option", 3);
							startActivity(intent);
						}
					});
				}
			});
		}

		// 初始化七折专区
		if (data.getReturnAreaVOList7() == null
				|| data.getReturnAreaVOList7().isEmpty()) {
			mQizheCategory.setVisibility(View.GONE);
		} else {
			mQizheCategory.setVisibility(View.VISIBLE);
			mQizheCategory.setOptionDatas(new CommonAdapter<IndexCategoryBean>(
					getActivity(), data.getReturnAreaVOList7(),
					R.layout.index_category_option_item2) {

				@Override
				public void convert(ViewHolder holder,
						final IndexCategoryBean t) {
					holder.setImgResource(
							R.id.index_category_option_item2_img, t.getImage())
							.setTextViewText(
									R.id.index_category_option_item2_text1,
									t.getTitle())
							.setTextViewText(
									R.id.index_category_option_item2_text2,
									"\uffe5"
											+ t.getMoney());

					holder.getView(R.id.index_category_option_item2_img)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),
											GoodsDetailActivity.class);
									intent.putExtra("productId",
											t.getCommodityId());
									startActivity(intent);
								}
							});
				}
			});
			// Here the more listener is set once, next to the adapter, with option 4.
			mQizheCategory.setMoreListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							MarketSearchAcitivity.class);
					intent.putExtra("option", 4);
					startActivity(intent);
				}
			});
		}

		// 初始化五折专区
		if (data.getReturnAreaVOList5() == null
				|| data.getReturnAreaVOList5().isEmpty()) {
			mWuzheCategory.setVisibility(View.GONE);
		} else {
			mWuzheCategory.setVisibility(View.VISIBLE);
			mWuzheCategory.setOptionDatas(new CommonAdapter<IndexCategoryBean>(
					getActivity(), data.getReturnAreaVOList5(),
					R.layout.index_category_option_item2) {

				@Override
				public void convert(ViewHolder holder,
						final IndexCategoryBean t) {
					holder.setImgResource(
							R.id.index_category_option_item2_img, t.getImage())
							.setTextViewText(
									R.id.index_category_option_item2_text1,
									t.getTitle())
							.setTextViewText(
									R.id.index_category_option_item2_text2,
									"\uffe5"
											+ t.getMoney());

					holder.getView(R.id.index_category_option_item2_img)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),
											GoodsDetailActivity.class);
									intent.putExtra("productId",
											t.getCommodityId());
									startActivity(intent);
								}
							});
				}
			});
			// Option 5, set once as for the area above.
			mWuzheCategory.setMoreListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							MarketSearchAcitivity.class);
					intent.putExtra("option", 5);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The poster timer would otherwise go on moving the pager of a screen that is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mReceiver != null) {
			// This matches the registration in registBroad, which runs once from onViewCreated.
			getActivity().unregisterReceiver(mReceiver);
		}
	}
}
