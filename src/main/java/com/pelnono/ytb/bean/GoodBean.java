/*
 * One goods record shared by listings, carts, orders and collections: identity, text, image, three
 * prices, quantity and chosen options, plus flags the client sets for its own selection state.
 * Which fields are filled depends on the reply it came from; the class only stores them. It is
 * Serializable because ChildOrderBean and StoreBean hold lists of it.
 */
package com.pelnono.ytb.bean;

import java.io.Serializable;

/**
 * A goods item, also a cart line (scid) and an order line (id is then the line id).
 * selected and userSelect are set only by the client.
 */
public class GoodBean implements Serializable {
    private String id;
    private String title;
    private String img_url;
    private String describe;
    /**
     * The three prices are doubles exactly as received; nothing here rounds them or picks between
     * them.
     */
    private double bid_price;
    private double vip_price;
    private double sale_price;
    /**
     * quantity reads 0 when the reply omits it.
     */
    private int quantity;
    private String values; // option ids, e.g. "11,20"
    private String value_name;
    /**
     * A missing type reads 0, which is neither 1 nor 2.
     */
    private int type; // 1 normal, 2 group buying
    /**
     * scid and collection_id stay null on a record from a reply that does not send them.
     */
    private String scid;
    private String collection_id;
    /**
     * is_after_sale reads 0 when the reply omits it.
     */
    private int is_after_sale; // as in Constant.GOOD_AFTERSALE_*
    /**
     * The two flags are independent and both start false. They are not transient, so they are
     * written along with the rest when a GoodBean is serialized into an Intent, and a copy passed
     * to another screen keeps them.
     */
    private boolean selected;
    private boolean userSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public double getBid_price() {
        return bid_price;
    }

    public void setBid_price(double bid_price) {
        this.bid_price = bid_price;
    }

    public double getVip_price() {
        return vip_price;
    }

    public void setVip_price(double vip_price) {
        this.vip_price = vip_price;
    }

    public double getSale_price() {
        return sale_price;
    }

    public void setSale_price(double sale_price) {
        this.sale_price = sale_price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public String getValue_name() {
        return value_name;
    }

    public void setValue_name(String value_name) {
        this.value_name = value_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public int getIs_after_sale() {
        return is_after_sale;
    }

    public void setIs_after_sale(int is_after_sale) {
        this.is_after_sale = is_after_sale;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isUserSelect() {
        return userSelect;
    }

    public void setUserSelect(boolean userSelect) {
        this.userSelect = userSelect;
    }
}
