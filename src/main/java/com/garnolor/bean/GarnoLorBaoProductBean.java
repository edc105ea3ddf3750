/*
 * Read-only GarnoLorBao product listing with id, title, image, rate, price, end time, total and
 * remaining count, and a purchase flag.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

public class GarnoLorBaoProductBean implements IData {

    private String id;
    private String title;
    private String image;
    /**
     * rate is the only numeric field; price and both counts are strings.
     */
    private double rate;
    private String price;
    private String endTime;
    private String count;
    private String remainCount;
    /**
     * This is false unless it is set.
     */
    private boolean noBuy;

    public double getRate() {
        return rate;
    }

    public String getCount() {
        return count;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getRemainCount() {
        return remainCount;
    }

    public boolean isNoBuy() {
        return noBuy;
    }

    public String getId() {
        return id;
    }
}
