/*
 * Base activity that registers each instance with MyApplication and sets up an HTTP client,
 * loading dialog, cache and database. The get and post overloads first store the request code,
 * token and loading-dialog flags in fields, then reach a single send that uses the shared callback
 * mCallBack. That callback reads those fields when the response arrives. It parses a BaseData
 * status and hands success to requestSuccess. On an invalid token it clears the saved credentials
 * and goes to login. The class also offers a keyboard show/hide detector, photo pick, camera and
 * crop intents, toast helpers and login helpers for subclasses.
 */
package com.garnolor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garnolor.R;
import com.garnolor.activity.login.LoginActivity;
import com.garnolor.activity.pay.PayBaseActivity;
import com.garnolor.application.MyApplication;
import com.garnolor.constant.Constant;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.BaseData;
import com.garnolor.dialog.LoadingDialog;
import com.garnolor.dialog.LoginDialog;
import com.garnolor.utils.ACache;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.FileUtils;
import com.garnolor.utils.LocalUtils;

import java.io.File;

/**
 * 描述:抽取的父类，方便网络连接和作为配置的抽取功能
 */
public class BaseAcitivity extends Activity {
	/**
	 * Target file set by the latest album or camera helper call; the camera writes its picture
	 * there.
	 */
	protected File file;
	private LoadingDialog mLoadingDialog;
	private LoginDialog mLogindDalog;
	private ACache mCache;
	private DbUtils mDb;
	private Intent mIntent;
	/**
	 * One client per activity, set to UTF-8 responses and a five-thread pool in onCreate.
	 */
	private HttpUtils mHttp = new HttpUtils();
	/**
	 * Only post stores its handler, so goBack and getHttpHandler can reach only the latest post,
	 * never a get.
	 */
	private HttpHandler<String> mHttpHandler = null;
	/**
	 * The shared callback passes whatever value is here when a response arrives, not the value at
	 * send time.
	 */
	private int mRequestCode = -1;
	/**
	 * These three loading flags stay set for later requests from this activity once an overload
	 * sets them, since nothing here resets them.
	 */
	private boolean mIsShowLoad = false;
	private int mShowLoadId = -1;
	private String mShowLoadText;
	private boolean mIsKeyBoardShow = false;// 系统键盘状态
	/**
	 * -1 means not yet measured; the first global layout in listenerKeyBoard sets it.
	 */
	private int mStatusBarHeight = -1;// 软件需要占用系统的高度（状态栏，标题栏，导航栏）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 把每个被创建的页面加到集合里
		MyApplication.getInstance().addActivity(this);
		// requestWindowFeature must come before setContentView, which subclasses call after
		// super.onCreate returns.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mHttp.configResponseTextCharset("UTF-8");
		mHttp.configRequestThreadPoolSize(5);
		mLoadingDialog = new LoadingDialog(this);
		mIntent = new Intent();
		if (mCache == null) {
			mCache = ACache.get(this);
		}
		if (mDb == null) {
			// All activities open the same database file, "garnolor.db".
			mDb = DbUtils.create(this, "garnolor.db");
			System.out.println(mDb.getDatabase().getPath());
		}
	}

	public ACache getACache() {
		return mCache;
	}

	public DbUtils getDb() {
		return mDb;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 设置token,判断当前接口是否用token做安全验证 */
	private void setToken(RequestParams params, boolean isAuth) {
		// The token is added only when auth is requested and the stored token is not empty.
		if (isAuth) {
			String token = LocalUtils.getToken(this);// 获取基本路径下的token
			if (!"".equals(token)) {
				params.addBodyParameter("token", token);
			}
		}
	}

	/**
	 * get请求方法
	 * 
	 * @param url
	 * @param params
	 */
	public void get(String url, RequestParams params) {
		// The handler from this send is not stored, so a get cannot be cancelled through goBack.
		mHttp.send(HttpRequest.HttpMethod.GET, HttpConstant.getPath() + url, params, mCallBack);
	}

	/**
	 * get请求方法
	 * 
	 * @param url
	 * @param params
	 * @param requestCode
	 */
	public void get(String url, RequestParams params, int requestCode) {
		mRequestCode = requestCode;
		get(url, params);
	}

	/**
	 * get请求方法
	 * 
	 * @param url
	 * @param params
	 * @param requestCode
	 * @param isAuth
	 */
	public void get(String url, RequestParams params, int requestCode, boolean isAuth) {
		mRequestCode = requestCode;
		setToken(params, isAuth);
		get(url, params);
	}

	/**
	 * get请求方法
	 * 
	 * @param url
	 * @param params
	 * @param requestCode
	 * @param isAuth
	 * @param isShow
	 */
	public void get(String url, RequestParams params, int requestCode, boolean isAuth, boolean isShow) {
		mIsShowLoad = isShow;
		get(url, params, requestCode, isAuth);
	}

	/**
	 * get请求方法
	 * 
	 * @param url
	 * @param params
	 * @param requestCode
	 * @param text
	 *            加载框的文本
	 */
	public void get(String url, RequestParams params, int requestCode, String text) {
		// The text is set on the dialog after the send; in this overload the token is not added.
		mIsShowLoad = true;
		get(url, params, requestCode);
		setLoadingText(text);
	}

	/**
	 * post请求方法
	 * 
	 * @param url
	 * @param params
	 */
	public void post(String url, RequestParams params) {
		// Every post overload ends here, and the handler kept for cancelling is replaced each
		// time.
		mHttpHandler = mHttp.send(HttpRequest.HttpMethod.POST, HttpConstant.getPath() + url, params, mCallBack);
	}

	/**
	 * post请求方法
	 * 
	 * @param url
	 * @param params
	 * @param requestCode
	 */
	public void post(String url, RequestParams params, int requestCode) {
		mRequestCode = requestCode;
		post(url, params);
	}

	/**
	 * post请求方法
	 * 
	 * @param url
	 * @param params
	 * @param requestCode
	 * @param isAuth
	 */
	public void post(String url, RequestParams params, int requestCode, boolean isAuth) {
		mRequestCode = requestCode;
		setToken(params, isAuth);
		post(url, params);
	}

	/**
	 * post请求方法
	 * 
	 * @param url
	 * @param params
	 * @param requestCode
	 * @param isAuth
	 * @param isShow
	 *            是否显示加载框
	 */
	public void post(String url, RequestParams params, int requestCode, boolean isAuth, boolean isShow) {
		mIsShowLoad = isShow;
		post(url, params, requestCode, isAuth);
	}
	
	/**
	 * The text is applied to the dialog in the callback's onStart.
	 */
	public void post(String url, RequestParams params, int requestCode, boolean isAuth, String text) {
		mIsShowLoad = true;
		mShowLoadText = text;
		post(url, params, requestCode, isAuth);
	}
	
	/**
	 * The resource is applied in onStart only when resId is greater than 0.
	 */
	public void post(String url, RequestParams params, int requestCode, boolean isAuth, int resId) {
		mIsShowLoad = true;
		mShowLoadId = resId;
		post(url, params, requestCode, isAuth);
	}
	
	/**
	 * 设置加载框文本
	 * 
	 * @param text
	 */
	public void setLoadingText(String text) {
		mLoadingDialog.setLoadText(text);
	}

	public void setLoadingText(int resId) {
		mLoadingDialog.setLoadText(resId);
	}

	/**
	 * 跳转
	 * 
	 * @param cls
	 */
	public void startActivity(Class<?> cls) {
		// The same Intent object is reused for every call, so anything already put on it stays for
		// later calls.
		mIntent.setClass(this, cls);
		startActivity(mIntent);
	}

	/** 关闭当前activity */
	public void goBack(View v) {
		// Finishes first and then cancels the latest post, if there was one.
		finish();
		if (mHttpHandler != null)
			mHttpHandler.cancel();
	}

	/**
	 * onStart shows the dialog unless the activity is finishing. When both a resource id and a
	 * text are set, the text wins because it is applied last. When loading is off, any visible
	 * dialog is dismissed.
	 */
	private RequestCallBack<String> mCallBack = new RequestCallBack<String>() {
		@Override
		public void onStart() {
			super.onStart();
			if (mIsShowLoad) {
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(BaseAcitivity.this);
				}
				if (!isFinishing())
					mLoadingDialog.show();
				if (mShowLoadId > 0)
					setLoadingText(mShowLoadId);
				if (mShowLoadText != null)
					setLoadingText(mShowLoadText);
			} else if (mLoadingDialog != null && mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		// A status that isOk calls requestSuccess. An invalid-token status shows the message and
		// empties the saved password while keeping the account. It then clears the user and token,
		// opens login unless it is already shown, and finishes. The wallet error code marks the
		// payment as failed. Any other status shows its message. A parse failure logs the raw
		// response.
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			if (mLoadingDialog != null && mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
			BaseData data;
			try {
				data = BeanUtils.parseJson(info.result, BaseData.class);
				if (data.isOk()) {
					// 可以重写子类的requestSuccess方法处理相应的数据
					requestSuccess(mRequestCode, info.result);
				} else if (data.getStatus() == BaseData.STATUS_TOKEN_INVALID) {
					toast(data.getStatusId());
					// 清空
					LocalUtils.saveAccountAndPwd(BaseAcitivity.this, LocalUtils.getAccount(BaseAcitivity.this), "");
					LocalUtils.saveUser(BaseAcitivity.this, null);
					LocalUtils.setToken(BaseAcitivity.this, "");
					if (!LocalUtils.loginIsShow(BaseAcitivity.this))// 是否已显示登录页面
						goLogin();
					finish();
				} else if (data.getStatus() == BaseData.QIAN_BAO_ERROR_CODE){// 标记支付未成功
					PayBaseActivity.getInstance().setPaySucceed(false);
				} else {
					toast(data.getStatusId());
				}
			} catch (Exception e) {
				Log.d(Constant.ERROR_TAG, info.result);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException e, String error) {
			Log.e(Constant.ERROR_TAG, error);
			toast(R.string.server_fail);
			if (mLoadingDialog != null)
				mLoadingDialog.dismiss();
		}
	};

	/**
	 * 把当前网络请求对象返回，用来取消时使用
	 * 
	 * @return
	 */
	public HttpHandler<String> getHttpHandler() {
		return mHttpHandler;
	}

	/**
	 * 判断返回值成功时，查看具体请求和返回结果
	 * 
	 * @param requestCode
	 * @param result
	 */
	public void requestSuccess(int requestCode, String result) {
	}

	/** 开启键盘监听，监听到键盘隐藏和显示时使用此方法控制 */
	public void listenerKeyBoard() {
		// The detector watches the first child of the content frame, which is the root of the
		// subclass's layout.
		final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		// 键盘显示监听, 键盘隐藏也会触发该方法
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 第一次加载计算状态栏高度
				if (mStatusBarHeight == -1) {
					// On the first layout, the gap between the window's root height and the
					// content height is taken as the bars' height, and onLayoutLoaded runs once.
					mStatusBarHeight = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
					onLayoutLoaded();
				} else {
					// Later layouts subtract that baseline, and a gap of 100 or more counts as the
					// keyboard. For example, with root 1920 and baseline 240, content shrinking to
					// 900 gives 780 and calls onKeyBoardShow. Returning to 1680 gives 0 and calls
					// onKeyBoardHide. The flag keeps each callback to a state change.
					int heightDiff = activityRootView.getRootView().getHeight() - mStatusBarHeight
							- activityRootView.getHeight();// 获取键盘的高度
					if (!mIsKeyBoardShow && heightDiff >= 100) {
						onKeyBoardShow(heightDiff);
						mIsKeyBoardShow = true;
					} else if (heightDiff < 100 && mIsKeyBoardShow) {
						onKeyBoardHide(heightDiff);
						mIsKeyBoardShow = false;
					}
				}
			}
		});
	}
	
	/** 监听函数：布局加载完成回调 */
	public void onLayoutLoaded() {
	}

	/** 监听函数：键盘显示时回调 */
	public void onKeyBoardShow(int moveH) {
	}

	/** 监听函数：键盘隐藏时回调 */
	public void onKeyBoardHide(int moveH) {
	}

	// 选择本地图片
	protected void choiceHeadImg2Album(String path) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		String savePath = FileUtils.getSavePath(path);
		file = new File(savePath);
		// Creates the parent folders so the save path exists before another app is started.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// The request codes for album, camera and crop must match what subclasses check in
		// onActivityResult.
		startActivityForResult(intent, Constant.PHOTO_ALBUM_REQUEST);
	}

	// 选择相机照相
	protected void choiceHeadImg2Camera(String path) {
		String savePath = FileUtils.getSavePath(path);
		file = new File(savePath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full picture to file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, Constant.PHOTO_CAMERA_REQUEST);
	}

	// 裁剪后图片保存
	protected void startPhotoZoom(Uri uri) {
		// Asks for a 4:3 crop scaled to 400 by 300; return-data makes the cropped bitmap come back
		// in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, Constant.PHOTO_REQUEST_CUT);
	}

	public void toast(String content) {
		toast(this, content, Toast.LENGTH_SHORT);
	}

	public void toast(int resId) {
		toast(this, resId, Toast.LENGTH_SHORT);
	}

	public void toast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public void toast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	/** 跳转到登录页面 */
	public void goLogin() {
		// SINGLE_TOP keeps a second login page from opening when one is already on top.
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/** 游客状态 */
	public void visitor() {
		// Builds a new non-cancelable login dialog on each call.
		mLogindDalog = new LoginDialog(this);
		mLogindDalog.setCancelable(false);
		if (!mLogindDalog.isShowing())
			mLogindDalog.show();
	}
}
