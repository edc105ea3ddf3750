/*
 * One GarnoLorBao consumption line: time, content and amount, all strings read through getters.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

public class GarnoLorBaoConsumeBean implements IData {

    private String time;
    private String content;
    private String money;

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getMoney() {
        return money;
    }
}
