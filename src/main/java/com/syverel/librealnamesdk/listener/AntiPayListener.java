/*
 * Payment step result: a code and message, or the failure.
 */
package com.syverel.librealnamesdk.listener;

public interface AntiPayListener {
    void onSuccess(String code, String msg);

    void onError(Throwable throwable);
}
