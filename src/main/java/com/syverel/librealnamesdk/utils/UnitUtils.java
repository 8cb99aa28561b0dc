/*
 * Passes the map straight to JsonUtils.mapToJsonString and returns its text unchanged.
 */
package com.syverel.librealnamesdk.utils;

import com.syverel.manysdk.utils.JsonUtils;

import java.util.Map;

public class UnitUtils {

    public static String mapToJsonString(Map<String, Object> map) {
        return JsonUtils.mapToJsonString(map);
    }
}
