/*
 * Common base for server responses: it holds the numeric status and message that every subclass
 * inherits beside its own data payload, plus the table of known status codes. isOk tests for the
 * success code, and getStatusId turns any status into an Android string resource id. The codes
 * come with paired text constants, but only the int codes feed the switch; neither method reads
 * the text constants.
 */
package com.garnolor.data;

import com.garnolor.R;

public class BaseData implements IData {
	/**
	 * Server result code; an int that is 0 until set, which matches no constant, so isOk returns
	 * false and getStatusId falls to its default.
	 */
	private int status;
	/**
	 * Server-supplied text; neither isOk nor getStatusId reads it, since both decide from status
	 * alone.
	 */
	private String message;
	
	
	/**
	 * Status codes the server may return; the switch in getStatusId maps most of them to string
	 * resources.
	 */
	public final static int STATUS_CanCel=900;
	public final static int STATUS_SUCCESS=200;
	public final static int STATUS_FAIL=201;
	/**
	 * Shares the value 202 with TOKEN_ERROR_CODE, so both names match the same status in any
	 * comparison or switch.
	 */
	public final static int STATUS_TOKEN_INVALID=202;			//token失效
	
 	public final static int STATUS_USER_EXIST=301;				//用户已存在
	public final static int STATUS_USER_INVALID=302;
	public final static int STATUS_USER_INVALID2=303;
	public final static int STATUS_EMAIL_EXIST=306;				//邮箱已存在
	
	
	/**
	 * Text constants below pair with the codes of the same prefix; getStatusId uses R string
	 * resources instead of these strings.
	 */
	public final static String SUCCESS_CODE_MSG="success";//成功
	
	public final static int TOKEN_ERROR_CODE=202;	//token失效
	public final static String TOKEN_ERROR_MSG="invalid token";
	
	public final static int INPUT_PARAM_ERROR_CODE=401;	//输入参数有误
	public final static String INPUT_PARAM_ERROR_MSG="input param error";
	
	public final static int SYSTEM_ERROR_CODE=400;	//系统错误
	public final static String SYSTEM_ERROR_MSG="system error";
	
	public final static int PHONENUMBER_EXIST_CODE=310;	//该手机号码已存在
	public final static String PHONENUMBER_EXIST_MSG="phonenumber exist";
	
	public final static int USERADDRESS_COUNT_LIMIT_CODE=311;	//地址最多五个
	public final static String USERADDRESS_COUNT_LIMIT_MSG="地址簿最多5个";
	
	public final static int INVITATIONCODE_NOT_EXIST_CODE=312;	//不存在此邀请码
	public final static String INVITATIONCODE_NOT_EXIST_MSG="不存在此邀请码";
	
	public final static int RECOMMEND_PHONENUMBER_NO_EXIST_CODE=313;	//不存在此推荐人号码
	public final static String RECOMMEND_PHONENUMBER_NO_EXIST_MSG="不存在此推荐人";
	
	public final static int PWD_ERROR_CODE=314;	//密码输入有误
	public final static String PWD_ERROR_MSG="密码输入有误";
	
	public final static int SMS_LIMIT_CODE=315;	//短信验证码一个功能一天最多能获取三次
	public final static String SMS_LIMIT_MSG="短信验证码一个功能一天最多能获取三次";
	
	public final static int WITHDRAWALS_EXCEED_ERROR_CODE=316;	//提款的金额超过限制
	public final static String WITHDRAWALS_EXCEED_ERROR_MSG="提现的金额超过限制";
	
	public final static int WITHDRAWALS_NOT_ERROR_CODE=317;	//提款的失败
	public final static String WITHDRAWALS_NOT_ERROR_MSG="提现失败";
	
	public final static int WITHDRAWALS_LIMIT_WEIXIN_ERROR_CODE=318;	//此微信账户提现的金额达到上限
	public final static String WITHDRAWALS_LIMIT_WEIXIN_ERROR_MSG="此微信账户提现的金额达到上限";
	
	public final static int WITHDRAWALS_LIMIT_ZHIFUBAO_ERROR_CODE=319;	//此支付宝账户提现的金额达到上限
	public final static String WITHDRAWALS_LIMIT_ZHIFUBAO_ERROR_MSG="此支付宝账户提现的金额达到上限";
	
	public final static int WITHDRAWALS_NO_MONEY_ERROR_CODE=320;	//账户内的钱不够
	public final static String WITHDRAWALS_NO_MONEY_ERROR_MSG="账户内的钱不够";
	
	public final static int WITHDRAWALS_CLEAR_ERROR_CODE=321;	//要一次性提取干净
	public final static String WITHDRAWALS_CLEAR_ERROR_MSG="要一次性提取干净";
	
	public final static int WITHDRAWALS_100_ERROR_CODE=322;	//至少要提取100元
	public final static String WITHDRAWALS_100_ERROR_MSG="至少要提取100元";
	
	public final static int QINMINBAO_ALREADY_ERROR_CODE=323;	//已经购买过
	public final static String QINMINBAO_ALREADY_ERROR_MSG="已经购买过";
	
