/*
 * Shows a product in three tabs: the description with its image list, the attribute text, and the
 * comments, loaded five at a time. setProductBean must be called before the view is created,
 * because onViewCreated reads the bean at once. Comment pages are requested through
 * BaseFragment.post with the COMMENT code. requestSuccess appends each page and moves mCommentPage
 * forward only when the server reports more. onDestroyView drops the adapters and the paging state
 * so a recreated view starts again.
 */
package com.garnolor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garnolor.R;
import com.garnolor.activity.showimg.PhotoViewActivity;
import com.garnolor.adapter.ProductDescImgAdapter;
import com.garnolor.adapter.shopping.CommentAdapter;
import com.garnolor.bean.CommentBean;
import com.garnolor.bean.ProductBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.CommentData;
import com.garnolor.data.Page;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.ImgUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.ListViewInScrollView;

import java.io.Serializable;
import java.util.List;

public class ProductDescFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	@ViewInject(R.id.tab_tv1)
	private TextView mTabTv1;
	@ViewInject(R.id.tab_tv2)
	private TextView mTabTv2;
	@ViewInject(R.id.tab_tv3)
	private TextView mTabTv3;
	
	@ViewInject(R.id.tab_img1)
	private View mTabImg1;
	@ViewInject(R.id.tab_img2)
	private View mTabImg2;
	@ViewInject(R.id.tab_img3)
	private View mTabImg3;
	
	@ViewInject(R.id.goods_desc)
	private TextView mGoodsDesc;
	@ViewInject(R.id.goods_desc_img_list)
	private ListViewInScrollView mGoodsDescImgLv;
	
	@ViewInject(R.id.goods_comment_list)
	private ListViewInScrollView mCommentLv;
	@ViewInject(R.id.goods_comment_list_add_more)
	private TextView mCommentAddMore;
	@ViewInject(R.id.goods_comment_list_lay)
	private LinearLayout mCommentLay;
	@ViewInject(R.id.goods_comment_list_null)
	private TextView mNoCommentTv;
	
	private ImageLoader mImageLoader;
	private ProductBean mProductBean;
	private ProductDescImgAdapter mProductImgAdapter;
	
	private CommentAdapter mCommentAdapter;
	
	/**
	 * Request code that lets requestSuccess recognise comment-list responses.
	 */
	private static final int COMMENT = 6;
	
	/**
	 * Page to request next; it starts at 1 and grows only when a response reports a following
	 * page.
	 */
	private int mCommentPage = 1;
	
	private List<CommentBean> mCommentDatas;
	
	public void setProductBean(ProductBean bean) {
		mProductBean = bean;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root ignores the layout's root layout params.
		return inflater.inflate(R.layout.goods_detail_attr_view, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Also binds the @OnClick handler tabClick to the three tabs and the add-more button.
		ViewUtils.inject(this);
		mImageLoader = ImageLoader.getInstance();
		mGoodsDescImgLv.setOnItemClickListener(this);
		mGoodsDesc.setText(mProductBean.getDescp());
		initProductDescImg(mProductBean.getCommImages());
		// Comments are fetched at once, so the comment tab usually already has data when first
		// opened.
		getCommentDatas();
	}
	
	@OnClick(value={R.id.tab_tv1,R.id.tab_tv2,R.id.tab_tv3,R.id.goods_comment_list_add_more})
	public void tabClick(View v) {
		hideTabImg();
		switch (v.getId()) {
		case R.id.tab_tv1:
			mCommentLay.setVisibility(View.GONE);
			mGoodsDescImgLv.setVisibility(View.VISIBLE);
			mTabImg1.setVisibility(View.VISIBLE);
			mGoodsDesc.setVisibility(View.VISIBLE);
			mGoodsDesc.setText(mProductBean.getDescp());
			// Covers the case where initProductDescImg made no adapter because the image list was
			// null or empty.
			if (mProductImgAdapter == null) {
				mProductImgAdapter = new ProductDescImgAdapter(getActivity(), mProductBean.getCommImages(), mImageLoader);
				mGoodsDescImgLv.setAdapter(mProductImgAdapter);
			}
			break;
		case R.id.tab_tv2:
			mCommentLay.setVisibility(View.GONE);
			mGoodsDescImgLv.setVisibility(View.GONE);
			mTabImg2.setVisibility(View.VISIBLE);
			mGoodsDesc.setVisibility(View.VISIBLE);
			mGoodsDesc.setText(mProductBean.getAttrsText());
			break;
		case R.id.tab_tv3:
			mGoodsDesc.setVisibility(View.GONE);
			mGoodsDescImgLv.setVisibility(View.GONE);
			mCommentLay.setVisibility(View.VISIBLE);
			mTabImg3.setVisibility(View.VISIBLE);
			// An empty or failed first fetch leaves the adapter null, so each visit to this tab
			// fetches again.
			if (mCommentAdapter == null) {
				getCommentDatas();
			}
			break;
		case R.id.goods_comment_list_add_more:
			// Requests mCommentPage, which the last response already advanced to the following
			// page.
			getCommentDatas();
			break;
		}
	}
	
	private void hideTabImg() {
		mTabImg1.setVisibility(View.INVISIBLE);
		mTabImg2.setVisibility(View.INVISIBLE);
		mTabImg3.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showImg(position);
	}
	
	private void showImg(int position) {
		Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
		intent.putExtra("POSITION", position);
		// Passes the whole image list and the tapped index; the cast requires the list returned by
		// getCommImages to be Serializable.
		intent.putExtra("IMAGEPATH", (Serializable)mProductBean.getCommImages());
		startActivity(intent);
	}
	
	
	/**
	 * On first use each image is loaded into ImageLoader before the adapter is built; later calls
	 * only update the adapter, and a null or empty list changes nothing.
	 */
	private void initProductDescImg(List<String> list) {
		if (list != null && !list.isEmpty()) {
			if (mProductImgAdapter == null) {
				for (int i = 0; i < list.size(); i++) {
					mImageLoader.loadImage(ImgUtils.getImgUrl(list.get(i)), Utils.getDisplayImageOptions(), null);
				}
				mProductImgAdapter = new ProductDescImgAdapter(getActivity(), list, mImageLoader);
				mGoodsDescImgLv.setAdapter(mProductImgAdapter);
			} else {
				mProductImgAdapter.updata(list);
			}
		}
	}
	
	private void getCommentDatas() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("commodityId", mProductBean.getId() + "");
		params.addBodyParameter("page.currentPage", String.valueOf(mCommentPage));
		// Asks for five comments per page; isAuth true adds the token and isShow false makes
		// onStart close any loading dialog still showing.
		params.addBodyParameter("page.pageSize", "5");
		post(HttpConstant.COMMENT_LIST, params, COMMENT, true, false);
	}
	
	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case COMMENT:
			try {
				CommentData data = BeanUtils.parseJson(result, CommentData.class);
				// An empty page shows the no-comment text and leaves mCommentPage unchanged.
				if (data.getData().getCommentVOList() != null && !data.getData().getCommentVOList().isEmpty()) {
					mNoCommentTv.setVisibility(View.GONE);
					Page page = data.getData().getPage();
					// Example: page 1 with hasNext sets mCommentPage to 2 and shows add-more; page
					// 2 without it hides the button and the page stays at 2.
					if (page.isHasNext()) {
						mCommentPage++;
						mCommentAddMore.setVisibility(View.VISIBLE);
					} else {
						mCommentAddMore.setVisibility(View.GONE);
					}
					// Later pages are added to the list from the first response, and the adapter
					// is refreshed with it; the first page becomes the list itself.
					if (mCommentDatas != null && !mCommentDatas.isEmpty()) {
						mCommentDatas.addAll(data.getData().getCommentVOList());
						mCommentAdapter.updata(mCommentDatas);
					} else {
						mCommentDatas = data.getData().getCommentVOList();
						mCommentAdapter = new CommentAdapter(getActivity(), mCommentDatas, R.layout.comment_item_view);
						mCommentLv.setAdapter(mCommentAdapter);
					}
				} else {
					mNoCommentTv.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				
			}
			break;
		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the adapters makes initProductDescImg and the first tab build new ones for the
		// recreated list views; the comments start again from page 1 with a new list.
		mProductImgAdapter = null;
		mCommentAdapter = null;
		mCommentDatas = null;
		mCommentPage = 1;
		// System.gc only asks the runtime to collect; it does not force a collection.
		System.gc(); 
	}
}
