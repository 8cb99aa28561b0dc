/*
 * Payment success result holding a code, a message and an order id; the constructor is private, so
 * getPaySuccessResult is the only way to make one.
 */
package com.syverel.manysdk.model;

/**
 * 支付结果.
 */
public class PayResult {

    /**
     * 返回码
     */
    public static final String KEY_CODE = "code";

    /**
     * 提示信息
     */
    public static final String KEY_MESSAGE = "message";

    /**
     * 扩展信息
     */
    public static final String KEY_EXTENSION = "extension";

    private String _code = "";
    private String _message = "";
    private String _orderID = "";

    private PayResult(String code, String message, String orderID) {
        _code = code;
        _message = message;
        _orderID = orderID;
    }

    /**
     * 获取返回码
     */
    public String getCode() {
        return _code;
    }

    /**
     * 获取返回信息
     */
    public String getMessage() {
        return _message;
    }

    /**
     * 获取订单id
     */
    public String getOrderID() {
        return _orderID;
    }

    /**
     * 转为字符串.
     */
    public String toString() {
        // Returns Object's default text, the class name and hash, not the fields.
        return super.toString();
    }

    public String toJsonString() {
        // Built by plain concatenation without escaping; the order id is not included.
        return "{\"code\":\"" + _code + "\",\"message\":\"" + _message + "\"}";
    }

    public static PayResult getPaySuccessResult(String orderID) {

        // Code 20 sits in the same range as the pay error codes 21 and 22.
        return new PayResult("20", "\u652f\u4ed8\u6210\u529f", orderID);
    }
}
