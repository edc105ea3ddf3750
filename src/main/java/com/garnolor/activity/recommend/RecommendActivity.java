/*
 * Displays the referral screen from recommend_activity; xUtils injection binds the referrer phone
 * field and the invite-code button, and routes right_btn clicks to click.
 */
package com.garnolor.activity.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;

/**
 * Description:推荐
 */
public class RecommendActivity extends BaseAcitivity {
    @ViewInject(R.id.referer_phone)
    private EditText mRefererPhone;
    @ViewInject(R.id.referer_send_invite_code)
    private Button mSendCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_activity);
        // Injection must come after setContentView so the annotated IDs resolve against the
        // inflated layout.
        ViewUtils.inject(this);

    }

    @OnClick({R.id.right_btn})
    public void click(View view) {

    }
}
