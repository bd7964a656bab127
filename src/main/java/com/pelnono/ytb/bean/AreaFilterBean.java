package com.pelnono.ytb.bean;

import java.util.List;

/**
 * An area of the shop filter with its shops. selected is set only by the client.
 */
public class AreaFilterBean {
    private String name;
    private boolean selected;
    private List<StoreBean> store;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<StoreBean> getStore() {
        return store;
    }

    public void setStore(List<StoreBean> store) {
        this.store = store;
    }

    /**
     * A shop of the area. The server sends selected 1 for the shops the reply was filtered by.
     */
    public static class StoreBean {
        private String id;
        private String merchant_name;
        private int selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }
}
