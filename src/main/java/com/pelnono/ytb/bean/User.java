/*
 * Holds the account data of the logged-in user: identity and token, profile fields, address both
 * as names and as codes, avatar, counters and a card. The current user is kept in the static mUser
 * and is read and replaced through getmUser and setmUser. Each instance field is a plain accessor
 * with no checks.
 */
package com.pelnono.ytb.bean;

import java.io.Serializable;

/**
 * The logged-in user, from login and register replies. Kept in the static holder and saved by Java
 * serialization to the file user.s. logOn is set only by the client; sex 0 male, 1 female.
 */
public class User implements Serializable {
    /**
     * With no serialVersionUID declared, Java computes one from the class, and it changes when
     * fields change, so a user.s written before such a change then fails to deserialize.
     */
    private String uid;
    /**
     * The token is an ordinary field, so it is part of every serialized copy of the object.
     */
    private String token;
    private String phone;
    private String name;
    private String nickname;
    private String certNo;
    /**
     * A reply without sex reads 0, which here means male.
     */
    private int sex;
    private String province;
    private String city;
    private String area;
    /**
     * The codes are ints that read 0 when unset, and they are set apart from the province, city
     * and area names, so both must be updated together.
     */
    private int provinceCode;
    private int cityCode;
    private int areaCode;
    private String headimg;
    /**
     * logOn is not transient, so a User read back from user.s has whatever value was saved with
     * it.
     */
    private boolean logOn;
    /**
     * The three counters are stored as received; nothing here updates them when collections or
     * browsing change.
     */
    private int collection_goods;
    private int collection_store;
    private int browse_records;
    /**
     * CardBean must be Serializable too, or serializing a User that has a card throws
     * NotSerializableException.
     */
    private CardBean cardInfo;

    // The user of this run; static, so neither Gson nor serialization touches it.
    private static User mUser;

    /**
     * Returns null until setmUser runs in this process; nothing here reads user.s.
     */
    public static User getmUser() {
        return mUser;
    }

    /**
     * Passing null clears the current user, and the next getmUser then returns null.
     */
    public static void setmUser(User user) {
        mUser = user;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(int provinceCode) {
        this.provinceCode = provinceCode;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public boolean isLogOn() {
        return logOn;
    }

    public void setLogOn(boolean logOn) {
        this.logOn = logOn;
    }

    public int getCollection_goods() {
        return collection_goods;
    }

    public void setCollection_goods(int collection_goods) {
        this.collection_goods = collection_goods;
    }

    public int getCollection_store() {
        return collection_store;
    }

    public void setCollection_store(int collection_store) {
        this.collection_store = collection_store;
    }

    public int getBrowse_records() {
        return browse_records;
    }

    public void setBrowse_records(int browse_records) {
        this.browse_records = browse_records;
    }

    public CardBean getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardBean cardInfo) {
        this.cardInfo = cardInfo;
    }
}
