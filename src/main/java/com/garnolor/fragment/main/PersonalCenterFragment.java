/*
 * Shows the signed-in user's profile header and a menu whose entries each open another screen, and
 * offers a member upgrade. After the view is injected, initData reads the stored user, fills the
 * avatar, name and level texts, and posts UPGRADE_SHOW; that response decides whether the upgrade
 * button is visible. Tapping the button posts UPGRADE_SUCCEED, and its response writes the new
 * level and description into the stored user and the header. mUser is the state shared by
 * initData, the avatar tap and the upgrade response.
 */
package com.garnolor.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garnolor.R;
import com.garnolor.activity.alone.ContactMeActivity;
import com.garnolor.activity.alone.FeedbackActivity;
import com.garnolor.activity.alone.GarnolorRuleActivity;
import com.garnolor.activity.alone.ShareActivity;
import com.garnolor.activity.message.MessageActivity;
import com.garnolor.activity.personal.MyCollectsActivity;
import com.garnolor.activity.personal.PersonalDataActivity;
import com.garnolor.activity.qinminbao.GarnoLorBaoActivity;
import com.garnolor.activity.shopping.IndentActivity;
import com.garnolor.activity.showimg.SpaceImageDetailActivity;
import com.garnolor.activity.wallet.MyWalletActivity;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.bean.User;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.UpgradeData;
import com.garnolor.fragment.BaseFragment;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.ImgUtils;
import com.garnolor.utils.LocalUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.HorizontalItemBar;
import com.garnolor.view.RoundImageView;

//个人中心Fragment
public class PersonalCenterFragment extends BaseFragment{
	@ViewInject(R.id.personal_center_user_name)
	private TextView mPersonalName;
	
	@ViewInject(R.id.personal_center_rank)
	private TextView mPersonalRank;
	
	@ViewInject(R.id.personal_center_level)
	private TextView mPersonalLevel;
	
	@ViewInject(R.id.personal_center_head)
	private RoundImageView mPersonalHead;
	
	//用户信息Banner
	@ViewInject(R.id.personal_center_top_banner)
	private LinearLayout mPersonalBanner;
	//钱包
	@ViewInject(R.id.personal_center_qianbao)
	private HorizontalItemBar mQianBao;
	
	//亲民宝
	@ViewInject(R.id.personal_center_qinminbao)
	private HorizontalItemBar mGarnoLorBao;
	//钱包与亲民宝之间的线
	@ViewInject(R.id.personal_center_qianbao_line)
	private View mLineView;
	//收藏夹
	@ViewInject(R.id.personal_center_collect)
	private HorizontalItemBar mCollect;
	//订单
	@ViewInject(R.id.personal_center_dingdan)
	private HorizontalItemBar mDingdan;
	//个人信息
	@ViewInject(R.id.personal_center_gerenxinxi)
	private HorizontalItemBar mGenrenxinxi;
	//消息
	@ViewInject(R.id.personal_center_xiaoxi)
	private HorizontalItemBar mXiaoxi;
	//联系我们
	@ViewInject(R.id.personal_center_lianxi)
	private HorizontalItemBar mLianxi;
	//意见反馈
	@ViewInject(R.id.personal_center_yijian)
	private HorizontalItemBar mYijian;
	//分享给朋友
	@ViewInject(R.id.personal_center_fenxiang)
	private HorizontalItemBar mFenxiang;
	//亲民规则
	@ViewInject(R.id.personal_center_rule)
	private HorizontalItemBar mRule;
	
