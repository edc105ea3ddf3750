/*
 * Response wrapper holding a CommentInfo payload beside the inherited status fields.
 */
package com.garnolor.data;

public class CommentData extends BaseData{
	private CommentInfo data;

	public CommentInfo getData() {
		return data;
	}

	public void setData(CommentInfo data) {
		this.data = data;
	}
}
