/*
 * Keeps login, account and app flags in one private SharedPreferences file named by SHARE_NAME,
 * each under its own key below. Every setter opens an editor and writes with commit, which saves
 * to disk before returning, so a getter called straight after sees the new value. Getters fall
 * back to defaults when a key is missing: an empty string for text, and false for every flag
 * except isFirstStart. User and wallet objects are stored as strings made by BeanUtils.serialize,
 * and an empty string there means nothing is stored.
 */
package com.garnolor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnolor.bean.User;
import com.garnolor.bean.WalletBean;

/**
 * 操作手机/应用 本地数据的工具类
 * 
 */
public class LocalUtils {

	private static final String SHARE_NAME = "garnolor";
	private static final String USER_DATA = "userData";
	private static final String TOKEN = "token";
	private static final String SAVE_ACCOUNT = "saveAccount";
	private static final String SAVE_PWD = "savePwd";
	private static final String IS_FIRST_START = "isFirstStart";
	private static final String IS_SAVE_PWD = "isSavePwd";
	private static final String WALLET_DATA = "walletData";
	private static final String LOGIN_ISSHOW = "loginActivityIsResum";
	private static final String QINMINBAO_SHOW = "qinminbaoShow";
	private static final String ISPICKUP = "IsPickUp";

	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	private static final int SHARE_MODE = Context.MODE_PRIVATE;

	/**
	 * Every read and write in this class goes through this file, so changing SHARE_NAME or the
	 * mode hides all values stored before.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(SHARE_NAME, SHARE_MODE);
	}

	/**
	 * 设置token到本地
	 */
	public static void setToken(Context context, String token) {
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putString(TOKEN, token).commit();
	}

	/**
	 * 获取本地的token
	 */
	public static String getToken(Context context) {
		SharedPreferences spf = getSharedPreferences(context);
		// Returns an empty string when no token has been saved.
		return spf.getString(TOKEN, "");
	}

	/**
	 * 把当前的账号密码保存
	 * 
	 * @param context
	 * @param account
	 * @param pwd 密码的SHA-256值（登录时原样发送），不存明文
	 */
	public static void saveAccountAndPwd(Context context, String account,
			String pwd) {
		SharedPreferences spf = getSharedPreferences(context);
		// Account and password go into one editor and one commit, so both keys are written in the
		// same save.
		spf.edit().putString(SAVE_ACCOUNT, account).putString(SAVE_PWD, pwd)
				.commit();
	}

	/**
	 * 获取保存的账户
	 * 
	 * @param context
	 * @return
	 */
	public static String getAccount(Context context) {

		return getSharedPreferences(context).getString(SAVE_ACCOUNT, "");
	}

	/**
	 * 获取保存的密码
	 * 
	 * @param context
	 * @return
	 */
	public static String getPwd(Context context) {

		return getSharedPreferences(context).getString(SAVE_PWD, "");
	}

	/**
	 * 设置是否第一次启动
	 * 
	 * @param context
	 * @param flag
	 */
	public static void setIsFirstStart(Context context, boolean flag) {
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putBoolean(IS_FIRST_START, flag).commit();
	}

	/**
	 * 是否第一次启动应用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isFirstStart(Context context) {
		// Defaults to true, so the app counts as on its first start until setIsFirstStart(context,
		// false) has been committed.
		return getSharedPreferences(context)
				.getBoolean(IS_FIRST_START, true);
	}

	/**
	 * 设置是否保存密码
	 * 
	 * @param context
	 * @param flag
	 */
	public static void setIsSavePwd(Context context, boolean flag) {
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putBoolean(IS_SAVE_PWD, flag).commit();
	}

	/**
	 * 是否要保存密码
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isSavePwd(Context context) {
		// Defaults to false until setIsSavePwd(context, true) has been committed.
		return getSharedPreferences(context).getBoolean(IS_SAVE_PWD,
				false);
	}

	/**
	 * 当登录成功后 保存用户信息
	 * 
	 * @param context
	 * @param user
	 */
	public static void saveUser(Context context, User user) {
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putString(USER_DATA, BeanUtils.serialize(user)).commit();
	}

	/**
	 * 获取本地用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static User getUser(Context context) {
		SharedPreferences spf = getSharedPreferences(context);
		User user = null;
		// The empty-string check keeps a missing entry from being deserialized, so null is
		// returned when no user is stored.
		if (!"".equals(spf.getString(USER_DATA, ""))) {
			user = (User) BeanUtils.deSerialization(spf.getString(
					USER_DATA, ""));
		}
		return user;
	}

	/**
	 * 验证是否为游客
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isVisitor(Context context) {
		SharedPreferences spf = getSharedPreferences(context);
		User user = null;
		if (!"".equals(spf.getString(USER_DATA, ""))) {
			user = (User) BeanUtils.deSerialization(spf.getString(
					USER_DATA, ""));
		}
		// Repeats the read done by getUser; the caller counts as a visitor exactly when that read
		// yields null.
		return user == null;
	}

	/**
	 * 保存钱包信息
	 * 
	 * @param context
	 * @param wall
	 */
	public static void putWallet(Context context, WalletBean wall) {
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putString(WALLET_DATA, BeanUtils.serialize(wall))
				.commit();
	}

	/**
	 * 获取钱包信息
	 * 
	 * @param context
	 * @return
	 */
	public static WalletBean getWallet(Context context) {
		SharedPreferences spf = getSharedPreferences(context);
		WalletBean walletBean = null;
		// Same rule as getUser: null when no wallet string is stored.
		if (!"".equals(spf.getString(WALLET_DATA, ""))) {
			walletBean = (WalletBean) BeanUtils
					.deSerialization(spf.getString(WALLET_DATA, ""));
		}
		return walletBean;
	}

	/**
	 * 设置登录界面的显示标志
	 * 
	 * @param context
	 * @param flag
	 */
	public static void setLoginShowFlag(Context context, boolean flag) {
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putBoolean(LOGIN_ISSHOW, flag).commit();
	}

	/**
	 * 获取登录界面的显示标志
	 * 
	 * @param context
	 */
	public static boolean loginIsShow(Context context) {
		// Defaults to false when the flag has never been set.
		return getSharedPreferences(context).getBoolean(LOGIN_ISSHOW, false);
	}

	/**
	 * 设置亲民宝标志位
	 * 
	 * @param context
	 * @param isShow
	 */
	public static void setShowGarnoLorBao(Context context, boolean isShow) {
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putBoolean(QINMINBAO_SHOW, isShow).commit();
	}

	/**
	 * 是否展示亲民宝
	 * 
	 * @param context
	 */
	public static boolean isShowGarnoLorBao(Context context) {
		return getSharedPreferences(context).getBoolean(QINMINBAO_SHOW,
				false);
	}

	/**
	 * 设置是否是取货
	 * 
	 * @param context
	 * @param isShow
	 */
	public static void setIsPickUp(Context context, boolean isShow) {
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putBoolean(ISPICKUP, isShow).commit();
	}

	/**
	 * 是否是取货
	 * 
	 * @param context
	 */
	public static boolean IsPickUp(Context context) {
		// Defaults to false when the flag has never been set.
		return getSharedPreferences(context).getBoolean(ISPICKUP,
				false);
	}
}
