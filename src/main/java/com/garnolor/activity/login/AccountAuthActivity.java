/*
 * Empty screen shell: onCreate only defers to the base activity and sets no layout or views of its
 * own.
 */
package com.garnolor.activity.login;

import android.os.Bundle;

import com.garnolor.activity.BaseAcitivity;

/**
 * 
 * @description 账号认证
 * 
 * @project GarnoLor
 * 
 */
public class AccountAuthActivity extends BaseAcitivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
