/*
 * Response wrapper whose payload is a single ContactUsBean rather than an Info wrapper type.
 */
package com.garnolor.data;

import com.garnolor.bean.ContactUsBean;

public class ContactUsData extends BaseData{

	private ContactUsBean data;

	public ContactUsBean getData() {
		return data;
	}

	public void setData(ContactUsBean data) {
		this.data = data;
	}
	
}
