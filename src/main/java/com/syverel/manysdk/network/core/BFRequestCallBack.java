/*
 * Callbacks chosen by BFResponse.isSuccessful inside BFHttpProxy.
 */
package com.syverel.manysdk.network.core;

/**
 * 异步请求的结果, 在主线程回调. 2xx 走 success, 其它状态码和连接失败走 error.
 */
public interface BFRequestCallBack {
    void success(BFResponse response);

    void error(BFResponse response);
}
