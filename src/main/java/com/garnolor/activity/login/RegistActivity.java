/*
 * Runs the sign-up screen: typing an 11-character phone number asks the server whether it is
 * already taken, and a free number enables the auth-code and register buttons. A successful
 * auth-code request starts a 120-second countdown, driven by MyTimer on a Timer thread and shown
 * through mHandler. The register button checks the 6-character code with the server first, and
 * only a successful check calls regist, whose reply saves the user and opens MainActivity. Every
 * request goes through post with one of the request constants, and requestSuccess switches on that
 * code. The flags mIsOnce, mReferrenerIsCheck and mReferrenerIsOk are shared by both text watchers
 * and by the replies.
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
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.bean.JsonStringBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.UserData;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.LocalUtils;
import com.garnolor.utils.Utils;
import com.tencent.android.tpush.XGPushConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 */
public class RegistActivity extends BaseAcitivity implements TextWatcher{
	//activity's unique request state code 
	private static final int GET_AUTH_CODE = 1;
	/**
	 * Each constant is passed to post and comes back as the requestCode that requestSuccess
	 * switches on, so the values must stay distinct.
	 */
	private static final int CHECK_PHONE = 2;
	private static final int CHECK_AUTH_CODE = 3;
	private static final int REGIST = 4;
	private static final int CHECK_REFERRER = 5;
	private static final int CHECK_INVITATION = 6;
	private static final int IS_CHECK_REFERRER = 7;
	//phone
	@ViewInject(R.id.regist_phone)
	private EditText mPhone;

	//referrer phone
	@ViewInject(R.id.regist_referrer_phone)
	private EditText mReferrerPhone;

	//get auth_code btn
	@ViewInject(R.id.regist_get_auth_code)
	private Button mGetAuthCodeBtn;

	//auth_code text
	@ViewInject(R.id.regist_auth_code)
	private EditText mAuthCode;

	//pwd input et
	@ViewInject(R.id.regist_pwd)
	private EditText mPwd;

	//regist btn
	@ViewInject(R.id.regist_btn)
	private Button mRegistBtn;

	//定时handler
	private Handler mHandler;

	//判断输入是否仅为一次
	private boolean mIsOnce;

	/**
	 * Set by the phone watcher on an 11-character entry and read again from the field in regist;
	 * it is used for the auth-code requests and for the saved account.
	 */
	private String mPhoneStr;
	private String mInvitationStr;
	private String mPwdStr;

	//推荐人是否存在
	private boolean mReferrenerIsOk = true;
	//定时器
	private Timer timer;
	//计时器
	private MyTimer myTimer;
	//计时秒
	private int timeNum = 120;

