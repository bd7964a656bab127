/*
 * Models an order response in which the parent order sits in old_order and the per-store child
 * orders sit in store, both as ChildOrderBean. The field names match the JSON keys in the sample
 * above.
 */
package com.pelnono.ytb.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {


    /**
     old_order : {"total_price":"50.22","has_return_goods":"0","order_sn":"2016040618432601931","store_name":"","order_balance":"0.00","distribution_mode":"0","store_id":"115","order_id":"1000000010430","freight_fee":"50.22","order_relation":"1000000010430","order_growth":"1","order_status":"6","order_way":"1","order_score":"0","add_time":"1459944206"}
     store : [{"total_price":"5.22","has_return_goods":"0","order_sn":"1000000010381-1","store_name":"","order_balance":"0.00","distribution_mode":"0","store_id":"1","order_id":"1000000010381","freight_fee":"5.22","order_relation":"1000000010430","order_growth":"1","order_status":"6","order_way":"1","order_score":"0","add_time":"1459944206"},{"total_price":"45.00","has_return_goods":"0","order_sn":"1000000010398-1","store_name":"","order_balance":"0.00","distribution_mode":"0","store_id":"10","order_id":"1000000010398","freight_fee":"45.00","order_relation":"1000000010430","order_growth":"1","order_status":"6","order_way":"1","order_score":"0","add_time":"1459944206"}]
     */

    private ChildOrderBean old_order;
    /**
     * In the sample, each store entry's order_relation equals old_order's order_id, which is how
     * the child orders point back to the parent. This field stays null until setStore is called.
     */
    private List<ChildOrderBean> store;

    public ChildOrderBean getOld_order() {
        return old_order;
    }

    public void setOld_order(ChildOrderBean old_order) {
        this.old_order = old_order;
    }

    public List<ChildOrderBean> getStore() {
        return store;
    }

    public void setStore(List<ChildOrderBean> store) {
        this.store = store;
    }
}
