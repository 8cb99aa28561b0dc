/*
 * Immutable description of one request. The method string goes straight to setRequestMethod, a
 * null body means nothing is written, and null headers add none.
 */
package com.syverel.manysdk.network.core;

import java.util.Map;

/**
 * 一次HTTP请求: 方法, 请求头和请求体; 请求头和请求体可以为 null.
 */
public class BFRequest {
    private final String mMethod;
    private final Map<String, String> mHeaders;
    private final String mBody;

    public BFRequest(String method, Map<String, String> headers, String body) {
        mMethod = method;
        mHeaders = headers;
        mBody = body;
    }

    public String getMethod() {
        return mMethod;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public String getBody() {
        return mBody;
    }
}
