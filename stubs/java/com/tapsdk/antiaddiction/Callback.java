// Stand-in for TapTap's anti-addiction kit client (com.tapsdk.antiaddiction), a plain replacement
// written from this project's calls: the answer to one kit request.
package com.tapsdk.antiaddiction;

public interface Callback<T> {
    void onSuccess(T data);

    void onError(Throwable throwable);
}
