/*
 * Both fields are primitives, so a missing hasNext reads false and a missing pageNum reads 0.
 */
package com.garnolor.data;

/**
 * Paging info of a list reply. pageNum is the total number of pages; hasNext tells whether
 * a page follows the one returned.
 */
public class Page implements IData{

	private int pageNum;
	private boolean hasNext;

	public boolean isHasNext() {
		return hasNext;
	}

	public int getPageNum() {
		return pageNum;
	}
}
