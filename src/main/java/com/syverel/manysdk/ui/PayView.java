/*
 * Shows the same payment screen as a full-screen, non-cancelable Dialog instead of an Activity,
 * using one shared PayView instance. Instance stores the Context and LayoutInflater in static
 * fields on every call and creates the instance once. ShowView then builds and shows the dialog on
 * the main thread, checks login, and inflates the pay layout into the dialog's container.
 * pay_type_hide can remove one of the two channel buttons before the change listener is attached.
 * Each pay result removes the dialog through DialogManager and is forwarded to the caller's
 * PayListener.
 */
package com.syverel.manysdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syverel.manysdk.R;
import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.component.ComponentManager;
import com.syverel.manysdk.component.IComponentPay;
import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.model.PayResult;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.LogUtils;
import com.syverel.manysdk.utils.ResUtils;

import java.util.List;

/**
 * Screen state lives on the singleton's instance fields, so a second ShowView call builds a new
 * dialog and overwrites them.
 */
public class PayView {
	/**
	 * Replaced on every Instance call, so the dialog and views use the Context from the latest
	 * caller.
	 */
	private static Context mContext;
	private static PayView payView;
	private static LayoutInflater inflater;
	public Dialog mDialog;
	private LinearLayout all_Layout;
	/**
	 * Read in initMainView: "weixin" hides the Weixin button, "zhifubao" hides the AliPay button,
	 * and any other value shows both.
	 */
	public static String pay_type_hide = "";
	private PayInfo _payInfo;
	private PayListener _payListener;

	private PayChannel _payChannel;

	private TextView _productNameTextView;
	private TextView _productPriceTextView;
	private TextView _needPayMoneyTextView;
	/**
	 * Creates the instance only on the first call, but replaces the context and inflater on every
	 * call.
	 */
	public static PayView Instance(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		if (payView == null) {
			payView = new PayView();
		}



		return payView;
	}

	public void ShowView()
	{

		// Posting to the main looper lets ShowView be called from any thread, while the dialog is
		// still created and shown on the UI thread.
		Handler mHandler = new Handler(Looper.getMainLooper());

		mHandler.post(new Runnable() {
			@Override
			public void run() {

				// The anonymous Dialog builds its content in onCreate, which the framework calls
				// during the first show(), so all_Layout is set only once show() has run.
				mDialog =new Dialog(mContext, R.style.edit_AlertDialog_style){
					@Override
					protected void onCreate(Bundle savedInstanceState) {
						// requestWindowFeature has to come before any content is set, so it runs
						// ahead of super.onCreate and setContentView.
						requestWindowFeature(Window.FEATURE_NO_TITLE);
						getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						super.onCreate(savedInstanceState);
						View view = inflater.inflate(ResUtils.getLayout(mContext, "showdialog"), null);
						all_Layout = (LinearLayout)view.findViewById(R.id.alllayout);
						setContentView(view);
						getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					}
				};
				// Not cancelable, so the back key does not dismiss it; the buttons and pay results
				// remove it through DialogManager instead.
				mDialog.setCancelable(false);

				mDialog.show();
				DialogManager.addDialog(mDialog);


				// Runs after show(), so mDialog exists when isLogin checks isShowing().
				isLogin(); //判断是否登录 ,false直接就跳转到登录

				// Called after show() because all_Layout is assigned in the dialog's onCreate; an
				// earlier call would pass null.
				initMainView(all_Layout);
			}
		});
	}

	/**
	 * 判断如果没登录就跳转到登录界面
	 */
	private void isLogin(){
		LogUtils.i("判断是否登录了");
		// Without a userInfo record, the login view is shown and DialogManager.removeDialog() is
		// called if this dialog is showing.
		if(DataManager.getInstance().userInfo == null){
			LogUtils.i("判断userInfo为null");
			LoginView.Instance(mContext).ShowView();
			LogUtils.i("判断没有登录先去登录");
			if (mDialog.isShowing()) {
				DialogManager.removeDialog();
			}
		}
	}


