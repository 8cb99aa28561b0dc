/*
 * Server request result as a key-value map, or an ErrorInfo.
 */
package com.syverel.manysdk.listener;

import com.syverel.manysdk.model.ErrorInfo;
import java.util.Map;

public interface RequestListener {
    void onSuccess(Map<String, Object> map);

    void onFailure(ErrorInfo errorInfo);
}
