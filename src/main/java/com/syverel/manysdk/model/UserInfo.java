/*
 * Mutable account record for local, guest and third-party users. loadMap fills it from a map whose
 * keys differ from the field names, such as open_id and access_token; toJsonString writes six of
 * those keys back, and Json2Object and Object2Json wrap the two. channel, openTokenSecret and
 * address are never read from or written to JSON, so after Json2Object channel is 0 and the user
 * counts as local.
 */
package com.syverel.manysdk.model;

import android.os.Build;
import android.util.ArrayMap;

import com.syverel.manysdk.utils.JsonUtils;
import com.syverel.manysdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息类型.
 */
public class UserInfo {

    /**
     * 第三方平台的种类. 本地登录的话渠道为0,第三方渠道的话渠道类型是其它值.
     */
    public int channel;
    /**
     * 第三方平台的用户ID/游客ID.
     */
    public String openID;
    /**
     * 第三方平台的用户授权令牌.
     */
    public String openToken;
    /**
     * 过期时间
     */
    public int timestamp;
    /**
     * 第三方平台的令牌密钥
     */
    public String openTokenSecret;
    /**
     * 本地登录账号, 本地登录才用到
     */
    public String userName;
    /**
     * 本地登录密码, 本地登录才用到
     */
    public String passWord;
    /**
     * 用户的昵称.
     */
    public String nickName;
    /**
     * 用户的真名.
     */
    public String realName;
    /**
     * 用户的头像地址
     */
    public String headURL;
    /**
     * 用户的性别.
     */
    public String sexType;
    /**
     * 手机号
     */
    public String phone;
    /**
     * 邮箱地址
     */
    public String email;
    /**
     * 身份证
     */
    public String idCard;
    /**
     * 游客用户(Guest)的设备ID
     */
    public String deviceID;
    /**
     * 地址
     */
    public String address;

    public UserInfo() {

    }

    /**
     * 认证对象是否过时.
     */
    public boolean isExpire() {
        // Compares seconds with seconds; e.g. the default timestamp 0 counts as expired at any
        // current time.
        return System.currentTimeMillis() / 1000 > timestamp;
    }

    /**
     * 判断是否为游客用户.
     */
    public boolean isGuest() {
        // Depends only on deviceID, not on channel, so one object can be both guest and
        // third-party.
        return !Utils.isNullOrEmpty(deviceID);
    }

    /**
     * 判断是否为第三方平台用户.
     */
    public boolean isThird() {
        // Any non-zero channel, negative values included, counts as third-party.
        return channel != 0;
    }

    /**
     * 获取用户名称, 用于显示给用户.
     */
    public String getDisplayName() {
        // Local users show phone first, then email, else the literal "Guest"; third-party users
        // get nickName, which may be null.
        if (channel == 0) { // 本地用户
            if (!Utils.isNullOrEmpty(phone))
                return phone;
            else if (!Utils.isNullOrEmpty(email))
                return email;
            else
                return "Guest";
        } else
            return nickName;
    }

    /**
     * 加载map类型.
     */
    public UserInfo loadMap(Map<String, Object> map) {

        // Every field here is overwritten, so a key absent from the map sets its field to null
        // instead of keeping the old value.
        openID = (String) map.get("open_id");
        openToken = (String) map.get("access_token");
        // The Object is cast to Integer and unboxed: a missing expires throws
        // NullPointerException, and a Long or String value throws ClassCastException.
        timestamp = (int) map.get("expires");
        System.out.println(timestamp + "sdkdev");
        userName = (String) map.get("username");
        passWord = (String) map.get("password");
        nickName = (String) map.get("nickname");
        realName = (String) map.get("realname");
        headURL = (String) map.get("header");
        sexType = (String) map.get("sex");

        phone = (String) map.get("phone_num");
        email = (String) map.get("email");
        idCard = (String) map.get("id_card");
        deviceID = (String) map.get("device_id");
        return this;
    }

    /**
     * 转为字符串,便于测试.
     */
    public String toString() {
        // There are no separators between a value and the next label, e.g.
        // "openID:abcopenToken:xyz".
        return "openID:" + openID + "openToken:" + openToken + "nickName:"
                + nickName + "headURL:" + headURL + "sexType:" + sexType;
    }

    /**
     * 转为Json字符串.
     */
    public String toJsonString() {
        Map<String, Object> map = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            map = new ArrayMap<>();
        else
            map = new HashMap<>();
        // Writes five fields and the expiry under the server's keys, which loadMap reads, so
        // Json2Object reads the output back.
        map.put("open_id", openID);
        map.put("access_token", openToken);
        map.put("expires", timestamp);
        map.put("nickname", nickName);
        map.put("header", headURL);
        map.put("sex", sexType);

        return JsonUtils.mapToJsonString(map);

    }

    // 对象与Json字符串之间的转换.
    public static String Object2Json(UserInfo info) {
        return info.toJsonString();
    }

    public static UserInfo Json2Object(String json) {
        Map<String, Object> map = JsonUtils.jsonStringToMap(json);

        // Because of the expires cast, the JSON must carry that key, as toJsonString output does.
        return new UserInfo().loadMap(map);
    }
}
