/*
 * Delivers a promotion AdInfo on success, or an ErrorInfo on failure.
 */
package com.syverel.manysdk.listener;

import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.AdInfo;

public interface GetAdListener {
    void onSuccess(AdInfo adInfo);

    void onFailure(ErrorInfo errorInfo);
}