	private void initMainView(LinearLayout layout) {
		LogUtils.i("初始化支付界面2");
		// Inflated separately and appended to the dialog container at the end of this method.
		View view = inflater.inflate(ResUtils.getLayout(mContext, "k_activity_pay_main"), null);

		// 商品信息
		_productNameTextView = (TextView) view.findViewById(ResUtils.getId(mContext, "tv_pay_main_itemname"));
		_productPriceTextView = (TextView) view.findViewById(ResUtils.getId(mContext, "tv_pay_main_price"));
		_needPayMoneyTextView = (TextView) view.findViewById(ResUtils.getId(mContext, "tv_pay_main_needmoney"));
		// Must run before the hide switch below, because it resets the channel to AliPay and would
		// undo select(PayChannel.Weixin).
		initData();
		// 选择支付渠道
		RadioGroup group = (RadioGroup) view.findViewById(ResUtils.getId(mContext, "rg_pay_main_channel"));
		RadioButton rb_pay_main_alipay = (RadioButton)view.findViewById(ResUtils.getId(mContext, "rb_pay_main_alipay"));
		TextView alipayTextView = (TextView) view.findViewById(ResUtils.getId(mContext, "textView2"));
		RadioButton rb_pay_main_weixin = (RadioButton)view.findViewById(ResUtils.getId(mContext, "rb_pay_main_weixin"));
		TextView weixinTextView = (TextView) view.findViewById(ResUtils.getId(mContext, "textView"));

		Log.i("com.syverel.bit","fuck setPayTypeHide=="+ pay_type_hide);
		// Example: with "zhifubao", the AliPay button is removed, its label hidden, the Weixin
		// button checked and select(Weixin) called, so pay() sends channel 2. The translation
		// values shift the remaining button and label.
		if(pay_type_hide.equals("weixin"))
		{
			group.setGravity(Gravity.CENTER_HORIZONTAL);
			group.removeView(rb_pay_main_weixin);
			weixinTextView.setVisibility(View.GONE);
			rb_pay_main_alipay.setTranslationX(-140);
			// setChecked runs before the change listener is attached, so select is called
			// explicitly to keep _payChannel in step.
			rb_pay_main_alipay.setChecked(true);
			alipayTextView.setTranslationX(400);
			select(PayChannel.AliPay);
		}
		else if(pay_type_hide.equals("zhifubao"))
		{

			group.setGravity(Gravity.CENTER_HORIZONTAL);
			group.removeView(rb_pay_main_alipay);
			alipayTextView.setVisibility(View.GONE);
			rb_pay_main_weixin.setTranslationX(-20);
			rb_pay_main_weixin.setChecked(true);
			weixinTextView.setTranslationX(-110);
			select(PayChannel.Weixin);
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (ResUtils.getId(mContext, "rb_pay_main_alipay") == checkedId) {
					LogUtils.i("选择用支付宝登录");
					select(PayChannel.AliPay);
				} else if (ResUtils.getId(mContext, "rb_pay_main_weixin") == checkedId) {
					LogUtils.i("选择用微信登录");
					select(PayChannel.Weixin);
				}
			}
		});



		// 点击支付
		View btnMainPay = view.findViewById(ResUtils.getId(mContext, "btn_pay_main_pay"));
		btnMainPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.i("点击了确认登录的按钮");
				pay();
			}
		});

		// 点击返回
		View btnMainBack = view.findViewById(ResUtils.getId(mContext, "btn_pay_main_back"));
		btnMainBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the dialog only if it is still showing, then reports a cancel to the
				// caller.
				if (mDialog.isShowing()) {
					DialogManager.removeDialog();
				}
				if (_payListener != null) {
					_payListener.onPayFailure(ErrorInfo.getPayCancelError());
				}
			}
		});

		layout.addView(view);

	}

	// enum data
	enum PayChannel {
		/**
		 * Same channel and type codes as in PayActivity's enum; pay() copies them onto PayInfo.
		 */
		AliPay(5, 1), Weixin(2, 1);

		private int _channel;
		private int _type;

		PayChannel(int channel, int type) {
			_channel = channel;
			_type = type;
		}

		public int channel() {
			return _channel;
		}

		public int type() {
			return _type;
		}
	}

	private void initData() {
		_payChannel = PayChannel.AliPay;
		_payInfo = UIManager.getInstance().getPayInfo();
		_payListener = UIManager.getInstance().getPayListener();
		if (_payInfo != null) {
			_productNameTextView.setText(_payInfo.productName);
			_productPriceTextView.setText("\u00a5"+_payInfo.productPrice);
			_needPayMoneyTextView.setText("\u00a5"+_payInfo.productPrice);
		}
	}
	//判断是否有安装微信
	public static boolean isWeixinAvilible(Context context) {
		// Linear scan of installed packages: true on the first exact name match, false for a null
		// list or no match.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}
	//判断是否有安装支付宝
	public static boolean isAliPayAvilible(Context context) {
		// Same scan as isWeixinAvilible, with a different package name.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.eg.android.AlipayGphone")) {
					return true;
				}
			}
		}
		return false;
	}


	private void select(PayChannel channel) {
		LogUtils.i("fuck select = "+channel.channel()+"-----"+channel.type());
		_payChannel = channel;

	}

	/**
	 * With Weixin selected and not installed, a toast is shown, the dialog removed and a failure
	 * with code "101010" sent to the caller before returning.
	 */
	private void pay() {

		// 判断下手机是否装有微信
		if (_payChannel == PayChannel.Weixin) {
			if (!isWeixinAvilible(mContext)) {
				Toast.makeText(mContext, "手机没有安装微信", Toast.LENGTH_LONG).show();
				LogUtils.i("手机没有安装微信");

				if (mDialog.isShowing()) {
					DialogManager.removeDialog();
				}
				if (_payListener != null) {
					_payListener.onPayFailure(new ErrorInfo("101010","手机未安装微信","手机未安装微信"));
				}
				return;
			}
		}

		// Returns silently, leaving the dialog open and sending no callback.
		if (_payInfo == null) {
			LogUtils.i("没有支付信息");
			LogUtils.e("没有支付信息");
			return;
		}

		LogUtils.i("马上就显示登录中啦");

		// 调用SDK进行支付
		_payInfo.payChannel = _payChannel.channel();
		_payInfo.payType = _payChannel.type();

		LogUtils.i("payChannel "+_payChannel.channel()+" payType "+_payChannel.type());

		IComponentPay payComponent = ComponentManager.getInstance().getPayComponent();
		LogUtils.i("支付的组件是"+payComponent);
		LogUtils.i("这里的payInfo是"+_payInfo);
		if (payComponent != null) {
			Log.e("payinfo11",_payInfo.toString());
			payComponent.pay(_payInfo, _internalPayListener);
		} else {
			Log.e("payinfo22",_payInfo.toString());
			LogUtils.e("missing pay component!");
			if (_internalPayListener != null) {
				_internalPayListener.onPayFailure(ErrorInfo.getPayFailedError("missing pay component!"));
			}
		}
	}

	// listener
	private PayListener _internalPayListener = new PayListener() {

		// Both callbacks cancel any ContextUtils progress dialog and remove this dialog if it is
		// still showing, then forward the result. The isShowing check skips removal when the
		// dialog is already gone.
		@Override
		public void onPaySuccess(PayResult payResult) {
			ContextUtils.cancelProgressDialog(mContext);
			if (mDialog.isShowing()) {
				DialogManager.removeDialog();
			}

			if (_payListener != null) {
				_payListener.onPaySuccess(payResult);
			}
		}

		@Override
		public void onPayFailure(ErrorInfo errorInfo) {
			ContextUtils.cancelProgressDialog(mContext);
			if (mDialog.isShowing()) {
				DialogManager.removeDialog();
			}
			if (_payListener != null) {
				_payListener.onPayFailure(errorInfo);
			}
		}
	};
}
