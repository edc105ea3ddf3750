/*
 * Gives fragments one HTTP path through a per-fragment xUtils HttpUtils and a single shared
 * RequestCallBack. The get and post overloads store the request code, the loading flag and the
 * loading text in fields, add the stored token when asked, then send the request. The callback
 * reads those fields when the request starts and when the response arrives, so they describe the
 * most recent call. A response is parsed into BaseData to read its status. An OK status goes to
 * requestSuccess, which subclasses override; an invalid token clears the stored login and sends
 * the user to log in.
 */
package com.garnolor.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.activity.pay.PayBaseActivity;
import com.garnolor.constant.Constant;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.BaseData;
import com.garnolor.dialog.LoadingDialog;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.LocalUtils;

public class BaseFragment extends Fragment {
	
	/**
	 * Response text is decoded as UTF-8 from the first onCreateView on.
	 */
	private HttpUtils mHttp = new HttpUtils();
	private LoadingDialog mLoadingDialog;
	
	/**
	 * Read in onSuccess, not passed along with the request, so a response is reported with
	 * whatever code was stored last; overloads without a code keep the earlier one.
	 */
	private int mRequestCode = -1;
	
	/**
	 * The shown code sets these loading fields but never resets them, so a value chosen for one
	 * request also applies to later requests from this fragment.
	 */
	private boolean mIsShowLoad = false;
	private int mShowLoadId = -1;
	private String mShowLoadText;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mHttp.configResponseTextCharset("UTF-8");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Adds "token" as a body parameter only when isAuth is true and the stored token is non-empty;
	 * otherwise params is left unchanged.
	 */
	private void setToken(RequestParams params, boolean isAuth) {
		if (isAuth) {
			String token = LocalUtils.getToken(getActivity());
			if (!"".equals(token)) {
				params.addBodyParameter("token", token);
			}
		}
	}
	
	/**
	 * A new LoadingDialog is made for each request; while the fragment is detached, nothing is
	 * sent and no callback runs.
	 */
	public void get(String url, RequestParams params) {
		if (getActivity() != null) {
			mLoadingDialog = new LoadingDialog(getActivity());
			mHttp.send(HttpRequest.HttpMethod.GET, HttpConstant.getPath() + url, params, mCallBack);
		}
	}
	
	public void get(String url, RequestParams params, int requestCode) {
		mRequestCode = requestCode;
		get(url, params);
	}
	
	public void get(String url, RequestParams params, int requestCode, boolean isAuth) {
		mRequestCode = requestCode;
		setToken(params, isAuth);
		get(url, params);
	}
	
	public void get(String url, RequestParams params, int requestCode, boolean isAuth, boolean isShow) {
		// The flag must be stored before sending, because onStart reads it.
		mIsShowLoad = isShow;
		get(url, params, requestCode, isAuth);
	}
	
	public void get(String url, RequestParams params, int requestCode, String text) {
		mIsShowLoad = true;
		get(url, params, requestCode);
		// Unlike the post overload, the text goes straight to the new dialog after sending rather
		// than into mShowLoadText.
		setLoadingText(text);
	}
	
	/**
	 * Each post makes a new LoadingDialog, and a post made while detached from an activity is
	 * dropped, as get does.
	 */
	public void post(String url, RequestParams params) {
		if (getActivity() != null) {
			mLoadingDialog = new LoadingDialog(getActivity());
			mHttp.send(HttpRequest.HttpMethod.POST, HttpConstant.getPath() + url, params, mCallBack);
		}
	}
	
	public void post(String url, RequestParams params, int requestCode) {
		mRequestCode = requestCode;
		post(url, params);
	}
	
	public void post(String url, RequestParams params, int requestCode, boolean isAuth) {
		mRequestCode = requestCode;
		setToken(params, isAuth); 
		post(url, params);
	}
	
