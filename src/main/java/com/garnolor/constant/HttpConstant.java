/*
 * Centralises the server base address and the relative action names used to build HTTP requests.
 * The base lives in the private PATH, initialised once at class load from the garnolor.path system
 * property with a built-in default. Afterwards only changePath can replace it, and everyone reads
 * it through getPath. The action and JSP names are bare relative strings meant to follow that
 * base, while three absolute strings stand apart and never follow changePath. All fields are
 * non-final statics, so a reassignment anywhere is seen by every later reader, and a base switch
 * only affects requests built after it.
 */
package com.garnolor.constant;

/**
 * Only static members; nothing here needs an instance.
 */
public class HttpConstant {

	/**
	 * System.getProperty falls back to the default only when the key is absent, so a property set
	 * to an empty value is kept as an empty base. The default and every changePath value end with
	 * a slash, which lets relative names such as USERLOGIN be appended without a separator; a
	 * value given through the property must end with one too.
	 */
	private static String PATH = System.getProperty("garnolor.path", "http://www.mall.example/electricitySystemManage/");
	/**
	 * Absolute and independent of PATH, so changePath leaves it untouched.
	 */
	public static String WEIXINPATH = "http://www.mall.example/";
	/**
	 * A bare host with no scheme, port or path, unlike the other absolute strings; it names the
	 * same host that case 3 of changePath selects.
	 */
	public static String WEIXINIP = "203.0.113.10";
	/**
	 * Ends with an open spId query parameter, so the caller appends the value directly; a value
	 * that could hold reserved characters must be URL-encoded first. Like WEIXINPATH it never
	 * follows changePath.
	 */
	public static String SHARE_PRODUCT_PATH = "http://www.mall.example/electricityWeixin/spdetail?spId=";

	/**
	 * Reads the field on every call rather than caching it, so callers that go through it see a
	 * changePath at once; a string they already concatenated keeps the old base.
	 */
	public static String getPath() {
		// Returns the field itself; String is immutable, so callers cannot alter the base through
		// the returned value.
		return PATH;
	}

	/**
	 * Replaces the base with one of four fixed addresses chosen by type. For example,
	 * changePath(2) swaps PATH, and the next getPath() + USERLOGIN targets that server. Any other
	 * type, such as 0 or 5, matches no case, and with no default branch PATH stays as it was. The
	 * value taken from the system property cannot be restored afterwards, since no case reads the
	 * property again.
	 */
	public static void changePath(int type) {
		// Each case ends in break; removing one would fall through and overwrite PATH with the
		// next case's base.
		switch (type) {
		// Cases 1 and 2 point at hosts in a private network range, reachable only from inside that
		// network.
		case 1:
			// All four alternatives keep the same trailing path segment and slash as the default,
			// so every relative action name resolves the same way whichever server is chosen.
			PATH = "http://192.168.0.109/electricitySystemManage/";
			break;
		case 2:
			// Two alternatives carry an explicit port; the others rely on the scheme's default
			// port.
			PATH = "http://192.168.0.115:8080/electricitySystemManage/";
			break;
		case 3:
			// Same host as WEIXINIP, but only PATH moves; WEIXINPATH and SHARE_PRODUCT_PATH still
			// point where they did.
			PATH = "http://203.0.113.10/electricitySystemManage/";
			break;
		case 4:
			PATH = "http://203.0.113.11:8888/electricitySystemManage/";
			break;
		}
	}

