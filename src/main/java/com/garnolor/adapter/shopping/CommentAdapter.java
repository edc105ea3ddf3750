/*
 * Binds one comment per row: nickname, time and text into TextViews, and the score into a
 * RatingBar.
 */
package com.garnolor.adapter.shopping;

import android.content.Context;
import android.widget.RatingBar;

import com.garnolor.R;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.CommentBean;

import java.util.List;

/**
 * 商品评价列表适配器
 */
public class CommentAdapter extends CommonAdapter<CommentBean> {

	public CommentAdapter(Context context, List<CommentBean> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, CommentBean t) {
		// setTextViewText returns the holder, which lets the calls chain.
		holder.setTextViewText(R.id.comment_item_name, t.getNickName())
				.setTextViewText(R.id.comment_item_date, t.getCreateTime())
				.setTextViewText(R.id.comment_item_content, t.getComment());
		// The score is the RatingBar value CommentActivity posted ("4.0").
		RatingBar rb = holder.getView(R.id.comment_item_rb);
		// The score must be numeric text: "4.0" gives four stars, while a null or non-numeric
		// score makes Float.valueOf throw.
		rb.setRating(Float.valueOf(t.getScore()));
	}
}
