/*
 * Serializable payload holding four separate IndexCategoryBean lists with no Page. Each list has
 * its own getter and setter, is filled and read independently of the others, and stays null until
 * its own setter runs.
 */
package com.garnolor.data;

import com.garnolor.bean.IndexCategoryBean;

import java.util.List;

public class IndexReturnProductInfo implements IData{

	/**
	 * All four lists share one element type, so the getter a caller picks, not the type, decides
	 * which group of products it reads.
	 */
	private List<IndexCategoryBean> returnAreaVOList5;
	private List<IndexCategoryBean> returnAreaVOList7;
	private List<IndexCategoryBean> returnAreaVOList10;
	private List<IndexCategoryBean> returnAreaNew;
	
	public List<IndexCategoryBean> getReturnAreaVOList5() {
		return returnAreaVOList5;
	}
	public void setReturnAreaVOList5(List<IndexCategoryBean> returnAreaVOList5) {
		this.returnAreaVOList5 = returnAreaVOList5;
	}
	public List<IndexCategoryBean> getReturnAreaVOList7() {
		return returnAreaVOList7;
	}
	public void setReturnAreaVOList7(List<IndexCategoryBean> returnAreaVOList7) {
		this.returnAreaVOList7 = returnAreaVOList7;
	}
	public List<IndexCategoryBean> getReturnAreaVOList10() {
		return returnAreaVOList10;
	}
	public void setReturnAreaVOList10(List<IndexCategoryBean> returnAreaVOList10) {
		this.returnAreaVOList10 = returnAreaVOList10;
	}
	public List<IndexCategoryBean> getReturnAreaNew() {
		return returnAreaNew;
	}
	public void setReturnAreaNew(List<IndexCategoryBean> returnAreaNew) {
		this.returnAreaNew = returnAreaNew;
	}
	
}
