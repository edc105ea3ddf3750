/*
 * Holds one statistics entry, a time label, a money amount and a count, with plain accessors;
 * implementing IData lets it be passed wherever that type is expected.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

public class AnalysisBean implements IData {

    private String statisticsTime;
    /**
     * Boxed types, so an amount or count that was never set stays null, and auto-unboxing such a
     * value throws NullPointerException.
     */
    private Float statisticsMoney;
    private Integer numberCount;

    public String getStatisticsTime() {
        return statisticsTime;
    }

    public void setStatisticsTime(String statisticsTime) {
        this.statisticsTime = statisticsTime;
    }

    public Float getStatisticsMoney() {
        return statisticsMoney;
    }

    public void setStatisticsMoney(Float statisticsMoney) {
        this.statisticsMoney = statisticsMoney;
    }

    public Integer getNumberCount() {
        return numberCount;
    }

    public void setNumberCount(Integer numberCount) {
        this.numberCount = numberCount;
    }

}
