/*
 * Wraps a single UpdateVersionBean in the data field, alongside whatever BaseData carries; it is
 * null until setData runs.
 */
package com.garnolor.data;

import com.garnolor.bean.UpdateVersionBean;

public class UpdateVersionData extends BaseData{
    private UpdateVersionBean data;

    public UpdateVersionBean getData() {
        return data;
    }

    public void setData(UpdateVersionBean data) {
        this.data = data;
    }
}
