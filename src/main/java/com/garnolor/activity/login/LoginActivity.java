/*
 * Signs the user in with a phone number and password, pre-filling both from LocalUtils storage. It
 * posts the SHA-256 hash along with a device id and the push token. On success it stores the
 * token, user, save-password choice and credentials, then opens MainActivity. mPwdStr holds the
 * stored, already hashed password until the user edits the field, and any edit clears it so the
 * typed text is hashed instead. The login-show flag in LocalUtils is set true in onCreate and
 * false in finish and onDestroy.
 */
package com.garnolor.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.application.MyApplication;
import com.garnolor.bean.User;
import com.garnolor.constant.HttpConstant;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.LocalUtils;
import com.garnolor.utils.Utils;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

/**
 * 
 * @description 登录
 * 
 * @project GarnoLor
 * 
 */
public class LoginActivity extends BaseAcitivity {

	@ViewInject(R.id.login_account)
	private EditText mAccount;
	@ViewInject(R.id.login_pwd)
	private EditText mPwd;
	@ViewInject(R.id.login_save_pwd)
	private CheckBox mSavePwd;
	@ViewInject(R.id.login_forget_pwd_btn)
	private TextView mForget;
	@ViewInject(R.id.login_new_account_btn)
	private Button mRegist;
	@ViewInject(R.id.login_submit)
	private Button mSubmit;

	private String mAccountStr;
	private String mPwdStr;
	/**
	 * Mirrors the checkbox. It is persisted only when a login succeeds.
	 */
	private boolean mIsSave;

	private boolean mIsResum = false;
	private boolean mIsLogout;

	private static final int LOGIN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers with MyApplication before super.onCreate runs.
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		ViewUtils.inject(this);

		mIsResum = true;
		LocalUtils.setLoginShowFlag(this, mIsResum);
		mIsLogout = getIntent().getBooleanExtra("isLogout", false);
		mIsSave = mSavePwd.isChecked();
		mSavePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mIsSave = mSavePwd.isChecked();
			}
		});
		if (!"".equals(LocalUtils.getAccount(this))) {
			mAccount.setText(LocalUtils.getAccount(this));
			mPwd.requestFocus();
		}
		// With save-password on, the stored hash goes into both the field and mPwdStr. It is set
		// before the watcher below is attached, so this fill does not clear mPwdStr.
		if (LocalUtils.isSavePwd(this)) {
			if (!"".equals(LocalUtils.getPwd(this))) {
				mPwdStr = LocalUtils.getPwd(this);
				mPwd.setText(LocalUtils.getPwd(this));
				mPwd.setSelection(mPwd.getText().toString().length());
			}
		}

		mPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any typed or deleted character drops the stored hash, so login falls back to the
				// field text and hashes it.
				if (before > 0 || count > 0)
					mPwdStr = "";
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@OnClick({ R.id.login_forget_pwd_btn, R.id.login_submit,
			R.id.login_new_account_btn })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.login_forget_pwd_btn:
			startActivity(ForgetPasswordActivity.class);
			break;
		case R.id.login_submit:
			login();
			break;
		case R.id.login_new_account_btn:
			startActivity(RegistActivity.class);
			break;
		}
	}

	private void login() {
		mAccountStr = mAccount.getText().toString().trim();
		if (null == mPwdStr || "".equals(mPwdStr))
			mPwdStr = mPwd.getText().toString().trim();
		if (mAccountStr == null || "".equals(mAccountStr)) {
			toast(this, "请输入账号", Toast.LENGTH_LONG);
			return;
		}
		if (mPwdStr == null || "".equals(mPwdStr)) {
			toast(this, "请输入密码", Toast.LENGTH_LONG);
			return;
		}
		// A 64-character value counts as already hashed and is sent unchanged, e.g. a pre-filled
		// stored hash; a typed "abc123" is hashed. If the account check below then fails, mPwdStr
		// stays hashed and the next attempt does not hash it twice.
		if (mPwdStr.length() != 64) {
			mPwdStr = Utils.getSHA256Password(mPwdStr);
		}
		if (!Utils.isMobileNO(mAccountStr)) {
			toast(this, "请输入账号不正确", Toast.LENGTH_LONG);
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNumber", mAccountStr);
		params.addBodyParameter("password", mPwdStr);
		params.addBodyParameter("deviceUuid", Utils.getDeviceUuid(this));
		params.addBodyParameter("deviceToken", XGPushConfig.getToken(this));
		post(HttpConstant.USERLOGIN, params, LOGIN, false, "正在登录，请稍后...");
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case LOGIN:
			User data = BeanUtils.parseJson(result, User.class);
			if (data.isOk()) {
				LocalUtils.setToken(this, data.getToken());
				LocalUtils.saveUser(this, data);
				LocalUtils.setIsSavePwd(this, mIsSave);
				// The hash is always saved on success; the isSavePwd flag decides whether onCreate
				// fills it in next time.
				LocalUtils.saveAccountAndPwd(this, mAccountStr, mPwdStr);
				startActivity(MainActivity.class);
				finish();
			} else {
				// A rejected login clears the stored password, so the next launch does not fill in
				// the refused hash.
				LocalUtils.saveAccountAndPwd(this, mAccountStr, "");
				toast(this, data.getStatusId(), Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		mIsResum = false;
		LocalUtils.setLoginShowFlag(this, mIsResum);
		super.onDestroy();
	}

	@Override
	public void goBack(View v) {
		// Leaving by the back button in the layout or the system back key unregisters this device
		// from push.
		XGPushManager.unregisterPush(this);
		super.goBack(v);
	}

	@Override
	public void onBackPressed() {
		MyApplication.getInstance().logout();
		// 注销设备
		XGPushManager.unregisterPush(this);
		super.onBackPressed();
	}

	@Override
	public void finish() {
		// Both finish and onDestroy clear the flag, so it is reset whichever runs first.
		mIsResum = false;
		LocalUtils.setLoginShowFlag(this, mIsResum);
		super.finish();
	}

}
