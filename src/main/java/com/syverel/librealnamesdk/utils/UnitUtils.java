package com.syverel.librealnamesdk.utils;

import org.json.JSONObject;

import java.util.Map;

public class UnitUtils {

    public static String mapToJsonString(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
