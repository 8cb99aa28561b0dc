/*
 * Converts between JSON text and plain Java collections with org.json. Parsing walks JSONObject
 * and JSONArray recursively into HashMap and ArrayList, and writing walks Map and List back into
 * JSONObject and JSONArray.
 */
package com.syverel.manysdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Json字符串与Map之间的转换. 对象转为Map, 数组转为List, 整数转为Integer.
 */
public class JsonUtils {

    /**
     * 解析失败或不是Json对象时返回 null.
     */
    public static Map<String, Object> jsonStringToMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            // A top-level array, string or number parses but is not an object, so it also yields
            // null; for example "[1,2]" returns null.
            return value instanceof JSONObject ? toMap((JSONObject) value) : null;
        } catch (JSONException e) {
            LogUtils.e("json parse error: " + e.getMessage());
            return null;
        }
    }

    public static String mapToJsonString(Map<String, Object> map) {
        return toJson(map).toString();
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        // JSON null becomes Java null, so map.get cannot tell a null value from a missing key;
        // containsKey can.
        if (value == JSONObject.NULL) {
            return null;
        }
        // A long that fits in an int is narrowed, so 42L becomes 42 while 3000000000L stays a
        // Long; doubles pass through unchanged.
        if (value instanceof Long && (Long) value == ((Long) value).intValue()) {
            return ((Long) value).intValue();
        }
        return value;
    }

    private static Object toJson(Object value) {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    // Keys are stringified with String.valueOf, so a null key becomes "null"; an
                    // entry that fails to write, such as a NaN double, is logged and skipped.
                    object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                } catch (JSONException e) {
                    LogUtils.e("json write error: " + e.getMessage());
                }
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // Java null becomes JSONObject.NULL, so the key is written as JSON null and not dropped.
        return value == null ? JSONObject.NULL : value;
    }
}
