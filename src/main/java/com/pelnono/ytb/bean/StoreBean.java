/*
 * Groups an order preview by store: the store name, the goods bought there and the pickup
 * addresses offered, each address with a client selection flag. The whole structure is
 * Serializable. This is a different type from AreaFilterBean.StoreBean, so imports must name the
 * right one.
 */
package com.pelnono.ytb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One store of an order preview with its goods and pickup addresses.
 */
public class StoreBean implements Serializable {
    private String merchant_name;
    private List<GoodBean> goods;
    /**
     * ziti_address stays null, not empty, when the reply omits it.
     */
    private List<ZitiAddressBean> ziti_address;

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public List<GoodBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodBean> goods) {
        this.goods = goods;
    }

    public List<ZitiAddressBean> getZiti_address() {
        return ziti_address;
    }

    public void setZiti_address(List<ZitiAddressBean> ziti_address) {
        this.ziti_address = ziti_address;
    }

    /**
     * A pickup address. selected is set only by the client.
     */
    public static class ZitiAddressBean implements Serializable {
        private String id;
        private String address;
        /**
         * Nothing here keeps only one address selected; the caller has to clear the others.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
