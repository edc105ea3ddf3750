/*
 * Update reply payload with a single desc text.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

public class UpdateVersionBean implements IData {

    private String desc;

    public String getDesc() {
        return desc;
    }
}
