/*
 * Binds messages to list rows with an unread dot, type image, title and content, and routes the
 * delete button to an optional MessageDeleteListener. Deletion takes two steps: the row tap
 * reports the id and position to the listener, and the list entry is removed only when
 * deleteSucceed is called with that position.
 */
package com.garnolor.adapter.personal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garnolor.R;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.MessageBean;

import java.util.List;

/**
 * 消息列表适配器
 * 
 */

public class MessageAdapter extends CommonAdapter<MessageBean> {
	private MessageDeleteListener mListener;

	public MessageAdapter(Context context, List<MessageBean> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	/**
	 * Without a listener the delete button does nothing.
	 */
	public void setDeleteListener(MessageDeleteListener listener) {
		mListener = listener;
	}

	@Override
	public void convert(final ViewHolder holder, final MessageBean t) {
		ImageView dotIv = holder.getView(R.id.message_itme_dot);
		// The dot is INVISIBLE when isRead() returns true and VISIBLE otherwise. INVISIBLE keeps
		// its space in the row.
		if (t.isRead()) {
			dotIv.setVisibility(View.INVISIBLE);
		} else {
			dotIv.setVisibility(View.VISIBLE);
		}

		holder.setImgResource(R.id.message_itme_mode_img, t.getTypeImg()).setTextViewText(R.id.message_itme_mode_title, t.getTitle())
				.setTextViewText(R.id.message_itme_content, t.getContent());

		holder.getView(R.id.message_item_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The id is passed as a String and the position is read from the holder at tap
					// time; the entry stays in mDatas until deleteSucceed removes it.
					mListener.delete("" + t.getId(), holder.getPosition());
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Removes the entry at the given position and redraws the list; the position must still be in
	 * range of mDatas.
	 */
	public void deleteSucceed(int position) {
		mDatas.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Reports a delete request with the message id and its position.
	 */
	public interface MessageDeleteListener {
		void delete(String id, int position);
	}
}
