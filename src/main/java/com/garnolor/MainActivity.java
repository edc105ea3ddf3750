/*
 * Hosts the four bottom-navigation fragments in one frame and switches among them by hiding and
 * showing, creating all four once in onCreate. On a fresh start it also asks the server for
 * version information and may offer an update dialog that binds UpdateAppService. It registers
 * push for a saved user with a phone number, and binds CityService to import city data when any of
 * three tables is missing. On each resume a non-visitor fetches wallet data through the base
 * class's post; requestSuccess stores the result. Key presses feed a volume-key sequence detector,
 * and two back presses within two seconds exit the app.
 */
package com.garnolor;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.activity.alone.ChangeNetWorkActivity;
import com.garnolor.application.MyApplication;
import com.garnolor.bean.Area;
import com.garnolor.bean.City;
import com.garnolor.bean.Province;
import com.garnolor.bean.User;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.UpdateVersionData;
import com.garnolor.data.WalletData;
import com.garnolor.fragment.main.IndexFragment;
import com.garnolor.fragment.main.MarketFragment;
import com.garnolor.fragment.main.PersonalCenterFragment;
import com.garnolor.fragment.main.ShoppingCartFragment;
import com.garnolor.service.CityService;
import com.garnolor.service.UpdateAppService;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.FileUtils;
import com.garnolor.utils.LocalUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.BottomNavView;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

/**
 * 描述:主页
 */
public class MainActivity extends BaseAcitivity implements BottomNavView.NavOptionListener{
	/**
	 * Holds the instance set in onCreate, so other classes can reach the running activity and its
	 * bottom navigation through getInstance; null before the first one is created.
	 */
	private static MainActivity mActivity;
	/**
	 * Filled by ViewUtils.inject in onCreate, so it is null until then.
	 */
	@ViewInject(R.id.main_bottom_nav)
	private BottomNavView mBottonNav;
	@ViewInject(R.id.main_fram_lay)
	private FrameLayout mFramLay;

	/**
	 * Created once in initFragment and kept for the activity's life; changeFragment dereferences
	 * all four, so it must not run before initFragment.
	 */
	private IndexFragment mIndexFragment;
	private MarketFragment mMarketFragment;
	private ShoppingCartFragment mShoppingCartFragment;
	private PersonalCenterFragment mPersonalCenterFragment;
	/** 默认展示首页 */
	private int navIndex = BottomNavView.NAV_INDEX;
	/**
	 * Set from the update response and read when the dialog is built.
	 */
	private UpdateVersionData mUpdateData;
	/**
	 * Makes the update service bind at most once per activity instance, even if the yes button is
	 * tapped again.
	 */
	private boolean mIsFirst = true;
	private UpdateAppService mUpdateSer;
	private CityService mService;

	/**
	 * Returns whichever instance last ran onCreate; nothing in this class clears it.
	 */
	public static MainActivity getInstance() {
		return mActivity;
	}

	public BottomNavView getBottomNavView() {
		return mBottonNav;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved state means the activity is being recreated, so the version check runs only on a
		// fresh start.
		if (savedInstanceState == null) {
			updateVersion();
		}
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		// The views are injected and the fragments and listener are set before the initial tab is
		// selected.
		mActivity = this;
		initFragment();
		mBottonNav.setNavOptionLister(this);
		// The launching intent may pick the starting tab through the "index" extra; otherwise the
		// index tab is used.
		mBottonNav.setNavSelectIndex(getIntent().getIntExtra("index", navIndex));
		registXG();
		initCityData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so wallet data is refetched each time a non-visitor returns to
		// this screen.
		if (!LocalUtils.isVisitor(this))
			getWalletData();
	}

