/*
 * Shows a payment screen for one product inside an Activity, lets the user pick one of two pay
 * channels and hands the order to the pay component. onCreate first sends a user with no login
 * record to LoginActivity, then builds the layout and fills it from the PayInfo and PayListener
 * held by UIManager. The chosen channel lives in _payChannel until the pay button runs pay().
 * pay() checks that the matching app is installed, stamps channel and type codes onto the PayInfo
 * and calls the component with an internal listener. Both results from that listener close the
 * progress dialog, finish the Activity and are forwarded to the caller's listener.
 */
package com.syverel.manysdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
 * Layouts and view ids are resolved by resource name through ResUtils rather than through R
 * constants, so renaming a resource means changing the strings used here.
 */
public class PayActivity extends BaseActivity {

    /**
     * Both are filled in initData from UIManager; _payListener may stay null, so each call on it
     * is guarded.
     */
    private PayInfo _payInfo;
    private PayListener _payListener;

    /**
     * Starts as AliPay in initData and changes only through select() when the radio selection
     * changes.
     */
    private PayChannel _payChannel;

    private TextView _productNameTextView;
    private TextView _productPriceTextView;
    private TextView _needPayMoneyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("难道开始支付活动了吗");
        // Runs before the views are built, so a user without a login is sent to the login screen
        // first.
        isLogin(); //判断是否登录 ,false直接就跳转到登录
        initMainView();
        initData();
    }

    /**
     * 判断如果没登录就跳转到登录界面
     */
    private void isLogin(){
        LogUtils.i("判断是否登录了");
        // Login state is judged only by whether DataManager holds a userInfo object.
        if(DataManager.getInstance().userInfo == null){
            LogUtils.i("判断userInfo为null");
            Intent intent = new Intent(this,LoginActivity.class);
            LogUtils.i("判断没有登录先去登录");
            startActivity(intent);
            finish();
        }
    }


    private void initMainView() {
        LogUtils.i("初始化支付界面1");
        // The findViewById calls below depend on this layout being set first; before it they would
        // return null.
        setContentView(ResUtils.getLayout(this, "k_activity_pay_main"));

        // 商品信息
        _productNameTextView = (TextView) findViewById(ResUtils.getId(this, "tv_pay_main_itemname"));
        _productPriceTextView = (TextView) findViewById(ResUtils.getId(this, "tv_pay_main_price"));
        _needPayMoneyTextView = (TextView) findViewById(ResUtils.getId(this, "tv_pay_main_needmoney"));

        // 选择支付渠道
        RadioGroup group = (RadioGroup) findViewById(ResUtils.getId(this, "rg_pay_main_channel"));
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids are compared against name lookups because they are not compile-time
                // constants here; any other checked id leaves the channel unchanged.
                if (ResUtils.getId(PayActivity.this, "rb_pay_main_alipay") == checkedId) {
                    LogUtils.i("选择用支付宝登录");
                    select(PayChannel.AliPay);
                } else if (ResUtils.getId(PayActivity.this, "rb_pay_main_weixin") == checkedId) {
                    LogUtils.i("选择用微信登录");
                    select(PayChannel.Weixin);
                }
            }
        });



        // 点击支付
        View btnMainPay = findViewById(ResUtils.getId(this, "btn_pay_main_pay"));
        btnMainPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.i("点击了确认登录的按钮");
                pay();
            }
        });

        // 点击返回
        View btnMainBack = findViewById(ResUtils.getId(this, "btn_pay_main_back"));
        btnMainBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving the screen counts as a cancel: after finish() is requested, the caller's
                // listener receives the pay-cancel error.
                finish();
                if (_payListener != null) {
                    _payListener.onPayFailure(ErrorInfo.getPayCancelError());
                }
            }
        });
    }

    // enum data
    enum PayChannel {
        /**
         * Each constant pairs a channel code with a type code, both copied onto PayInfo by pay();
         * the two constants share type 1.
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
        // This is the default channel until the user changes the radio selection.
        _payChannel = PayChannel.AliPay;
        // UIManager is how the caller hands the order and its result callback to this Activity. A
        // null PayInfo leaves the text views as the layout defines them and makes pay() return
        // early.
        _payInfo = UIManager.getInstance().getPayInfo();
        _payListener = UIManager.getInstance().getPayListener();
        if (_payInfo != null) {
            _productNameTextView.setText(_payInfo.productName);
            // The same price string is shown both as the item price and as the amount due.
            _productPriceTextView.setText(_payInfo.productPrice);
            _needPayMoneyTextView.setText(_payInfo.productPrice);
        }
    }
    //判断是否有安装微信
    public static boolean isWeixinAvilible(Context context) {
        // Scans the installed package list for one exact package name, returning true on the first
        // match. It returns false for a null list or when nothing matches; flags 0 asks for no
        // extra package details.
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
        // Same scan as isWeixinAvilible, against a different package name.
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
     * A failed install check ends the screen with a failure callback, and a missing PayInfo stops
     * with no callback. A missing caller listener is only logged, and otherwise the order goes to
     * the pay component.
     */
    private void pay() {

        // 判断下手机是否装有微信
        if (_payChannel == PayChannel.Weixin) {
            // Only the selected channel is checked, so an app that is not installed blocks just
            // its own channel.
            if (!isWeixinAvilible(PayActivity.this)) {
                Toast.makeText(PayActivity.this, "手机没有安装微信", Toast.LENGTH_LONG).show();
                LogUtils.i("手机没有安装微信");
                finish();
                if (_payListener != null) {
                    _payListener.onPayFailure(ErrorInfo.getPayFailedError("手机没有安装微信"));
                }
                return;
            }
        }
        // 判断下手机是否装有支付宝
        if (_payChannel == PayChannel.AliPay) {
            if (!isAliPayAvilible(PayActivity.this)) {
                Toast.makeText(PayActivity.this, "手机没有安装支付宝", Toast.LENGTH_LONG).show();
                LogUtils.i("手机没有安装支付宝");
                finish();
                if (_payListener != null) {
                    _payListener.onPayFailure(ErrorInfo.getPayFailedError("手机没有安装支付宝"));
                }
                return;
            }
        }

        // Returns without a callback and without finishing, so the screen stays open.
        if (_payInfo == null) {
            LogUtils.i("没有支付信息");
            LogUtils.e("没有支付信息");
            return;
        } else if (_payListener == null) {
            LogUtils.i("没有支付回调");
            LogUtils.e("没有支付回调");
        }

        // 显示对话框
        LogUtils.i("马上就显示登录中啦");
        // The dialog stays up until _internalPayListener cancels it on success or failure.
        ContextUtils.showProgressDialog(PayActivity.this, "支付中");

        // 调用SDK进行支付
        _payInfo.payChannel = _payChannel.channel();
        _payInfo.payType = _payChannel.type();

        IComponentPay payComponent = ComponentManager.getInstance().getPayComponent();
        LogUtils.i("支付的组件是"+payComponent);
        LogUtils.i("这里的payInfo是"+_payInfo);
        if (payComponent != null) {
            payComponent.pay(_payInfo, _internalPayListener);
        } else {
            // A missing component is reported through the internal listener, so the dialog is
            // closed and the Activity finished just as for a component failure.
            LogUtils.e("missing pay component!");
            if (_internalPayListener != null) {
                _internalPayListener.onPayFailure(ErrorInfo.getPayFailedError("missing pay component!"));
            }
        }
    }

    // listener
    private PayListener _internalPayListener = new PayListener() {

        // Both callbacks close the progress dialog and request finish() before forwarding the
        // result to the caller.
        @Override
        public void onPaySuccess(PayResult payResult) {
            ContextUtils.cancelProgressDialog(PayActivity.this);
            finish();
            if (_payListener != null) {
                _payListener.onPaySuccess(payResult);
            }
        }

        @Override
        public void onPayFailure(ErrorInfo errorInfo) {
            ContextUtils.cancelProgressDialog(PayActivity.this);
            finish();
            if (_payListener != null) {
                _payListener.onPayFailure(errorInfo);
            }
        }
    };
}
