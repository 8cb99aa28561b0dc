/*
 * String bean for an order id and a product id, with accessors named after the fields.
 */
package com.syverel.manysdk.model;

/**
 * 服务器订单信息: 找回订单时返回给游戏的订单号和商品ID.
 */
public class OrderInfo {
    private String order_id;
    private String product_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    /**
     * Joined with no separator, for example order_id:A1product_id:P2.
     */
    public String toString() {
        return "order_id:" + order_id + "product_id:" + product_id;
    }
}
