/*
 * Product category with an id, a name and an image path. ImgUtils.getImgUrl can turn the path into
 * a full URL.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

public class ProductTypeBean implements IData {

    private Integer id;
    private String name;
    private String imagePath;

    public String getName() {
        return name;
    }

    public Integer getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }
}
