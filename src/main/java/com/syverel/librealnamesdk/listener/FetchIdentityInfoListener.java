/*
 * Gives the identity card number, name and phone, or the failure.
 */
package com.syverel.librealnamesdk.listener;

public interface FetchIdentityInfoListener {
    void onSuccess(String idCard, String name, String phone);

    void onError(Throwable throwable);
}
