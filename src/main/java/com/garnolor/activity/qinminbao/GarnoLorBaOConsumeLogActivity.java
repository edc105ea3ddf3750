/*
 * Lists GarnoLorBao consumption records for a chosen date range, by default the last 30 days.
 * onCreate writes the default dates into the two date views and queries at once. The query button
 * clears the shown list and queries again with whatever text the date views now hold.
 * getConsumeData checks the range and posts a single page, and requestSuccess either shows the
 * no-data label or fills mDatas and creates the adapter the first time. mDatas is only replaced
 * while it is empty, so clearing it before each query is what lets new results appear.
 */
package com.garnolor.activity.qinminbao;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.GarnoLorBaoConsumeBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.GarnoLorBaoConsumeData;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.DateTimePickDialogUtil;
import com.garnolor.utils.Utils;
import com.garnolor.view.ListViewInScrollView;

import java.sql.Date;
import java.util.List;

public class GarnoLorBaOConsumeLogActivity extends BaseAcitivity {

    /**
     * Request code for the history post, the only request this screen sends.
     */
    private static final int CONSUME = 1;

    @ViewInject(R.id.qinminbao_consume_log_choose_start_date)
    private TextView mStartDateTv;
    @ViewInject(R.id.qinminbao_consume_log_choose_end_date)
    private TextView mEndDateTv;

    @ViewInject(R.id.qinminbao_consume_log_query_btn)
    private Button mQueryBtn;

    @ViewInject(R.id.qinminbao_consume_log_consume_list)
    private ListViewInScrollView mConsumeLv;
    @ViewInject(R.id.qinminbao_consume_log_consume_list_nodata)
    private TextView mNoDataTv;

    /**
     * Set from the first non-empty reply after a clear and passed to the adapter; requestSuccess
     * replaces it only while it is null or empty.
     */
    private List<GarnoLorBaoConsumeBean> mDatas;
    private CommonAdapter<GarnoLorBaoConsumeBean> mAdapter;
    private boolean mIsQuery = false;

    // 默认查询最近30天
    private String mStartTime = Utils.getDateStr2(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 30);
    /**
     * Both defaults are computed once, when the activity object is built. The 1000L in the start's
     * product keeps the arithmetic in long, because 1000*60*60*24*30 = 2,592,000,000 is above
     * int's maximum of 2,147,483,647.
     */
    private String mEndTime = Utils.getDateStr2(System.currentTimeMillis());

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qinminbao_consume_log_activity);
        ViewUtils.inject(this);

        // The defaults must go into the views because getConsumeData reads the range back from the
        // view text, not from the fields.
        mStartDateTv.setText(mStartTime);
        mEndDateTv.setText(mEndTime);
        // Queries immediately, so the default 30-day range is listed when the screen opens.
        getConsumeData();
    }

    @OnClick({ R.id.qinminbao_consume_log_choose_start_date, R.id.qinminbao_consume_log_choose_end_date, R.id.qinminbao_consume_log_query_btn })
    public void click(View v) {
        switch (v.getId()) {
            case R.id.qinminbao_consume_log_choose_start_date:
                //开始日期
                DateTimePickDialogUtil startDialog = new DateTimePickDialogUtil(GarnoLorBaOConsumeLogActivity.this, mStartTime, false);
                startDialog.dateTimePicKDialog((TextView) v);
                break;

            case R.id.qinminbao_consume_log_choose_end_date:
                //结束日期
                DateTimePickDialogUtil endDialog = new DateTimePickDialogUtil(GarnoLorBaOConsumeLogActivity.this, mEndTime, false);
                endDialog.dateTimePicKDialog((TextView) v);
                break;

            case R.id.qinminbao_consume_log_query_btn:
                //查询

                if (mDatas != null) {
                    mDatas.clear();
                    mAdapter.updata(mDatas);
                }

                getConsumeData();
                break;

            default:
                break;
        }
    }

    private void getConsumeData() {
        // The range is taken from the views' text, which also overwrites both fields.
        mStartTime = mStartDateTv.getText().toString().trim();
        if ("".equals(mStartTime)) {
            toast("请选择开始日期");
            return;
        }
        mEndTime = mEndDateTv.getText().toString().trim();
        if ("".equals(mEndTime)) {
            toast("请选择结束日期");
            return;
        }
        // java.sql.Date.valueOf needs yyyy-[m]m-[d]d text and throws IllegalArgumentException
        // otherwise. after is strict, so an equal start and end pass as a one-day range.
        if (Date.valueOf(mStartTime).after(Date.valueOf(mEndTime))) {
            toast("结束日期不能在开始日期之前");
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("startTime", mStartTime);
        params.addBodyParameter("endTime", mEndTime);
        // Only the first page of up to 150 records is requested; no later pages are fetched.
        params.addBodyParameter("page.currentPage", "1");
        params.addBodyParameter("page.pageSize", "150");
        post(HttpConstant.QINMINBAO_LOG, params, CONSUME, true, true);
    }

    public void requestSuccess(int requestCode, String result) {
        super.requestSuccess(requestCode, result);
        GarnoLorBaoConsumeData data = BeanUtils.parseJson(result, GarnoLorBaoConsumeData.class);
        // A missing or empty list shows the no-data label and leaves mDatas alone; after a press
        // of the query button that list is already empty.
        if (data.getData().getGarnoLorBaoHistoryVOList() == null || data.getData().getGarnoLorBaoHistoryVOList().isEmpty()) {
            mNoDataTv.setVisibility(View.VISIBLE);
        } else {
            mNoDataTv.setVisibility(View.GONE);
            // A non-empty reply that arrives while mDatas still holds rows is not shown; only the
            // first fill after a clear is.
            if (mDatas == null || mDatas.isEmpty()) {
                mDatas = data.getData().getGarnoLorBaoHistoryVOList();
                if (mAdapter != null) {
                    mAdapter.updata(mDatas);
                } else {
                    // The adapter is created once, on the first non-empty reply, and bound to the
                    // list; later fills go through updata.
                    mAdapter = new CommonAdapter<GarnoLorBaoConsumeBean>(GarnoLorBaOConsumeLogActivity.this, mDatas, R.layout.consume_item_view) {

                        @Override
                        public void convert(ViewHolder holder, GarnoLorBaoConsumeBean t) {
                            // Each row shows the record's time, content and money text.
                            holder.setTextViewText(R.id.consume_item_date, t.getTime()).setTextViewText(R.id.consume_item_desc, t.getContent())
                                    .setTextViewText(R.id.consume_item_price, t.getMoney());
                        }
                    };
                    mConsumeLv.setAdapter(mAdapter);
                }

            }

        }
    }
}
