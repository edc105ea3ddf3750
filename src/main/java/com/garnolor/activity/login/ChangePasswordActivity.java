/*
 * Lets a signed-in user replace their password. The submit click runs changePwd, which checks the
 * old password and the two new entries, hashes the old and new values with SHA-256 and posts them.
 * The base class's response callback requestSuccess then stores the new hash and closes the
 * screen. mNewPwdStr carries the new hash from the request to the response, so it is set before
 * the post.
 */
package com.garnolor.activity.login;

import android.os.Bundle;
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
import com.garnolor.utils.LocalUtils;
import com.garnolor.utils.Utils;

/**
 * 
 * @description 修改密码
 * 
 * @project GarnoLor
 * 
 */
public class ChangePasswordActivity extends BaseAcitivity {

	@ViewInject(R.id.change_old_pwd)
	private EditText mOldPwd;
	@ViewInject(R.id.change_new_pwd1)
	private EditText mNewPwd1;
	@ViewInject(R.id.change_new_pwd2)
	private EditText mNewPwd2;
	@ViewInject(R.id.change_pwd_submit)
	private Button mSubmit;
	
	/**
	 * Hashed new password, set only after both new entries match. requestSuccess reads it to
	 * update the stored credentials; it stays empty until then.
	 */
	private String mNewPwdStr="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd_activity);
		// Injection must follow setContentView so the annotated fields and the click handler bind
		// to the inflated views.
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.change_pwd_submit })
	public void click(View v) {
		changePwd();
	}

	private void changePwd() {
		String oldPwd = mOldPwd.getText().toString().trim();
		// The trimmed old password must be 6 to 15 characters, so "abc12" (5) is rejected with the
		// generic prompt and nothing is sent.
		if(oldPwd!=null && !"".equals(oldPwd) && oldPwd.length()>=6 && oldPwd.length()<=15){
			oldPwd = Utils.getSHA256Password(oldPwd);
		}else{
			toast(this, "请输入密码", Toast.LENGTH_LONG);
			return;
		}
		String pwd1 = mNewPwd1.getText().toString().trim();
		if(pwd1==null || "".equals(pwd1) || pwd1.length()<6 || pwd1.length()>15){
			toast(this, "请输入的6~15位密码", Toast.LENGTH_LONG);
			return;
		}
		String pwd2 = mNewPwd2.getText().toString().trim();
		// The second entry gets no length check of its own; being equal to pwd1 already puts it in
		// the 6 to 15 range.
		if(!pwd1.equals(pwd2)){
			toast(this, "两次密码不一致", Toast.LENGTH_LONG);
			return;
		}else{
			mNewPwdStr = Utils.getSHA256Password(pwd1);
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("oldPassword", oldPwd);
		params.addBodyParameter("newPassword", mNewPwdStr);
		post(HttpConstant.CHANGE_PWD, params, 1, true, true);
	}
	
	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		try {
			JsonBooleanBean jb = BeanUtils.parseJson(result,
					JsonBooleanBean.class);
			// Only a true result saves and closes. A false result leaves the screen open with no
			// message, and a parse failure is only logged.
			if (jb.isData()) {
				// Keeps the stored account but replaces the stored password with the new hash.
				// LoginActivity treats a 64-character stored value as already hashed and sends it
				// unchanged.
				LocalUtils.saveAccountAndPwd(this,
						LocalUtils.getAccount(this), mNewPwdStr);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
