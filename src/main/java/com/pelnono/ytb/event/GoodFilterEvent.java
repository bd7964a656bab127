/*
 * Mutable holder for four string filter values, sort, format, classify_id and merchant_id, all set
 * by one constructor and read or replaced through plain getters and setters.
 */
package com.pelnono.ytb.event;

public class GoodFilterEvent {
    private String sort;
    private String format;
    private String classify_id;
    private String merchant_id;

    /**
     * All four parameters are strings, so swapped arguments still compile; callers must use this
     * order, which differs from the order of the accessors below.
     */
    public GoodFilterEvent(String sort, String format, String classify_id, String merchant_id) {
        this.sort = sort;
        this.format = format;
        this.classify_id = classify_id;
        this.merchant_id = merchant_id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }
}
