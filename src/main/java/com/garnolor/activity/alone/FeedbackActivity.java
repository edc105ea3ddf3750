/*
 * Collects feedback text and posts it. The button runs feedBack, which checks the length, strips
 * emoji through Utils.filterEmoji and posts the text under "suggestionContent". requestSuccess
 * parses a JsonBooleanBean. When its data is true it thanks the user and closes the screen.
 */
package com.garnolor.activity.alone;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.Utils;

/**
 * description ： 意见反馈
 * 
 */
public class FeedbackActivity extends BaseAcitivity {

    @ViewInject(R.id.feedback_et)
    private EditText mContent;
    @ViewInject(R.id.feedback_btn)
    private Button mSendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.feedback_activity);
	ViewUtils.inject(this);
    }

    @OnClick({ R.id.feedback_btn })
    public void click(View v) {
	feedBack();
    }

    /**
     * 提交反馈意见
     */
    private void feedBack() {
	String content = mContent.getText().toString().trim();
	// The trimmed length must be between 15 and 252 inclusive. For example, 14 characters shows
	// the toast and stops, while 252 characters passes.
	if (content == null || content.length() < 15 || content.length() > 252) {
	    toast(this, "内容文字个数为15~252个字", Toast.LENGTH_SHORT);
	    return;
	}
	// Emoji are filtered after the length check, so the text sent can fall below 15 characters
	// once emoji are removed.
	content = Utils.filterEmoji(this, content);
	RequestParams params = new RequestParams();
	params.addBodyParameter("suggestionContent", content);
	post(HttpConstant.FEEDBACK, params, 1, true);
    }

    @Override
    public void requestSuccess(int requestCode, String result) {
	super.requestSuccess(requestCode, result);

	try {
	    JsonBooleanBean jb = BeanUtils.parseJson(result,
		    JsonBooleanBean.class);
	    // When data is false nothing is shown and the screen stays open, so the user can send
	    // again.
	    if (jb.isData()) {
		toast(this, "您的反馈已提交成功，感谢您的反馈。", Toast.LENGTH_SHORT);
		finish();
	    }
	} catch (Exception e) {
	    // On a parse failure the raw response is logged under the "demoAppError" tag before the
	    // stack trace.
	    Log.d("demoAppError", result);
	    e.printStackTrace();
	}
    }
}