	public final static int QINMINBAO_TIME_ERROR_CODE=324;	//已经过期
	public final static String QINMINBAO_TIME_ERROR_MSG="已经过期";
	
	public final static int QINMINBAO_OVER_ERROR_CODE=325;	//已经卖完了
	public final static String QINMINBAO_OVER_ERROR_MSG="已经购买完了";
	
	/**
	 * Has no paired text constant here; its display text comes only from the QIAN_BAO_ERROR_MSG
	 * resource.
	 */
	public final static int QIAN_BAO_ERROR_CODE=326;
	
	public final static int INPUT_ERROR_CODE=329;	//一定要输入正确的推荐人或者邀请码
	public final static String INPUT_ERROR_MSG="一定要输入正确的推荐人或者邀请码";
	

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	
	/**
	 * Only STATUS_SUCCESS (200) counts as success; every other value, including an unset 0 and
	 * other 2xx codes such as 201 or 202, returns false.
	 */
	public boolean isOk() {
		boolean ret = false;
		switch (status) {
		case STATUS_SUCCESS:
			ret = true;
			break;
		}
		return ret;
	}

	/**
	 * Maps status to a string resource id through one switch. Codes with no case, such as
	 * STATUS_SUCCESS, STATUS_FAIL, STATUS_EMAIL_EXIST, INPUT_PARAM_ERROR_CODE and
	 * WITHDRAWALS_CLEAR_ERROR_CODE, fall to server_not_connect. Example: status 322 returns
	 * R.string.WITHDRAWALS_100_ERROR_MSG.
	 */
	public int getStatusId() {
		int id = 0;
		switch (status) {
		case INVITATIONCODE_NOT_EXIST_CODE:
			id = R.string.server_invitationcode_not_exist_code;
			break;
		case PHONENUMBER_EXIST_CODE:
			id = R.string.server_phonenumber_exist_code;
			break;
		// Uses TOKEN_ERROR_CODE; because STATUS_TOKEN_INVALID has the same value, a second case
		// for it would be a duplicate label and would not compile.
		case TOKEN_ERROR_CODE:
			id = R.string.server_token_invalid;
			break;
		case STATUS_USER_EXIST:
			id = R.string.server_user_exsit;
			break;
		case STATUS_USER_INVALID:
			id = R.string.server_user_invalid;
			break;
		case STATUS_USER_INVALID2:
			id = R.string.server_user_invalid2;
			break;
		case SYSTEM_ERROR_CODE:
			id=R.string.SYSTEM_ERROR_MSG;
			break;
		case USERADDRESS_COUNT_LIMIT_CODE:
			id=R.string.server_useraddress_count_limit_code;
			break;
		case RECOMMEND_PHONENUMBER_NO_EXIST_CODE:
			id=R.string.server_recommend_phonenumber_no_exist_code;
			break;
		case PWD_ERROR_CODE:
			id=R.string.server_pwd_error_code;
			break;
		case SMS_LIMIT_CODE:
			id=R.string.server_sms_limit_code;
			break;
		case WITHDRAWALS_EXCEED_ERROR_CODE:
			id=R.string.server_withdrawals_exceed_error_code;
			break;
		case WITHDRAWALS_NOT_ERROR_CODE:
			id=R.string.WITHDRAWALS_NOT_ERROR_MSG;
			break;
		case WITHDRAWALS_LIMIT_WEIXIN_ERROR_CODE:
			id=R.string.WITHDRAWALS_LIMIT_WEIXIN_ERROR_MSG;
			break;
		case WITHDRAWALS_LIMIT_ZHIFUBAO_ERROR_CODE:
			id=R.string.WITHDRAWALS_LIMIT_ZHIFUBAO_ERROR_MSG;
			break;
		case WITHDRAWALS_NO_MONEY_ERROR_CODE:
			id=R.string.WITHDRAWALS_NO_MONEY_ERROR_MSG;
			break;
		case WITHDRAWALS_100_ERROR_CODE:
			id=R.string.WITHDRAWALS_100_ERROR_MSG;
			break;
		case QINMINBAO_ALREADY_ERROR_CODE:
			id=R.string.QINMINBAO_ALREADY_ERROR_MSG;
			break;
		case QINMINBAO_OVER_ERROR_CODE:
			id=R.string.QINMINBAO_OVER_ERROR_MSG;
			break;
		case QINMINBAO_TIME_ERROR_CODE:
			id=R.string.QINMINBAO_TIME_ERROR_MSG;
			break;
		case QIAN_BAO_ERROR_CODE:
			id=R.string.QIAN_BAO_ERROR_MSG;
			break;
		case INPUT_ERROR_CODE:
			id=R.string.INPUT_ERROR_MSG;
			break;
		// Code 900 is matched last among the explicit cases but still resolves directly to
		// not_cancel_MSG.
		case STATUS_CanCel:
			id=R.string.not_cancel_MSG;
			break;
		// Example: status 0, 201 or 999 all reach here and yield server_not_connect.
		default:
			id = R.string.server_not_connect;
			break;
		}

		return id;
	}
}
