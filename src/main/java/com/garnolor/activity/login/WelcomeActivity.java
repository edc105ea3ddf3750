/*
 * Shows the launch screen and starts a background query whose true/false answer is stored through
 * LocalUtils.setShowGarnoLorBao. On the first start the wizard opens and this screen finishes at
 * once. Otherwise the welcome layout fades in from 0.3 to full opacity over two seconds, and when
 * the fade ends MainActivity opens and this screen finishes.
 */
package com.garnolor.activity.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.DisplayUtil;
import com.garnolor.utils.LocalUtils;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseAcitivity {

	@ViewInject(R.id.welcome_lay)
	private LinearLayout mWelcomeLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		// The task starts before the first-start branch, so the query is sent on both paths.
		new GarnoLorBaoTask().execute();
		
		//判断是否首次启动
		if(LocalUtils.isFirstStart(this)){
			startActivity(WizardActivity.class);
			finish();
		}else{
			// Views are injected only on this path, because only this path uses mWelcomeLay.
			ViewUtils.inject(this);
			
			DisplayUtil dt = DisplayUtil.getInstance(this);
			DisplayMetrics dm = dt.getDisplayMetrics();
			Log.e("----dispaly----w--", dm.widthPixels+"");
			Log.e("----dispaly----h--", dm.heightPixels+"");
			Log.e("----dispaly----dp--", dm.densityDpi+"");
			Log.e("----value----", getString(R.string.default_values));
			
			AlphaAnimation aa = new AlphaAnimation(0.3f,1.0f);
			aa.setDuration(2000);
			mWelcomeLay.startAnimation(aa);

			// The listener is attached just after the animation starts but well before its 2000 ms
			// end, so onAnimationEnd still fires.
			aa.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					startActivity(MainActivity.class);
					finish();
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 查询是否显示QinMinBao页面
	 */
	private class GarnoLorBaoTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			HttpUtils http = new HttpUtils();
			// The request is handed to HttpUtils with a callback, and doInBackground returns null
			// without using the result; the answer is recorded only in onSuccess.
			http.send(HttpRequest.HttpMethod.POST, 
					HttpConstant.getPath()+HttpConstant.QINMINBAO_ISSHOW,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The isData flag is what is saved, and a failed request stores
							// nothing.
							JsonBooleanBean jb = BeanUtils.parseJson(responseInfo.result, JsonBooleanBean.class);
							LocalUtils.setShowGarnoLorBao(WelcomeActivity.this,  jb.isData());
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							
						}
					});
			return null;
		}
		
	}
}
