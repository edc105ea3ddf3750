/*
 * Read-only reply entry with a time text and a content text, both set only by parsing.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

public class RecommendReturnBean implements IData {

    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
