/*
 * Describes one coupon: the amount taken off, the threshold, a description, a validity window and
 * a usage state, all as plain accessors.
 */
package com.pelnono.ytb.bean;

/**
 * A coupon: reduce off an order of at least full. action 1 unused, 2 expired, 3 used.
 */
public class CouponBean {
    private String id;
    private double reduce;
    /**
     * reduce is a double but full is a String, so full must be parsed before an order total can be
     * compared with it.
     */
    private String full;
    private String describe;
    /**
     * Both times are kept as raw text; nothing here parses or checks them.
     */
    private String start_time;
    private String end_time;
    /**
     * A missing action reads 0, which is none of the three codes.
     */
    private int action;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getReduce() {
        return reduce;
    }

    public void setReduce(double reduce) {
        this.reduce = reduce;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
