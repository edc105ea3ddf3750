/*
 * Read-only record of one saved favourite: product id, title, image, price text and a show flag,
 * all exposed only through getters.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

public class CollectBean implements IData {

    private String commodityId;
    private String title;
    private String image;
    private String money;
    private boolean show;

    public boolean isShow() {
        return show;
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
}