	// 二维码下载
	public static String DOWNLOAD = "mobile_joinDownURL.action?invitationCode=";
	/**
	 * 更新
	 */
	public static String UPDATE = "mobile_versionUpdate.action";
	/**
	 * 用户登录
	 */
	public static String USERLOGIN = "mobileOper_userLogin.action";
	/**
	 * 支付宝支付成功后上传订单号
	 */
	public static String PAY_SUCCESS = "mobileOper_mobilePlaySuccess.action";
	/**
	 * 微信支付成功后上传订单号
	 */
	public static String WX_PAY_SUCCESS = "mobileOper_weixinPlaySuccess.action";
	/**
	 * 充值支付宝支付成功后上传订单号
	 */
	public static String PAY_SUCCESS_TW = "mobile_receivedZhifubaoRechargeOneMsg.action";
	/**
	 * 购买钦民宝支付宝支付成功后上传订单号
	 */
	public static String PAY_SUCCESS_QMB = "mobile_receivedZhifubaoBuyQinminbaoMsg.action";
	/**
	 * 钦民宝充值支付宝支付成功后上传订单号
	 */
	public static String PAY_SUCCESS_TQ = "mobile_receivedZhifubaoqinMinBaoRechargeMsg.action";
	/**
	 * 获取滚动图片
	 */
	public static String BANNER = "mobileOper_bannerInfoList.action";
	/**
	 * 修改密码
	 */
	public static String CHANGE_PWD = "mobile_modifyPwd.action";
	/**
	 * 忘记密码
	 */
	public static String FORGET_PWD = "mobile_forgetPwd.action";
	/**
	 * 意见反馈
	 */
	public static String FEEDBACK = "mobile_suggestionfeedback.action";
	/**
	 * 是否显示注册人引导码
	 */
	public static String IS_CHECK_REFERRER = "mobile_showYaoqinma.action";
	/**
	 * 注册
	 */
	public static String REGIST = "mobile_register.action";
	/**
	 * 注册,验证手机号是否已注册
	 */
	public static String REGIST_CHECK_PHONE = "mobile_phoneNumberIsExists.action";
	/**
	 * 注册,获取验证码
	 */
	public static String REGIST_GET_CODE = "mobile_getSMSVerificationCode.action";
	/**
	 * 获取我的邀请码
	 */
	public static String GET_INVITATION_CODE = "mobile_getInvitationCode.action";
	/**
	 * 验证邀请码
	 */
	public static String CHECK_INVITATION_CODE = "mobile_checkInvitationCode.action";
	/**
	 * 注册,验证校验码
	 */
	public static String REGIST_CHECK_CODE = "mobile_checkValidationCode.action";
	/**
	 * 我的钱包
	 */
	public static String MY_WALLET = "mobile_myWallet.action";
	/**
	 * 交易明细
	 */
	public static String WALLET_TRADE_DETAIL = "mobileOper_tradeDetailInfoList.action";
	/**
	 * 交易新明细
	 */
	public static String WALLET_TRADE_DETAIL_NEW = "mobile_wodeqianbaoDetailRecord.action";
	/**
	 * 我的信息
	 */
	public static String MY_INFO = "mobile_myInfo.action";
	/**
	 * 我的推荐人
	 */
	public static String RECOMMEND_PERSONAL = "mobile_recommemdPersonList.action";
	/**
	 * 消费日志
	 */
	public static String CONSUME_LOG = "mobile_consumptionList.action";
	/**
	 * 修改用户信息
	 */
	public static String CHANGE_USERINFO = "mobile_modifyUserInfo.action";
	/**
	 * 获取地址列表
	 */
	public static String USER_ADDRESS = "mobile_userAddressList.action";
	/**
	 * 获取省列表
	 */
	public static String QUERY_PROVINCE = "mobile_queryProvince.action";
	/**
	 * 获取市列表
	 */
	public static String QUERY_CITY = "mobile_queryCity.action";
	/**
	 * 获取区县列表
	 */
	public static String QUERY_AREA = "mobile_queryArea.action";
	/**
	 * 选择地址信息
	 */
	public static String SELECT_ADDRESS = "mobile_selectAddressList.action";
	/**
	 * 默认地址信息
	 */
	public static String GET_DEFAULT_ADDRESS = "mobile_defaultUserAddress.action";
	/**
	 * 添加地址
	 */
	public static String ADD_ADDRESS = "mobile_addUserAddress.action";
	/**
	 * 修改地址
	 */
	public static String CHANGE_ADDRESS = "mobile_modifyUserAddress.action";

