/*
 * Result of a payment limit check: an answer through onSuccess, or the failure.
 */
package com.syverel.librealnamesdk.listener;

public interface AntiPayLimitListener {
    /**
     * @param status false when the payment is refused
     */
    void onSuccess(boolean status, String msg);

    void onError(Throwable throwable);
}
