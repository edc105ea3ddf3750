/*
 * Plain province record with two constructors. The empty one is for parsers that fill the fields
 * after creating the object; the three-argument one builds an entry directly from its values.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

/**
 * Region (province) of the address pickers: code and name.
 * Saved by DbUtils from the asset lines "id,code,name" (id is the table id).
 */
public class Province implements IData {

    private Integer id;
    private String code;
    private String name;

    /**
     * Lets reflection-based parsing create the object before it fills the fields.
     */
    public Province() {
    }

    public Province(Integer id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
