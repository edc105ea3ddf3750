/*
 * Shows one referred user, passed as the serializable extra "referrerUser", with avatar, nickname,
 * description and member level, followed by that user's consumption log. The log loads 5 entries
 * per page, and further pages come from a "more" button. requestSuccess appends CONSUME replies
 * and updates the button. REFERRER replies are handled with the same pattern, using a separate
 * list, page and button.
 */
package com.garnolor.activity.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.adapter.recommend.ConsumeAdapter;
import com.garnolor.adapter.recommend.ReferrerAdapter;
import com.garnolor.bean.ConsumeBean;
import com.garnolor.bean.User;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.ConsumeData;
import com.garnolor.data.Page;
import com.garnolor.data.ReferrerData;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.ImgUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.ListViewInScrollView;
import com.garnolor.view.RoundImageView;

import java.util.List;

/**
 * Description:推荐人详细
 */
public class ReferrerDetailActivity extends BaseAcitivity {

    /**
     * initData reads this user's fields directly, so the intent must carry the extra.
     */
    private User mReferrerUser;
    @ViewInject(R.id.referrer_detail_head)
    private RoundImageView mHead;
    @ViewInject(R.id.referrer_detail_user_name)
    private TextView mName;//昵称
    @ViewInject(R.id.referrer_detail_rank)
    private TextView mRank;//等级
    @ViewInject(R.id.referrer_detail_level)
    private TextView mLevel;//成员等级


    /**
     * Request code for a consumption-log page.
     */
    private static final int CONSUME = 1;
    private List<ConsumeBean> mConsumeDatas;
    private ConsumeAdapter mConsumeAdapter;
    @ViewInject(R.id.referrer_detail_consume_list)
    private ListViewInScrollView mConsumeLv;
    private Page mConsumePage;
    /**
     * Page counter for the log; the more button increments it before each request.
     */
    private int mConsumeCurrentPage = 1;
    @ViewInject(R.id.referrer_detail_consume_add_more)
    private TextView mConsumeMoreBtn;//消费更多
    @ViewInject(R.id.referrer_detail_consume_lay)
    private LinearLayout mConsumeLay;//消费LAY

