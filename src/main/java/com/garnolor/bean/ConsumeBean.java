/*
 * Read-only consumption record with its time, description and amount.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

/**
 * Consumption record; createTime is in epoch milliseconds.
 */
public class ConsumeBean implements IData {

    /**
     * This is a long because epoch milliseconds exceed the range of an int.
     */
    private long createTime;
    private String description;
    private String money;

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getMoney() {
        return money;
    }
}
