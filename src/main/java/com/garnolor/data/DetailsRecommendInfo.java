/*
 * Serializable payload holding one list of IndexCategoryBean recommendations with no Page field,
 * so it carries no paging information; null until set.
 */
package com.garnolor.data;

import com.garnolor.bean.IndexCategoryBean;

import java.util.List;

public class DetailsRecommendInfo implements IData{

	private List<IndexCategoryBean> detailsRecommendVOList;
	
	public List<IndexCategoryBean> getDetailsRecommendVOList() {
		return detailsRecommendVOList;
	}
	public void setDetailsRecommendVOList(
			List<IndexCategoryBean> detailsRecommendVOList) {
		this.detailsRecommendVOList = detailsRecommendVOList;
	}
}
