/*
 * Result callback for a status check: onSuccess carries nothing, and onFailure carries an
 * ErrorInfo.
 */
package com.syverel.manysdk.listener;

import com.syverel.manysdk.model.ErrorInfo;

/**
 * 检查内购版本状态结果的回调.
 *
 */
public interface CheckStatusListener {

    public void onSuccess();

    public void onFailure(ErrorInfo errorInfo);
}
