/*
 * Holds the response code and message of an in-app billing call; only the message is read back.
 */
package com.syverel.manysdk.pay.util;

/**
 * The outcome of an in-app billing call: Google Play's response code and a message.
 */
public class IabResult {
    private int mResponse;
    private String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
