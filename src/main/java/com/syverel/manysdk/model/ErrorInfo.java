/*
 * Error value of a code, a message and an optional reason, with no setters. It is built mostly
 * through static factories that fix the code and message for each kind of failure. toString gives
 * a log form, and toJsonString gives the JSON form that Object2Json returns. Json2Object reads
 * only the err and msg keys, so a reason written by toJsonString comes back as the empty string.
 */
package com.syverel.manysdk.model;

import com.syverel.manysdk.utils.JsonUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * 错误对象.
 *
 */
public class ErrorInfo {

    /**
     * 错误码
     */
    private static final String KEY_ERROR = "err";
    /**
     * 错误提示信息
     */
    private static final String KEY_MESSAGE = "msg";
    /**
     * 错误具体信息,用于在某些情况下显示.
     */
    private static final String KEY_REASON = "reason";

    private String _err = null;
    private String _msg = null;
    private String _reason = null;

    public static ErrorInfo Json2Object(String json) {
        Map<String, Object> map = JsonUtils.jsonStringToMap(json);

        // A missing key leaves that field null; the two-argument constructor makes reason empty
        // whatever the JSON held.
        return new ErrorInfo((String) map.get(KEY_ERROR), (String) map.get(KEY_MESSAGE));
    }

    public static String Object2Json(ErrorInfo error) {
        // Calls a method on error, so a null argument throws NullPointerException.
        return error.toJsonString();
    }

    public ErrorInfo(String err, String msg) {
        _err = err;
        _msg = msg;
        // Empty rather than null, so toString ends in "reason:" and toJsonString writes
        // "reason":"".
        _reason = "";
    }


    public ErrorInfo(String err, String msg, String reason) {
        _err = err;
        _msg = msg;
        _reason = reason;
    }

    /**
     * 获取错误码.
     */
    public String getError() {
        return _err;
    }

    /**
     * 获取错误信息.
     */
    public String getMessage() {
        return _msg;
    }

    /**
     * 获取错误原因
     */
    public String getReason() {
        return _reason;
    }

    /**
     * 转为字符串.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Null fields print as null, e.g. "err:21,msg:…,reason:null" for getPayFailedError().
        sb.append("err:").append(_err);
        sb.append(",msg:").append(_msg);
        sb.append(",reason:").append(_reason);

        return sb.toString();
    }

    public String toJsonString() {
        // Values are quoted and escaped. A null field appears as the quoted text null, for
        // example getPayFailedError() gives "reason":"null".
        return "{\"err\":" + JSONObject.quote(String.valueOf(_err))
                + ",\"msg\":" + JSONObject.quote(String.valueOf(_msg))
                + ",\"reason\":" + JSONObject.quote(String.valueOf(_reason)) + "}";
    }


    /**
     * 自定义错误
     *
     * @param error   错误码
     * @param message 错误提示
     */
    public static ErrorInfo getCustomError(String error, String message) {
        return new ErrorInfo(error, message);
    }

    /**
     * 网络错误.
     */
    public static ErrorInfo getNetworkError() {
        // Codes are strings, so callers compare them with equals, e.g.
        // "3".equals(error.getError()).
        return new ErrorInfo("3", "\u7f51\u7edc\u9519\u8bef");
    }

    /**
     * 解析错误.
     *
     */
    public static ErrorInfo getParsError() {
        return new ErrorInfo("4", "\u89e3\u6790\u9519\u8bef");
    }


    /**
     * 登录验证失败.
     *
     */
    public static ErrorInfo getLoginFailedError() {
        // The tens digit groups the codes: 1 for login and auth, 2 for pay, 3 for ads and 4 for
        // share; single digits are general errors.
        return new ErrorInfo("11", "\u767b\u5f55\u5931\u8d25");
    }

    /**
     * 登录验证被取消.
     *
     */
    public static ErrorInfo getLoginCancelError() {
        return new ErrorInfo("12", "\u767b\u5f55\u53d6\u6d88");
    }

    /**
     * 授权被取消.
     *
     */
    public static ErrorInfo getAuthCancelError() {
        // In pay, ads and share the unit digit 1 is failure and 2 is cancel, but in auth 13 is
        // cancel and 14 is failure.
        return new ErrorInfo("13", "\u6388\u6743\u53d6\u6d88");
    }

    /**
     * 授权失败.
     *
     */
    public static ErrorInfo getAuthFailedError() {
        return new ErrorInfo("14", "\u6388\u6743\u5931\u8d25");
    }


    /**
     * 支付被取消
     */
    public static ErrorInfo getPayCancelError() {
        return new ErrorInfo("22", "\u652f\u4ed8\u53d6\u6d88");
    }

    /**
     * 支付失败
     */
    public static ErrorInfo getPayFailedError(String reason) {
        return new ErrorInfo("21", "\u652f\u4ed8\u5931\u8d25", reason);
    }

    /**
     * 支付失败
     */
    public static ErrorInfo getPayFailedError() {
        // Passes null, so reason is null here, while getPayCancelError() has an empty reason.
        return getPayFailedError(null);
    }


    /**
     * 广告播放被取消.
     *
     */
    public static ErrorInfo getAdsCancelError() {
        return new ErrorInfo("32", "\u5e7f\u544a\u64ad\u653e\u53d6\u6d88");
    }

    /**
     * 广告播放失败.
     *
     */
    public static ErrorInfo getAdsFailedError() {
        // This no-argument form keeps reason empty, whereas getShareFailedError() passes null, so
        // the two families differ in reason.
        return new ErrorInfo("31", "\u5e7f\u544a\u64ad\u653e\u5931\u8d25");
    }


    /**
     * 广告播放失败.
     *
     */
    public static ErrorInfo getAdsFailedError(String reason) {
        return new ErrorInfo("31", "\u5e7f\u544a\u64ad\u653e\u5931\u8d25", reason);
    }

    /**
     * 分享被取消
     */
    public static ErrorInfo getShareCancelError() {
        return new ErrorInfo("42", "\u5206\u4eab\u53d6\u6d88");
    }

    /**
     * 分享失败
     */

    public static ErrorInfo getShareFailedError() {
        return getShareFailedError(null);
    }

    /**
     * 分享失败
     */
    public static ErrorInfo getShareFailedError(String reason) {
        return new ErrorInfo("41", "\u5206\u4eab\u5931\u8d25", reason);
    }
}