	//升级按钮
	@ViewInject(R.id.personal_rank_upgrade_btn)
	private Button mRankUpgradeBtn;
	/**
	 * Request codes handed to post and matched in requestSuccess, so they must differ.
	 */
	private static final int UPGRADE_SHOW = 1;
	private static final int UPGRADE_SUCCEED = 2;
	private User mUser;
	/**
	 * Holds one shared instance: getInstance creates it lazily, and onCreate overwrites it with
	 * whichever instance the system creates, so it points to the most recently created fragment.
	 */
	private static PersonalCenterFragment mFragment;
	public static PersonalCenterFragment getInstance(){
		if(mFragment == null){
			mFragment = new PersonalCenterFragment();
		}
		return mFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.personal_center_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection fills the @ViewInject fields and binds the @OnClick handler; initData uses
		// those fields, so it must come after.
		ViewUtils.inject(this);
		initData();
	}
	/**
	 * 初始化数据
	 */
	public void initData(){
		// Visitors see none of the user fields and get no upgrade check. mUser is assigned only on
		// the non-visitor path, so a visitor's tap on the avatar opens nothing.
		if(getActivity() != null){
			//不是访客
			if(!LocalUtils.isVisitor(getActivity())){
				//是否显示亲民宝
				if(LocalUtils.isShowGarnoLorBao(getActivity())){
					// The divider line and the entry share one visibility, so no stray line shows
					// when the entry is hidden.
					mLineView.setVisibility(View.VISIBLE);
					mGarnoLorBao.setVisibility(View.VISIBLE);
				}
				else{
					mLineView.setVisibility(View.GONE);
					mGarnoLorBao.setVisibility(View.GONE);
				}
				
				// The stored user is re-read on each initData call rather than kept across views.
				mUser = LocalUtils.getUser(getActivity());
				//设置用户头像
				ImageLoader.getInstance().displayImage(ImgUtils.getImgUrl(mUser.getPhoto()), mPersonalHead, Utils.getDisplayImageOptions());
				//设置用户名称
				mPersonalName.setText(mUser.getNickName());
				//设置用户等级
				mPersonalRank.setText(mUser.getDepict());
				//设置用户等级
				mPersonalLevel.setText(mUser.getMemberLevel());
				// The button's visibility is set only when the UPGRADE_SHOW response arrives;
				// until then it keeps its layout value.
				isShowUpgradeBtn();
			}
		}
	}
	private void isShowUpgradeBtn(){
		RequestParams params = new RequestParams();
		// Sends no parameters; the boolean in the response decides the button.
		post(HttpConstant.UPGRADE_SHOW, params, UPGRADE_SHOW, true, false);
	}
	private void upgrade(){
		RequestParams params = new RequestParams();
		post(HttpConstant.UPGRADE_SUCCEED, params, UPGRADE_SUCCEED, true, false);
		
	}
	/**
	 * One handler covers every listed id; each menu entry starts its screen with an intent that
	 * carries no extras.
	 */
	@OnClick({R.id.personal_center_head, R.id.personal_center_user_name, R.id.personal_center_qianbao, R.id.personal_center_qinminbao, R.id.personal_center_collect, R.id.personal_center_dingdan, R.id.personal_center_gerenxinxi, R.id.personal_center_xiaoxi, R.id.personal_center_lianxi, R.id.personal_center_yijian, R.id.personal_center_fenxiang, R.id.personal_rank_upgrade_btn, R.id.personal_center_rule})
	public void click(View v){
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.personal_center_head://点击头像放大
				if(mUser == null)//游客没有头像可放大
					break;
				intent.setClass(getActivity(), SpaceImageDetailActivity.class);
				// The full image address is built from HttpConstant.getPath() and the stored photo
				// path.
				intent.putExtra("images",HttpConstant.getPath()+mUser.getPhoto());
				// The avatar's on-screen position and size tell the detail screen where the avatar
				// sits. For an avatar at (40, 120) sized 96 by 96, it receives locationX 40,
				// locationY 120, width 96 and height 96.
				int[] location = new int[2];
				mPersonalHead.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				
				intent.putExtra("width", mPersonalHead.getWidth());
				intent.putExtra("height", mPersonalHead.getHeight());
				startActivity(intent);
				// Passing zero for both animations turns off the default activity transition, so
				// the detail screen controls how it opens.
				getActivity().overridePendingTransition(0, 0);
				break;
			case R.id.personal_rank_upgrade_btn://升级
				// Changes nothing locally; every update waits for the UPGRADE_SUCCEED response.
				upgrade();
				break;
			case R.id.personal_center_qianbao://钱包
				intent.setClass(getActivity(), MyWalletActivity.class);
				startActivity(intent);
				break;
			case R.id.personal_center_qinminbao://亲民宝
				intent.setClass(getActivity(), GarnoLorBaoActivity.class);
				startActivity(intent);
				break;
			case R.id.personal_center_collect://收藏夹
				intent.setClass(getActivity(), MyCollectsActivity.class);
				startActivity(intent);
				break;
			case R.id.personal_center_dingdan://订单
				intent.setClass(getActivity(), IndentActivity.class);
				startActivity(intent);
				break;
			case R.id.personal_center_gerenxinxi://个人信息
				intent.setClass(getActivity(), PersonalDataActivity.class);
				startActivity(intent);
				break;
			case R.id.personal_center_xiaoxi://消息列表		
				intent.setClass(getActivity(), MessageActivity.class);
				startActivity(intent);
				break;
			case R.id.personal_center_lianxi://联系我们
				intent.setClass(getActivity(), ContactMeActivity.class);
				startActivity(intent);
				break;
			case R.id.personal_center_yijian://意见反馈
				intent.setClass(getActivity(), FeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.personal_center_fenxiang://分享给朋友
				intent.setClass(getActivity(), ShareActivity.class);
				startActivity(intent);
				break;
			case R.id.personal_center_rule://亲民规则
				intent.setClass(getActivity(), GarnolorRuleActivity.class);
				startActivity(intent);
				break;
		}
	}
	
	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
			case UPGRADE_SHOW:{
				try{
					JsonBooleanBean jb = BeanUtils.parseJson(result, JsonBooleanBean.class);
					// isData true shows the button and false hides it; a parse exception is
					// printed and leaves the visibility unchanged.
					if(jb.isData()){
						mRankUpgradeBtn.setVisibility(View.VISIBLE);
					}
					else{
						mRankUpgradeBtn.setVisibility(View.GONE);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			break;
			case UPGRADE_SUCCEED:{
				try{
					UpgradeData data = BeanUtils.parseJson(result, UpgradeData.class);
					// The user is changed, saved, then shown, in that order. If any step throws,
					// the steps before it stay done and the button stays visible.
					mUser.setMemberLevel(data.getData().getMemberLevel());
					mUser.setDepict(data.getData().getDepict());
					LocalUtils.saveUser(getActivity(), mUser);
					mPersonalRank.setText(mUser.getDepict());
					mPersonalLevel.setText(mUser.getMemberLevel());
					mRankUpgradeBtn.setVisibility(View.GONE);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
