/*
 * One logistics step of an order, with its time text and remark. IndentTotalBean holds a list of
 * these.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

public class ExpressBean implements IData {

    private String datetime;
    private String remark;

    public String getDatetime() {
        return datetime;
    }

    public String getRemark() {
        return remark;
    }
}
