/*
 * Read-only consultation record: its type label and its content text.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

public class ConsultBean implements IData {

    private String typeText;
    private String content;

    public String getTypeText() {
        return typeText;
    }

    public String getContent() {
        return content;
    }
}
