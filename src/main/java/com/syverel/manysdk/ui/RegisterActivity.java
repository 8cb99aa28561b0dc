/*
 * Registers a new account from either a phone form or an email form inside one activity. onCreate
 * shows the phone layout first, and a link swaps to the email layout, which rebinds the shared
 * view fields to the new views. The phone form can request a verification code, which starts a 60
 * second countdown on its button. Each form checks its input locally and then calls register,
 * which sends the request. On success, register reports the new user as a login to the account
 * transfer listener or the login listener, depending on is_account_transfer, and closes the
 * screen.
 */
package com.syverel.manysdk.ui;

import android.content.Context;
import android.graphics.Paint;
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

import com.syverel.manysdk.listener.RegisterListener;
import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.request.RequestAPI;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.ResUtils;
import com.syverel.manysdk.utils.Utils;

import java.util.Map;

public class RegisterActivity extends BaseActivity {
    private TextView _userNameTextView;
    private TextView _passWordTextView;
    private TextView _verifCodeTextView;
    private TextView _agreementText;
    private Button _verifButton;
    /**
     * When true, success goes to the account transfer listener, and failures are reported only in
     * this mode. When false, success goes to the login listener and failures raise just a toast.
     */
    public boolean is_account_transfer = false;
    private CheckBox _agreementCheckbox;
    /**
     * Built in initPhoneView, which onCreate always calls, so the timer exists before verif or
     * onDestroy use it.
     */
    private CountDownTimer _countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPhoneView();
        Utils.hideNavigation(this);
    }

    @Override
    protected void onDestroy() {
        // The countdown ticks on this screen's button, so it stops with the screen.
        _countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Replaces the whole content view, so the name, password, checkbox and agreement fields now
     * point at email views. _verifCodeTextView and _verifButton keep their phone views. Email
     * registration sends a null verification code.
     */
    private void initEmailView() {
        setContentView(ResUtils.getLayout(this, "k_activity_register_email"));
        _userNameTextView = (TextView) findViewById(ResUtils.getId(this, "edt_reg_email_username"));
        _passWordTextView = (TextView) findViewById(ResUtils.getId(this, "edt_reg_email_password"));
        _agreementCheckbox = (CheckBox) findViewById(ResUtils.getId(this, "cb_reg_email_agreement"));
        _agreementText = (TextView) findViewById(ResUtils.getId(this, "tv_reg_email_useragreement"));
        // setFlags replaces every paint flag with the underline flag alone rather than adding it
        // to the existing flags.
        _agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        _agreementText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AgreementView.Instance(RegisterActivity.this).ShowView();
            }
        });
        findViewById(ResUtils.getId(this, "btn_reg_email_back")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CheckBox cb_showpwd = (CheckBox) findViewById(ResUtils.getId(this, "cb_email_pwd"));
        cb_showpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    _passWordTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    _passWordTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        findViewById(ResUtils.getId(this, "btn_reg_email_register")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the soft keyboard of whichever view has focus; with nothing focused this
                // step is skipped.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                String userName = _userNameTextView.getText().toString();
                String passWord = _passWordTextView.getText().toString();
                // The checks stop at the first failure, so only one toast appears: email format
                // first, then password, then the agreement box.
                if (!Utils.isEmailAddress(userName)) {
                    ContextUtils.showToast(RegisterActivity.this,
                            getString(ResUtils.getString(RegisterActivity.this, "email_format_wrong_tips")));
                } else if (!Utils.isPassword(passWord)) {
                    ContextUtils.showToast(RegisterActivity.this,
                            getString(ResUtils.getString(RegisterActivity.this, "password_format_wrong_tips")));
                } else if (!_agreementCheckbox.isChecked()) {
                    ContextUtils.showToast(RegisterActivity.this,
                            getString(ResUtils.getString(RegisterActivity.this, "agreement_check_tips")));
                } else {
                    register(userName, passWord, null);
                }
            }
        });
    }

    private void initPhoneView() {
        setContentView(ResUtils.getLayout(this, "k_activity_register_phone"));
        _userNameTextView = (TextView) findViewById(ResUtils.getId(this, "edt_reg_phone_username"));
        _passWordTextView = (TextView) findViewById(ResUtils.getId(this, "edt_reg_phone_password"));
        _verifCodeTextView = (TextView) findViewById(ResUtils.getId(this, "edt_reg_phone_verifcode"));
        _verifButton = (Button) findViewById(ResUtils.getId(this, "btn_reg_phone_verification"));
        _agreementCheckbox = (CheckBox) findViewById(ResUtils.getId(this, "cb_reg_phone_agreement"));
        _agreementText = (TextView) findViewById(ResUtils.getId(this, "tv_reg_phone_useragreement"));
        _agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        _agreementText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AgreementView.Instance(RegisterActivity.this).ShowView();
            }
        });
        findViewById(ResUtils.getId(this, "btn_reg_phone_back")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Switching to email rebuilds the screen from the email layout; the countdown timer built
        // here stays alive and is still cancelled in onDestroy.
        findViewById(ResUtils.getId(this, "tv_reg_email")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initEmailView();
            }
        });
        // Runs 60000 ms with a tick every 1000 ms. Each tick shows the whole seconds left followed
        // by the get_validation string and keeps the button disabled; for example, 45300 ms left
        // shows 45. onFinish restores the get_verification text and enables the button.
        _countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The null check covers a tick arriving when the button reference is unset.
                if (_verifButton != null) {
                    _verifButton.setText(
                            millisUntilFinished / 1000 + getString(ResUtils.getString(RegisterActivity.this, "get_validation")));
                    _verifButton.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if (_verifButton != null) {
                    _verifButton.setText(getString(ResUtils.getString(RegisterActivity.this, "get_verification")));
                    _verifButton.setEnabled(true);
                }
            }
        };
        CheckBox cb_showpwd = (CheckBox) findViewById(ResUtils.getId(this, "cb_phone_pwd"));
        cb_showpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    _passWordTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    _passWordTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        _verifButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                String userName = _userNameTextView.getText().toString();
                // A code is requested only for a well-formed phone number; otherwise a toast
                // explains the format.
                if (!Utils.isPhoneNumber(userName)) {
                    ContextUtils.showToast(RegisterActivity.this,
                            getString(ResUtils.getString(RegisterActivity.this, "phone_format_wrong_tips")));
                } else {
                    verif(userName);
                }
            }
        });
        findViewById(ResUtils.getId(this, "btn_reg_phone_register")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                String userName = _userNameTextView.getText().toString();
                String passWord = _passWordTextView.getText().toString();
                String verifCode = _verifCodeTextView.getText().toString();
                // The phone form checks in this order: phone number, password, verification code,
                // then the agreement box. The first failure shows its toast and stops.
                if (!Utils.isPhoneNumber(userName)) {
                    ContextUtils.showToast(RegisterActivity.this,
                            getString(ResUtils.getString(RegisterActivity.this, "phone_format_wrong_tips")));
                } else if (!Utils.isPassword(passWord)) {
                    ContextUtils.showToast(RegisterActivity.this,
                            getString(ResUtils.getString(RegisterActivity.this, "password_format_wrong_tips")));
                } else if (!Utils.isVerificationCode(verifCode)) {
                    ContextUtils.showToast(RegisterActivity.this,
                            getString(ResUtils.getString(RegisterActivity.this, "verifcode_format_wrong_tips")));
                } else if (!_agreementCheckbox.isChecked()) {
                    ContextUtils.showToast(RegisterActivity.this,
                            getString(ResUtils.getString(RegisterActivity.this, "agreement_check_tips")));
                } else {
                    register(userName, passWord, verifCode);
                }
            }
        });
    }

    /**
     * The countdown starts as soon as the request is sent, not when it succeeds, so a failed send
     * still locks the button for 60 seconds. Both outcomes only close the progress dialog.
     */
    private void verif(String phone) {
        ContextUtils.showProgressDialog(this, getString(ResUtils.getString(this, "sending_verifcode_tips")));
        RequestAPI.getInstance().sendVerify(phone, new RequestListener() {

            @Override
            public void onSuccess(Map<String, Object> result) {
                ContextUtils.cancelProgressDialog(RegisterActivity.this);
            }

            @Override
            public void onFailure(ErrorInfo errInfo) {
                ContextUtils.cancelProgressDialog(RegisterActivity.this);
            }
        });
        _countDownTimer.start();
    }

    /**
     * verifCode is null when called from the email form and is passed through to the request
     * unchanged.
     */
    private void register(String userName, String passWord, String verifCode) {
        ContextUtils.showProgressDialog(this, getString(ResUtils.getString(this, "registering")));
        RequestAPI.getInstance().registerUser(userName, passWord, verifCode, new RegisterListener() {

            @Override
            public void onRegisterSuccess(UserInfo userInfo) {
                ContextUtils.cancelProgressDialog(RegisterActivity.this);
                ContextUtils.showToast(RegisterActivity.this,
                        getString(ResUtils.getString(RegisterActivity.this, "register_success_tips")));
                // The new user is reported as a login, so whoever opened this screen receives a
                // logged-in user without a separate login step.
                if (is_account_transfer) {
                    if (UIManager.getInstance().getAccountTransferListener() != null) {
                        UIManager.getInstance().getAccountTransferListener().onLoginSuccess(userInfo);
                    }
                } else {
                    if (UIManager.getInstance().getLoginListener() != null) {
                        UIManager.getInstance().getLoginListener().onLoginSuccess(userInfo);
                    }
                }
                // The screen closes only on success; on failure the form stays open with its
                // input.
                finish();
            }

            @Override
            public void onRegisterFailure(ErrorInfo error) {
                ContextUtils.cancelProgressDialog(RegisterActivity.this);
                ContextUtils.showToast(RegisterActivity.this,
                        getString(ResUtils.getString(RegisterActivity.this, "register_failure_tips")));
                // In login mode a failure reaches no listener at all, only the toast shown above.
                if (is_account_transfer) {
                    if (UIManager.getInstance().getAccountTransferListener() != null)
                        UIManager.getInstance().getAccountTransferListener().onLoginFailure(error);
                }
            }
        });
    }
}
