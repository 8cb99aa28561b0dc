/*
 * Starts a payment for the logged-in SDK user through a registered pay component. The shared
 * instance from Instance takes pay info and the caller's listener from UIManager. It forces the
 * single channel, copies the channel's numbers into the pay info, and hands both to the pay
 * component along with an internal listener. That internal listener closes the progress dialog and
 * then forwards the result to the caller. If no user is logged in, the login view opens instead
 * and no payment starts. The layout-building method wires the same pay path to a button and a back
 * button.
 */
package com.syverel.manysdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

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

public class PayViewEn {

    /**
     * These fields are static, so every call to Instance overwrites the context and inflater that
     * the one shared instance uses.
     */
    private static LayoutInflater inflater;
    private static Context mContext;
    private static PayViewEn payView;
    private TextView _productNameTextView;
    private TextView _productPriceTextView;
    private TextView _needPayMoneyTextView;
    private LinearLayout all_Layout;

    private PayListener _payListener;
    private PayInfo _payInfo;
    private PayChannel _payChannel;
    public Dialog mDialog;


    /**
     * This is the only channel, and its two numbers are what pay writes into the pay info.
     */
    enum PayChannel {
        GooglePay(31, 1);
        private int _channel;
        private int _type;

        private PayChannel(int channel, int type) {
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

    /**
     * Sits between the pay component and the caller so that the progress dialog closes on both
     * outcomes. The caller's listener is read when a result arrives, and a null one drops the
     * result.
     */
    private PayListener _internalPayListener = new PayListener() {

        @Override
        public void onPayFailure(ErrorInfo error) {
            ContextUtils.cancelProgressDialog(mContext);
            if (_payListener != null) {
                _payListener.onPayFailure(error);
            }
        }

        @Override
        public void onPaySuccess(PayResult result) {
            ContextUtils.cancelProgressDialog(mContext);
            if (_payListener != null) {
                _payListener.onPaySuccess(result);
            }
        }
    };


    /**
     * Creates the shared instance once but swaps in the given context on every call, so later
     * resource lookups and dialog calls use the newest context.
     */
    public static PayViewEn Instance(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        if (payView == null) {
            payView = new PayViewEn();
        }
        return payView;
    }

    /**
     * Returns right away after either opening the login view or starting the payment; the outcome
     * arrives later through the caller's pay listener.
     */
    public void ShowView() {
        isLogin();

    }

    private void isLogin() {
        LogUtils.i("判断是否登录了");
        if (DataManager.getInstance().userInfo == null) {
            LogUtils.i("判断userInfo为null");
            LoginViewEn.Instance(mContext).ShowView();
            LogUtils.i("判断没有登录先去登录");
        } else {
            // The order is required: initData sets _payInfo and _payListener, and pay reads both,
            // so calling pay first would report missing pay info.
            initData();
            select(PayChannel.GooglePay);
            pay();
        }
    }

    private void initMainView(LinearLayout all_Layout) {
        LogUtils.i("初始化支付界面3");
        // Layout and view ids are resolved by name through ResUtils, so these names must match
        // resources packaged with the app.
        View view = inflater.inflate(ResUtils.getLayout(mContext, "k_activity_pay_main"), null);
        _productNameTextView = (TextView) view.findViewById(ResUtils.getId(mContext, "tv_pay_main_itemname"));
        _productPriceTextView = (TextView) view.findViewById(ResUtils.getId(mContext, "tv_pay_main_price"));
        _needPayMoneyTextView = (TextView) view.findViewById(ResUtils.getId(mContext, "tv_pay_main_needmoney"));
        RadioGroup radioGroup = (RadioGroup) view.findViewById(ResUtils.getId(mContext, "rg_pay_main_channel"));
        // Both radio buttons select the same channel, so the choice leaves pay's request
        // unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (ResUtils.getId(mContext, "rb_pay_main_alipay") == checkedId) {
                    LogUtils.i("选择用支付宝登录");
                    select(PayChannel.GooglePay);
                } else if (ResUtils.getId(mContext, "rb_pay_main_weixin") == checkedId) {
                    LogUtils.i("选择用微信登录");
                    select(PayChannel.GooglePay);
                }
            }
        });
        View payBtn = view.findViewById(ResUtils.getId(mContext, "btn_pay_main_pay"));
        payBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.i("点击了确认登录的按钮");
                pay();
            }
        });
        View backBtn = view.findViewById(ResUtils.getId(mContext, "btn_pay_main_back"));
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    // Cancelling goes straight to the caller's listener as a cancel error and
                    // bypasses the internal listener, so no progress dialog is closed here.
                    DialogManager.removeDialog();
                }
                if (_payListener != null) {
                    _payListener.onPayFailure(ErrorInfo.getPayCancelError());
                }
            }
        });
        all_Layout.addView(view);
    }

    private void initData() {
        // Each ShowView resets the channel and rereads the pay info and listener, so values set in
        // UIManager since the last payment are picked up.
        _payChannel = PayChannel.GooglePay;
        _payInfo = UIManager.getInstance().getPayInfo();
        _payListener = UIManager.getInstance().getPayListener();
    }


    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans every installed package for one exact name. It returns false when the list is null
        // or empty or has no match.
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

    /**
     * Does the same scan as the method above, for a different package name.
     */
    public static boolean isAliPayAvilible(Context context) {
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
        _payChannel = channel;
    }

    /**
     * With no pay info nothing is paid and the caller is told of the failure. A missing listener
     * is only logged, because the internal listener checks it before forwarding.
     */
    private void pay() {
        if (_payInfo == null) {
            LogUtils.i("没有支付信息");
            LogUtils.e("没有支付信息");
            _internalPayListener.onPayFailure(ErrorInfo.getPayFailedError("没有支付信息"));
            return;
        }

        if (_payListener == null) {
            LogUtils.i("没有支付回调");
            LogUtils.e("没有支付回调");
        }
        LogUtils.i("马上就显示登录中啦");
        // For example, GooglePay writes payChannel 31 and payType 1 before the request is sent.
        _payInfo.payChannel = _payChannel.channel();
        _payInfo.payType = _payChannel.type();

        IComponentPay payComponent = ComponentManager.getInstance().getPayComponent();
        LogUtils.i("支付的组件是" + payComponent);
        LogUtils.i("这里的payInfo是" + _payInfo);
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
}