	/** 向数据库导入城市数据 */
	private void initCityData() {
		try {
			// 判断表是否存在
			if (!getDb().tableIsExist(Province.class) || !getDb().tableIsExist(City.class)
					|| !getDb().tableIsExist(Area.class)) {
				// 如果不存在就开启in城市service
				Intent intent = new Intent(this, CityService.class);
				bindService(intent, new ServiceConnection() {
					@Override
					public void onServiceDisconnected(ComponentName name) {
					}
					
					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {
						// The binder must be CityService.MyBind; the service imports into this
						// activity's database handle.
						mService = ((CityService.MyBind) service).getService();
						mService.inputInCityData(getDb());
					}
				}, BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			// If checking the tables throws, the import is simply not started.
			e.printStackTrace();
		}
	}

	private void registXG() {
		User user = LocalUtils.getUser(this);
		// Push is registered only for a saved user whose phone number is not null; that number is
		// the push account.
		if (user != null) {
			String account = user.getPhoneNumber();
			if (account != null) {
				XGPushConfig.setReportDebugMode(this, false);
				XGPushManager.registerPush(getApplicationContext(), account, new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						System.out.println("成功：" + data.toString());
					}

					@Override
					public void onFail(Object data, int flag, String eg) {
						System.out.println("失败：" + data.toString());
					}
				});
			}
		}
	}

	/**
	 * All four share one container and the last three are hidden, so only the index fragment is
	 * visible at first.
	 */
	private void initFragment() {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		mIndexFragment = new IndexFragment();
		mMarketFragment = new MarketFragment();
		mShoppingCartFragment = new ShoppingCartFragment();
		mPersonalCenterFragment = new PersonalCenterFragment();
		trans.add(R.id.main_fram_lay, mIndexFragment);
		trans.add(R.id.main_fram_lay, mMarketFragment);
		trans.add(R.id.main_fram_lay, mShoppingCartFragment);
		trans.add(R.id.main_fram_lay, mPersonalCenterFragment);
		trans.hide(mMarketFragment).hide(mShoppingCartFragment).hide(mPersonalCenterFragment);
		trans.commit();
	}

