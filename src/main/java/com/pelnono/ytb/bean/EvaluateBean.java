/*
 * Carries one review: the reviewer's name, the text, a star count and a list of images, each
 * wrapped in ImagesBean.
 */
package com.pelnono.ytb.bean;

import java.util.List;

/**
 * A goods review.
 */
public class EvaluateBean {
    private String name;
    private String content;
    /**
     * star reads 0 when the reply omits it.
     */
    private int star;
    /**
     * images stays null, not empty, when it was never set.
     */
    private List<ImagesBean> images;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    /**
     * Wraps a single url, so each list element has the shape {imgurl}.
     */
    public static class ImagesBean {
        private String imgurl;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }
}
