/*
 * Upgrade reply. Its status fields come from BaseData; data may be null.
 */
package com.garnolor.data;

import com.garnolor.bean.User;

/**
 * Member upgrade reply; data is a User carrying the new memberLevel and depict.
 */
public class UpgradeData extends BaseData{

	private User data;

	public User getData() {
		return data;
	}
}
