/*
 * Mutable payment request with JSON conversion. Object2Json writes each string field that passes
 * the Utils.isNullOrEmpty check, and Json2Object sets a field only when its key is present,
 * leaving the rest null. The order fields payChannel, payType, payStatus and orderID, as well as
 * orderInfo and appName, go through neither method. payWay and private_key are written but not
 * read back, so a round trip loses them.
 */
package com.syverel.manysdk.model;

import android.os.Build;
import android.util.ArrayMap;

import com.syverel.manysdk.utils.JsonUtils;
import com.syverel.manysdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付信息类.
 */
public class PayInfo {

    // 商品信息
    /**
     * 商品ID
     */
    public String productID;
    /**
     * 商品名称
     */
    public String productName;
    /**
     * 商品描述
     */
    public String productBody;
    /**
     * 商品价格
     */
    public String productPrice;

    // 其它参数
    /**
     * 回调地址
     */
    public String callbackURL;
    /**
     * 服务ID
     */
    public String serverID;

    /**
     * 透传参数
     */
    public String customInfo;
    /**
     * 扩展信息
     */
    public String extendInfo;

    // 下单系统提供
    public int payChannel;// 渠道编号
    public int payType;// 支付类型
    public int payStatus;// 支付状态
    public String orderID;// 订单号

    // ManySDK特有的
    public String channel;// 渠道
    public Object orderInfo;// 订单信息
    public String payWay;//支付方式
    /**
     * Written by Object2Json but left out of toString.
     */
    public String private_key;// 私钥

    public String appName;

    public PayInfo() {
        // 无参构造函数

    }

    /**
     * Unlike EventInfo.Json2Object there is no null check on the parsed map, so a null from
     * JsonUtils throws NullPointerException at the first containsKey.
     */
    public static PayInfo Json2Object(String json) {
        Map<String, Object> map = JsonUtils.jsonStringToMap(json);

        PayInfo info = new PayInfo();
        // Each value is cast to String, so any other type under these keys throws
        // ClassCastException.
        if (map.containsKey("productID"))
            info.productID = (String) map.get("productID");
        if (map.containsKey("productBody"))
            info.productBody = (String) map.get("productBody");
        if (map.containsKey("productName"))
            info.productName = (String) map.get("productName");
        if (map.containsKey("productPrice"))
            info.productPrice = (String) map.get("productPrice");

        if (map.containsKey("callbackURL"))
            info.callbackURL = (String) map.get("callbackURL");
        if (map.containsKey("serverID"))
            info.serverID = (String) map.get("serverID");

        if (map.containsKey("customInfo"))
            info.customInfo = (String) map.get("customInfo");
        if (map.containsKey("extendInfo"))
            info.extendInfo = (String) map.get("extendInfo");

        if (map.containsKey("channel"))
            info.channel = (String) map.get("channel");

        if (!Utils.isNullOrEmpty(info.private_key))
            map.put("private_key", info.private_key);
        return info;
    }


    public static String Object2Json(PayInfo info) {
        Map<String, Object> map = null;
        // android.util.ArrayMap exists from API 19, so older devices use HashMap; both hold the
        // same entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            map = new ArrayMap<>();
        else
            map = new HashMap<>();

        // A field that fails the check gets no key at all, so the receiver sees it as absent
        // rather than empty.
        if (!Utils.isNullOrEmpty(info.productID))
            map.put("productID", info.productID);
        if (!Utils.isNullOrEmpty(info.productBody))
            map.put("productBody", info.productBody);
        if (!Utils.isNullOrEmpty(info.productName))
            map.put("productName", info.productName);
        if (!Utils.isNullOrEmpty(info.productPrice))
            map.put("productPrice", info.productPrice);

        if (!Utils.isNullOrEmpty(info.callbackURL))
            map.put("callbackURL", info.callbackURL);
        if (!Utils.isNullOrEmpty(info.serverID))
            map.put("serverID", info.serverID);

        if (!Utils.isNullOrEmpty(info.customInfo))
            map.put("customInfo", info.customInfo);
        if (!Utils.isNullOrEmpty(info.extendInfo))
            map.put("extendInfo", info.extendInfo);

        if (!Utils.isNullOrEmpty(info.channel))
            map.put("channel", info.channel);

        if (!Utils.isNullOrEmpty(info.payWay))
            map.put("payWay", info.payWay);

        if (!Utils.isNullOrEmpty(info.private_key))
            map.put("private_key", info.private_key);

        // The output keys match those Json2Object looks for, apart from payWay and private_key.
        return JsonUtils.mapToJsonString(map);
    }

    @Override
    public String toString() {
        // channel, orderInfo and payWay print without quotes. private_key and appName are left
        // out, so a logged PayInfo does not show the key.
        return "PayInfo{" +
                "productID='" + productID + '\'' +
                ", productName='" + productName + '\'' +
                ", productBody='" + productBody + '\'' +
                ", productPrice='" + productPrice + '\'' +
                ", callbackURL='" + callbackURL + '\'' +
                ", serverID='" + serverID + '\'' +
                ", customInfo='" + customInfo + '\'' +
                ", extendInfo='" + extendInfo + '\'' +
                ", payChannel=" + payChannel +
                ", payType=" + payType +
                ", payStatus=" + payStatus +
                ", orderID='" + orderID + '\'' +
                ", channel=" + channel +
                ", orderInfo=" + orderInfo +
                ", payWay=" + payWay +
                '}';
    }
}
