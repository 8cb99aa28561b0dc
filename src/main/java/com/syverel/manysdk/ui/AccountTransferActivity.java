/*
 * Shows a dialog-style screen where the user picks how to log in for an account transfer: a
 * third-party platform button, or an email form that replaces the screen's content in place. Every
 * path (third-party login, email login and registration) reports to the single _loginListener,
 * which forwards results to the account-transfer listener held by UIManager. A progress dialog is
 * shown before each login request and dismissed by that listener, and the activity finishes only
 * on success. Platform buttons are shown from a list built during setup, where QQ and WeChat
 * depend on their apps being installed.
 */
package com.syverel.manysdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.listener.LoginListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.request.RequestAPI;
import com.syverel.manysdk.third.ThirdAPI;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.ResUtils;
import com.syverel.manysdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 账号转移页面
 * </p>
 */
public class AccountTransferActivity extends BaseActivity {

    /**
     * Shared by all login routes, including RegisterView, so any change here affects every one of
     * them.
     */
    private LoginListener _loginListener = new LoginListener() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            // The listener is read from UIManager when the callback runs; with none registered, a
            // success still dismisses the dialog and closes the screen.
            if (UIManager.getInstance().getAccountTransferListener() != null) {

                // 通知应用层登录完成
                UIManager.getInstance().getAccountTransferListener().onLoginSuccess(userInfo);
            }
            Log.i("com.syverel.bit", "AccountTransferActivity finish");
            ContextUtils.cancelProgressDialog(AccountTransferActivity.this);
            finish();
        }

        @Override
        public void onLoginFailure(ErrorInfo errorInfo) {
            // On failure the dialog is dismissed but the activity stays open, so the user can try
            // another method.
            if (UIManager.getInstance().getAccountTransferListener() != null) {
                UIManager.getInstance().getAccountTransferListener().onLoginFailure(errorInfo);
            }
            ContextUtils.cancelProgressDialog(AccountTransferActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainView();
        // Hides the navigation bar; it is hidden again on every window focus change.
        Utils.hideNavigation(this);

    }

    /**
     * Inflates the chooser layout by resource name through ResUtils and wires every button. The
     * email form's back button also calls it, so each call rebuilds the views and listeners from
     * scratch.
     */
    private void initMainView() {
        setContentView(ResUtils.getLayout(this, "k_activity_account_transfer_dialog"));
        FrameLayout mFLWeixin = (FrameLayout) findViewById(ResUtils
                .getId(this, "fl_bind_weixin"));
        FrameLayout mFLQQ = (FrameLayout) findViewById(ResUtils.getId(this, "fl_bind_qq"));
        FrameLayout mFLFace = (FrameLayout) findViewById(ResUtils
                .getId(this, "fl_bind_face"));

        FrameLayout mFLTwitter = (FrameLayout) findViewById(ResUtils.getId(this, "fl_bind_twitter"));
        TextView mTVBindingText = (TextView) findViewById(ResUtils
                .getId(this, "txt_binding_text"));
        Button mBtnClose = (Button) findViewById(ResUtils.getId(this, "btn_close"));
        // This frame is made visible unconditionally, unlike the platform buttons, which depend on
        // the list built below.
        findViewById(ResUtils.getId(this, "fl_bind_huo")).setVisibility(View.VISIBLE);
        Button qqButton = (Button) findViewById(ResUtils.getId(this, "btn_bind_qq"));
        Button weiXinButton = (Button) findViewById(ResUtils.getId(this, "btn_bind_weixin"));
        Button faceButton = (Button) findViewById(ResUtils.getId(this, "btn_bind_face"));
        Button mTwitterButton = (Button) findViewById(ResUtils.getId(this, "btn_bind_twitter"));
        final Button emailButton = (Button) findViewById(ResUtils.getId(this, "btn_bind_main_reg_bind"));

        mTVBindingText
                .setText(getString(ResUtils.getString(AccountTransferActivity.this, "account_transfer_des")));
        emailButton.setText(getString(ResUtils.getString(AccountTransferActivity.this, "account_transfer_email")));
        mBtnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        weiXinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The progress dialog is shown first so the user sees feedback while authorization
                // runs; _loginListener dismisses it when a result arrives.
                ContextUtils.showProgressDialog(AccountTransferActivity.this,
                        getString(ResUtils.getString(AccountTransferActivity.this, "logining_tips")));
                ThirdAPI.getInstance().loginWX(_loginListener);
            }
        });
        qqButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContextUtils.showProgressDialog(AccountTransferActivity.this,
                        getString(ResUtils.getString(AccountTransferActivity.this, "logining_tips")));

                ThirdAPI.getInstance().loginQQ(_loginListener);
            }
        });
        faceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContextUtils.showProgressDialog(AccountTransferActivity.this,
                        getString(ResUtils.getString(AccountTransferActivity.this, "logining_tips")));

                ThirdAPI.getInstance().loginFB(_loginListener);
            }
        });
        mTwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContextUtils.showProgressDialog(AccountTransferActivity.this,
                        getString(ResUtils.getString(AccountTransferActivity.this, "logining_tips")));

                ThirdAPI.getInstance().loginTW(_loginListener);
            }
        });
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the login type as email before switching to the form, even if the user
                // then goes back without logging in.
                DataManager.getInstance().setLoginType("邮箱");
                initEmailView();
            }
        });

        // Twitter and FaceBook are always listed; QQ and Wechat appear only when Utils reports
        // their apps available. On a device with QQ but not WeChat, the list is Twitter, FaceBook,
        // QQ, and the WeChat button keeps the visibility set in the layout.
        List<String> mThirdPartys = new ArrayList<>();
        mThirdPartys.add("Twitter");
        mThirdPartys.add("FaceBook");
        if (Utils.isQQClientAvailable(this)) {
            mThirdPartys.add("QQ");
        }
        if (Utils.isWeixinAvilible(this)) {
            mThirdPartys.add("Wechat");
        }

        // The strings must match the equals checks exactly, including the capital B in "FaceBook".
        for (String s : mThirdPartys) {
            if (s.equals("Wechat")) {
                weiXinButton.setVisibility(View.VISIBLE);
                // Each matched platform's frame gets weight 1 and no margins within its
                // LinearLayout parent.
                LinearLayout.LayoutParams mParam = (LinearLayout.LayoutParams) mFLWeixin.getLayoutParams();
                mParam.weight = 1;
                mParam.setMargins(0, 0, 0, 0);
                mFLWeixin.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // mParam is the object the frame held before the temporary WRAP_CONTENT params
                // were set, so setting it again leaves the frame with the edited weight and
                // margins.
                mFLWeixin.setLayoutParams(mParam);
            }
            if (s.equals("QQ")) {
                qqButton.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams mParam = (LinearLayout.LayoutParams) mFLQQ.getLayoutParams();
                mParam.weight = 1;
                mParam.setMargins(0, 0, 0, 0);
                mFLQQ
                        .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                mFLQQ.setLayoutParams(mParam);
            }
            if (s.equals("FaceBook")) {
                faceButton.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams mParam = (LinearLayout.LayoutParams) mFLFace.getLayoutParams();
                mParam.weight = 1;
                mParam.setMargins(0, 0, 0, 0);
                mFLFace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                mFLFace.setLayoutParams(mParam);
            }
            if (s.equals("Twitter")) {
                mTwitterButton.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams mParam = (LinearLayout.LayoutParams) mFLTwitter.getLayoutParams();
                mParam.weight = 1;
                mParam.setMargins(0, 0, 0, 0);
                mFLTwitter
                        .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                mFLTwitter.setLayoutParams(mParam);
            }
        }
    }

    /**
     * Swaps the whole content view for the login form inside this same activity, so the views
     * found by initMainView no longer exist until the back button rebuilds them.
     */
    private void initEmailView() {
        setContentView(ResUtils.getLayout(this, "k_activity_login_login"));
        final TextView account_id = (TextView) findViewById(ResUtils
                .getId(this, "edt_login_username"));
        final TextView account_password = (TextView) findViewById(ResUtils
                .getId(this, "edt_login_password"));
        Button btnBack = (Button) findViewById(ResUtils
                .getId(this, "btn_login_back"));
        Button loginButton = (Button) findViewById(ResUtils
                .getId(this, "btn_login_login"));
        Button registerButton = (Button) findViewById(ResUtils
                .getId(this, "btn_login_register"));
        View changePassButton = findViewById(ResUtils
                .getId(this, "btn_login_change_password"));

        // The change-password entry is hidden on this form.
        changePassButton.setVisibility(View.GONE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initMainView();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the registration view flagged for account transfer and hands it
                // _loginListener, so any result it reports through that field reaches the same
                // callbacks as a normal login.
                RegisterView register = RegisterView.Instance(AccountTransferActivity.this);
                register.is_account_transfer = true;
                register._account_transfer_listener = _loginListener;
                register.ShowView();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard from whichever view has focus; with no focused view
                // there is no window token, and the step is skipped.
                View view = getCurrentFocus();

                if (view != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                String username = account_id.getText().toString();
                String password = account_password.getText().toString();

                loginUser(username, password);
            }
        });
    }

    /**
     * Checks the username before the password, so with both empty only the username toast shows. A
     * failed check returns before any progress dialog is shown, so nothing needs dismissing.
     */
    private void loginUser(String username, String password) {

        if (Utils.isNullOrEmpty(username)) {
            ContextUtils.showToast(this,
                    getString(ResUtils.getString(this, "username_null_tips")));

            return;
        }
        if (Utils.isNullOrEmpty(password)) {
            ContextUtils.showToast(this,
                    getString(ResUtils.getString(this, "password_null_tips")));
            return;
        }
        ContextUtils.showProgressDialog(this,
                getString(ResUtils.getString(this, "logining_tips")));

        // The result arrives in _loginListener, which dismisses the progress dialog shown just
        // above.
        RequestAPI.getInstance().loginUser(username, password, _loginListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the hidden navigation on every focus change, whether focus is gained or lost.
        Utils.hideNavigation(this);
    }

    @Override
    protected void onDestroy() {
        // Logs under the same tag as the success path, so both entries can be matched when
        // following the activity's lifecycle in the log.
        Log.i("com.syverel.bit", "AccountTransferActivity onDestroy");
        super.onDestroy();
    }
}
