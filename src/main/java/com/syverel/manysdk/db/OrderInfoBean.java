/*
 * Plain bean for one stored order row. All three values, including the timestamp, are kept as
 * strings and nothing checks them.
 */
package com.syverel.manysdk.db;

/**
 * 本地记录的一条订单: 行ID, 订单号和创建时间(Unix秒).
 */
public class OrderInfoBean {
    private String id;
    private String order_id;
    /**
     * Stored as text, so parse it before comparing or doing arithmetic on times.
     */
    private String timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
