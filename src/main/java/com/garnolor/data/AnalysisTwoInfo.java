/*
 * Serializable payload carrying two independent AnalysisBean lists, one for consumption statistics
 * and one for class-number statistics, each null until set.
 */
package com.garnolor.data;

import com.garnolor.bean.AnalysisBean;

import java.util.List;

public class AnalysisTwoInfo implements IData{

	private List<AnalysisBean> consumptionStatisticsData;
	
	/**
	 * Same element type as the consumption list, so the getter called, not the type, decides which
	 * statistics a caller reads.
	 */
	private List<AnalysisBean> statisticsClassNumberData;

	public List<AnalysisBean> getConsumptionStatisticsData() {
		return consumptionStatisticsData;
	}

	public void setConsumptionStatisticsData(List<AnalysisBean> consumptionStatisticsData) {
		this.consumptionStatisticsData = consumptionStatisticsData;
	}

	public List<AnalysisBean> getStatisticsClassNumberData() {
		return statisticsClassNumberData;
	}

	public void setStatisticsClassNumberData(List<AnalysisBean> statisticsClassNumberData) {
		this.statisticsClassNumberData = statisticsClassNumberData;
	}
	
}
