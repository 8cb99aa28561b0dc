/*
 * Public holder for a reported game event, filled from JSON by Json2Object; eventTimestamp is not
 * read from JSON and stays 0.
 */
package com.syverel.manysdk.model;

import com.syverel.manysdk.utils.JsonUtils;

import java.util.Map;

/**
 * 游戏事件上报对象.
 */
public class EventInfo {

    public int eventID;// 事件唯一ID
    public String eventLabel;// 事件具体名称
    public int eventCount;// 事件发生次数
    public Map<String, Object> eventInfo;// 附加信息
    public int eventTimestamp;// 事件时间戳

    public static EventInfo Json2Object(String json) {
        Map<String, Object> map = JsonUtils.jsonStringToMap(json);

        EventInfo info = new EventInfo();
        if (map != null) {
            // Unboxing throws NullPointerException when eventID or eventCount is missing; a null
            // map gives an object with default values.
            info.eventID = (Integer) map.get("eventID");
            info.eventLabel = (String) map.get("eventLabel");
            info.eventCount = (Integer) map.get("eventCount");
            info.eventInfo = (Map<String, Object>) map.get("eventInfo");
        }
        return info;
    }

}
