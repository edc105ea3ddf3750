/*
 * Product record as the server sends it: names, brand, sold count, price and yuanPrice, image
 * paths, the guojia image and guojiName, the collect and show flags, the colour entries
 * (colorList), the chima list and the detail texts. It has only getters, so it is read-only once
 * parsed. The one value it derives is hasOldPrice, which tells whether yuanPrice holds any text.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

import java.util.List;

public class ProductBean implements IData {

    private Integer id;
    private String commodityName;
    private String brandName;
    /**
     * Sold count and both prices are kept as text, not numbers. Utils.Str2Float turns such text
     * into a number and gives 0 for empty or invalid text.
     */
    private String sold;
    private String price;
    private String yuanPrice;
    private String imgPath;
    private String rebate;
    private String guojiaImage;
    private String guojiName;
    private boolean collect;
    private boolean show;
    private List<ProductAttrsBean> colorList;
    private List<String> chima;
    private String descp;
    private List<String> commImages;
    private String attrsText;
    private String messageDesc;

    public String getCommodityName() {
        return commodityName;
    }

    public String getRebate() {
        return rebate;
    }

    public List<ProductAttrsBean> getColorList() {
        return colorList;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getSold() {
        return sold;
    }

    public String getGuojiaImage() {
        return guojiaImage;
    }

    public String getGuojiName() {
        return guojiName;
    }

    public boolean isCollect() {
        return collect;
    }

    public boolean isShow() {
        return show;
    }

    public String getDescp() {
        return descp;
    }

    public List<String> getCommImages() {
        return commImages;
    }

    public String getAttrsText() {
        return attrsText;
    }

    public Integer getId() {
        return id;
    }

    public List<String> getChima() {
        return chima;
    }

    public String getPrice() {
        return price;
    }

    public String getMessageDesc() {
        return messageDesc;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getYuanPrice() {
        return yuanPrice;
    }

    /**
     * Null and "" both count as no old price. A blank " " counts as present, because only the
     * empty string is checked.
     */
    public boolean hasOldPrice() {
        return yuanPrice != null && !"".equals(yuanPrice);
    }
}
