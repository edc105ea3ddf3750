/*
 * Middle-level region record. provinceCode ties the city to its province, and an Area's cityCode
 * refers back to this record's code.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

/**
 * Region (city) of the address pickers: code and name, plus the code of its province.
 * Saved by DbUtils from the asset lines "id,code,name,provinceCode" (id is the table id).
 */
public class City implements IData {

    /**
     * The table id, separate from the region code. Only code and name have getters.
     */
    private Integer id;
    private String code;
    private String name;
    private String provinceCode;

    public City() {
    }

    public City(Integer id, String code, String name, String provinceCode) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.provinceCode = provinceCode;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
