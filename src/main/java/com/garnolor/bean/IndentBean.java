/*
 * Read-only record of one product line within an order. It ties the line to its order code and
 * product and carries the display data, chosen options, message, return status and logistics.
 * BuySucceedAdapter shows one page per line.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

/**
 * One line of an order; playMoney is the unit price.
 */
public class IndentBean implements IData {

    /**
     * id and commodityId are Integer and may be null. playMoney and number are primitives and read
     * as 0 when they are not set.
     */
    private Integer id;
    private String orderCode;
    private Integer commodityId;
    private String commodityName;
    private String imgPath;
    private double playMoney;
    private int number;
    private String shoppingCanshu;
    private String message;
    private boolean apped;
    private String returnStatus;
    private String expressType;
    private String expressCode;

    public String getImgPath() {
        return imgPath;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public double getPlayMoney() {
        return playMoney;
    }

    public int getNumber() {
        return number;
    }

    public String getExpressType() {
        return expressType;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public Integer getId() {
        return id;
    }

    public String getShoppingCanshu() {
        return shoppingCanshu;
    }

    public String getMessage() {
        return message;
    }

    public Integer getCommodityId() {
        return commodityId;
    }

    public boolean isApped() {
        return apped;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public String getOrderCode() {
        return orderCode;
    }
}
