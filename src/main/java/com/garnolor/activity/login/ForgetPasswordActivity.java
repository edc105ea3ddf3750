/*
 * Resets a forgotten password through a phone verification flow, with each server reply routed by
 * request code in requestSuccess. Typing an 11th digit in the phone field triggers a lookup
 * (CHECK_PHONE); a positive reply enables the code and submit buttons. Requesting a code
 * (GET_AUTH_CODE) starts a 120-second countdown that a TimerTask drives through a main-thread
 * Handler. Submit first verifies the 6-character code (CHECK_AUTH_CODE); only a passing check
 * calls forgetPwd, which posts the hashed new password (SUBMIT). Success clears the stored
 * password and returns to login.
 */
package com.garnolor.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.garnolor.bean.JsonStringBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.LocalUtils;
import com.garnolor.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @description 忘记密码
 * 
 * @project GarnoLor
 * 
 */
public class ForgetPasswordActivity extends BaseAcitivity implements TextWatcher {

	@ViewInject(R.id.forget_pwd_phone)
	private EditText mPhone;
	@ViewInject(R.id.forget_auth_code)
	private EditText mAuthCode;
	@ViewInject(R.id.forget_get_auth_code)
	private Button mGetAuthCodeBtn;
	@ViewInject(R.id.forget_new_pwd1)
	private EditText mNewPwd1;
	@ViewInject(R.id.forget_new_pwd2)
	private EditText mNewPwd2;
	@ViewInject(R.id.forget_submit)
	private Button mSubmitBtn;

	/**
	 * Phone number that getAuthCode and checkAuthCode send. It is captured when the field reaches
	 * 11 characters and re-read in forgetPwd, so it stays null until the first 11-character entry.
	 */
	private String mPhoneStr;
	private MyTimer myTimer;
	private Timer timer;
	/**
	 * Seconds left in the countdown. MyTimer decrements it on the Timer thread and the Handler
	 * reads it on the main thread; it goes back to 120 when it reaches 0.
	 */
	private int timeNum = 120;
	/**
	 * Created while handling the GET_AUTH_CODE response, so its callback runs on the thread that
	 * handles responses; MyTimer posts empty messages to it.
	 */
	private Handler mHandler;
	/**
	 * Set by any edit that inserts or removes characters and cleared once the server accepts the
	 * number. Because every real edit sets it again before the length test, it only holds back the
	 * lookup on callbacks that change nothing.
	 */
	private boolean mIsOnce;

