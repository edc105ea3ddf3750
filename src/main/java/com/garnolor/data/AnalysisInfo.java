/*
 * Serializable payload carrying a single list of AnalysisBean statistics entries, with no paging,
 * which stays null until its setter runs.
 */
package com.garnolor.data;

import com.garnolor.bean.AnalysisBean;

import java.util.List;

public class AnalysisInfo implements IData{
	private List<AnalysisBean> statisticsList;

	public List<AnalysisBean> getStatisticsList() {
		return statisticsList;
	}
	public void setStatisticsList(List<AnalysisBean> statisticsList) {
		this.statisticsList = statisticsList;
	}
}
