/*
 * Shows the user's messages as a paged, pull-to-refresh list in which rows can be swiped to delete
 * and tapped to open a related screen. Every network call goes through the inherited post method
 * with a request code, and the reply comes back to requestSuccess, which branches on that code.
 * Request methods store the row index they act on (mDeletePosition, mClickPosition) before
 * posting, because each reply is applied to the row at that stored index. mCurrentPage and the
 * pull mode follow the server's next-page flag: pull-down starts again from page 1, and pull-up
 * asks for the next page.
 */
package com.garnolor.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.activity.qinminbao.GarnoLorBaoActivity;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.activity.shopping.TransportIndentActivity;
import com.garnolor.activity.wallet.MyWalletActivity;
import com.garnolor.adapter.personal.MessageAdapter;
import com.garnolor.bean.MessageBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.MessageData;
import com.garnolor.data.Page;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.pullrefresh.PullToRefreshBase;
import com.garnolor.view.pullrefresh.PullToRefreshScrollView;
import com.garnolor.view.swipe.SwipeListView;
import com.garnolor.view.swipe.SwipeListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>消息列表Activity</p>
 * 
 */
public class MessageActivity extends BaseAcitivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, MessageAdapter.MessageDeleteListener {
	/**
	 * Request codes are passed to post and matched in requestSuccess to tell which reply arrived.
	 */
	private static final int MESSAGE_LIST = 1;
	private static final int MESSAGE_DELETE = 2;
	private static final int MESSAGE_READ = 3;
	@ViewInject(R.id.message_scroll)
	private PullToRefreshScrollView mMessageSv;
	@ViewInject(R.id.message_list)
	private SwipeListView mMessageLv;
	@ViewInject(R.id.message_list_null)
	private TextView mNoData;
	// 数据列表
	private List<MessageBean> mMessageDatas;
	private MessageAdapter mAdapter;
	// 删除时被删除的条目索引
	private int mDeletePosition;
	/**
	 * Index of the last tapped row, set before readMessage is sent so that the read reply can
	 * update that row.
	 */
	private int mClickPosition;
	/**
	 * Page number sent with the next list request; it moves forward only when a reply says there
	 * is a next page.
	 */
	private int mCurrentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		ViewUtils.inject(this);
		// The swipe offset is the screen width in pixels minus the padding_100 dimension, so it
		// changes with the device width.
		mMessageLv.setOffsetLeft(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.padding_100));
		mMessageSv.setOnRefreshListener(this);
		mMessageLv.setSwipeListViewListener(messageSwipeListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is fetched only while nothing is held, so coming back from a screen opened by a
		// tap keeps the loaded pages.
		if (null == mMessageDatas || mMessageDatas.isEmpty()) {
			getMessageDatas();
		}
	}

	/**
	 * <p>获取消息列表</p>
	 */
	private void getMessageDatas() {
		RequestParams params = new RequestParams();
		// Each request asks for one page of a fixed size of 15.
		params.addBodyParameter("page.currentPage", String.valueOf(mCurrentPage));
		params.addBodyParameter("page.pageSize", "15");
		post(HttpConstant.MESSAGE_LIST, params, MESSAGE_LIST, true, true);
	}

	/**
	 * <p>消息标记为已读</p>
	 */
	private void readMessage(String messageId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("announId", messageId);
		// The reply is handled by the MESSAGE_READ branch, which changes the row at
		// mClickPosition.
		post(HttpConstant.MESSAGE_READ, params, MESSAGE_READ, true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Resetting to page 1 and clearing the list makes the response take the first-page branch,
		// which builds a new adapter. The adapter shows the same list, so it is told at once.
		mCurrentPage = 1;
		// The list is null before the first non-empty reply, and the adapter is created in that
		// same reply, so a non-null list means mAdapter is set.
		if (null != mMessageDatas) {
			mMessageDatas.clear();
			mAdapter.notifyDataSetChanged();
		}
		getMessageDatas();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// This uses the mCurrentPage that the last reply moved forward when it reported a next
		// page.
		getMessageDatas();
	}

	@Override
	public void delete(String messageId, int position) {
		// The delete reply carries no position, so the MESSAGE_DELETE branch removes the item at
		// this stored index.
		mDeletePosition = position;
		RequestParams params = new RequestParams();
		params.addBodyParameter("announId", messageId);
		post(HttpConstant.MESSAGE_DELETE, params, MESSAGE_DELETE, true, true);
	}

	// 测试数据源
	private List<MessageBean> testData() {
		List<MessageBean> result = new ArrayList<MessageBean>();
		for (int i = 0; i < 15; i++) {
			MessageBean mb = new MessageBean(i, "标题" + i, "这是内容" + i, Utils.getDateStr(System.currentTimeMillis()), 1, "", 1, 1, 1);
			result.add(mb);
		}
		return result;
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
			case MESSAGE_LIST:
				try {
					// The refresh indicator is stopped before parsing, so it also stops if parsing
					// throws.
					mMessageSv.onRefreshComplete();
					MessageData data = BeanUtils.parseJson(result, MessageData.class);
					// A missing or empty announList only shows the no-data text, and mCurrentPage
					// and the held list stay as they were.
					if (null != data.getData().getAnnounList() && !data.getData().getAnnounList().isEmpty()) {
						mNoData.setVisibility(View.GONE);
						Page page = data.getData().getPage();
						// Example: page 1 reports a next page, so mCurrentPage becomes 2 and
						// pull-up is turned on; a last page allows only pull-down.
						if (page.isHasNext()) {// 有下一页
							mCurrentPage++;
							mMessageSv.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							mMessageSv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						// A non-empty held list means this is a later page, so it is appended.
						// Otherwise, on the first load or after a pull-down cleared the list, the
						// parsed list becomes the data and a new adapter is bound.
						if (null != mMessageDatas && !mMessageDatas.isEmpty()) {
							mMessageDatas.addAll(data.getData().getAnnounList());
							mAdapter.updata(mMessageDatas);
						} else {
							mMessageDatas = data.getData().getAnnounList();
							mAdapter = new MessageAdapter(MessageActivity.this, mMessageDatas, R.layout.message_list_item);
							mMessageLv.setAdapter(mAdapter);
							mAdapter.setDeleteListener(MessageActivity.this);
						}
					} else {
						mNoData.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
				break;
			case MESSAGE_DELETE:
				// The item is removed only after the server has confirmed the delete.
				mMessageDatas.remove(mDeletePosition);
				if (mMessageDatas.isEmpty()) {
					mNoData.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				} else {
					mNoData.setVisibility(View.GONE);
					mAdapter.updata(mMessageDatas);
					// The swipe state at the deleted index is closed so the row that moves up into
					// that place is not shown opened.
					mMessageLv.closeAnimate(mDeletePosition);
				}
				break;
			case MESSAGE_READ:
				// The read flag is changed only in the local item, and the adapter is then
				// refreshed so the row is drawn again.
				mMessageDatas.get(mClickPosition).setIsRead(0);
				mAdapter.updata(mMessageDatas);
				mAdapter.notifyDataSetChanged();
				break;
		}
	}

	/**
	 * <p>消息列表滑动及点击监听<p>
	 */
	private SwipeListViewListener messageSwipeListener = new SwipeListViewListener() {

		@Override
		public void onStartOpen(int position, int action, boolean right) {

		}

		@Override
		public void onStartClose(int position, boolean right) {

		}

		@Override
		public void onOpened(int position, boolean toRight) {

		}

		@Override
		public void onMove(int position, float x) {

		}

		@Override
		public void onListChanged() {
			mMessageLv.setAnimationTime(0);
		}

		@Override
		public void onLastListItem() {

		}

		@Override
		public void onFirstListItem() {

		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {

		}

		@Override
		public void onClosed(int position, boolean fromRight) {

		}

		/**
		 * <p>点击Item进入具体消息显示</p>
		 */
		@Override
		public void onClickFrontView(int position) {
			mClickPosition = position;
			// 标记为已读
			if (!mMessageDatas.get(mClickPosition).isRead()) {
				readMessage(mMessageDatas.get(position).getId() + "");
			}
			Intent intent = new Intent();
			// Any type other than 2 to 5 builds the intent but starts no screen.
			switch (mMessageDatas.get(mClickPosition).getType()) {
				case 2:// 进入商品详情
					intent.setClass(MessageActivity.this, GoodsDetailActivity.class);
					// The same orderInfoId is sent as a string, under the key productId here and
					// indentId for orders.
					intent.putExtra("productId", mMessageDatas.get(mClickPosition).getOrderInfoId() + "");
					startActivity(intent);
					break;
				case 3:// 进入订单详情
					intent.setClass(MessageActivity.this, TransportIndentActivity.class);
					intent.putExtra("indentId", mMessageDatas.get(mClickPosition).getOrderInfoId() + "");
					startActivity(intent);
					break;
				case 4:// 进入钱包界面
					intent.setClass(MessageActivity.this, MyWalletActivity.class);
					startActivity(intent);
					break;
				case 5:// 进入指定界面
					intent.setClass(MessageActivity.this, GarnoLorBaoActivity.class);
					startActivity(intent);
					break;
			}
		}

		@Override
		public void onClickBackView(int position) {

		}

		@Override
		public void onChoiceStarted() {

		}

		@Override
		public void onChoiceEnded() {

		}

		@Override
		public void onChoiceChanged(int position, boolean selected) {

		}

		@Override
		public int onChangeSwipeMode(int position) {
			return -1;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
