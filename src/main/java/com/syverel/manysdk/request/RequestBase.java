/*
 * Shared sending step for request classes: a subclass sets the body with generateData, the headers
 * with generateHeader and the listener in _requestListener, then calls post or get. send captures
 * the listener and copies the headers at that moment, so later changes to these fields do not
 * reach a request already in flight. A response body is parsed into a map, and any body that is
 * not a JSON object counts as a parse error.
 */
package com.syverel.manysdk.request;

import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.network.core.BFHttpProxy;
import com.syverel.manysdk.network.core.BFRequest;
import com.syverel.manysdk.network.core.BFRequestCallBack;
import com.syverel.manysdk.network.core.BFResponse;
import com.syverel.manysdk.utils.JsonUtils;
import com.syverel.manysdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求的公共部分: 子类先准备请求体、请求头和监听, 再调用 post 或 get.
 * 请求在后台线程发出, 结果在主线程交给发出时的监听: 2xx 的Json对象给 onSuccess,
 * 服务器错误 {"err":..., "msg":...} 给 onFailure, 连接失败为网络错误, 读不懂的应答为解析错误.
 */
public class RequestBase {
    protected Map<String, String> _requestHeaders = new HashMap<>();
    protected RequestListener _requestListener;
    private String _requestData;

    /**
     * 请求体的Json; params 为 null 时不发请求体.
     */
    protected void generateData(Map<String, Object> params) {
        _requestData = params == null ? null : JsonUtils.mapToJsonString(params);
    }

    protected void generateHeader(Map<String, String> attachHeader) {
        // Clearing first keeps headers of an earlier request out of this one; caller headers are
        // added last, so they can replace Content-Type.
        _requestHeaders.clear();
        _requestHeaders.put("Content-Type", "application/json");
        if (attachHeader != null) {
            _requestHeaders.putAll(attachHeader);
        }
    }

    protected void post(String url) {
        send(url, new BFRequest("POST", new HashMap<>(_requestHeaders), _requestData));
    }

    protected void get(String url) {
        send(url, new BFRequest("GET", new HashMap<>(_requestHeaders), null));
    }

    private void send(final String url, BFRequest request) {
        final RequestListener listener = _requestListener;
        BFHttpProxy.getInstance().execute(url, request, new BFRequestCallBack() {
            @Override
            public void success(BFResponse response) {
                Map<String, Object> map = JsonUtils.jsonStringToMap(response.getBody().toString());
                if (listener == null) {
                    return;
                }
                if (map == null) {
                    listener.onFailure(ErrorInfo.getParsError());
                } else {
                    listener.onSuccess(map);
                }
            }

            @Override
            public void error(BFResponse response) {
                LogUtils.e(url + " -> " + response.getCode() + " " + response.getBody());
                if (listener == null) {
                    return;
                }
                // A negative code is treated as a failed connection and reported as a network
                // error without reading the body.
                if (response.getCode() < 0) {
                    listener.onFailure(ErrorInfo.getNetworkError());
                    return;
                }
                String body = response.getBody().toString();
                Map<String, Object> map = JsonUtils.jsonStringToMap(body);
                // Only a body whose err field is a string goes to ErrorInfo.Json2Object; any other
                // error body, such as an HTML page or {"err":5}, becomes a parse error.
                if (map == null || !(map.get("err") instanceof String)) {
                    listener.onFailure(ErrorInfo.getParsError());
                } else {
                    listener.onFailure(ErrorInfo.Json2Object(body));
                }
            }
        });
    }
}
