/*
 * Bind result: the bound user's info, or an ErrorInfo on failure.
 */
package com.syverel.manysdk.listener;

import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.UserInfo;

public interface BindListener {
    void onBindSuccess(UserInfo userInfo);

    void onBindFailure(ErrorInfo errorInfo);
}
