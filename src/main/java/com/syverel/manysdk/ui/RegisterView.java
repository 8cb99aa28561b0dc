/*
 * Shows a full-screen, non-cancelable email registration dialog. It checks the entered address,
 * password and agreement checkbox, then submits them through RequestAPI. One shared instance keeps
 * the latest Context and inflater in static fields, so Instance must be called before ShowView.
 * ShowView builds the dialog on the main thread, and the dialog's onCreate sets all_Layout, which
 * initEmailView then fills. On success the returned openID is saved to the "data" preferences and
 * the user goes either to the account-transfer listener or to the UIManager login listener, after
 * which all tracked dialogs are removed.
 */
package com.syverel.manysdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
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
import android.widget.TextView;

import com.syverel.manysdk.R;
import com.syverel.manysdk.listener.LoginListener;
import com.syverel.manysdk.listener.RegisterListener;
import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.request.RequestAPI;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.ResUtils;
import com.syverel.manysdk.utils.Utils;

import java.util.Map;

public class RegisterView {

    private static Context mContext;
    private static LayoutInflater inflater = null;

    private static RegisterView registerView = null;

    /**
     * The instance is created only once, but every call overwrites the static Context and
     * inflater. Later dialogs, toasts and preference writes therefore use the Context from the
     * most recent call. The register button casts this Context to Activity, so it must be an
     * Activity by the time that button is clicked.
     */
    public static RegisterView Instance(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        if (registerView == null) {
            registerView = new RegisterView();
        }
        return registerView;
    }

    public Dialog mDialog;