	/**
	 * Each case hides the other three fragments and shows one, using commitAllowingStateLoss so a
	 * switch after the state is saved does not throw. Because a commit runs later, isHidden still
	 * reports the old state, so initData runs only when arriving from another tab and not on
	 * reselection.
	 */
	private void changeFragment(int index) {
		switch (index) {
		case BottomNavView.NAV_INDEX:
			getFragmentManager().beginTransaction().hide(mMarketFragment).hide(mShoppingCartFragment)
					.hide(mPersonalCenterFragment).show(mIndexFragment).commitAllowingStateLoss();
			if (mIndexFragment.isHidden()) {
				mIndexFragment.initData();
			}
			break;
		case BottomNavView.NAV_MARKET:
			getFragmentManager().beginTransaction().hide(mIndexFragment).hide(mShoppingCartFragment)
					.hide(mPersonalCenterFragment).show(mMarketFragment).commitAllowingStateLoss();
			if (mMarketFragment.isHidden()) {
				mMarketFragment.initData();
			}
			break;
		case BottomNavView.NAV_SHOPPING_CART:
			getFragmentManager().beginTransaction().hide(mIndexFragment).hide(mMarketFragment)
					.hide(mPersonalCenterFragment).show(mShoppingCartFragment).commitAllowingStateLoss();
			// The cart reloads on every selection, including reselecting the current tab.
			mShoppingCartFragment.initData();
			break;
		case BottomNavView.NAV_PERSONAL_CENTER:
			// With no saved user nothing changes and the current tab stays visible.
			if(LocalUtils.getUser(this) != null){
				getFragmentManager().beginTransaction().hide(mIndexFragment).hide(mMarketFragment)
				.hide(mShoppingCartFragment).show(mPersonalCenterFragment).commitAllowingStateLoss();
				if(mPersonalCenterFragment.isHidden())
					mPersonalCenterFragment.initData();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void indexClick() {
		changeFragment(BottomNavView.NAV_INDEX);
	}

	@Override
	public void markerClick() {
		changeFragment(BottomNavView.NAV_MARKET);
	}

	@Override
	public void shoppingCartClick() {
		changeFragment(BottomNavView.NAV_SHOPPING_CART);
	}

	@Override
	public void personalCenterClick() {
		// A visitor is sent to the login page instead of the personal center.
		if (LocalUtils.isVisitor(this))
			goLogin();
		else
			changeFragment(BottomNavView.NAV_PERSONAL_CENTER);
	}

	/** 获取钱包数据 */
	private void getWalletData() {
		RequestParams params = new RequestParams();
		// Request code 1 with auth, so the token is added; the reply arrives in requestSuccess.
		post(HttpConstant.MY_WALLET, params, 1, true);
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		try {
			WalletData data = BeanUtils.parseJson(result, WalletData.class);
			LocalUtils.putWallet(this, data.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 更新版本信息 */
	private void updateVersion() {
		// 设置参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("versionNo", Utils.getVersionName(this));
		// 进行通信
		HttpUtils http = new HttpUtils();
		// Uses its own HttpUtils and callback, so this check does not touch the base class's
		// request code or loading dialog.
		http.send(HttpRequest.HttpMethod.POST, HttpConstant.getPath() + HttpConstant.UPDATE, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							mUpdateData = BeanUtils.parseJson(responseInfo.result, UpdateVersionData.class);
							// The dialog appears only when the response carries non-null data.
							if (mUpdateData.getData() != null) {
								LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
								View view = inflater.inflate(R.layout.update_dialog, null);
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
								builder.setView(view);
								// show returns the dialog, so both buttons can dismiss it.
								final AlertDialog dialog = builder.show();
								TextView desc = (TextView) view.findViewById(R.id.update_dialog_desc);
								TextView update_dialog_no = (TextView) view.findViewById(R.id.update_dialog_no);
								TextView update_dialog_yes = (TextView) view.findViewById(R.id.update_dialog_yes);
								desc.setText(mUpdateData.getData().getDesc());
								update_dialog_no.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								update_dialog_yes.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										if (mIsFirst) {
											Intent intent = new Intent(MainActivity.this, UpdateAppService.class);
											// mConn is the same connection that onBackPressed
											// unbinds.
											bindService(intent, mConn, BIND_AUTO_CREATE);
											mIsFirst = false;
										}
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Keeps the bound UpdateAppService; BIND_AUTO_CREATE creates the service if it is not running.
	 */
	private ServiceConnection mConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mUpdateSer = ((UpdateAppService.MyBind) service).getService();
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is counted, so each press counts once; the event still goes to super,
		// so the volume keys keep working.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			mLDRCom.press(keyCode);
		}
		return super.dispatchKeyEvent(event);
	}

	LDRComKey mLDRCom = new LDRComKey();

	/**
	 * 音量键组合：上、上、上、下、下、下、上、下，限定时间内按完后跳转到网络切换页面
	 * */
	class LDRComKey {
		/**
		 * pop is the index of the next expected key in the eight-key queue.
		 */
		private final int[] queue;
		{
			queue = new int[] { KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP,
					KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN,
					KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN };
		}
		private int queueLen = queue.length;
		private int pop = 0;
		private long startTime = 0;
		/**
		 * Milliseconds allowed from the first key of the sequence to the last.
		 */
		private long intervalTime = 2500;

		/**
		 * A match records the time when pop is 0 and advances pop; matching the eighth key resets
		 * pop and, if under 2500 ms have passed, opens ChangeNetWorkActivity and finishes this
		 * one. A mismatch resets pop, and a volume-up key restarts the sequence. For example, four
		 * ups in a row: the fourth fails queue[3] (down), restarts, and leaves pop at 1. A
		 * sequence that takes too long just resets with no restart.
		 */
		public void press(int keyCode) {
			if (keyCode == queue[pop]) {
				if (pop == 0) {
					startTime = System.currentTimeMillis();
				}
				if (pop == queueLen - 1) {
					pop = 0;
					if (System.currentTimeMillis() - startTime < intervalTime) {
						startActivity(ChangeNetWorkActivity.class);
						finish();
					}
				} else {
					pop++;
				}
			} else {
				pop = 0;// 复位清零
				if (keyCode == queue[pop]) {
					startTime = System.currentTimeMillis();
					pop++;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Zero at first, so the first back press always shows the toast.
	 */
	private long lastBackPressTime = 0;

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms of the previous one deletes the saved apk, unregisters
		// push, unbinds the update service and exits. Any other press shows the toast. The
		// timestamp is updated on every press, so each press opens a new window.
		if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
			// 删除安装包
			FileUtils.deleteFile(FileUtils.getSavePath("apk"));
			// 解注册信鸽推送
			XGPushManager.unregisterPush(this);
			try {
				// unbindService throws IllegalArgumentException if the service was never bound,
				// for example when no update was accepted.
				unbindService(mConn);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyApplication.getInstance().exit();
		} else
			toast(this, R.string.app_logout, Toast.LENGTH_LONG);
		lastBackPressTime = System.currentTimeMillis();
	}
}
