/*
 * Holds one category node, used for both the top level and its sub-categories: a name, its
 * classify_id and parent_id, image URLs for the normal and the selected state, a list of child
 * nodes and an optional advertisement.
 */
package com.pelnono.ytb.category;

import com.pelnono.ytb.bean.AdvertisementBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so that a whole node, with its children, can be placed in a fragment's argument
 * Bundle.
 */
public class CateLevelBean implements Serializable {
    private String name;
    private int classify_id;
    private int parent_id;
    private String imgurl;
    private String imgurl_select;
    /**
     * Starts as an empty list, so a node whose setter is never called has zero children.
     */
    private ArrayList<CateLevelBean> sub_classify=new ArrayList<>();
    private AdvertisementBean advertisement;
    /**
     * UI state rather than category data: MainCategoryFragment sets it to mark the highlighted
     * row, which then loads imgurl_select instead of imgurl.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(int classify_id) {
        this.classify_id = classify_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImgurl_select() {
        return imgurl_select;
    }

    public void setImgurl_select(String imgurl_select) {
        this.imgurl_select = imgurl_select;
    }

    public ArrayList<CateLevelBean> getSub_classify() {
        return sub_classify;
    }

    public void setSub_classify(ArrayList<CateLevelBean> sub_classify) {
        this.sub_classify = sub_classify;
    }

    public AdvertisementBean getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(AdvertisementBean advertisement) {
        this.advertisement = advertisement;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


}