	/**
	 * 获取商品列表
	 */
	public static String PRODUCT_LIST = "mobileOper_CommodityQuery.action";
	/**
	 * 获取商品详情信息
	 */
	public static String PRODUCT_DETAIL = "mobileOper_commodityInfoDetails.action";
	/**
	 * 商品咨询
	 */
	public static String CONSULT_DETAIL = "mobile_queryContact.action";
	/**
	 * 添加到购物车
	 */
	public static String ADD_PRODUCT_TOCART = "mobileOper_saveCommodityInfoToShoppingCar.action";
	/**
	 * 修改购物车商品信息
	 */
	public static String CHANGE_PRODUCT_TOCART = "mobileOper_modifyShoppingCarInfo.action";
	/**
	 * 获取购物车列表
	 */
	public static String SHOPPING_CART_LIST = "mobileOper_shoppingCarInfoList.action";
	/**
	 * 删除购物车商品
	 */
	public static String DELETE_CART_GOODS = "mobileOper_deleteShoppingCar.action";
	/**
	 * 收藏
	 */
	public static String PRODUCT_COLLECT = "mobile_collection.action";
	/**
	 * 获取收藏列表
	 */
	public static String PRODUCT_COLLECT_LIST = "mobile_queryCollectionInfo.action";
	/**
	 * 结算
	 */
	public static String SETTLE_ACCOUNTS = "mobileOper_saveOrderInfo.action";
	/**
	 * 新结算
	 */
	public static String SETTLE_ACCOUNTS_NEW = "mobileOper_saveOrderInfoNews.action";
	/**
	 * 获取订单列表
	 */
	public static String INDENT_LIST = "mobileOper_orderInfoList.action";
	/**
	 * 新获取订单列表
	 */
	public static String INDENT_LIST_NEW = "mobileOper_orderInfoNews.action";
	/**
	 * 订单详情
	 */
	public static String INDENT_DETAIL = "mobileOper_orderInfoDetails.action";
	/**
	 * 新订单详情
	 */
	public static String INDENT_DETAIL_NEW = "mobileOper_orderInfoDetailsNews.action";
	/**
	 * 充值第一步
	 */
	public static String TOP_UP_ONE = "mobile_rechargeOne.action";
	/**
	 * 充值第二步
	 */
	public static String TOP_UP_TWO = "mobile_rechargeTwo.action";
	/**
	 * 提取现金
	 */
	public static String WITHDRAW_DEPOSIT = "mobile_withdrawals.action";
	/**
	 * 基本账户提取
	 */
	public static String WITHDRAW_ACCOUNT_DEPOSIT = "mobile_basicAccountWithdrawals.action";
	/**
	 * 申请福利账户
	 */
	public static String APPLY_COMPANYFUND = "mobile_applyCompanyFund.action";
	/**
	 * 消费回馈
	 */
	public static String CONSUME_RETURN = "mobile_consumptionBackNow.action";
	/**
	 * 推荐回馈
	 */
	public static String RECOMMEND_RETURN = "mobile_recommendBackNow.action";
	/**
	 * 返现专区商品列表
	 */
	public static String INDEX_RETURN_PRODUCE_LIST = "mobile_returnArea.action";
	/**
	 * 获取热门商品
	 */
	public static String INDEX_HOT_PRODUCE_LIST = "mobile_hotCommodityList.action";
	/**
	 * 首页推荐商品
	 */
	public static String INDEX_RECOMMEND_PRODUCE_LIST = "mobileOper_commodityTuiJianInfoList.action";
	/**
	 * 评论
	 */
	public static String COMMENT = "mobile_comment.action";
	/**
	 * 评论列表
	 */
	public static String COMMENT_LIST = "mobile_queryComment.action";
	/**
	 * 获取相似推荐商品
	 */
	public static String PRODUCT_DETAIL_RECOMMEND_LIST = "mobile_detailsRecommend.action";
	/**
	 * 获取系统消息列表
	 */
	public static String MESSAGE_LIST = "mobileOper_announInfoList.action";
	/**
	 * 消息删除
	 */
	public static String MESSAGE_DELETE = "mobileOper_delAnnounInfo.action";
	/**
	 * 查看消息
	 */
	public static String MESSAGE_READ = "mobileOper_updateAnnounInfoStatus.action";
	/**
	 * 未读消息数
	 */
	public static String MESSAGE_UNREAD_NUMBER = "mobileOper_announInfoIsReaderNumber.action";
	/**
	 * 退货
	 */
	public static String RETURN_GOODS = "mobile_returnGoods.action";
	/**
	 * 退货新
	 */
	public static String RETURN_GOODS_NEW = "mobileOper_saveReturnCommodityInfo.action";
	/**
	 * 消费统计
	 */
	public static String DATE_CONSUME_LOG = "mobileOper_consumptionStatisticsData.action";
	/**
	 * 分类数量统计
	 */
	public static String MONTHE_CONSUME_NUM_LOG = "mobileOper_statisticsClassNumberData.action";
	/**
	 * 分类金额统计
	 */
	public static String MONTHE_CONSUME_PRICE_LOG = "mobileOper_statisticsClassMoneyData.action";
	/**
	 * 分类数量及消费统计
	 */
	public static String MONTHE_CONSUME_NUM_PRICE_LOG = "mobileOper_classNumberDataAndConsumptionDataStatistics.action";

