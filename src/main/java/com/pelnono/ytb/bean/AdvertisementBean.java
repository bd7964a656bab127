/*
 * Describes one banner: its image url, a type code, and the ids and url that a tap may need, with
 * type choosing which of them applies. It is a plain holder with accessors and no logic.
 */
package com.pelnono.ytb.bean;

import java.io.Serializable;

/**
 * A banner item. type picks what a tap opens: 1 activity, 2 activity category, 3 web url,
 * 4 goods, 5 bulletin. Serializable because CateLevelBean holds one in a Bundle.
 */
public class AdvertisementBean implements Serializable {
    private String imgurl;
    /**
     * type is an int, so a reply without it reads 0, which is none of the five codes.
     */
    private int type;
    private String activity_id;
    /**
     * For type 2, activity_id and classify_id together match the two extras, "activity_id" and
     * "classify_id", that ActCateActivty reads.
     */
    private String classify_id;
    /**
     * url is the address opened for type 3.
     */
    private String url;
    private String goods_id;
    private String bulletin_id;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getBulletin_id() {
        return bulletin_id;
    }

    public void setBulletin_id(String bulletin_id) {
        this.bulletin_id = bulletin_id;
    }
}
