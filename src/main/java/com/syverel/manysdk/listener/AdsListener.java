/*
 * Has only a failure callback; no success report is defined here.
 */
package com.syverel.manysdk.listener;

import com.syverel.manysdk.model.ErrorInfo;

public interface AdsListener {
    void onPlayFailure(ErrorInfo errorInfo);
}
