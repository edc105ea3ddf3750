/*
 * Third-level region record. Its cityCode matches a City's code, and only code and name can be
 * read back.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

/**
 * Region (area) of the address pickers: code and name, plus the code of its city.
 * Saved by DbUtils from the asset lines "id,code,name,cityCode" (id is the table id).
 */
public class Area implements IData {

    /**
     * The table id, separate from the region code.
     */
    private Integer id;
    private String code;
    private String name;
    private String cityCode;

    public Area() {
    }

    public Area(Integer id, String code, String name, String cityCode) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.cityCode = cityCode;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
