/*
 * Queries the user's consumption records for a date range and lists them. onCreate fills both date
 * views with the last 30 days and fetches at once; a tapped date opens a picker that writes into
 * that view, and the query button clears the list and fetches again. getConsumeData reads the
 * range back from the views, checks it and posts it, and requestSuccess either shows the no-data
 * text or fills the adapter.
 */
package com.garnolor.activity.wallet;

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
import com.garnolor.adapter.recommend.ConsumeAdapter;
import com.garnolor.bean.ConsumeBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.ConsumeData;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.DateTimePickDialogUtil;
import com.garnolor.utils.Utils;
import com.garnolor.view.ListViewInScrollView;

import java.sql.Date;
import java.util.List;

/**
 * 消费日志
 */
public class ConsumeLogActivity extends BaseAcitivity{
    /**
     * Request code passed to post and handed back to requestSuccess.
     */
    private static final int CONSUME = 1;

    @ViewInject(R.id.consume_log_choose_start_date)
    private TextView mStartDateTv;                                          //开始日期

    @ViewInject(R.id.consume_log_choose_end_date)
    private TextView mEndDateTv;                                            //结束日期

    @ViewInject(R.id.consume_log_query_btn)
    private Button mQueryBtn;                                               //查询按钮

    @ViewInject(R.id.consume_log_consume_list)
    private ListViewInScrollView mConsumeLv;                                //消费列表

    @ViewInject(R.id.consume_log_consume_list_nodata)
    private TextView mNoDataTv;
    
    private ConsumeAdapter mAdapter;

    private List<ConsumeBean> mDatas;                                 //消费单数据

    private boolean mIsQuery = false;

    /**
     * 30 days back: 60*60*24*30*1000 = 2,592,000,000 ms, which exceeds int's maximum of
     * 2,147,483,647, so the first factor is a long literal to keep the product from overflowing.
     */
    private String mStartTime = Utils.getDateStr2(System.currentTimeMillis() - (60l * 60 * 24 * 30 * 1000));  //开始日期
    private String mEndTime = Utils.getDateStr2(System.currentTimeMillis());    //结束日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consume_log_activity);
        ViewUtils.inject(this);

        mStartDateTv.setText(mStartTime);
        mEndDateTv.setText(mEndTime);

        getConsumeData();
    }

    @OnClick({R.id.consume_log_choose_start_date,R.id.consume_log_choose_end_date,R.id.consume_log_query_btn})
    public void click(View v){
        switch (v.getId()){
            case R.id.consume_log_choose_start_date:
                // The picker opens at the last queried start date and writes its choice into the
                // tapped TextView; mStartTime itself changes only on the next getConsumeData.
                DateTimePickDialogUtil startDialog = new DateTimePickDialogUtil(
                        this, mStartTime, false);
                startDialog.dateTimePicKDialog((TextView) v);
                break;
            case R.id.consume_log_choose_end_date:
                DateTimePickDialogUtil endDialog = new DateTimePickDialogUtil(
                        this, mEndTime, false);
                endDialog.dateTimePicKDialog((TextView) v);
                break;
            case R.id.consume_log_query_btn:
                // Clearing is needed because requestSuccess replaces mDatas only when it is null
                // or empty; the adapter exists whenever mDatas does, since both are set on the
                // first result.
                if (mDatas != null) { mDatas.clear(); mAdapter.updata(mDatas); }
                getConsumeData();
                break;
        }
    }

    private void getConsumeData(){
        mStartTime = mStartDateTv.getText().toString().trim();
        if ("".equals(mStartTime)){
            toast("请选择开始日期");
            return;
        }
        mEndTime = mEndDateTv.getText().toString().trim();
        if ("".equals(mEndTime)){
            toast("请选择结束日期");
            return;
        }
        // Date.valueOf needs yyyy-[m]m-[d]d text and throws IllegalArgumentException otherwise;
        // equal start and end dates pass, since after is strict.
        if (Date.valueOf(mStartTime).after(Date.valueOf(mEndTime))){
            toast("结束日期不能在开始日期之前");
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("startTime", mStartTime);
        params.addBodyParameter("endTime", mEndTime);
        // Only one page of up to 500 records is requested for the range.
        params.addBodyParameter("page.currentPage", "1");
        params.addBodyParameter("page.pageSize", "500");
        post(HttpConstant.CONSUME_LOG, params, CONSUME, true, true);
    }

    @Override
    public void requestSuccess(int requestCode, String result) {
        super.requestSuccess(requestCode, result);
        ConsumeData data = BeanUtils.parseJson(result, ConsumeData.class);
        // requestCode is not checked because CONSUME is the only request this activity posts; a
        // missing or empty list shows the no-data text.
        if (data.getData().getConsumptionList() == null || data.getData().getConsumptionList().isEmpty()){
            mNoDataTv.setVisibility(View.VISIBLE);
            return;
        }
        mNoDataTv.setVisibility(View.GONE);
        // The adapter is built on the first non-empty result and reused afterwards through updata.
        if (mDatas == null || mDatas.isEmpty()){
            mDatas = data.getData().getConsumptionList();
            if (mAdapter != null){
                mAdapter.updata(mDatas);
            } else {
                mAdapter = new ConsumeAdapter(this, mDatas, R.layout.consume_item_view);
                mConsumeLv.setAdapter(mAdapter);
            }
        }
    }
}