    /**
     * When true, registration results go to _account_transfer_listener instead of the UIManager
     * login listener; callers set it before the user registers.
     */
    public boolean is_account_transfer = false;
    public void ShowView() {
        // Posting to the main looper lets ShowView be called from any thread, since the Dialog
        // must be created and shown on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mDialog = new Dialog(mContext, R.style.edit_AlertDialog_style) {

                    @Override
                    protected void onCreate(Bundle savedInstanceState) {
                        //  取消标题
                        requestWindowFeature(Window.FEATURE_NO_TITLE);
                        //  取消状态栏
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        // The no-title feature is requested before super.onCreate and
                        // setContentView, because a window feature can no longer be requested once
                        // content has been added.
                        super.onCreate(savedInstanceState);
                        View v = inflater.inflate(ResUtils.getLayout(mContext, "showdialog"), null);
                        // all_Layout exists only after onCreate runs; onWindowFocusChanged and
                        // initEmailView both depend on it being set.
                        all_Layout = (LinearLayout) v.findViewById(R.id.alllayout);
                        setContentView(v);
                        // This is applied after setContentView so the window wraps the inflated
                        // content rather than using the theme's default size.
                        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    }

                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        super.onWindowFocusChanged(hasFocus);
                        // Navigation hiding is reapplied on every focus change because the system
                        // bars can come back when focus moves, for example after a toast or the
                        // keyboard.
                        Utils.hideNavigation(all_Layout);
                    }
                };
                // With cancel disabled, the back key no longer dismisses the dialog on its own;
                // the key listener below routes back presses to DialogManager instead.
                mDialog.setCancelable(false);
                mDialog.show();
                DialogManager.addDialog(mDialog);
                // show() runs onCreate synchronously when the dialog is first shown, so all_Layout
                // is already assigned when this line runs.
                initEmailView(all_Layout);

                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The check reacts only on ACTION_UP, so one press of back removes one
                        // dialog rather than acting on both the down and up events. Returning
                        // false leaves the event unconsumed.
                        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                            DialogManager.removeDialog();
                        }
                        return false;
                    }
                });
            }
        });
    }

    private LinearLayout all_Layout;

    private EditText _userNameTextView;
    private EditText _verifCodeTextView;
    private EditText _passWordTextView;
    private Button _verifButton;
    private CheckBox _agreementCheckbox;

    private TextView _agreementText;

    /**
     * Receives the registration result as a login result when is_account_transfer is true; if it
     * is null, the transfer path reports nothing.
     */
    public LoginListener _account_transfer_listener = null;

    /**
     * Inflates the email form, binds the fields and listeners, and swaps the form into the given
     * container.
     */
    private void initEmailView(LinearLayout layout) {
        View view = inflater.inflate(ResUtils.getLayout(mContext, "k_activity_register_email"), null);
        Utils.hideNavigation(view);

        _userNameTextView = (EditText) view.findViewById(ResUtils.getId(
                mContext, "edt_reg_email_username"));

        _passWordTextView = (EditText) view.findViewById(ResUtils.getId(
                mContext, "edt_reg_email_password"));

        _agreementCheckbox = (CheckBox) view.findViewById(ResUtils.getId(
                mContext, "cb_reg_email_agreement"));

        _agreementText = (TextView) view.findViewById(ResUtils.getId(mContext,
                "tv_reg_email_useragreement"));
        _agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        _agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementView.Instance(mContext).ShowView();
            }
        });

        view.findViewById(ResUtils.getId(mContext, "btn_reg_email_back")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.removeDialog();
                    }
                }
        );

        ((CheckBox) view.findViewById(ResUtils.getId(
                mContext, "cb_email_pwd")))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                        // Checked shows the password as plain text; unchecked masks it again.
                        if (isChecked) {
                            //显示密码
                            _passWordTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            //隐藏密码
                            _passWordTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                    }
                });

        view.findViewById(ResUtils.getId(mContext, "btn_reg_email_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before validating so the toast and progress dialog are
                // not covered; the cast requires mContext to be an Activity.
                View view = ((Activity) mContext).getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                String account = _userNameTextView.getText().toString();
                String password = _passWordTextView.getText().toString();
                // Checks run in order: email format, then password format, then agreement. Only
                // the first failure is toasted, and register is reached only when all three pass,
                // with no verification code (null).
                if (!Utils.isEmailAddress(account)) {
                    ContextUtils.showToast(mContext,
                            mContext.getString(ResUtils.getString(mContext, "email_format_wrong_tips")));
                } else if (!Utils.isPassword(password)) {
                    ContextUtils.showToast(mContext,
                            mContext.getString(ResUtils.getString(mContext, "password_format_wrong_tips")));
                } else if (!_agreementCheckbox.isChecked()) {
                    ContextUtils.showToast(mContext,
                            mContext.getString(ResUtils.getString(mContext, "agreement_check_tips")));
                } else {
                    register(account, password, null);
                }
            }
        });

        // Clearing the container first keeps repeated calls from stacking a second copy of the
        // form.
        layout.removeAllViews();
        layout.addView(view);
    }

    /**
     * 写入账号id
     */
    void writOpenId(String OpenId) {
        // Stores the id under key "OpenId" in the private "data" preferences. commit writes
        // synchronously, and its boolean result is not checked.
        SharedPreferences preferences = mContext.getSharedPreferences("data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("OpenId", OpenId);
        editor.commit();    // 执行提交操作
    }

    /**
     * Shows a progress dialog, which is cancelled on either response, and starts the countdown as
     * soon as the request is issued rather than after it succeeds.
     */
    private void verif(String account) {
        ContextUtils.showProgressDialog(mContext, mContext.getString(ResUtils.getString(mContext, "sending_verifcode_tips")));
        RequestAPI.getInstance().sendVerify(account, new RequestListener() {

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                ContextUtils.cancelProgressDialog(mContext);
            }

            @Override
            public void onSuccess(Map<String, Object> data) {
                ContextUtils.cancelProgressDialog(mContext);
            }
        });

        _countDownTimer.start();
    }

    private CountDownTimer _countDownTimer;

    /**
     * Sends the credentials and waits for RegisterListener callbacks; the progress dialog shown
     * here is cancelled in both callbacks.
     */
    private void register(String account, String password, String verification) {
        ContextUtils.showProgressDialog(mContext, mContext.getString(ResUtils.getString(mContext, "registering")));
        RequestAPI.getInstance().registerUser(
                account,
                password,
                verification,
                new RegisterListener() {
                    @Override
                    public void onRegisterFailure(ErrorInfo errorInfo) {
                        ContextUtils.cancelProgressDialog(mContext);
                        // Substitutes the literal word "username" in the server message; for
                        // example "username already exists" is shown as "该用户 already exists".
                        // getMessage must not be null here.
                        ContextUtils.showToast(mContext, errorInfo.getMessage().replace("username", "该用户"));

                        if (is_account_transfer) {
                            if (_account_transfer_listener != null) {
                                _account_transfer_listener.onLoginFailure(errorInfo);
                            }
                        }

                    }

                    @Override
                    public void onRegisterSuccess(UserInfo userInfo) {
                        // The openID is saved before the progress dialog closes and before any
                        // listener runs, so listeners can read it from preferences.
                        writOpenId(userInfo.openID);
                        ContextUtils.cancelProgressDialog(mContext);
                        ContextUtils.showToast(mContext,
                                mContext.getString(ResUtils.getString(mContext, "register_success_tips")));

                        // In transfer mode the dialog is closed and the reference cleared only
                        // when a listener is set; the next ShowView then builds a new dialog. If
                        // the listener is null, the dialog stays open after the success toast.
                        if (is_account_transfer) {
                            Log.i("com.syverel.bit", "remove dialog onRegisterSuccess 111");
                            if (_account_transfer_listener != null) {
                                Log.i("com.syverel.bit", "remove dialog onRegisterSuccess 222");
                                _account_transfer_listener.onLoginSuccess(userInfo);

                                if (mDialog != null) {
                                    Log.i("com.syverel.bit", "remove dialog onRegisterSuccess 333");

                                    mDialog.dismiss();
                                    mDialog = null;
                                }

                                DialogManager.removeAll();
                            }
                        } else {
                            // In normal mode the UIManager login listener receives the user, and
                            // all tracked dialogs close only when that listener exists.
                            if (UIManager.getInstance().getLoginListener() != null) {
                                UIManager.getInstance().getLoginListener().onLoginSuccess(userInfo);
                                DialogManager.removeAll();
                            }
                        }
                    }
                }
        );
    }
}
