/*
 * Shows the stored user's profile and referral counts, and sends taps to editing, address,
 * password, the referral lists, a full-screen head image and logout. onResume re-reads the stored
 * user into mUser. initData then fills the header views and posts one request, whose reply reaches
 * requestSuccess and fills the four count badges. The click handler reads mUser, so it sees
 * whatever onResume last loaded. With no stored user the header keeps its layout defaults and no
 * request is sent.
 */
package com.garnolor.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.activity.login.ChangePasswordActivity;
import com.garnolor.activity.recommend.ReferrerActivity;
import com.garnolor.activity.showimg.SpaceImageDetailActivity;
import com.garnolor.bean.User;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.ReferrerCountData;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.FileUtils;
import com.garnolor.utils.ImgUtils;
import com.garnolor.utils.LocalUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.HorizontalItemBar;
import com.garnolor.view.RoundImageView;
import com.tencent.android.tpush.XGPushManager;

/**
 * 个人资料
 * 
 */
public class PersonalDataActivity extends BaseAcitivity {

    @ViewInject(R.id.personal_data_user_name)
    private TextView mName;
    @ViewInject(R.id.personal_data_rank)
    private TextView mRank;
    @ViewInject(R.id.personal_data_head)
    private RoundImageView mHead;
    @ViewInject(R.id.personal_data_level)
    private TextView mLevel;

    @ViewInject(R.id.personal_data_change_details)
    private HorizontalItemBar mChangeDetails;
    @ViewInject(R.id.personal_data_address)
    private HorizontalItemBar mAddress;
    @ViewInject(R.id.personal_data_change_pwd)
    private HorizontalItemBar mChangePwd;

    @ViewInject(R.id.personal_data_referrer)
    private HorizontalItemBar mReferrer;
    @ViewInject(R.id.personal_data_referrer_one)
    private HorizontalItemBar mReferrerOne;
    @ViewInject(R.id.personal_data_referrer_two)
    private HorizontalItemBar mReferrerTwo;
    @ViewInject(R.id.personal_data_referrer_three)
    private HorizontalItemBar mReferrerThree;

    @ViewInject(R.id.logout_btn)
    private Button mLogoutBtn;
    
    /**
     * Reloaded from local storage on every onResume and null when nobody is stored; initData and
     * the head and details clicks all check it.
     */
    private User mUser;
    /**
     * Request code for the referral-count post; it is the only request this screen sends, so
     * requestSuccess does not check it.
     */
    private static final int GET_REFERRER = 1;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_data_activity);
        ViewUtils.inject(this);

        // The total row is not among the click targets below; only the three generation rows open
        // a list, so only they keep an arrow.
        mReferrer.setArrowImgVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every return to the screen, not only at creation, so the header and counts
        // are refreshed each time it comes back.
        mUser = LocalUtils.getUser(this);
        initData();
    }
    
    private void getReferrerData(){
        RequestParams params = new RequestParams();
        // Sends no body parameters; the reply is handled in requestSuccess.
        post(HttpConstant.GET_REFERRER_NUMBER, params, GET_REFERRER, true, true);
    }
    
    private void initData() {
        // With no stored user nothing is fetched and the header views keep what the layout gives
        // them.
        if(mUser != null){
            getReferrerData();
            ImageLoader.getInstance().displayImage(ImgUtils.getImgUrl(mUser.getPhoto()), mHead, Utils.getDisplayImageOptions(R.drawable.ic_personal_center_head));
            mName.setText(mUser.getNickName());
            mRank.setText(mUser.getDepict());
            mLevel.setText(mUser.getMemberLevel());
        }
    }

    @OnClick({ R.id.personal_data_head, R.id.personal_data_change_details, R.id.personal_data_address, R.id.personal_data_change_pwd,
            R.id.personal_data_referrer_one, R.id.personal_data_referrer_two, R.id.personal_data_referrer_three, R.id.logout_btn})
    public void click(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.personal_data_head:
                if (mUser == null) // 没有本地用户，就没有头像可放大
                    break;
                intent.setClass(PersonalDataActivity.this, SpaceImageDetailActivity.class);
                // The viewer URL is HttpConstant.getPath() followed by the stored photo value,
                // built separately from the ImgUtils.getImgUrl path used for the thumbnail.
                String imagUrl = HttpConstant.getPath() + mUser.getPhoto();
                intent.putExtra("images", imagUrl);
                // 保存屏幕当前item组件的位置信息
                int[] location = new int[2];
                // getLocationOnScreen fills location with x then y, and these go to the viewer
                // with the head's width and height.
                mHead.getLocationOnScreen(location);
                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);

                intent.putExtra("width", mHead.getWidth());
                intent.putExtra("height", mHead.getHeight());
                startActivity(intent);

                // 不设置Activity的切换动画
                overridePendingTransition(0, 0);

                break;
            case R.id.personal_data_change_details:
                if (mUser == null) // 没有本地用户，就没有资料可修改
                    break;
                startActivity(ChangePersonalDataActivity.class);
                break;
            case R.id.personal_data_address:
                // Address and password open without the mUser check that the head and details rows
                // need.
                startActivity(PersonalAddressActivity.class);
                break;
            case R.id.personal_data_change_pwd:
                startActivity(ChangePasswordActivity.class);
                break;
            // The three generation rows open the same list screen and differ only in the
            // generation extra, passed as the strings "1", "2" and "3".
            case R.id.personal_data_referrer_one:
                intent.setClass(PersonalDataActivity.this, ReferrerActivity.class);
                intent.putExtra("generation", "1");
                startActivity(intent);
                break;
            case R.id.personal_data_referrer_two:
                intent.setClass(PersonalDataActivity.this, ReferrerActivity.class);
                intent.putExtra("generation", "2");
                startActivity(intent);
                break;
            case R.id.personal_data_referrer_three:
                intent.setClass(PersonalDataActivity.this, ReferrerActivity.class);
                intent.putExtra("generation", "3");
                startActivity(intent);
                break;

            case R.id.logout_btn:
                //清除本地缓存，用户已经注销登陆
                FileUtils.deleteFile(FileUtils.getSavePath("cache"));
                // All stored session state is cleared before goLogin: user, account and password,
                // token and push registration. finish then drops this screen so Back cannot return
                // to a profile with no user behind it.
                LocalUtils.saveUser(PersonalDataActivity.this, null);
                LocalUtils.saveAccountAndPwd(PersonalDataActivity.this, "", "");
                LocalUtils.setToken(PersonalDataActivity.this, "");
                XGPushManager.unregisterPush(PersonalDataActivity.this);
                goLogin();
                finish();
                break;
            default:
                break;
        }
    }
    
    public void requestSuccess(int requestCode, String result) {
        super.requestSuccess(requestCode, result);
        try {
            // Any exception while parsing or setting is caught and ignored, and a reply without a
            // data object also leaves the badges unchanged.
            ReferrerCountData data = BeanUtils.parseJson(result, ReferrerCountData.class);
            if(data.getData() != null){
                // Each count becomes text through +""; mReferrer gets the total and the three
                // generation rows get their own counts.
                mReferrer.setRoundText(data.getData().getTotalCount() +"");
                mReferrerOne.setRoundText(data.getData().getOneCount() +"");
                mReferrerTwo.setRoundText(data.getData().getTwoCount() +"");
                mReferrerThree.setRoundText(data.getData().getThreeCount() +"");
            }
        } catch (Exception e) {
            
        }
    };
}
