/*
 * Serializable data holder for one member goods item; MainMemberFragment fills its points-goods
 * and lottery grids with lists of these taken from the server response. Each field has a plain
 * getter and setter that keep the same snake_case name.
 */
package com.pelnono.ytb.member;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole item be put into an Intent extra or a Bundle.
 */
public class MemberGoodBean implements Serializable{
    /**
     * The id is kept as a String, not a number.
     */
    private String id;
    private String type;
    private String name;
    private String goods_introduce;
    private String active_rule;
    /**
     * The three int fields default to 0 for any item whose value is never set.
     */
    private int integral;
    private int meet_num;
    private String addtime;
    private String img_url;
    private int yet_sale;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoods_introduce() {
        return goods_introduce;
    }

    public void setGoods_introduce(String goods_introduce) {
        this.goods_introduce = goods_introduce;
    }

    public String getActive_rule() {
        return active_rule;
    }

    public void setActive_rule(String active_rule) {
        this.active_rule = active_rule;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getMeet_num() {
        return meet_num;
    }

    public void setMeet_num(int meet_num) {
        this.meet_num = meet_num;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getYet_sale() {
        return yet_sale;
    }

    public void setYet_sale(int yet_sale) {
        this.yet_sale = yet_sale;
    }
}
