/*
 * Lists the user's referrals for a generation passed in the intent, 10 per page, in a
 * pull-to-refresh list. onCreate requests page 1 and attaches the listener. Pull-down resets to
 * page 1 and drops the list; pull-up advances the page and requests it. requestSuccess parses the
 * reply, sets the allowed pull directions, then builds a new adapter or appends to the existing
 * one.
 */
package com.garnolor.activity.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.adapter.recommend.ReferrerAdapter;
import com.garnolor.bean.ReferrerBean;
import com.garnolor.bean.User;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.Page;
import com.garnolor.data.ReferrerData;
import com.garnolor.utils.BeanUtils;
import com.garnolor.view.TitleBar;
import com.garnolor.view.pullrefresh.PullToRefreshBase;
import com.garnolor.view.pullrefresh.PullToRefreshListView;

import java.util.List;

/**
 * Description:推荐人List
 */
public class ReferrerActivity extends BaseAcitivity {
    @ViewInject(R.id.referrer_list)
    private PullToRefreshListView mReferrerLv;
    @ViewInject(R.id.referrer_title)
    private TitleBar mTitle;
    @ViewInject(R.id.referrer_list_null)
    private TextView mNullData;
    private List<User> mReferrerDatas;
    private ReferrerAdapter mReferrerAdapter;
    private int mCurrentPage = 1;
    private ReferrerBean mReferrerBean;
    private Page mPage;
    /**
     * 推荐人等级
     */
    private String generation = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referrer_activity);
        ViewUtils.inject(this);

        generation = getIntent().getStringExtra("generation");
        getReferrerList();
        mReferrerLv.getLoadingLayoutProxy();
        mReferrerLv.setOnRefreshListener(mListener);
    }

    private void getReferrerList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("generation", generation);
        params.addBodyParameter("page.currentPage", String.valueOf(mCurrentPage));
        params.addBodyParameter("page.pageSize", "10");
        post(HttpConstant.GET_REFERRER_LIST, params, 1, true, true);
    }

    @Override
    public void requestSuccess(int requestCode, String result) {
        super.requestSuccess(requestCode, result);
        try {
            ReferrerData data = BeanUtils.parseJson(result, ReferrerData.class);
            mReferrerBean = data.getData();
            // The no-data notice is hidden on every reply and shown again only when a fresh load
            // comes back empty.
            mNullData.setVisibility(View.GONE);
            mPage = mReferrerBean.getPage();
            mReferrerLv.onRefreshComplete();
            // If the reply's pageNum is below the page just requested, only pull-down is allowed;
            // for example, pageNum 3 with page 4 requested limits the list to pull-down.
            if (mPage.getPageNum() < mCurrentPage) {
                mReferrerLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mReferrerLv.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // A null or empty list means a fresh load, so the reply list backs a new adapter, and
            // an empty first page shows the no-data notice. Later pages are appended to it.
            if (mReferrerDatas == null || mReferrerDatas.isEmpty()) {
                mReferrerDatas = mReferrerBean.getRecommemdPersonList();
                mReferrerAdapter = new ReferrerAdapter(this, mReferrerDatas, R.layout.referrer_item_view);
                mReferrerLv.setAdapter(mReferrerAdapter);
                if (mReferrerDatas.isEmpty())
                    mNullData.setVisibility(View.VISIBLE);
            } else {
                // An empty later page appends nothing and also limits the list to pull-down.
                if (mReferrerBean.getRecommemdPersonList().size() != 0) {
                    mReferrerDatas.addAll(mReferrerBean.getRecommemdPersonList());
                    mReferrerAdapter.updata(mReferrerDatas);
                } else {
                    mReferrerLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            mCurrentPage = 1;
            // Setting the list to null, rather than clearing it, sends the reply into the
            // fresh-load branch, which builds a new adapter.
            mReferrerDatas = null;
            getReferrerList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is advanced before the request; from page 1, a pull-up asks for page 2.
            ++mCurrentPage;
            getReferrerList();
        }
    };
}
