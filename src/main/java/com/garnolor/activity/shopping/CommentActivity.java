/*
 * Lets the user rate and review one purchased product. onCreate shows the product image, title and
 * price from intent extras and keeps the product and order ids. The submit button posts those ids,
 * the RatingBar score and the emoji-filtered text under request code SUBMIT_COMMENT.
 * requestSuccess parses the reply as JsonBooleanBean and closes the screen with a thanks toast
 * only when its data flag is true; otherwise the screen stays open and the user can submit again.
 */
package com.garnolor.activity.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.ImgUtils;
import com.garnolor.utils.Utils;

/**
 * 发表评论的类
 *
 */
public class CommentActivity extends BaseAcitivity {
	// 提交评论
	private static final int SUBMIT_COMMENT = 1;
	
	// 图片
	@ViewInject(R.id.comment_img)
	private ImageView mCommentImg;
	// 标题
	@ViewInject(R.id.comment_title)
	private TextView mCommentTitle;
	// 价格
	@ViewInject(R.id.comment_price)
	private TextView mCommentPrice;
	// 评论的内容
	@ViewInject(R.id.comment_et)
	private EditText mCommentContent;
	// 评分
	@ViewInject(R.id.comment_rb)
	private RatingBar mCommentRb;
	// 提交按钮
	@ViewInject(R.id.comment_submit)
	private Button mSubmit;
	
	
	private String mProductId, mIndentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		ViewUtils.inject(this);
		
		Intent it = getIntent();
		// 显示图片
		ImageLoader.getInstance().displayImage(ImgUtils.getImgUrl(it.getStringExtra("img")), mCommentImg, Utils.getDisplayImageOptionsNoCache());
		// 标题
		mCommentTitle.setText(it.getStringExtra("title"));
		// 价格
		mCommentPrice.setText(it.getStringExtra("price"));
		// Both ids are kept only for the request body, where they go out as commodityId and
		// indentId.
		mProductId = it.getStringExtra("productId");
		mIndentId = it.getStringExtra("indentId");
	}
	
	@OnClick(R.id.comment_submit)
	public void click(View v) {
		submitComment();
	}
	
	/**
	 * 提交评论
	 */
	private void submitComment() {
		// Trimming turns text made only of spaces into an empty string.
		String content = mCommentContent.getText().toString().trim();
		if("".equals(content)) {
		}
		// Emoji are removed before the text is sent.
		content = Utils.filterEmoji(this, content);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("commodityId", mProductId);
		params.addBodyParameter("indentId", mIndentId);
		// The float rating becomes text, so four and a half stars is sent as "4.5".
		params.addBodyParameter("score", mCommentRb.getRating()+"");
		params.addBodyParameter("comment", content);
		
		// SUBMIT_COMMENT is the code handed back to requestSuccess for this call.
		post(HttpConstant.COMMENT, params, SUBMIT_COMMENT, true, true);
	}
	
	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		try {
			JsonBooleanBean jb = BeanUtils.parseJson(result, JsonBooleanBean.class);
			// A false flag shows nothing and leaves the screen open.
			if (jb.isData()) {
				toast("感谢您的评价!");
				finish();
			}
		}catch(Exception e) {
			
		}
	}

}
