/*
 * Server reply whose data is a boolean, which reads false when not set.
 */
package com.garnolor.bean;

import com.garnolor.data.BaseData;

/**
 * Reply {status, message, data:boolean}.
 */
public class JsonBooleanBean extends BaseData {

    private boolean data;

    public boolean isData() {
        return data;
    }
}
