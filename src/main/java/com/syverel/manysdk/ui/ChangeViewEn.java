/*
 * Shows a full-screen, non-cancelable dialog for resetting a password by email. The dialog's
 * onCreate inflates a container, and the reset form is then inflated into it with its button,
 * countdown and checkbox handlers. The code button checks the email, asks RequestAPI to send a
 * code and starts a 60-second countdown that locks the button. The reset button validates email,
 * password and code before calling RequestAPI.changePassword, and on success closes the dialog.
 * All views, the timer and the context live in fields shared by these handlers.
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

public class ChangeViewEn {
	/**
	 * Static and replaced on every Instance call, so a later caller's context is used by the one
	 * shared instance.
	 */
	private static Context mContext;
	private static ChangeViewEn changeView;
	private static LayoutInflater inflater;
	public Dialog mDialog;
	private Button _verifButton; // 获取验证码
	private EditText _verifCodeTextView; // 验证码输入框
	private EditText _userNameTextView; // 邮箱账号
	private EditText _passWordTextView; // 密码
	private CountDownTimer _countDownTimer; // 倒数计时器
	private int _lastActivityType = 0;
	private LinearLayout all_Layout;
	/**
	 * Creates the shared instance only once, but always updates the context and inflater first, so
	 * callers must pass the context the dialog should appear in.
	 */
	public static ChangeViewEn Instance(Context mContext) {
		ChangeViewEn.mContext = mContext;
		ChangeViewEn.inflater = LayoutInflater.from(mContext);
		if (changeView == null)
			changeView = new ChangeViewEn();
		return changeView;
	}
	
	public void ShowView() {
		
		// The dialog is built on the main thread, so ShowView can be called from any thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				mDialog = new Dialog(mContext, R.style.edit_AlertDialog_style) {
					
					@Override
					protected void onCreate(Bundle savedInstanceState) {
						requestWindowFeature(Window.FEATURE_NO_TITLE);
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						super.onCreate(savedInstanceState);
						// The container is kept in all_Layout so initChangePasswordView and
						// onWindowFocusChanged can reach it after onCreate returns.
						View root = inflater
								.inflate(ResUtils.getLayout(mContext, "showdialog"), null);
						all_Layout = (LinearLayout) root.findViewById(R.id.alllayout);
						setContentView(root);
						getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT);
					}

					@Override
					public void onWindowFocusChanged(boolean hasFocus) {
						super.onWindowFocusChanged(hasFocus);

						Utils.hideNavigation(all_Layout);
					}

				};
				// With cancel turned off, the back key does nothing by default, which is why the
				// key listener below dismisses the dialog itself.
				mDialog.setCancelable(false);
				mDialog.show();

				// This runs after show() because show() triggers onCreate, which is where
				// all_Layout is assigned; called earlier it would receive null.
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
						// Acts only on key release so one press dismisses once; returning false
						// leaves the event to default handling.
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
	 * Fills the given container with the reset form and binds every handler; it must run before
	 * any button can be used, since the timer and text fields are created here.
	 */
	private void initChangePasswordView(LinearLayout funcLayout) {
		View nextLayout = inflater
				.inflate(ResUtils.getLayout(mContext, "k_activity_login_resetpwd_e"), null);
		Utils.hideNavigation(nextLayout);
		_userNameTextView = (EditText) nextLayout
				.findViewById(ResUtils.getId(mContext, "edt_reset_phone"));
		_passWordTextView = (EditText) nextLayout
				.findViewById(ResUtils.getId(mContext, "edt_reset_password"));
		_verifCodeTextView = (EditText) nextLayout
				.findViewById(ResUtils.getId(mContext, "edt_reset_verification"));
		_verifButton = (Button) nextLayout
				.findViewById(ResUtils.getId(mContext, "btn_reset_validationnum"));
		_verifButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext must be an Activity here, or the cast throws; the keyboard is hidden
				// only when some view has focus.
				View view = ((Activity)mContext).getCurrentFocus();  
				if (view != null) {  
				    InputMethodManager imm = (InputMethodManager) mContext  
				            .getSystemService(Context.INPUT_METHOD_SERVICE);  
				    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);  
				}
				String userName = _userNameTextView.getText().toString(); // email
				// An invalid address shows a toast and sends nothing, so the countdown does not
				// start.
				if (Utils.isEmailAddress(userName)) {
					verifEmail(userName);
				} else {
					ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "email_format_wrong_tips")));
				}
			}
		});

		View backBtn = nextLayout
				.findViewById(ResUtils.getId(mContext, "btn_reset_backbtn"));
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		// Counts down 60 seconds in one-second ticks and is shared by verifEmail, which starts it,
		// and the dismiss listener, which cancels it.
		_countDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (_verifButton != null) {
					// Integer division drops the partial second, so 59,400 ms left shows as 59
					// before the label text.
					_verifButton.setText((millisUntilFinished / 1000) + mContext.getString(ResUtils.getString(mContext, "get_validation")));
					_verifButton.setEnabled(false);
				}
			}

			@Override
			public void onFinish() {
				if (_verifButton != null) {
					// When time runs out the button gets its normal label back and can be pressed
					// again.
					_verifButton.setText(mContext.getString(ResUtils.getString(mContext, "get_verification")));
					_verifButton.setEnabled(true);
				}
			}
		};

		CheckBox chb = (CheckBox) nextLayout.findViewById(ResUtils.getId(mContext, "cb_accord_pwd"));
		chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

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
		nextLayout.findViewById(ResUtils.getId(mContext, "btn_reset_password")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = ((Activity)mContext).getCurrentFocus();  
				if (view != null) {  
				    InputMethodManager imm = (InputMethodManager) mContext  
				            .getSystemService(Context.INPUT_METHOD_SERVICE);  
				    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);  
				}
				String userName = _userNameTextView.getText().toString();
				String passWord = _passWordTextView.getText().toString();
				String verifCode = _verifCodeTextView.getText().toString();
				// The raw field text is passed on; changePassword does all the checking.
				changePassword(userName, passWord, verifCode);
			}
		});

		// Replaces whatever the container held, so the form is its only child.
		funcLayout.removeAllViews();
		funcLayout.addView(nextLayout);
	}

	/**
	 *
	 * 发送验证码并开始倒计时
	 *
	 * @param email 邮箱地址
	 */
	private void verifEmail(final String email) {
		// The progress dialog stays up until the request calls back with either result.
		ContextUtils.showProgressDialog(mContext,  mContext.getString(ResUtils.getString(mContext, "sending_verifcode_tips")));
		RequestAPI.getInstance().sendVerify(email, new RequestListener() {
			
			@Override
			public void onFailure(ErrorInfo error) {
				ContextUtils.cancelProgressDialog(mContext);
				ContextUtils.showToast(mContext, error.getMessage());
			}
			
			@Override
			public void onSuccess(Map<String, Object> data) {
				ContextUtils.cancelProgressDialog(mContext);
			}
		});

		// Starts as soon as the request is sent, before any reply, so the button stays locked for
		// the full minute whether or not the send succeeds.
		_countDownTimer.start();

	}

	/**
	 * Checks email, then password, then code; the first check that fails shows its toast and
	 * returns, so no request is made.
	 */
	private void changePassword(String userName, String password, String code) {
		if (!Utils.isEmailAddress(userName)) {
			ContextUtils.showToast(mContext,
					mContext.getString(ResUtils.getString(mContext, "email_format_wrong_tips")));
			return;
		}

		if (!Utils.isPassword(password)) {
			ContextUtils.showToast(mContext,
					mContext.getString(ResUtils.getString(mContext, "password_format_wrong_tips")));
			return;
		}

		if (!Utils.isVerificationCode(code)) {
			ContextUtils.showToast(
					mContext,
					mContext.getString(ResUtils.getString(mContext,
							"verifcode_format_wrong_tips")));
			return;
		}

		RequestAPI.getInstance().changePassword(userName, password, code, new RequestListener() {

			@Override
			public void onFailure(ErrorInfo error) {
				ContextUtils.cancelProgressDialog(mContext);
				ContextUtils.showToast(mContext, error.getMessage());
				LogUtils.e(error.getMessage());
			}

			@Override
			public void onSuccess(Map<String, Object> data) {
				ContextUtils.cancelProgressDialog(mContext);
				ContextUtils.showToast(mContext,
						mContext.getString(ResUtils.getString(mContext, "change_password_success_tips")));
				// Dismissing also fires the dismiss listener, which cancels any running countdown.
				mDialog.dismiss();
			}
		});
	}
	
}
