/*
 * Reply wrapper: status and message come from BaseData, the payload from data.
 */
package com.garnolor.data;

/**
 * Message list reply; data is the MessageInfo (announList and page).
 */
public class MessageData extends BaseData{

	private MessageInfo data;

	public MessageInfo getData() {
		return data;
	}
}
