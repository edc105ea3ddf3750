/*
 * Holds the attributes of one item: an id, a name, two prices as text, an image, a sub id, a list
 * of image strings, a flag and stock text. All of these are plain fields behind getters and
 * setters. The only logic is hasOldPrice, which reports whether yuanprice holds any text.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

import java.util.List;

public class ProductAttrsBean implements IData {

    private Integer id;
    private String name;
    /**
     * Both prices are kept as strings exactly as set, so any arithmetic on them needs parsing
     * first.
     */
    private String qinminprice;//钦民价
    private String yuanprice;//原价
    private String image;
    private Integer colorclassifysubId;
    private List<String> colorImage;
    private Integer flag;
    /**
     * Stock is also text, not a number, so comparisons against quantities need a parse.
     */
    private String stock;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getColorclassifysubId() {
        return colorclassifysubId;
    }

    public void setColorclassifysubId(Integer colorclassifysubId) {
        this.colorclassifysubId = colorclassifysubId;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQinminprice() {
        return qinminprice;
    }

    public void setQinminprice(String qinminprice) {
        this.qinminprice = qinminprice;
    }

    public String getYuanprice() {
        return yuanprice;
    }

    public void setYuanprice(String yuanprice) {
        this.yuanprice = yuanprice;
    }

    public List<String> getColorImage() {
        return colorImage;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getColorImage.
     */
    public void setColorImage(List<String> colorImage) {
        this.colorImage = colorImage;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * True only when yuanprice is non-null and non-empty; "".equals avoids a null dereference,
     * e.g. null gives false, "" gives false, "99" gives true, and a string of spaces also counts
     * as present.
     */
    public boolean hasOldPrice() {
        return yuanprice != null && !"".equals(yuanprice);
    }
}
