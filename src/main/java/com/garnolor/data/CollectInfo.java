/*
 * Serializable payload for one page of CollectBean collection entries together with the Page that
 * describes it; both fields are null until set.
 */
package com.garnolor.data;

import com.garnolor.bean.CollectBean;

import java.util.List;

public class CollectInfo implements IData{

	private List<CollectBean> collectionVOList;
	private Page page;
	public List<CollectBean> getCollectionVOList() {
		return collectionVOList;
	}
	public void setCollectionVOList(List<CollectBean> collectionVOList) {
		this.collectionVOList = collectionVOList;
	}
	public Page getPage() {
		return page;
	}
	public void setPage(Page page) {
		this.page = page;
	}
	
}
