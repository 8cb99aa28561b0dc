/*
 * Fluent builder that collects a URL and a BFRequest and hands both to the BFHttpProxy from
 * getInstance. It either blocks for a BFResponse or passes a callback. url and request should be
 * set before either execute call; any left unset reach the proxy as null.
 */
package com.syverel.manysdk.network;

import com.syverel.manysdk.network.core.BFHttpProxy;
import com.syverel.manysdk.network.core.BFRequest;
import com.syverel.manysdk.network.core.BFRequestCallBack;
import com.syverel.manysdk.network.core.BFResponse;

public class BFHttpClient {
    /**
     * Fetched from getInstance once, when each builder is constructed.
     */
    private BFHttpProxy mProxy = BFHttpProxy.getInstance();
    private BFRequest mRequest;
    private String mUrl;

    private BFHttpClient(){}

    public static BFHttpClient builder() {
        return new BFHttpClient();
    }

    public BFHttpClient url(String url) {
        mUrl = url;
        return this;
    }

    public BFHttpClient request(BFRequest request) {
        mRequest = request;
        return this;
    }

    public BFResponse execute() {
        return mProxy.execute(mUrl, mRequest);
    }

    public void execute(BFRequestCallBack callBack) {
        mProxy.execute(mUrl, mRequest, callBack);
    }
}
