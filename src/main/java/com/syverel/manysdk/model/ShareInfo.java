/*
 * Mutable share request. Only title, titleURL, text, url, imagePath and imageURL travel through
 * JSON; the other fields, such as platform, the location and the silent flag, must be set on the
 * object directly.
 */
package com.syverel.manysdk.model;

import com.syverel.manysdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享信息类.
 */
public class ShareInfo {
    public String title;// 分享标题
    public String titleURL;// 分享标题跳转链接
    public String text;// 分享描述
    public String url;// 分享链接
    public String imagePath;// 分享图片本地路径
    public String imageURL;// 分享图片URL
    public String musicURL;// 分享音乐链接
    public String filePath;// 分享文件路径
    public String venueName; // 分享地址名称
    public String venueDescription; // 分享地址描述
    public String comment;// 评论
    public String site;// 来源站点
    public String siteURL;// 来源站点的跳转链接
    public String platform;// 分享的平台名。
    /**
     * Floats default to 0, so an unset location reads as latitude 0, longitude 0.
     */
    public float latitude; // 纬度
    public float longitude; // 经度
    public boolean silent; // 静默分享
    public String installURL;//第三方应用中转安装地址
    public String executeURL;//第三方应用跳转的地址


    /**
     * Writes the six fields Json2Object reads, under the same keys.
     */
    public static String Object2Json(ShareInfo info) {
        // All six keys are put even when null, unlike PayInfo, which leaves out fields that fail
        // its check; HashMap gives no fixed key order.
        Map<String, Object> map = new HashMap<>();
        map.put("title", info.title);
        map.put("titleURL", info.titleURL);
        map.put("text", info.text);
        map.put("url", info.url);
        map.put("imagePath", info.imagePath);
        map.put("imageURL", info.imageURL);
        return JsonUtils.mapToJsonString(map);
    }

    public static ShareInfo Json2Object(String json) {

        ShareInfo info = new ShareInfo();

        // A missing key leaves its field null; any value that is not a String throws
        // ClassCastException.
        Map<String, Object> map = JsonUtils.jsonStringToMap(json);
        info.title = (String) map.get("title");
        info.titleURL = (String) map.get("titleURL");
        info.text = (String) map.get("text");
        info.url = (String) map.get("url");
        info.imagePath = (String) map.get("imagePath");
        info.imageURL = (String) map.get("imageURL");
        return info;
    }

}
