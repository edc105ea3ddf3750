/*
 * Read-only address-book entry: the recipient, contact details, region codes with their names, the
 * street address and the default flag. It has no setters and no constructor that takes values.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

/**
 * Address book entry. province/city/area are region codes, pName/cName/aName the region names.
 */
public class AddressBean implements IData {

    /**
     * This is an Integer, so an absent id stays null rather than becoming 0.
     */
    private Integer id;
    private String name;
    private String telephone;
    private String postcode;
    private String province;
    private String city;
    private String area;
    private String pName;
    private String cName;
    private String aName;
    private String address;
    private boolean isDefault;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getpName() {
        return pName;
    }

    public String getcName() {
        return cName;
    }

    public String getaName() {
        return aName;
    }

    public String getAddress() {
        return address;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
