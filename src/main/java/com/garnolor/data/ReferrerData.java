/*
 * Wraps a single ReferrerBean in the data field, next to whatever BaseData carries; it is null
 * until setData runs.
 */
package com.garnolor.data;

import com.garnolor.bean.ReferrerBean;

public class ReferrerData extends BaseData{
    private ReferrerBean data;

    public ReferrerBean getData() {
        return data;
    }

    public void setData(ReferrerBean data) {
        this.data = data;
    }
}
