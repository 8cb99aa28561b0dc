/*
 * Package-private payment ability of a channel: a support flag and two entry points, pay and
 * payPGC, both reporting to a PayListener.
 */
package com.syverel.manysdk.channel;

import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.model.PayInfo;

interface IPay {

	boolean isSupportPay();

	void pay(PayInfo payInfo, PayListener listener);

	void payPGC(PayInfo payInfo, PayListener listener);
}
