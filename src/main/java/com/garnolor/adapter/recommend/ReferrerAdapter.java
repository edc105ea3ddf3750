/*
 * Shows one referred user per row with a photo, a default head image, and name, description and
 * member level as text. A tap on a row opens ReferrerDetailActivity for that user and uses the
 * shared static ReferrerDetailActivity.mReferrerLevel to count how deep the drill-down has gone.
 */
package com.garnolor.adapter.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garnolor.R;
import com.garnolor.activity.recommend.ReferrerActivity;
import com.garnolor.activity.recommend.ReferrerDetailActivity;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.User;

import java.util.List;

/**
 * 推荐详情适配器
 * 
 */
public class ReferrerAdapter extends CommonAdapter<User> {

	public ReferrerAdapter(Context context, List<User> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, final User t) {
		holder.setOptionsShowImg(R.drawable.ic_personal_center_head);
		holder.setImgResourceLoard(R.id.referrer_item_head, t.getPhoto());
		holder.setTextViewText(R.id.referrer_item_name, t.getNickName());
		holder.setTextViewText(R.id.referrer_item_rank, t.getDepict());
		holder.setTextViewText(R.id.referrer_item_level, t.getMemberLevel());

		holder.getConvert().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		// 下一级数据
			if (mContext instanceof ReferrerDetailActivity) {
				ReferrerDetailActivity.mReferrerLevel++;
			}
		// 上一级数据
			if (mContext instanceof ReferrerActivity) {
				ReferrerDetailActivity.mReferrerLevel = 1;
			}
				// A tap from ReferrerActivity resets the level to 1, and a tap from a detail page
				// adds 1. For example, a first tap gives 1 and opens a detail page, a tap there
				// gives 2 and opens another, and a tap on that gives 3, so nothing opens.
				if (ReferrerDetailActivity.mReferrerLevel < 3) {
					Intent intent = new Intent(mContext, ReferrerDetailActivity.class);
					intent.putExtra("referrerUser", t);
					mContext.startActivity(intent);
				}
			}
		});
	}
}
