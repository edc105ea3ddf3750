/*
 * Builds a search box from the search_view layout: an edit field plus a tappable button area
 * holding an icon. Construction first inflates the layout and fills the annotated child fields,
 * then applies any styled attributes set in XML to those children. Tapping the button area reads
 * the field's trimmed text and passes it, with the tapped view, to the registered SearchBtnLister.
 */
package com.garnolor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;

public class SearchView extends LinearLayout implements View.OnClickListener {

	@ViewInject(R.id.search_btn_lay)
	private RelativeLayout mSearchBtn;

	@ViewInject(R.id.search_img)
	private ImageView mSearchIv;

	@ViewInject(R.id.search_et)
	private EditText mSearchEt;

	/**
	 * Receives search taps; it stays null until setSearchBtnListener is called, and until then
	 * taps are ignored.
	 */
	private SearchBtnLister mBtnLister;

	private Context mContext;

	private static final int defaultHintTextColor = 0x868686;
	private static final int defaultTextColor = 0x303030;

	private int mEditeTextColor;// 编辑框字体颜色
	private int mEditeHintTextColor;// 提示字体颜色
	private float mEditeTextSize; // 编辑框字体大小
	private String mEditHintText = "";// 编辑框提示语
	private int mEditBg; // 编辑框背景
	private int mSearchIcon; // 搜索按钮图标
	private int mSearchIconBg; // 搜索按钮背景图

	/**
	 * set search button click listener
	 * 
	 * @param lister
	 */
	public void setSearchBtnListener(SearchBtnLister lister) {
		this.mBtnLister = lister;
	}

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initView must run before initAttrs, because attribute handling writes straight into
	 * mSearchEt, mSearchIv and mSearchBtn, which are null until injection.
	 */
	public SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		initAttrs(context, attrs, defStyle);
	}

	@SuppressLint("Recycle")
	private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.search, 0, 0);
		int attr;
		int count = ta.getIndexCount();
		// getIndexCount covers only the attributes actually present in the XML, so unset ones
		// leave the layout's own values and the fallbacks below are rarely reached.
		for (int i = 0; i < count; i++) {
			attr = ta.getIndex(i);
			switch (attr) {
			case R.styleable.search_searchEditTextHintColor:
				mEditeHintTextColor = ta.getColor(attr, defaultHintTextColor);
				mSearchEt.setHintTextColor(mEditeHintTextColor);
				break;
			case R.styleable.search_searchEditBg:
				mEditBg = ta.getResourceId(attr, 0);
				mSearchEt.setBackgroundResource(mEditBg);
				break;
			case R.styleable.search_searchEditHint:
				mEditHintText = ta.getString(attr);
				if (mEditHintText != null) {
					mSearchEt.setHint(mEditHintText);
				} else {
					mSearchEt.setHint("");
				}
				break;
			case R.styleable.search_searchIcon:
				mSearchIcon = ta.getResourceId(attr, 0);
				if (mSearchIcon > 0) {
					mSearchIv.setImageResource(mSearchIcon);
				}
				break;
			case R.styleable.search_searchEditSize:
				// getDimension returns pixels; the fallback converts 16sp to pixels and truncates,
				// e.g. 32 at a scaled density of 2.0. The size is applied as PX so it is not
				// scaled a second time.
				mEditeTextSize = ta.getDimension(attr,
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
								context.getResources().getDisplayMetrics()));
				mSearchEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEditeTextSize);
				break;
			case R.styleable.search_searchIconBg:
				mSearchIconBg = ta.getResourceId(attr, 0);
				mSearchBtn.setBackgroundResource(mSearchIconBg);
				break;
			case R.styleable.search_searchEditTextColor:
				mEditeTextColor = ta.getColor(attr, defaultTextColor);
				mSearchEt.setTextColor(mEditeTextColor);
				break;
			default:
				break;
			}
		}
		ta.recycle();
	}

	private void initView(Context context) {
		mContext = context;
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.search_view, this);
		// inflate with a non-null root returns that root, so view is this SearchView and its
		// @ViewInject fields are filled from the inflated children.
		ViewUtils.inject(view);
		mSearchBtn.setOnClickListener(this);
	}

	public void setEditText(String text) {
		mSearchEt.setText(text);
		// Puts the cursor at the end of the new text; text must not be null because its length is
		// read.
		mSearchEt.setSelection(text.length());
	}

	public EditText getEditText() {
		return mSearchEt;
	}

	public interface SearchBtnLister {
		public void onSearchClick(View view, String searchText);
	}

	@Override
	public void onClick(View v) {
		// Whitespace is trimmed, so a field holding only spaces is reported as an empty string.
		String content = mSearchEt.getText().toString().trim();
		if (mBtnLister != null) {
			mBtnLister.onSearchClick(v, content);
		}
	}

}
