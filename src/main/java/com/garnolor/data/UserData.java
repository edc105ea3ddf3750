/*
 * Reply wrapper whose payload is a User. data may be null.
 */
package com.garnolor.data;

import com.garnolor.bean.User;

/**
 * Registration reply; data is the new User with its token.
 */
public class UserData extends BaseData{

	private User data;

	public User getData() {
		return data;
	}
}
