/*
 * Carries one delivery address both as region ids and as their display names, plus receiver, phone
 * and street detail. Every member is a plain accessor; nothing derives a name from an id or checks
 * the three levels against each other. Because the class is Serializable, every field must stay
 * serializable, which the String and int fields here are.
 */
package com.pelnono.ytb.bean;

import java.io.Serializable;

/**
 * A delivery address of the user. Serializable: it goes to EditAddressActivity as an extra and sits
 * in the order preview.
 */
public class AddressBean implements Serializable {
    private String addressid;
    private String receiver;
    private String phone;
    /**
     * Being ints, the three ids read 0, not null, when they were never set.
     */
    private int province; // region ids of city.db
    private int city;
    private int area;
    /**
     * The names sit beside the ids and are set separately, so whoever changes an id must change
     * its name too.
     */
    private String province_name;
    private String city_name;
    private String area_name;
    private String detailaddress;
    private int isdefault; // 1 = the default address

    public String getAddressid() {
        return addressid;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getDetailaddress() {
        return detailaddress;
    }

    public void setDetailaddress(String detailaddress) {
        this.detailaddress = detailaddress;
    }

    /**
     * Any value other than 1 means not default, including 0 when the field was never set.
     */
    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }
}
