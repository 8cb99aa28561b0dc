/*
 * Runs a full-screen password reset screen where the user enters a phone number, a new password
 * and a verification code. Tapping the code button checks the phone format and sends a
 * verification request through RequestAPI. It also starts a 60-second countdown that keeps the
 * button disabled until it ends. Tapping the reset button validates all three inputs in order and
 * only then sends the change request. The countdown timer is created in onCreate and cancelled in
 * onDestroy, so it lives exactly as long as the screen.
 */
package com.syverel.manysdk.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.request.RequestAPI;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.LogUtils;
import com.syverel.manysdk.utils.ResUtils;
import com.syverel.manysdk.utils.Utils;

import java.util.Map;

/**
 * Views are looked up by resource name through ResUtils rather than generated ids, so the layout
 * and id names must exist in the host app's resources.
 */
public class ChangeActivity extends BaseActivity {

    //寄送短信倒计时,验证码输入框,密码输入框,
    private TextView _verifCodeTextView;
    /**
     * Its transformation method is switched between masked and plain text by the show-password
     * checkbox.
     */
    private TextView _passWordTextView;
    /**
     * Holds the phone number, which both the code request and the reset request read from.
     */
    private TextView _userNameTextView;


    /**
     * It is disabled and relabelled on each countdown tick, and restored when the countdown
     * finishes.
     */
    private Button _verifButton;
    /**
     * It is shared by the code request, which starts it, and onDestroy, which cancels it.
     */
    private CountDownTimer _countDownTimer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化找回密码页面
        initChangePasswordView();
    }

    @Override
    protected void onDestroy() {
        // The countdown ticks on this screen's button, so it stops with the screen.
        _countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 初始化找回密码页面
     */
    private void initChangePasswordView() {
        //设置关联布局
        setContentView(ResUtils.getLayout(this, "k_activity_login_resetpwd"));
        //电话号码输入栏
        _userNameTextView = (TextView) findViewById(ResUtils.getId(this, "edt_reset_phone"));
        //密码输入栏
        _passWordTextView = (TextView) findViewById(ResUtils.getId(this, "edt_reset_password"));
        //验证码输入栏
        _verifCodeTextView = (TextView) findViewById(ResUtils.getId(this, "edt_reset_verification"));
        //获得验证码按钮
        _verifButton = (Button) findViewById(ResUtils.getId(this, "btn_reset_validationnum"));
        // Hides the keyboard first so the toast or progress dialog is not covered, then requests a
        // code only for a valid phone number.
        _verifButton.setOnClickListener(new View.OnClickListener() { //按下获取验证码
            @Override
            public void onClick(View v) {
                //获得当前焦点
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                }
                //电话号码输入框的值
                String phone = _userNameTextView.getText().toString();
                //如果电话号码格式不正确，显示错误信息
                if (!Utils.isPhoneNumber(phone)) {
                    // An invalid number shows a toast and sends no request, so the countdown does
                    // not start.
                    ContextUtils.showToast(ChangeActivity.this, getString(ResUtils.getString(ChangeActivity.this, "phone_format_wrong_tips")));
                } else {
                    verifPhone(phone);
                }
            }
        });
        //返回
        findViewById(ResUtils.getId(this, "btn_reset_backbtn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //60s定时器
        _countDownTimer = new CountDownTimer(60000, 1000) {
            // The tick value is milliseconds remaining, and integer division gives whole seconds.
            // For example, 42500 / 1000 = 42, which is placed before the label text.
            @Override
            public void onTick(long l) {
                if (_verifButton != null) {
                    _verifButton.setText(l / 1000 + getString(ResUtils.getString(ChangeActivity.this, "get_validation")));
                    _verifButton.setEnabled(false);
                }
            }

            // After 60000 ms the button gets its original label back and can be pressed again.
            @Override
            public void onFinish() {
                if (_verifButton != null) {
                    _verifButton.setText(getString(ResUtils.getString(ChangeActivity.this, "get_verification")));
                    _verifButton.setEnabled(true);
                }
            }
        };
        //复选框
        CheckBox checkBox = (CheckBox) findViewById(ResUtils.getId(this, "cb_accord_pwd"));
        // Checked shows the password as plain text; unchecked masks it again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
                if (flag) {
                    _passWordTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    _passWordTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        //找回密码按钮
        findViewById(ResUtils.getId(this, "btn_reset_password")).setOnClickListener(new View.OnClickListener() {
            // The three fields are read unvalidated here; changePassword does the checks and
            // decides whether to send.
            @Override
            public void onClick(View v) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                String phone = _userNameTextView.getText().toString();
                String pwd = _passWordTextView.getText().toString();
                String verif = _verifCodeTextView.getText().toString();

                changePassword(phone, pwd, verif);
            }
        });
    }

    /**
     * 发送验证码请求
     *
     * @param phone 电话号码
     */
    private void verifPhone(String phone) {
        // The progress dialog opened here is closed by both callbacks, so it never stays up after
        // the request ends.
        ContextUtils.showProgressDialog(this, getString(ResUtils.getString(this, "sending_verifcode_tips")));
        // Neither callback shows a message, so a failed send gives the user no feedback beyond the
        // closed dialog.
        RequestAPI.getInstance().sendVerify(phone, new RequestListener() {
            @Override
            public void onSuccess(Map<String, Object> info) {
                ContextUtils.cancelProgressDialog(ChangeActivity.this);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                ContextUtils.cancelProgressDialog(ChangeActivity.this);
            }
        });
        // The countdown starts as soon as the request is issued, without waiting for the result,
        // so the button is locked even when sending fails.
        _countDownTimer.start();
    }

    /**
     * 修改密码请求
     *
     * @param phone      电话号码
     * @param password   密码
     * @param verifyCode 验证码
     */
    private void changePassword(String phone, String password, String verifyCode) {
        //检测电话输入是否正确
        if (!Utils.isPhoneNumber(phone)) {
            // Checks run phone, then password, then code; the first failure shows its own toast
            // and returns, so at most one message appears.
            ContextUtils.showToast(this, getString(ResUtils.getString(this, "phone_format_wrong_tips")));
            return;
        } else if (!Utils.isPassword(password)) {
            //检测密码输入是否正确
            ContextUtils.showToast(this, getString(ResUtils.getString(this, "password_format_wrong_tips")));
            return;
        } else if (!Utils.isVerificationCode(verifyCode)) {
            //检测验证码输入是否正确
            ContextUtils.showToast(this, getString(ResUtils.getString(this, "verifcode_format_wrong_tips")));
            return;
        }
        //修改密码
        RequestAPI.getInstance().changePassword(phone, password, verifyCode, new RequestListener() {
            // On success the screen stays open after the toast; the user leaves through the back
            // button.
            @Override
            public void onSuccess(Map<String, Object> info) {
                ContextUtils.cancelProgressDialog(ChangeActivity.this);
                ContextUtils.showToast(ChangeActivity.this, getString(ResUtils.getString(ChangeActivity.this, "change_password_success_tips")));
            }

            // The server's error message is both shown to the user and written to the log.
            @Override
            public void onFailure(ErrorInfo error) {
                ContextUtils.cancelProgressDialog(ChangeActivity.this);
                ContextUtils.showToast(ChangeActivity.this, error.getMessage());
                LogUtils.e(error.getMessage());
            }
        });
    }
}
