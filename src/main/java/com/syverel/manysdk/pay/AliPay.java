/*
 * Alipay payment channel. pay logs the order and runs the blocking PayTask.payV2 call on a new
 * thread. The result map is posted back through a Handler, which parses it with PayResult and
 * turns the status string into a numeric code for onPayCallback. The Handler is bound to the
 * looper of the thread that creates the AliPay object, so callbacks arrive on that thread.
 */
package com.syverel.manysdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.utils.LogUtils;

import java.util.Map;

class AliPay extends PayBase {

	// 在创建线程里接收支付线程返回的结果
	private Handler _handler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Status 9000 gives 0 and 6001 gives -2. Both 6004 and 8000 give -3. Any other value,
			// including a missing status, gives -1.
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult(
						(Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回的信息

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					onPayCallback(0);

				} else if (TextUtils.equals(resultStatus, "6001")) {
					onPayCallback(-2);

				} else if (TextUtils.equals(resultStatus, "6004")) {
					onPayCallback(-3);

				} else if (TextUtils.equals(resultStatus, "8000")) {
					onPayCallback(-3);
				} else {
					onPayCallback(-1);
				}
				break;
			}
			default:
				break;
			}
		};
	};
	private static final int SDK_PAY_FLAG = 1;

	class PayResult {
		private String resultStatus;// 返回码
		private String result;// 返回的数据
		private String memo;// 返回信息

		/**
		 * A null map leaves all three fields null, which the handler then reports as -1. Keys
		 * other than these three are ignored.
		 */
		public PayResult(Map<String, String> resultMap) {
			if (resultMap == null) {
				return;
			}
			for (String key : resultMap.keySet()) {
				if (TextUtils.equals(key, "resultStatus")) {
					resultStatus = resultMap.get(key);
				} else if (TextUtils.equals(key, "result")) {
					result = resultMap.get(key);
				} else if (TextUtils.equals(key, "memo")) {
					memo = resultMap.get(key);
				}
			}
		}

		@Override
		public String toString() {
			return "resultStatus={" + resultStatus + "};memo=" + "{" + memo
					+ "};result=" + "{" + result + "}";
		}

		public String getResultStatus() {
			return resultStatus;
		}

		public String getMemo() {
			return memo;
		}

		public String getResult() {
			return result;
		}
	}

	@Override
	public void init(Context activityContext) {
		super.init(activityContext);
	}

	@Override
	public int getPayChannel() {
		// Fixed channel number returned for this payment type.
		return 5;
	}

	@Override
	public void pay(final PayInfo payInfo, PayListener listener) {
		super.pay(payInfo, listener);
		
		LogUtils.i("payInfo是什么");
		LogUtils.i(payInfo.toString());
		
		// Converted before the thread starts and held in a final local so the runnable can capture
		// it.
		final String orderInfo = payInfo.orderInfo.toString();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity)_payContext);
				// 调用支付接口，获取支付结果

				LogUtils.i("orderInfo的数据是" + orderInfo);
				// payV2 blocks until the payment flow returns, which is why it runs on a separate
				// thread. _payContext must be an Activity for the PayTask cast to succeed.
				Map<String, String> result = alipay.payV2(orderInfo, true);
				LogUtils.i("支付的result是" + result.toString());

				// Tagging the result map with SDK_PAY_FLAG and sending it through _handler moves
				// handling from this worker onto the Handler's thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				_handler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