    /**
     * Request code for a referrer-list page; replies fill the second list and its more button.
     */
    private static final int REFERRER = 2;
    private List<User> mReferrerDatas;
    private ReferrerAdapter mReferrerAdapter;
    @ViewInject(R.id.referrer_detail_referrer_list)
    private ListViewInScrollView mReferrerLv;
    private Page mReferrerPage;
    private int mReferrerCurrentPage = 1;
    @ViewInject(R.id.referrer_detail_referrer_add_more)
    private TextView mReferrerMoreBtn;//推荐更多
    @ViewInject(R.id.referrer_detail_referrer_lay)
    private LinearLayout mReferrerLay;//推荐人List Layout
    /**
     * Static, so its value is shared by all instances and outlives the activity; nothing in this
     * class changes it.
     */
    public static int mReferrerLevel = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referrer_detail_activity);
        ViewUtils.inject(this);
        mReferrerUser = (User) getIntent().getSerializableExtra("referrerUser");
        initData();

    }

    private void initData() {
        // The avatar URL is built from the user's photo field and loaded asynchronously by
        // Universal Image Loader.
        ImageLoader.getInstance().displayImage(ImgUtils.getImgUrl(mReferrerUser.getPhoto()), mHead, Utils.getDisplayImageOptions());
        mName.setText(mReferrerUser.getNickName());
        mRank.setText(mReferrerUser.getDepict());
        mLevel.setText(mReferrerUser.getMemberLevel());
        // Only the consumption log is fetched on start.
        getConsumeData();

    }

    /**
     * All three IDs reach this handler, but only the consumption more button acts; the others fall
     * through to default.
     */
    @OnClick({R.id.referrer_detail_consume_add_more, R.id.referrer_detail_referrer_add_more, R.id.referrer_detail_after})
    public void click(View view) {
        switch (view.getId()) {

            case R.id.referrer_detail_consume_add_more://消费更多
                // Advancing first means the first click fetches page 2, since page 1 was loaded at
                // start.
                ++mConsumeCurrentPage;
                getConsumeData();
                break;
            default:
                break;
        }
    }

    private void getConsumeData() {
        RequestParams params = new RequestParams();
        // UI_TOP puts this request at the front of the xUtils task queue.
        params.setPriority(Priority.UI_TOP);
        params.addBodyParameter("userId", String.valueOf(mReferrerUser.getUserId()));
        params.addBodyParameter("page.currentPage", String.valueOf(mConsumeCurrentPage));
        params.addBodyParameter("page.pageSize", "5");
        post(HttpConstant.CONSUME_LOG, params, CONSUME, true);
    }

    @Override
    public void requestSuccess(int requestCode, String result) {
        super.requestSuccess(requestCode, result);
        switch (requestCode) {
            case CONSUME:
                try {
                    ConsumeData data = BeanUtils.parseJson(result, ConsumeData.class);
                    // The page is stored before the emptiness check, so it reflects even an empty
                    // reply.
                    mConsumePage = data.getData().getPage();

                    if (data.getData().getConsumptionList() != null && !data.getData().getConsumptionList().isEmpty()) {
                        // Label and enabled state are restored here because an earlier empty reply
                        // may have changed them.
                        mConsumeMoreBtn.setText(R.string.look_more);
                        mConsumeMoreBtn.setEnabled(true);
                        // The button is visible only while the server reports a next page.
                        if (mConsumePage.isHasNext()) {
                            mConsumeMoreBtn.setVisibility(View.VISIBLE);
                        } else {
                            mConsumeMoreBtn.setVisibility(View.GONE);
                        }
                        // On the first non-empty reply, the reply list becomes the adapter's
                        // backing list; later pages are appended to it and pushed through updata.
                        if (mConsumeDatas == null || mConsumeDatas.isEmpty()) {
                            mConsumeDatas = data.getData().getConsumptionList();
                            mConsumeAdapter = new ConsumeAdapter(this, mConsumeDatas, R.layout.consume_item_view);
                            mConsumeLv.setAdapter(mConsumeAdapter);
                        } else {
                            mConsumeDatas.addAll(data.getData().getConsumptionList());
                            mConsumeAdapter.updata(mConsumeDatas);
                        }

                    } else {
                        // An empty reply disables the button and shows no_data but leaves its
                        // visibility unchanged.
                        mConsumeMoreBtn.setText(R.string.no_data);
                        mConsumeMoreBtn.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REFERRER:
                ReferrerData data = BeanUtils.parseJson(result, ReferrerData.class);
                // Follows the consumption case: the page sets the button's visibility, and the
                // first non-empty reply creates the adapter while later ones append.
                if (data.getData().getRecommemdPersonList() != null && !data.getData().getRecommemdPersonList().isEmpty()) {
                    mReferrerPage = data.getData().getPage();
                    mReferrerMoreBtn.setText(R.string.look_more);
                    mReferrerMoreBtn.setEnabled(true);
                    if (mReferrerPage.isHasNext()) mReferrerMoreBtn.setVisibility(View.VISIBLE);
                    else mReferrerMoreBtn.setVisibility(View.GONE);
                    if (mReferrerDatas == null || mReferrerDatas.isEmpty()) {
                        mReferrerDatas = data.getData().getRecommemdPersonList();
                        mReferrerAdapter = new ReferrerAdapter(this, mReferrerDatas, R.layout.referrer_item_view);
                        mReferrerLv.setAdapter(mReferrerAdapter);
                    } else {
                        mReferrerDatas.addAll(data.getData().getRecommemdPersonList());
                        mReferrerAdapter.updata(mReferrerDatas);
                    }
                } else {
                    // An empty referrer reply disables the button with the no_data label.
                    mReferrerMoreBtn.setText(R.string.no_data);
                    mReferrerMoreBtn.setEnabled(false);
                }

                break;

        }
    }
}