	/**
	 * Filled from the IS_CHECK_REFERRER reply; until that reply arrives the referrer counts as
	 * optional.
	 */
	private boolean mReferrenerIsCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_activity);
		ViewUtils.inject(this);
		// The reply sets mReferrenerIsCheck, and also resets mReferrenerIsOk to true only when no
		// referrer is required.
		isReferrenerCheck();

		mPhone.addTextChangedListener(this);

		mReferrerPhone.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()!=0){
					// When a referrer is required, any edit marks it not OK until a CHECK_REFERRER
					// or CHECK_INVITATION reply sets it back to true.
					if(before>0||count>0){
						mIsOnce = true;

						if(mReferrenerIsCheck){
							mReferrenerIsOk = false;
						}
					}

					if(s.length()==8){//如果是邀请码
						mInvitationStr = s.toString();
						
						// Integer.valueOf on a char widens it to its character code, not its digit
						// value, so the comparison below works on that code.
						int first = Integer.valueOf(s.charAt(0));
						
						if(first >= 50){
							checkInvitationCode();
						}
					}
					
					if(s.length()<11){
						mReferrerPhone.setTextColor(getResources().getColor(R.color.text_color_gray));
					}

					// mIsOnce is shared with the phone watcher, so an edit in either field can arm
					// this 11-character check.
					if(s.length()==11&&mIsOnce){
						String referrerStr = s.toString();
						if(!Utils.isMobileNO(referrerStr)){
							toast(RegistActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG);
							return;
						}
						RequestParams params = new RequestParams();
						params.addBodyParameter("phoneNumber", referrerStr);
						post(HttpConstant.REGIST_CHECK_PHONE, params, CHECK_REFERRER);
					}
				}else{//清空邀请人：未要求填写时可以注册
					// With the field emptied, registration may go ahead only if the server did not
					// require a referrer.
					mReferrenerIsOk = !mReferrenerIsCheck;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@OnClick({R.id.regist_get_auth_code, R.id.regist_btn})
	public void click(View v){
		switch (v.getId()) {
		case R.id.regist_get_auth_code://获取验证码
			getAuthCode();
			break;

		case R.id.regist_btn://检查验证码后注册
			// This starts the chain checkAuthCode, then a CHECK_AUTH_CODE reply, then regist, then
			// a REGIST reply.
			checkAuthCode();
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(before>0||count>0){
			// Any insertion or deletion arms the check, and a "free" CHECK_PHONE reply disarms it
			// again.
			mIsOnce = true;
		}

		if(s.length()<11){
			mPhone.setTextColor(getResources().getColor(R.color.text_color_gray));
		}

		// Example: after the eleventh digit is typed, s.length() is 11 and mIsOnce is true, so a
		// number that passes isMobileNO is posted as CHECK_PHONE.
		if(s.length()==11&&mIsOnce){
			mPhoneStr = s.toString();
			if(!Utils.isMobileNO(mPhoneStr)){
				toast(this, "请输入正确的手机号", Toast.LENGTH_LONG);
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("phoneNumber", mPhoneStr);
			post(HttpConstant.REGIST_CHECK_PHONE, params, CHECK_PHONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}

	/**
	 * 查询是否必须填写推荐人
	 */
	private void isReferrenerCheck(){
		RequestParams params = new RequestParams();
		post(HttpConstant.IS_CHECK_REFERRER, params, IS_CHECK_REFERRER, false, true);
	}

	/**
	 * 获取验证码
	 */
	private void getAuthCode(){
		// Resets the countdown so that a new request after expiry counts from 120 again.
		timeNum = 120;
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNumber", mPhoneStr);
		params.addBodyParameter("function", "register");
		post(HttpConstant.REGIST_GET_CODE, params,GET_AUTH_CODE,false, true);
	}

	/**
	 * 检查验证码
	 */
	private void checkAuthCode(){
		String code = mAuthCode.getText().toString().trim();
		// The text is trimmed first, so "12345" or "1234567" is rejected here without any request
		// being sent.
		if(code==null||"".equals(code)||code.length()!=6){
			toast(this,"请输入正确的验证码",Toast.LENGTH_LONG);
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNumber", mPhoneStr);
		params.addBodyParameter("function", "register");
		params.addBodyParameter("validationCode", code);
		post(HttpConstant.REGIST_CHECK_CODE, params,CHECK_AUTH_CODE);
	}

	/**
	 * 检查邀请码
	 */
	private void checkInvitationCode(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("invitationCode", mInvitationStr);
		post(HttpConstant.CHECK_INVITATION_CODE, params, CHECK_INVITATION, true, true);
	}

	/**
	 * 注册
	 */
	private void regist(){
		// Read again from the field, because mPhoneStr is only set when the watcher saw exactly 11
		// characters.
		mPhoneStr = mPhone.getText().toString().trim();

		// The referrer gate comes before the phone and password checks, so its toast takes
		// precedence.
		if(!mReferrenerIsOk){
			toast(this, "请输入正确的邀请人手机号！", Toast.LENGTH_LONG);
			return;
		}

		if(!Utils.isMobileNO(mPhoneStr)){
			toast(this, "请输入正确的手机号", Toast.LENGTH_LONG);
			return;
		}

		mPwdStr = mPwd.getText().toString().trim();
		// The trimmed length must be 6 to 15; for example "abc12" (5 characters) is rejected.
		if(mPwd==null||"".equals(mPwdStr)||mPwdStr.length()<6||mPwdStr.length()>15){
			toast(this,"请输入的6~15位密码", Toast.LENGTH_LONG);
			return;
		}

		String referrerPhone = mReferrerPhone.getText().toString();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userInfo.phoneNumber", mPhoneStr);
		params.addBodyParameter("userInfo.pwd", Utils.getSHA256Password(mPwdStr));
		// A referrer value that passes isMobileNO is sent as recommendPerson, and any other
		// non-empty text is sent as invitationCode.
		if(referrerPhone!=null&&!"".equals(referrerPhone)){
			if(Utils.isMobileNO(referrerPhone)){
				params.addBodyParameter("userInfo.recommendPerson", referrerPhone);
			}else{
				params.addBodyParameter("invitationCode", referrerPhone);
			}
		}
		params.addBodyParameter("userInfo.deviceToken", XGPushConfig.getToken(this));//推送设备token
		params.addBodyParameter("userInfo.deviceUuid", Utils.getDeviceUuid(this));//设备uuid
		post(HttpConstant.REGIST, params, REGIST, false, true);
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case GET_AUTH_CODE://获取验证码成功后开始倒计时
			JsonStringBean js=null; 
			try {
				js= BeanUtils.parseJson(result, JsonStringBean.class);
				if(js.isSuccess()){
					mRegistBtn.setEnabled(true);
					// Cancelling the old Timer stops ticks from a previous request from stacking
					// with the new countdown.
					if(timer!=null){
						timer.cancel();
					}
					timer = new Timer();
					myTimer = new MyTimer();
					// The first tick comes after one second and then one each second: the first
					// tick makes timeNum 119 and the button shows "重新获取（119）", and the 120th tick
					// reaches 0 and restores the button.
					timer.schedule(myTimer, 1000, 1000);
					// The handler is assigned just after scheduling, and the first tick is a full
					// second later.
					mHandler = new Handler(new Handler.Callback() {

						@Override
						public boolean handleMessage(Message msg) {
							if(timeNum > 0){
								mGetAuthCodeBtn.setTextColor(getResources().getColor(R.color.text_color_gray));
								mGetAuthCodeBtn.setText("重新获取（"+timeNum+"）");
								mGetAuthCodeBtn.setEnabled(false);
							}else{
								int enabledColor = getResources().getColor(R.color.text_color_orange);
								mGetAuthCodeBtn.setTextColor(enabledColor);
								mGetAuthCodeBtn.setText("获取验证码");
								mGetAuthCodeBtn.setEnabled(true);
								// Stops further ticks once the countdown reaches zero, so timeNum
								// does not go below 0.
								timer.cancel();
							}
							return false;
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case CHECK_PHONE://注册--检查手机号是否存在
			try {
				JsonBooleanBean jb = BeanUtils.parseJson(result, JsonBooleanBean.class);
				// isData true means the number already belongs to a user, so the field turns red
				// and both buttons stay as they were.
				if(jb.isData()){//手机号已存在
					mPhone.setTextColor(Color.RED);
					toast(RegistActivity.this, "该手机号已存在用户，请重新输入", Toast.LENGTH_LONG);
				}else{//可以注册
					// Clearing mIsOnce means the field must be edited again before another
					// CHECK_PHONE is sent.
					mIsOnce = false;
					mGetAuthCodeBtn.setEnabled(true);
					mRegistBtn.setEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case CHECK_AUTH_CODE://注册--检查是否成功
			try {
				JsonStringBean codeResult = BeanUtils.parseJson(result, JsonStringBean.class);
				if(codeResult.isSuccess()){
					// Registration runs only after the server accepts the code; otherwise the
					// server's data text is shown.
					regist();
				}else{
					toast(this, codeResult.getData(), Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case REGIST://检查注册
			try {
				UserData ud = BeanUtils.parseJson(result, UserData.class);
				// The user, token and hashed credentials are stored before MainActivity opens, and
				// finish removes this screen from the back stack.
				if(ud.isOk()){
					//保存用户信息
					LocalUtils.saveUser(this, ud.getData());
					LocalUtils.setToken(RegistActivity.this, ud.getData().getToken());
					LocalUtils.setIsSavePwd(this, true);
					LocalUtils.saveAccountAndPwd(this, mPhoneStr, Utils.getSHA256Password(mPwdStr));

					startActivity(MainActivity.class);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case CHECK_REFERRER://检查推荐人手机号是否存在
			try {
				JsonBooleanBean jb = BeanUtils.parseJson(result, JsonBooleanBean.class);
				if(jb.isData()){//推荐人存在
					mIsOnce = false;
					mReferrenerIsOk = true;
				}else{//推荐人不存在
					mReferrenerIsOk = false;
					mReferrerPhone.setTextColor(Color.RED);
					toast(RegistActivity.this, "该手机号不存在用户，请重新输入", Toast.LENGTH_LONG);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case CHECK_INVITATION://检查邀请码有效性
			try {
				JsonStringBean invitationResult = BeanUtils.parseJson(result, JsonStringBean.class);
				// "no" and "my" both reject the code and clear mInvitationStr.
				if("no".equals(invitationResult.getData())){//邀请码不存在
					mReferrerPhone.setTextColor(Color.RED);
					mInvitationStr = null;
					mReferrenerIsOk = false;
					toast("邀请码不正确");
				}else if("my".equals(invitationResult.getData())){//邀请码不能为自己的邀请码
					mReferrerPhone.setTextColor(Color.RED);
					mInvitationStr = null;
					mReferrenerIsOk = false;
					toast("邀请码不正确");
				}else if("yes".equals(invitationResult.getData())){
					mReferrenerIsOk = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case IS_CHECK_REFERRER:
			try {
				JsonBooleanBean jb = BeanUtils.parseJson(result, JsonBooleanBean.class);
				// Being required means the referrer starts out not OK, so it must be filled in and
				// confirmed before regist will proceed.
				mReferrenerIsCheck = jb.isData();
				mReferrenerIsOk = !mReferrenerIsCheck;
				if(mReferrenerIsCheck){
					mReferrerPhone.setHint("");
				}else{
					mReferrerPhone.setHint("请填写邀请码");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so no further ticks reach mHandler after the screen is gone.
		if(timer!=null){
			timer.cancel();
		}
	}

	private class MyTimer extends TimerTask {

		@Override
		public void run() {
			// This runs on the Timer's thread, so the button is only changed in the handler
			// callback that this message triggers.
			timeNum--;
			mHandler.sendEmptyMessage(1);
		}
	}
}
