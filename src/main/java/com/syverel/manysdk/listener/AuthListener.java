/*
 * Authorization result: the user's info on success, or the error.
 */
package com.syverel.manysdk.listener;

import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.UserInfo;

public interface AuthListener {
    void onAuthSuccess(UserInfo userInfo);

    void onAuthFailure(ErrorInfo errorInfo);
}
