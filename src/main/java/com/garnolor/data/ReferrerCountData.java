/*
 * Wraps a single ReferrerCountBean, not a list, in the data field, next to whatever BaseData
 * carries.
 */
package com.garnolor.data;

import com.garnolor.bean.ReferrerCountBean;

public class ReferrerCountData extends BaseData{
    private ReferrerCountBean data;
    public ReferrerCountBean getData() {
        return data;
    }
    public void setData(ReferrerCountBean data) {
        this.data = data;
    }
}
