/*
 * Payment result: a PayResult on success, or an ErrorInfo on failure.
 */
package com.syverel.manysdk.listener;

import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.PayResult;

public interface PayListener {
    void onPaySuccess(PayResult payResult);

    void onPayFailure(ErrorInfo errorInfo);
}