	/**
	 * Request codes passed to post and returned to requestSuccess to tell the four replies apart.
	 */
	private static final int GET_AUTH_CODE = 1;
	private static final int CHECK_AUTH_CODE = 2;
	private static final int SUBMIT = 3;
	private static final int CHECK_PHONE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_activity);
		ViewUtils.inject(this);
		mPhone.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (before > 0 || count > 0) {
			mIsOnce = true;
		}
		// Any length below 11 turns the text gray again, clearing the red mark left by a rejected
		// number.
		if (s.length() < 11) {
			mPhone.setTextColor(getResources().getColor(
					R.color.text_color_gray));
		}
		// The lookup fires only at exactly 11 characters. Typing the 11th digit sends it, while a
		// 12-character entry does not.
		if (s.length() == 11 && mIsOnce) {
			mPhoneStr = s.toString();
			if (!Utils.isMobileNO(mPhoneStr)) {
				toast(this, "请输入正确的手机号", Toast.LENGTH_LONG);
				return;
			} else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("phoneNumber", mPhoneStr);
				post(HttpConstant.REGIST_CHECK_PHONE, params, CHECK_PHONE);
			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@OnClick({ R.id.forget_get_auth_code, R.id.forget_submit })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.forget_get_auth_code:
			getAuthCode();
			break;
		case R.id.forget_submit:
			checkAuthCode();
			break;
		}
	}

	private void getAuthCode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNumber", mPhoneStr);
		params.addBodyParameter("function", "forgetPwd");
		post(HttpConstant.REGIST_GET_CODE, params, GET_AUTH_CODE, false, true);
	}

	private void checkAuthCode() {
		String code = mAuthCode.getText().toString().trim();
		// The trimmed code must be exactly 6 characters, so "12345" is rejected locally without a
		// request.
		if (code == null || "".equals(code) || code.length() != 6) {
			toast(this, "请输入正确的验证码", Toast.LENGTH_LONG);
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNumber", mPhoneStr);
		params.addBodyParameter("function", "forgetPwd");
		params.addBodyParameter("validationCode", code);
		post(HttpConstant.REGIST_CHECK_CODE, params, CHECK_AUTH_CODE);

	}

	private void forgetPwd() {

		// The number is re-read from the field and checked only for format here, so a number
		// edited after the server lookup is not looked up again.
		mPhoneStr = mPhone.getText().toString().trim();
		if (!Utils.isMobileNO(mPhoneStr)) {
			toast(this, "请输入正确的手机号", Toast.LENGTH_LONG);
			return;
		}
		String pwd1 = mNewPwd1.getText().toString().trim();
		if (pwd1 == null || "".equals(pwd1) || pwd1.length() < 6
				|| pwd1.length() > 15) {
			toast(this, "请输入的6~15位密码", Toast.LENGTH_LONG);
			return;
		}
		String pwd2 = mNewPwd2.getText().toString().trim();
		if (!pwd1.equals(pwd2)) {
			toast(this, "两次密码不一致", Toast.LENGTH_LONG);
			return;
		} else {
			// Hashing happens only after both entries match, so the plain text is never posted.
			pwd1 = Utils.getSHA256Password(pwd1);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNumber", mPhoneStr);
		params.addBodyParameter("newPassword", pwd1);
		post(HttpConstant.FORGET_PWD, params, SUBMIT, false, true);

	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case GET_AUTH_CODE:// 获取验证码
			JsonStringBean js = BeanUtils.parseJson(result,
					JsonStringBean.class);
			if ("success".equals(js.getData())) {
				mSubmitBtn.setEnabled(true);
				// 开启计时器
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				myTimer = new MyTimer();
				// The first tick comes after 1 s and then every 1 s, so 120 ticks pass before the
				// button is offered again.
				timer.schedule(myTimer, 1000, 1000);
				mHandler = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						// During the countdown the button is gray, disabled and shows the seconds
						// left, e.g. 119 after the first tick.
						if (timeNum > 0) {
							mGetAuthCodeBtn
									.setTextColor(getResources().getColor(
											R.color.text_color_gray));
							mGetAuthCodeBtn.setText("重新获取（" + timeNum + "）");
							mGetAuthCodeBtn.setEnabled(false);
						} else {
							// At zero the counter resets for the next request, the button is
							// restored and this timer stops.
							timeNum = 120;
							int color = getResources().getColor(
									R.color.text_color_orange);
							mGetAuthCodeBtn.setTextColor(color);
							mGetAuthCodeBtn.setText("获取验证码");
							mGetAuthCodeBtn.setEnabled(true);
							timer.cancel();
						}
						return false;
					}
				});

			}
			break;
		case CHECK_AUTH_CODE:// 验证码验证
			JsonStringBean codeResult = BeanUtils.parseJson(result,
					JsonStringBean.class);
			// On failure the server's data string is shown as the message.
			if (codeResult.isSuccess()) {
				forgetPwd();
			} else {
				toast(this, codeResult.getData(), Toast.LENGTH_SHORT);
			}
			break;
		case SUBMIT:
			JsonBooleanBean resetResult = BeanUtils.parseJson(result,
					JsonBooleanBean.class);
			if (resetResult.isData()) {
				// The phone number becomes the stored account, so the login screen pre-fills it.
				// The stored password is emptied so no old hash is filled in.
				LocalUtils.saveAccountAndPwd(this, mPhoneStr, "");
				goLogin();
				finish();
			}
			break;
		case CHECK_PHONE:
			JsonBooleanBean jb = BeanUtils.parseJson(result,
					JsonBooleanBean.class);
			if (jb.isData()) {
				// Clearing the flag here is undone by the next real edit.
				mIsOnce = false;
				mGetAuthCodeBtn.setEnabled(true);
				mSubmitBtn.setEnabled(true);
			} else {
				// The red text stays until the length drops below 11.
				mPhone.setTextColor(Color.RED);
				toast(this, "该手机号不存在用户，请重新输入", Toast.LENGTH_LONG);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops ticks from reaching the Handler after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	private class MyTimer extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread; only the Handler touches the views.
			timeNum--;
			mHandler.sendEmptyMessage(1);
		}
	}

}
