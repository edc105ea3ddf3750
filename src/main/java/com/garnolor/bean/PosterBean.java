/*
 * Poster entry with a banner image, title, type, adderss and a midPoster flag. It has only
 * getters, so its values come only from field-level parsing such as Gson in BeanUtils.parseJson.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

public class PosterBean implements IData {

    private String bannerImg;
    private String title;
    private int type;
    private String adderss;
    private boolean midPoster;

    public String getAdderss() {
        return adderss;
    }

    public boolean isMidPoster() {
        return midPoster;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
