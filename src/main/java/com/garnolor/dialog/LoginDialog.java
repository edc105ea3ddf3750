/*
 * Login dialog that checks a phone number and password, posts them with device identifiers and
 * reacts to the server reply. A submit click runs login(), which validates the input in order,
 * hashes the password and sends an asynchronous POST whose result arrives in mCallBack. On success
 * the callback stores the session and closes the dialog; otherwise it shows the password error
 * text. The close, forgot-password and register views dismiss the dialog or start the matching
 * activity through mContext. The save-password choice is tracked in mIsSave and saved only after a
 * successful login.
 */
package com.garnolor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garnolor.R;
import com.garnolor.activity.login.ForgetPasswordActivity;
import com.garnolor.activity.login.RegistActivity;
import com.garnolor.bean.User;
import com.garnolor.constant.HttpConstant;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.LocalUtils;
import com.garnolor.utils.Utils;
import com.tencent.android.tpush.XGPushConfig;

public class LoginDialog extends Dialog implements View.OnClickListener
{

	private ImageView mCloseBtn;
	private EditText mAccountEt;
	private EditText mPwdEt;
	private TextView mPwdErrorTv;
	private TextView mForgetPwdTv;
	private TextView mRegistTv;
	private CheckBox mSavePwdCb;
	private Button mLogingBtn;
	private LoginListener mLoginListener;

	private String mAccountStr;
	private String mPwdStr;
	/**
	 * Mirrors the check box: it is set in initListener and updated on every check change, so it
	 * holds the box's state when the reply arrives.
	 */
	private boolean mIsSave;

	private Context mContext;
	private HttpUtils mHttp;

	/**
	 * 设置登录状态监听
	 * @param l
     */
	public void setLoginListener(LoginListener l) {
		this.mLoginListener = l;
	}

	public LoginDialog(Context context)
	{
		// Delegates to the themed constructor, then sets the context and the HTTP client that
		// login() and the activity launches use.
		this(context, R.style.MyDialogStyle);
		this.mContext = context;
		mHttp = new HttpUtils();
	}

	public LoginDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public LoginDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog);
		// 初始化组件
		initView();
	}

	// 初始化组件
	private void initView()
	{
		mCloseBtn = (ImageView) findViewById(R.id.login_dialog_close);
		mAccountEt = (EditText) findViewById(R.id.login_dialog_account);
		mPwdEt = (EditText) findViewById(R.id.login_dialog_pwd);
		mPwdErrorTv = (TextView) findViewById(R.id.login_dialog_pwd_error);
		mForgetPwdTv = (TextView) findViewById(R.id.login_dialog_forget_pwd_btn);
		mRegistTv = (TextView) findViewById(R.id.login_dialog_regist);
		mSavePwdCb = (CheckBox) findViewById(R.id.login_dialog_save_pwd);
		mLogingBtn = (Button) findViewById(R.id.login_dialog_submit);

		initListener();
	}

	// 初始化点击事件
	private void initListener()
	{
		mCloseBtn.setOnClickListener(this);
		mForgetPwdTv.setOnClickListener(this);
		mRegistTv.setOnClickListener(this);
		mLogingBtn.setOnClickListener(this);
		// Read once before the change listener exists, so a box the user never touches still
		// yields its initial state.
		mIsSave = mSavePwdCb.isChecked();
		mSavePwdCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						mIsSave = mSavePwdCb.isChecked();
					}
				});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.login_dialog_close:
				dismiss();
				break;
			case R.id.login_dialog_forget_pwd_btn:
				Intent forgetPwdIntent = new Intent(mContext,
						ForgetPasswordActivity.class);
				mContext.startActivity(forgetPwdIntent);
				break;
			case R.id.login_dialog_submit:
				login();
				break;
			case R.id.login_dialog_regist:
				Intent registIntent = new Intent(mContext,
						RegistActivity.class);
				mContext.startActivity(registIntent);
				break;
		}
	}

	// 登录请求
	private void login()
	{
		mAccountStr = mAccountEt.getText().toString().trim();
		mPwdStr = mPwdEt.getText().toString().trim();
		// 非空校验
		if (mAccountStr != null && !"".equals(mAccountStr))
		{
			// This check runs only after the account is non-empty, so an empty account is reported
			// first; a non-mobile account is reported only once both fields are filled.
			if (mPwdStr != null && !"".equals(mPwdStr))
			{
				// 加密密码
				mPwdStr = Utils.getSHA256Password(mPwdStr);
				// 账号合法性校验
				if (Utils.isMobileNO(mAccountStr))
				{
					// 发送http请求
					// 创建参数集合
					RequestParams params = new RequestParams();
					// The request is asynchronous: login() returns at once and mCallBack later
					// reads mAccountStr and mPwdStr, so those fields must still hold this
					// attempt's values when the reply arrives.
					params.addBodyParameter("phoneNumber", mAccountStr);
					params.addBodyParameter("password", mPwdStr);
					// 获取设备唯一标识
					params.addBodyParameter("deviceUuid", Utils.getDeviceUuid(mContext));
					// 获取信鸽推送token
					params.addBodyParameter("deviceToken", XGPushConfig.getToken(mContext));
					// 发起请求
					mHttp.send(HttpRequest.HttpMethod.POST,
							HttpConstant.getPath() + HttpConstant.USERLOGIN, params,
							mCallBack);
				} else {
					Toast.makeText(mContext, "请输入正确账号", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mContext, "请输入账号", Toast.LENGTH_LONG).show();
		}
	}

	// 请求回调
	RequestCallBack<String> mCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			User data = BeanUtils.parseJson(responseInfo.result, User.class);
			// The listener learns the outcome before any local state changes; on a rejected login
			// the dialog stays open with the error shown.
			if(mLoginListener != null) {
				mLoginListener.loginStatus(data.isOk());
			}
			if (data.isOk()) {
				// 隐藏密码出错信息
				mPwdErrorTv.setVisibility(View.GONE);
				// 登录成功后存取信息到本地
				LocalUtils.setToken(mContext, data.getToken());
				LocalUtils.saveUser(mContext, data);
				LocalUtils.setIsSavePwd(mContext, mIsSave);
				// Runs whether or not the box is checked, and stores the hashed password, not the
				// typed one.
				LocalUtils.saveAccountAndPwd(mContext, mAccountStr, mPwdStr);
				// 关闭当前Dialog
				dismiss();
			} else {
				// 展示密码错误信息
				mPwdErrorTv.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure(HttpException e, String msg) {
			// A network failure reports false to the listener but leaves the password error hidden
			// and the dialog open.
			if(mLoginListener != null) {
				mLoginListener.loginStatus(false);
			}
		}
	};

	private interface LoginListener {
		public void loginStatus(boolean isSuccess);
	}
}