	/**
	 * 联系我们
	 */
	public static String CONTACT_US = "mobile_contactUSInfo.action";
	/**
	 * 我的钦民宝信息
	 */
	public static String MY_QINMINBAO = "mobile_myGarnoLorBao.action";
	/**
	 * 钦民宝列表
	 */
	public static String QINMINBAO_PRODUCT_LIST = "mobile_garnoLorBaoSaleInfo.action";
	/**
	 * 钦民宝购买第一步
	 */
	public static String QINMINBAO_BUY_ONE = "mobile_garnoLorBaoSaleOne.action";
	/**
	 * 钦民宝购买第一步（新）
	 */
	public static String QINMINBAO_BUY_ONE_NEW = "mobile_garnoLorBaoSaleOneNew.action";
	/**
	 * 钦民宝购买第二步
	 */
	public static String QINMINBAO_BUY_TWO = "mobile_garnoLorBaoSaleTwo.action";
	/**
	 * 钦民宝提取记录
	 */
	public static String QINMINBAO_LOG = "mobile_garnoLorBaoHistoryInfo.action";
	/**
	 * 钦民宝提取
	 */
	public static String QINMINBAO_WITHDRAW = "mobile_garnoLorBaoWithdrawals.action";
	/**
	 * 钦民宝充值
	 */
	public static String QINMINBAO_TOP_UP = "mobile_garnoLorBaoRecharge.action";
	/**
	 * 订单商品信息
	 */
	public static String MESSAGE_DETAIL = "mobileOper_orderCommodityInfo.action";

	/**
	 * 支付成功订单汇总
	 */
	public static String BUY_SUCCEED = "mobileOper_playOKDrderInfoTotal.action";

	/**
	 * 二级分类
	 */
	public static String PRODUCT_TYPE_LEFT_N = "mobileOper_classifySubInfoList.action";
	/**
	 * 商品属性颜色分类
	 */
	public static String PRODUCT_TYPE_RIGHT_N = "mobileOper_commodityStyleInfoList.action";
	/**
	 * 二级分类
	 */
	public static String PRODUCT_TYPE_LEFT_W = "mobileOper_classifySubInfoList2.action";
	/**
	 * 商品属性颜色分类
	 */
	public static String PRODUCT_TYPE_RIGHT_W = "mobileOper_commodityStyleInfoList2.action";
	/**
	 * 升级接口是否显示
	 */
	public static String UPGRADE_SHOW = "mobile_canShowUpgradeButton.action";
	/**
	 * 钦商升级
	 */
	public static String UPGRADE_SUCCEED = "mobile_upgrade.action";
	/**
	 * 是否显示钦民宝
	 */
	public static String QINMINBAO_ISSHOW = "mobile_showQinminbao.action";
	/**
	 * 钱包支付
	 */
	public static String QIAN_BAO_PAY = "mobileOper_qianbaoPlay.action";
	/**
	 * 钦民宝提取验证密码
	 */
	public static String QINMINBAO_SETTLE_CHECK = "mobile_checkPwd.action";

	/**
	 * 获取推荐人数量
	 */
	public static String GET_REFERRER_NUMBER = "mobile_recommemdPersonCount.action";
	/**
	 * 获取推荐人列表
	 */
	public static String GET_REFERRER_LIST = "mobile_recommemdPersonListByGeneration.action";

	/**
	 * 计算运费
	 */
	public static String GET_FREIGHT = "mobile_calculationFreight.action";

	/**
	 * 取消订单
	 */
	public static String CANCEL_INDENT = "mobileOper_clearOrder.action";
	/**
	 * 删除订单
	 */
	public static String DELETE_INDENT = "mobileOper_deleteOrder.action";
	/**
	 * 再次支付
	 */
	public static String AGAIN_PAY = "mobileOper_againPlay.action";

	/**
	 * Relative page path with a leading directory segment and no leading slash, unlike the flat
	 * action names.
	 */
	public static String WEIXIN_PAY_JSP = "app-java/payNotifyUrl.jsp";
	/**
	 * Also relative with no leading slash, but with no directory segment at all.
	 */
	public static String ZFB_PAY_JSP = "notify_url.jsp";
}
