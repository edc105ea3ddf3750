/*
 * Carries either a server product tile or a local category icon. Which kind it is shows in which
 * fields are set.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

/**
 * Product tile of the home page (from the server), or a local category icon (title and resId).
 * commodityId is a String because it travels as the "productId" String extra.
 */
public class IndexCategoryBean implements IData {

    private String commodityId;
    private String title;
    private String image;
    private String money;
    /**
     * This stays 0 for server tiles, which never set it.
     */
    private int resId;

    public IndexCategoryBean() {
    }

    /**
     * The Integer is unboxed into the int field, so resId must not be null. commodityId, image and
     * money stay null for icons.
     */
    public IndexCategoryBean(String title, Integer resId) {
        this.title = title;
        this.resId = resId;
    }

    public String getMoney() {
        return money;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public int getResId() {
        return resId;
    }
}