	public void post(String url, RequestParams params, int requestCode, boolean isAuth, boolean isShow) {
		mIsShowLoad = isShow;
		post(url, params, requestCode, isAuth);
	}
	
	public void post(String url, RequestParams params, int requestCode, boolean isAuth, String text) {
		mIsShowLoad = true;
		// Stored for onStart, which applies it once the dialog is shown.
		mShowLoadText = text;
		post(url, params, requestCode, isAuth);
	}
	
	public void post(String url, RequestParams params, int requestCode, boolean isAuth, int resId) {
		mIsShowLoad = true;
		mShowLoadId = resId;
		post(url, params, requestCode, isAuth);
	}
	
	
	/**
	 * Subclass hook; it receives the stored request code and the raw JSON for an OK or
	 * STATUS_CanCel response.
	 */
	public void requestSuccess(int requestCode, String result) {
		
	}
	
	public void setLoadingText(String text) {
		// Uses the dialog made by the last get or post call.
		mLoadingDialog.setLoadText(text);
	}
	
	public void setLoadingText(int resId) {
		mLoadingDialog.setLoadText(resId);
	}
	
	public void toast(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void toast(int resId) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		}
	}
	
	private RequestCallBack<String> mCallBack = new RequestCallBack<String>() {

		@Override
		public void onStart() {
			super.onStart();
			if (getActivity() != null) {
				// The resource text is applied before the string text, so the string wins when
				// both are set; with the flag off, a dialog still showing from an earlier request
				// is closed.
				if (mIsShowLoad) {
					if (mLoadingDialog != null) {
						mLoadingDialog.show(); 
					}
					
					if (mShowLoadId > 0) {
						setLoadingText(mShowLoadId);
					}
					
					if (mShowLoadText != null) {
						setLoadingText(mShowLoadText);
					}
					
				} else {
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			
			// Closing the dialog before parsing means it closes even when parsing or
			// requestSuccess throws.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			
			try {
				// Parsing into BaseData here only reads the status; subclasses parse the raw
				// result again into their own types.
				BaseData baseData = BeanUtils.parseJson(responseInfo.result, BaseData.class);
				if (baseData.isOk()) {
					requestSuccess(mRequestCode, responseInfo.result);
				} else {
					if (baseData.getStatus() == BaseData.STATUS_TOKEN_INVALID) {
						if (getActivity() != null) {
							toast(baseData.getStatusId());
							
							// Keeps the saved account but clears its password, the user and the
							// token; the cast below needs the host activity to extend
							// BaseAcitivity.
							LocalUtils.saveAccountAndPwd(getActivity(), LocalUtils.getAccount(getActivity()), "");
							LocalUtils.saveUser(getActivity(), null);
							LocalUtils.setToken(getActivity(), "");
							
							if (!LocalUtils.loginIsShow(getActivity())) {
								((BaseAcitivity)getActivity()).goLogin();
							}
							getActivity().finish();
						}
					} else if (baseData.getStatus() == BaseData.QIAN_BAO_ERROR_CODE) {
						// This status only marks the payment as failed on the PayBaseActivity
						// instance; it shows no toast and does not call requestSuccess.
						PayBaseActivity.getInstance().setPaySucceed(false);
					} else if (baseData.getStatus() == BaseData.STATUS_CanCel) {
						toast(baseData.getStatusId());
						// STATUS_CanCel both shows the status message and delivers the result to
						// requestSuccess.
						requestSuccess(mRequestCode, responseInfo.result);
					} else {
						toast(baseData.getStatusId());
					}
				}
			} catch (Exception e) {
				// requestSuccess runs inside this try, so an exception thrown by a subclass
				// handler also ends up here and is logged with the raw response.
				Log.d(Constant.ERROR_TAG, responseInfo.result);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On a transport failure requestSuccess is never called; the user sees only the
			// server_fail toast.
			Log.e(Constant.ERROR_TAG, msg);
			toast(R.string.server_fail);
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
		}
		
	};
	
	
	

}
