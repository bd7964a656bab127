/*
 * Carries a search request over EventBus: the keyword plus optional sort, merchant, format,
 * classify and paging fields, each with a plain getter and setter.
 */
package com.pelnono.ytb.search;

public class SearchEvent {

    /**
     * Keyword to search for, taken from the search box or from a history chip.
     */
    private String key;
    private String sort;
    private String merchant_id;
    private String format;
    private String classify_id;
    /**
     * Both senders in this code set only the key, so the other fields stay null and loadmore stays
     * false.
     */
    private boolean loadmore;

    public boolean isLoadmore() {
        return loadmore;
    }

    public void setLoadmore(boolean loadmore) {
        this.loadmore = loadmore;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }
}
