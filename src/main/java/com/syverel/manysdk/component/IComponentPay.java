/*
 * Adds the list of pay method names offered and a pay call reporting to a PayListener.
 */
package com.syverel.manysdk.component;

import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.model.PayInfo;

/**
 * 支付组件.
 */
public interface IComponentPay extends IComponent {
    String[] getPayList();

    void pay(PayInfo payInfo, PayListener listener);
}
