/*
 * Shows the same password reset form as the full-screen activity, but inside a non-cancelable
 * dialog and keyed by email address instead of phone number. Instance must be called before
 * ShowView, because it stores the context and inflater that every later step uses. That context
 * must be an Activity, because the click handlers cast it to read the current focus. ShowView
 * builds the dialog on the main thread, and showing it runs its onCreate, which inflates a
 * container. initChangePasswordView then fills that container with the form and creates the
 * countdown timer, and dismissing the dialog cancels that timer.
 */
package com.syverel.manysdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syverel.manysdk.R;
import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.request.RequestAPI;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.LogUtils;
import com.syverel.manysdk.utils.ResUtils;
import com.syverel.manysdk.utils.Utils;

import java.util.Map;

/**
 * A single shared instance holds the form views, the dialog and the timer, so each ShowView call
 * replaces the previous dialog's references.
 */
public class ChangeView {

    //寄送短信倒计时,验证码输入框,密码输入框,
    private EditText _verifCodeTextView;
    private EditText _passWordTextView;
    private EditText _userNameTextView;


    private Button _verifButton;
    private CountDownTimer _countDownTimer;

    /**
     * Static, and overwritten on every Instance call, so the dialog, toasts and resources all use
     * the most recently passed context.
     */
    private static Context mContext;
    private static LayoutInflater inflater;

    /**
     * It is replaced on each ShowView; back-key handling, the back button and a successful reset
     * all dismiss whichever dialog is current.
     */
    public Dialog mDialog;
    /**
     * Set in the dialog's onCreate and used as the parent that receives the inflated reset form.
     */
    private LinearLayout all_Layout;

    private int _lastActivityType = 0;

    private static ChangeView changeView;

    /**
     * The instance is created lazily once, but the context and inflater are updated on every call,
     * even when the instance already exists.
     */
    public static ChangeView Instance(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        if (changeView == null) {
            changeView = new ChangeView();
        }
        return changeView;
    }

