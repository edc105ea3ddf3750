/*
 * Fills one consumption-record row per bean, writing the date, description and amount into text
 * views of the layout given to the constructor.
 */
package com.garnolor.adapter.recommend;

import android.content.Context;

import com.garnolor.R;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.ConsumeBean;
import com.garnolor.utils.Utils;

import java.util.List;

/**
 * 消费记录数据填充
 *
 */
public class ConsumeAdapter extends CommonAdapter<ConsumeBean>{

	public ConsumeAdapter(Context context, List<ConsumeBean> datas,int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, ConsumeBean t) {
			// Each setter returns the holder, so the calls chain; getMoney() must not be null, or
			// toString() throws.
			holder.setTextViewText(R.id.consume_item_date, Utils.getDateStr(t.getCreateTime()))
				  .setTextViewText(R.id.consume_item_desc, t.getDescription())
			      .setTextViewText(R.id.consume_item_price, t.getMoney().toString());
	}

}
