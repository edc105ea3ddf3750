/*
 * Wraps a RecommendReturnInfo payload in the data field, alongside whatever BaseData carries.
 */
package com.garnolor.data;

public class RecommendReturnData extends BaseData{
    private RecommendReturnInfo data;

    public RecommendReturnInfo getData() {
        return data;
    }

    public void setData(RecommendReturnInfo data) {
        this.data = data;
    }
}
