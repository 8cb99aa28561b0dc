package com.syverel.manysdk.listener;

import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.OrderInfo;

/**
 * 检查服务器订单状态结果的回调监听.
 *
 */
public interface CheckOrderListener {
    /**
     * 检测订单成功.
     *
     * @param info OrderInfo
     */
    void onCheckSuccess(OrderInfo info);

    /**
     * 检测订单失败.
     *
     * @param error ErrorInfo
     */
    void onCheckFailure(ErrorInfo error);
}
