/*
 * Cart line holding the server fields (ids, title, brand, count, chosen attributes, message texts,
 * rebate) together with the colour and chima choices. Unlike the read-only beans it has setters,
 * so code can build or edit a line in place. A colour is picked into colorBean from colorList, the
 * "colour,size" text goes into yansheshuxing, and number holds the count. colorBean and
 * yansheshuxing are separate fields, so each must be set on its own.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

import java.util.List;

/**
 * Cart line; yansheshuxing is "colour,size".
 */
public class ShoppingCartBean implements IData {

    private Integer id;
    private Integer commodityId;
    private String title;
    private String brandName;
    /**
     * Count of this item. It is an int, so it reads 0 when a reply omits it.
     */
    private int number;
    private String yansheshuxing;
    private String message;
    private String messageDesc;
    private String rebate;
    /**
     * Colour entry picked from colorList. Setting it does not change yansheshuxing, and setting
     * yansheshuxing does not change it.
     */
    private ProductAttrsBean colorBean;
    private List<ProductAttrsBean> colorList;
    /**
     * Size options. A picked size becomes the part after the comma in yansheshuxing.
     */
    private List<String> chima;

    public List<ProductAttrsBean> getColorList() {
        return colorList;
    }

    public ProductAttrsBean getColorBean() {
        return colorBean;
    }

    public List<String> getChima() {
        return chima;
    }

    public String getYansheshuxing() {
        return yansheshuxing;
    }

    public String getMessage() {
        return message;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getMessageDesc() {
        return messageDesc;
    }

    public Integer getId() {
        return id;
    }

    public Integer getCommodityId() {
        return commodityId;
    }

    public int getNumber() {
        return number;
    }

    public String getRebate() {
        return rebate;
    }

    public String getTitle() {
        return title;
    }

    public void setColorBean(ProductAttrsBean colorBean) {
        this.colorBean = colorBean;
    }

    /**
     * The caller keeps the "colour,size" form, for example "red,XL", with one comma between the
     * two parts.
     */
    public void setYansheshuxing(String yansheshuxing) {
        this.yansheshuxing = yansheshuxing;
    }

    public void setCommodityId(Integer commodityId) {
        this.commodityId = commodityId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColorList(List<ProductAttrsBean> colorList) {
        this.colorList = colorList;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }
}
