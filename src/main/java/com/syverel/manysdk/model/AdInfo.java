/*
 * Filled from a parsed JSON map by Json2Object, which returns the same object so the call can be
 * chained after new.
 */
package com.syverel.manysdk.model;

import java.util.Map;

/**
 * 推广广告信息: 图片地址, 目标应用包名和下载地址.
 */
public class AdInfo {
    public String imageUrl;
    public String packageName;
    public String jumpAddress;

    /**
     * A missing key leaves its field null; a value that is not a String throws ClassCastException.
     */
    public AdInfo Json2Object(Map<String, Object> map) {
        imageUrl = (String) map.get("image_url");
        packageName = (String) map.get("package_name");
        jumpAddress = (String) map.get("jump_address");
        return this;
    }

    public String toString() {
        // Labels and values are joined with no separators between them.
        return "imageUrl:" + imageUrl + "packageName:" + packageName + "jumpAddress:" + jumpAddress;
    }
}
