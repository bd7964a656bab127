/*
 * Holds a collected shop's logo, merchant name and a client selection flag.
 */
package com.pelnono.ytb.bean;

/**
 * A collected shop. userSelect is set only by the client.
 */
public class ShopBean {
    private String logo;
    private String merchant_name;
    /**
     * userSelect is false after decoding and changes only through setUserSelect.
     */
    private boolean userSelect;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public boolean isUserSelect() {
        return userSelect;
    }

    public void setUserSelect(boolean userSelect) {
        this.userSelect = userSelect;
    }
}
