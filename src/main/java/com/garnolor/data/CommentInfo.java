/*
 * Serializable payload for one page of CommentBean entries with its Page and an average score.
 */
package com.garnolor.data;

import com.garnolor.bean.CommentBean;

import java.util.List;

public class CommentInfo implements IData{
	private List<CommentBean> commentVOList;
	private Page page;
	/**
	 * Held as a String, so any numeric use needs parsing and a null check by the caller.
	 */
	private String avgScore;

	public List<CommentBean> getCommentVOList() {
		return commentVOList;
	}
	public void setCommentVOList(List<CommentBean> commentVOList) {
		this.commentVOList = commentVOList;
	}
	public Page getPage() {
		return page;
	}
	public void setPage(Page page) {
		this.page = page;
	}
	public String getAvgScore() {
		return avgScore;
	}
	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}

	
}