    public void ShowView() {


        // Posting to the main looper lets ShowView be called from any thread, since dialogs must
        // be created and shown on the UI thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mDialog = new Dialog(mContext, R.style.edit_AlertDialog_style) {
                    @Override
                    protected void onCreate(Bundle savedInstanceState) {
                        // The window feature is requested before any content is set, as Android
                        // requires; setting it later throws.
                        requestWindowFeature(Window.FEATURE_NO_TITLE);
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        super.onCreate(savedInstanceState);
                        View mAlertView = inflater.inflate(ResUtils.getLayout(mContext, "showdialog"), null);
                        // all_Layout is assigned here, and initChangePasswordView reads it right
                        // after show().
                        all_Layout = (LinearLayout) mAlertView.findViewById(R.id.alllayout);
                        setContentView(mAlertView);
                        //设置大小
                        getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }

                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        super.onWindowFocusChanged(hasFocus);
                        // Navigation hiding is reapplied on every focus change, because the system
                        // bars can reappear when focus moves.
                        Utils.hideNavigation(all_Layout);
                    }
                };
                // Being non-cancelable stops an automatic cancel on back or outside touch, leaving
                // the back key to the key listener below.
                mDialog.setCancelable(false);
                mDialog.show();
                // This relies on show() having already run the dialog's onCreate, which sets
                // all_Layout; called before show(), it would receive the old or a null container.
                initChangePasswordView(all_Layout);
                // The countdown belongs to this dialog's button, so it stops when the dialog closes.
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        _countDownTimer.cancel();
                    }
                });
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Reacting only to ACTION_UP means one back press dismisses once instead
                        // of on both down and up. Returning false leaves the event unconsumed.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP) {
                            mDialog.dismiss();
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * 初始化找回密码页面
     */
    private void initChangePasswordView(LinearLayout all_Layout) {
        //设置关联布局

        View mAlertView = inflater.inflate(ResUtils.getLayout(mContext, "k_activity_login_resetpwd"), null);
        // The inflated form is also told to hide navigation, so it matches the dialog's
        // full-screen window.
        Utils.hideNavigation(mAlertView);
        //邮箱输入栏
        _userNameTextView = (EditText) mAlertView.findViewById(ResUtils.getId(mContext, "edt_reset_phone"));
        //密码输入栏
        _passWordTextView = (EditText) mAlertView.findViewById(ResUtils.getId(mContext, "edt_reset_password"));
        //验证码输入栏
        _verifCodeTextView = (EditText) mAlertView.findViewById(ResUtils.getId(mContext, "edt_reset_verification"));
        //获得验证码按钮
        _verifButton = (Button) mAlertView.findViewById(ResUtils.getId(mContext, "btn_reset_validationnum"));
        _verifButton.setOnClickListener(new View.OnClickListener() { //按下获取验证码
            @Override
            public void onClick(View v) {
                //获得当前焦点
                View view = ((Activity) mContext).getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                }
                //邮箱输入框的值
                String email = _userNameTextView.getText().toString();
                //如果邮箱格式不正确，显示错误信息
                if (!Utils.isEmailAddress(email)) {
                    // An invalid email shows a toast only; no code is requested and the countdown
                    // stays idle.
                    ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "email_format_wrong_tips")));
                } else {
                    verifEmail(email);
                }
            }
        });
        //返回
        mAlertView.findViewById(ResUtils.getId(mContext, "btn_reset_backbtn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        //60s定时器
        _countDownTimer = new CountDownTimer(60000, 1000) {
            // Shows whole seconds left, such as 15999 / 1000 = 15, before the label, and keeps the
            // button disabled until onFinish.
            @Override
            public void onTick(long l) {
                if (_verifButton != null) {
                    _verifButton.setText(l / 1000 + mContext.getString(ResUtils.getString(mContext, "get_validation")));
                    _verifButton.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if (_verifButton != null) {
                    _verifButton.setText(mContext.getString(ResUtils.getString(mContext, "get_verification")));
                    _verifButton.setEnabled(true);
                }
            }
        };
        //复选框
        CheckBox checkBox = (CheckBox) mAlertView.findViewById(ResUtils.getId(mContext, "cb_accord_pwd"));
        // Toggles between plain-text and masked display of the password field.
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
        mAlertView.findViewById(ResUtils.getId(mContext, "btn_reset_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads all three inputs and passes them on; validation and the request decision
                // happen in changePassword.
                View view = ((Activity) mContext).getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                String email = _userNameTextView.getText().toString();
                String pwd = _passWordTextView.getText().toString();
                String verif = _verifCodeTextView.getText().toString();

                changePassword(email, pwd, verif);
            }
        });
        // The container is cleared first so it holds only this form, then receives it as its
        // single child.
        all_Layout.removeAllViews();
        all_Layout.addView(mAlertView);
    }

    /**
     * 发送验证码请求
     *
     * @param email 邮箱地址
     */
    private void verifEmail(String email) {
        // Unlike the activity version, a failed send also toasts the server's message, so the user
        // sees why no code arrived.
        ContextUtils.showProgressDialog(mContext, mContext.getString(ResUtils.getString(mContext, "sending_verifcode_tips")));
        RequestAPI.getInstance().sendVerify(email, new RequestListener() {
            @Override
            public void onSuccess(Map<String, Object> info) {
                ContextUtils.cancelProgressDialog(mContext);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                ContextUtils.cancelProgressDialog(mContext);
                ContextUtils.showToast(mContext, error.getMessage());
            }
        });
        // The countdown starts right after the request is issued, not after a reply, so the button
        // stays locked for 60 s either way.
        _countDownTimer.start();
    }

    /**
     * 修改密码请求
     *
     * @param email      邮箱地址
     * @param password   密码
     * @param verifyCode 验证码
     */
    private void changePassword(String email, String password, String verifyCode) {
        //检测邮箱输入是否正确
        if (!Utils.isEmailAddress(email)) {
            // Validation order is email, then password, then code; the first invalid field shows
            // its own message and no request is sent.
            ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "email_format_wrong_tips")));
            return;
        } else if (!Utils.isPassword(password)) {
            //检测密码输入是否正确
            ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "password_format_wrong_tips")));
            return;
        } else if (!Utils.isVerificationCode(verifyCode)) {
            //检测验证码输入是否正确
            ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "verifcode_format_wrong_tips")));
            return;
        }
        //修改密码
        RequestAPI.getInstance().changePassword(email, password, verifyCode, new RequestListener() {
            // A successful reset closes the dialog, and its dismiss listener then cancels any
            // running countdown.
            @Override
            public void onSuccess(Map<String, Object> info) {
                ContextUtils.cancelProgressDialog(mContext);
                ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "change_password_success_tips")));
                mDialog.dismiss();
            }

            // On failure the dialog stays open with the inputs kept, so the user can correct them
            // and retry.
            @Override
            public void onFailure(ErrorInfo error) {
                ContextUtils.cancelProgressDialog(mContext);
                ContextUtils.showToast(mContext, error.getMessage());
                LogUtils.e(error.getMessage());
            }
        });
    }
}
