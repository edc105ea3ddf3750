/*
 * Server reply whose data is a string. isSuccess compares that string to
 * BaseData.SUCCESS_CODE_MSG.
 */
package com.garnolor.bean;

import com.garnolor.data.BaseData;

/**
 * Reply {status, message, data:String}.
 */
public class JsonStringBean extends BaseData {

    private String data;

    public String getData() {
        return data;
    }

    /**
     * True when the server answered data "success"; otherwise data holds the failure text.
     */
    public boolean isSuccess() {
        // equals is called on the constant, so a null data gives false instead of throwing.
        return BaseData.SUCCESS_CODE_MSG.equals(data);
    }
}
