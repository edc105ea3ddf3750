/*
 * A category block: a title row with an optional "more" link above a GridViewInScroll of options.
 * The constructor reads the title background, title text and show-more flag from the category
 * styleable, then initView inflates index_category_view, injects the fields and applies them.
 * Title backgrounds are turned into bitmaps and kept in a static map of weak references shared by
 * every instance, so blocks using the same resource can reuse one bitmap while it is still
 * reachable. Grid contents come either from a caller's adapter or from parallel lists of image ids
 * and texts turned into an IndexCategoryAdapter1.
 */
package com.garnolor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;
import com.garnolor.adapter.index.IndexCategoryAdapter1;
import com.garnolor.bean.IndexCategoryBean;
import com.garnolor.data.IData;
import com.garnolor.utils.ImgUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryView extends LinearLayout {
	public static final int CATEGORY_MODE1 = 1;
	public static final int CATEGORY_MODE2 = 2;
	@ViewInject(R.id.index_category_title)
	private TextView mTitle;
	@ViewInject(R.id.index_category_title_lay)
	private RelativeLayout mTitleLay;
	@ViewInject(R.id.index_category_more)
	private TextView mShowMore;
	@ViewInject(R.id.index_category_options)
	private GridViewInScroll mOptions;
	private Context mContext;
	private LayoutInflater mInflater;
	private HttpUtils mHttp;
	private int mMode = CATEGORY_MODE1;
	private int mTitleBg = -1;
	private String mTitleText = "";
	private boolean mIsShowMore = true;
	/**
	 * Keyed by the background resource id as a decimal string. Entries are never removed; only
	 * their bitmaps may be collected once nothing else holds them strongly.
	 */
	private static Map<String, WeakReference<Bitmap>> mBgs;

	public CategoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.category, 0, 0);
		// Showing "more" defaults to true. A missing background gives -1, and no background is
		// applied.
		mTitleBg = ta.getResourceId(R.styleable.category_categoryTitleBg, -1);
		this.mTitleText = ta.getString(R.styleable.category_categoryTitle);
		this.mTitleText = this.mTitleText == null ? "" : this.mTitleText;
		this.mIsShowMore = ta.getBoolean(R.styleable.category_categoryTitleShowMore, true);
		ta.recycle();
		initView(context);
	}

	public CategoryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CategoryView(Context context) {
		this(context, null);
	}

	private void initView(Context context) {
		this.mContext = context;
		// Created lazily by the first instance and then reused by all later ones.
		if(mBgs == null)
			mBgs = new HashMap<String, WeakReference<Bitmap>>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHttp = new HttpUtils();
		View view = mInflater.inflate(R.layout.index_category_view, this);
		ViewUtils.inject(view);
		// Resource ids are positive, so the -1 default skips this block and the layout's own
		// background stays.
		if (mTitleBg > 0){
			if(mBgs.get(mTitleBg + "") == null){
				WeakReference<Bitmap> softBitmap = new WeakReference<Bitmap>(
						ImgUtils.drawable2Bitmap(mContext.getResources()
								.getDrawable(mTitleBg)));
				mBgs.put(mTitleBg + "", softBitmap);
			}
			// The first step only fills an absent key. This second read catches a key whose bitmap
			// was already collected, because after put the weak reference is the only holder.
			Bitmap bitmap = getBitmapByKey(mTitleBg + "");
			if(bitmap == null){
				// Decoding into the local bitmap keeps a strong reference until it is set as the
				// background, so the fresh entry cannot be cleared before use.
				bitmap = ImgUtils.drawable2Bitmap(mContext.getResources()
						.getDrawable(mTitleBg));
				WeakReference<Bitmap> softBitmap = new WeakReference<Bitmap>(bitmap);
				mBgs.put(mTitleBg + "", softBitmap);
			}
			mTitleLay.setBackgroundDrawable(ImgUtils.bitmap2Drawable(bitmap));
		}
		mTitle.setText(mTitleText);
		this.setShowMore(mIsShowMore);
	}
	
	/**
	 * Returns null both for an unknown key and for one whose bitmap was collected; initView
	 * handles both cases the same way.
	 */
	private Bitmap getBitmapByKey(String key){
		WeakReference<Bitmap> softBitmap = mBgs.get(key);
		return softBitmap == null ? null : softBitmap.get();
	}

	private RequestCallBack<IData> mCallBack = new RequestCallBack<IData>() {

		@Override
		public void onSuccess(ResponseInfo<IData> data) {
			
		}

		@Override
		public void onFailure(HttpException e, String error) {

		}
		
	};

	/**
	 * 获取服务器端数据
	 * 
	 * @param url
	 * @param params
	 */
	public void getShowData(String url, RequestParams params) {
		mHttp.send(HttpRequest.HttpMethod.POST, url, params, mCallBack);

	}

	/**
	 * 设置GridView列数
	 * 
	 * @param num
	 */
	public void setColumnsNum(int num) {
		this.mOptions.setNumColumns(num);
	}

	/**
	 * 分类栏标题背景图
	 * 
	 * @param resId
	 */
	public void setCategoryBg(int resId) {
		// Replaces any cached bitmap background applied in initView.
		this.mTitleLay.setBackgroundResource(resId);
	}

	/***
	 * 分类栏标题字体大小
	 * 
	 * @param size
	 */
	public void setTestSize(float size) {
		// TextView.setTextSize(float) reads the value as sp.
		mTitle.setTextSize(size);
	}

	/******
	 * 设置分类栏标题文字TextView.setText()
	 * 
	 * @param text
	 */
	public void setText(String text) {
		mTitle.setText(text);
	}

	public void setTextColor(int color) {
		mTitle.setTextColor(color);
	}

	/***
	 * 设置是否显示“更多”
	 * 
	 * @param isShow
	 */
	public void setShowMore(boolean isShow) {
		if (isShow) {
			mShowMore.setVisibility(View.VISIBLE);
		} else {
			mShowMore.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置显示更多点击事件
	 * 
	 * @param l
	 */
	public void setMoreListener(OnClickListener l) {
		mShowMore.setOnClickListener(l);
	}

	public GridViewInScroll getGridView() {
		return this.mOptions;
	}

	public void setOptionDatas(List<IndexCategoryBean> datas) {
	}

	public void setOptionDatas(ListAdapter adapter) {
		// Replaces whatever adapter the grid had, including one from setOptionLocalDatas.
		mOptions.setAdapter(adapter);
	}

	/**
	 * 隐藏分类栏标题
	 */
	public void setHideTitle() {
		// Hides the whole title row, so the "more" link goes too, whatever setShowMore set.
		this.mTitleLay.setVisibility(View.GONE);
	}

	/**
	 * 设置本地数据
	 * 
	 * @param resIds
	 *            图片id数组
	 * @param texts
	 *            图片对应的描述文字
	 */
	public void setOptionLocalDatas(List<Integer> resIds, List<String> texts) {
		List<IndexCategoryBean> datas = new ArrayList<IndexCategoryBean>();
		// Pairs resIds[i] with texts[i]. The loop runs over resIds, so texts needs at least as
		// many entries or texts.get throws IndexOutOfBoundsException; extra texts are ignored.
		for (int i = 0; i < resIds.size(); i++) {
			IndexCategoryBean bean = new IndexCategoryBean(texts.get(i),
					resIds.get(i));
			datas.add(bean);
		}
		IndexCategoryAdapter1 adapter = new IndexCategoryAdapter1(mContext,
				datas, R.layout.index_category_option_item1);
		mOptions.setAdapter(adapter);
	}

	/*****
	 * 设置(GridView)Option的监听器
	 * 
	 * @param l
	 */
	public void setOptionsListener(AdapterView.OnItemClickListener l) {
		mOptions.setOnItemClickListener(l);
	}
}
