/*
 * Runs the account binding screen: the user links the current account to a third-party login or to
 * an email address, or to a phone number with a text-message code. Each init method replaces the
 * whole content view, then fills the shared view fields and wires that layout's buttons, so the
 * fields always point at the views of whichever layout was set last. Third-party buttons hand
 * _bindListener to ThirdAPI. The form buttons check the input and then call bind(). bind() posts
 * to RequestAPI, stores the returned user in DataManager, reports through _bindListener and closes
 * the activity on success.
 */
package com.syverel.manysdk.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.listener.BindListener;
import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.request.RequestAPI;
import com.syverel.manysdk.third.ThirdAPI;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.ResUtils;
import com.syverel.manysdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 绑定手机Acitivity.
 */
public class BindActivity extends BaseActivity {

	/**
	 * Shared by the phone and email forms and reassigned by each init method, so they refer only
	 * to the current layout's views. Before a form is set they are null.
	 */
	private TextView _verifCodeTextView,_userNameTextView,_passWordTextView;
	
	/**
	 * _agreementCheckbox belongs to the phone form and agreementEmailCheckbox to the email form.
	 * Each form checks only its own box before binding.
	 */
	private CheckBox _agreementCheckbox,agreementEmailCheckbox;
	
	private TextView _agreementText;
	
	/**
	 * Verification-code button of the phone form. The timer below disables it and changes its
	 * label while the countdown runs.
	 */
	private Button _verifButton;
	
	/**
	 * Created in initPhoneView and started by verif(), so verif() needs initPhoneView to have run
	 * first.
	 */
	private CountDownTimer _countDownTimer;
	
	/**
	 * Relays third-party and form binding results to the listener registered in UIManager and
	 * shows the matching toast. With no listener registered, both callbacks do nothing, not even
	 * the toast.
	 */
	private BindListener _bindListener = new BindListener() {

		@Override
		public void onBindSuccess(UserInfo userInfo) {
			if(UIManager.getInstance().getBindListener() != null){
				UIManager.getInstance().getBindListener().onBindSuccess(userInfo);
				ContextUtils.showToast(BindActivity.this,getString(ResUtils.getString(BindActivity.this, "bind_success_tips")));
			}
		}

		@Override
		public void onBindFailure(ErrorInfo errorInfo) {
			if(UIManager.getInstance().getBindListener() != null){
				UIManager.getInstance().getBindListener().onBindFailure(errorInfo);
				// An error code of "1050" gets the bind_error_tips resource text in a long toast.
				// Any other code shows the message carried by errorInfo.
				if("1050".equals(errorInfo.getError())){
					ContextUtils.showLongToast(BindActivity.this,getString(ResUtils.getString(BindActivity.this, "bind_error_tips")));
				}
				else{
					ContextUtils.showToast(BindActivity.this, errorInfo.getMessage());
				}
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The main layout must be set before navigation is hidden, because hideNavigation acts on
		// this activity's window.
		initMainView();
		Utils.hideNavigation(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplied on every focus change, as well as at creation, so navigation is hidden again
		// whenever the window regains focus.
		Utils.hideNavigation(this);
	}

	/**
	 * Builds the platform chooser. Every view is found by resource name through ResUtils, so the
	 * layout must define each of these ids, or the casts and setters below fail on null.
	 */
	private void initMainView() {
		setContentView(ResUtils.getLayout(this,"k_activity_binding_main"));
		
		FrameLayout fl_bind_weibo = (FrameLayout) findViewById(ResUtils.getId(this, "fl_bind_weibo"));
		FrameLayout fl_bind_weixin= (FrameLayout) findViewById(ResUtils.getId(this, "fl_bind_weixin"));
		FrameLayout fl_bind_qq    =(FrameLayout) findViewById(ResUtils.getId(this, "fl_bind_qq"));
		
		
		Button btn_close =(Button) findViewById(ResUtils.getId(this, "btn_close"));
		Button btn_bind_qq     =(Button) findViewById(ResUtils.getId(this, "btn_bind_qq"));
		Button btn_bind_weibo  =(Button) findViewById(ResUtils.getId(this, "btn_bind_weibo"));
		Button btn_bind_weixin =(Button) findViewById(ResUtils.getId(this, "btn_bind_weixin"));
		LinearLayout ll_ch=(LinearLayout)findViewById(ResUtils.getId(this, "ll_ch"));
		LinearLayout ll_en=(LinearLayout)findViewById(ResUtils.getId(this, "ll_en"));
		FrameLayout fl_bind_face = (FrameLayout) findViewById(ResUtils.getId(this, "fl_bind_face"));
		FrameLayout fl_bind_twitter = (FrameLayout) findViewById(ResUtils.getId(this, "fl_bind_twitter"));
		FrameLayout fl_bind_WeChat = (FrameLayout) findViewById(ResUtils.getId(this, "fl_bind_WeChat"));
		
		Button btn_bind_face =(Button) findViewById(ResUtils.getId(this, "btn_bind_face"));
		Button btn_bind_WeChat=(Button) findViewById(ResUtils.getId(this, "btn_bind_WeChat"));
		Button btn_bind_twitter =(Button) findViewById(ResUtils.getId(this, "btn_bind_twitter"));
		btn_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// A locale value of 1 shows ll_ch and hides ll_en. Any other value does the reverse.
		if(Utils.getCurrentLocal() == 1){
			ll_ch.setVisibility(View.VISIBLE);
			ll_en.setVisibility(View.GONE);
		}else{
			ll_ch.setVisibility(View.GONE);
			ll_en.setVisibility(View.VISIBLE);
		}
		// This button and btn_bind_WeChat both call bindWX, so the two rows bind the same
		// platform.
		btn_bind_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ThirdAPI.getInstance().bindWX(_bindListener);
			}
		});
		btn_bind_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdAPI.getInstance().bindQQ(_bindListener);
			}
		});
		
		btn_bind_face.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdAPI.getInstance().bindFB(_bindListener);
			}
		});
		btn_bind_twitter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ThirdAPI.getInstance().bindTW(_bindListener);
			}
			
		});
		btn_bind_WeChat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ThirdAPI.getInstance().bindWX(_bindListener);
			}
		});
		// Holds only the platforms whose apps Utils reports as installed. fl_bind_huo is shown
		// when at least one is present.
		List<String> platforms = new ArrayList<String>();
		if(Utils.isQQClientAvailable(this)){
			platforms.add("QQ");
		}
		if(Utils.isWeixinAvilible(this)){
			platforms.add("Wechat");
		}
		if(platforms.size()>0){
			findViewById(ResUtils.getId(this, "fl_bind_huo")).setVisibility(View.VISIBLE);
		}else{
			findViewById(ResUtils.getId(this, "fl_bind_huo")).setVisibility(View.GONE);
		}
		if(platforms.size() > 0){
			
			for (String platform : platforms) {
				
				if(platform.equals("SinaWeibo")){
					
				}
				// The tags are compared case-sensitively. "Wechat" here selects btn_bind_weixin,
				// while the second list's "WeChat" selects btn_bind_WeChat.
				if(platform.equals("Wechat")){
					btn_bind_weixin.setVisibility(View.VISIBLE);					
					
					// 获取要调整布局的LayoutParams布局定义对象 
			        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_bind_weixin.getLayoutParams(); 
			         // 设置Margins属性 
			         params.weight = 1.0f; 
			         // Weight 1 with zero margins lets each visible frame take an equal share of
			         // the row's spare width.
			         params.setMargins(0,0, 0, 0);
			         
			         // params is the frame's own object, edited in place. Setting a temporary
			         // object and then setting params back hands the edited weight and margins to
			         // the view through setLayoutParams again. The later blocks repeat this step.
			         LinearLayout.LayoutParams paramsNew = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			         // 先设置新的布局对象 
			         fl_bind_weixin.setLayoutParams(paramsNew); 
			         // 把更改后的LayoutParams对象，设置给目标控件对象 
			         fl_bind_weixin.setLayoutParams(params); 
				}
				if(platform.equals("QQ")){
					btn_bind_qq.setVisibility(View.VISIBLE);
					
					
					// 获取要调整布局的LayoutParams布局定义对象 
			        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_bind_qq.getLayoutParams(); 
			         // 设置Margins属性 
			         params.weight = 1.0f; 
			         params.setMargins(0,0, 0, 0);
			         
			         LinearLayout.LayoutParams paramsNew = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			         // 先设置新的布局对象 
			         fl_bind_qq.setLayoutParams(paramsNew); 
			         // 把更改后的LayoutParams对象，设置给目标控件对象 
			         fl_bind_qq.setLayoutParams(params); 
				}
				
			}
		}
		// FaceBook and Twitter are always added and WeChat only when installed, so this list holds
		// two or three entries.
		List<String> p = new ArrayList<String>();
		if(Utils.isWeixinAvilible(this)){
			p.add("WeChat");
		}
		p.add("FaceBook");
		p.add("Twitter");
		// Only for locale 2, this overrides the fl_bind_huo result of the first list. Because p is
		// never empty here, fl_bind_huo ends up visible in that locale even when no app is
		// installed.
		if(Utils.getCurrentLocal() == 2){
			if(p.size()>0){
				findViewById(ResUtils.getId(this, "fl_bind_huo")).setVisibility(View.VISIBLE);
			}else{
				findViewById(ResUtils.getId(this, "fl_bind_huo")).setVisibility(View.GONE);
			}
		}
		// The Facebook and Twitter buttons are always made visible. The WeChat button is shown
		// only when its app is installed.
		if(p.size() > 0){
			
			for (String platform : p) {
				
				if(platform.equals("SinaWeibo")){
					
				}
				if(platform.equals("WeChat")){
					btn_bind_WeChat.setVisibility(View.VISIBLE);					
					
					// 获取要调整布局的LayoutParams布局定义对象 
			        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_bind_WeChat.getLayoutParams(); 
			         // 设置Margins属性 
			         params.weight = 1.0f; 
			         params.setMargins(0,0, 0, 0);
			         
			         LinearLayout.LayoutParams paramsNew = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			         // 先设置新的布局对象 
			         fl_bind_WeChat.setLayoutParams(paramsNew); 
			         // 把更改后的LayoutParams对象，设置给目标控件对象 
			         fl_bind_WeChat.setLayoutParams(params); 
				}
				if(platform.equals("FaceBook")){
					btn_bind_face.setVisibility(View.VISIBLE);
					
					
					// 获取要调整布局的LayoutParams布局定义对象 
			        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_bind_face.getLayoutParams(); 
			         // 设置Margins属性 
			         params.weight = 1.0f; 
			         params.setMargins(0,0, 0, 0);
			         
			         LinearLayout.LayoutParams paramsNew = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			         // 先设置新的布局对象 
			         fl_bind_face.setLayoutParams(paramsNew); 
			         // 把更改后的LayoutParams对象，设置给目标控件对象 
			         fl_bind_face.setLayoutParams(params); 
				}
				
				if(platform.equals("Twitter")){
					btn_bind_twitter.setVisibility(View.VISIBLE);
					
					
					// 获取要调整布局的LayoutParams布局定义对象 
			        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_bind_twitter.getLayoutParams(); 
			         // 设置Margins属性 
			         params.weight = 1.0f; 
			         params.setMargins(0,0, 0, 0);
			         
			         LinearLayout.LayoutParams paramsNew = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			         // 先设置新的布局对象 
			         fl_bind_twitter.setLayoutParams(paramsNew); 
			         // 把更改后的LayoutParams对象，设置给目标控件对象 
			         fl_bind_twitter.setLayoutParams(params); 
				}
				
			}
		}
		// Replaces the chooser with the email form. Going back from there calls finish() and does
		// not return to the chooser.
		findViewById(ResUtils.getId(this, "btn_bind_main_reg_bind")).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initEmailView();
			}
		});
	}

	/**
	 * Sets up the phone form: number, password and verification code. It also creates the
	 * countdown that verif() starts.
	 */
	private void initPhoneView() {
		setContentView(ResUtils.getLayout(this,"k_activity_binding_phone"));
		
		_userNameTextView = (TextView) findViewById(ResUtils.getId(this, "edt_bind_phone_username"));
		_passWordTextView = (TextView) findViewById(ResUtils.getId(this, "edt_bind_phone_password"));
		_verifCodeTextView = (TextView) findViewById(ResUtils.getId(this, "edt_bind_phone_verifcode"));
		
		_verifButton = (Button) findViewById(ResUtils.getId(this, "btn_bind_phone_verification"));
		_agreementCheckbox = (CheckBox) findViewById(ResUtils.getId(this, "cb_bind_phone_agreement"));
		_agreementText = (TextView) findViewById(ResUtils.getId(this, "tv_bind_phone_useragreement"));
		_agreementText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AgreementView.Instance(BindActivity.this).ShowView();
			}
		});
		findViewById(ResUtils.getId(this, "btn_bind_phone_back")).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Switches from the phone form to the email form. That form reassigns the shared fields,
		// and the timer stays in _countDownTimer.
		findViewById(ResUtils.getId(this, "tv_bind_email")).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initEmailView();
			}
		});
		
		// Counts down 60 s in 1 s ticks. With 59400 ms left, integer division gives 59, so the
		// label is "59" followed by get_validation, and the button stays disabled. onFinish
		// restores the get_verification label and enables the button.
		_countDownTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				if(_verifButton != null){
					_verifButton.setText(millisUntilFinished / 1000 + getString(ResUtils.getString(BindActivity.this, "get_validation")));
					_verifButton.setEnabled(false);
				}
			}

			@Override
			public void onFinish() {
				if(_verifButton != null){
					_verifButton.setText(getString(ResUtils.getString(BindActivity.this, "get_verification")));
					_verifButton.setEnabled(true);
				}
			}
		};
		
		((CheckBox) findViewById(ResUtils.getId(this, "cb_phone_pwd"))).setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text, and unchecked masks it again. It acts
				// on _passWordTextView, the current layout's password field.
				if(isChecked){
					_passWordTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				else
				{
					_passWordTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
			
		});
		
		_verifButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the soft keyboard through the focused view's window token. With no
				// focused view there is no token, so this step is skipped.
				View focusView = getCurrentFocus();
				if(focusView != null){
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
				}
				
				String username = _userNameTextView.getText().toString();
				// Only a number that passes Utils.isPhoneNumber reaches verif(). Otherwise a toast
				// is shown and the countdown does not start.
				if(Utils.isPhoneNumber(username))
					verif(username);
				else
					ContextUtils.showToast(BindActivity.this, getString(ResUtils.getString(BindActivity.this, "phone_format_wrong_tips")));
			}
		});
		
		findViewById(ResUtils.getId(this, "btn_bind_phone_bindister")).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View focusView = getCurrentFocus();
				if(focusView != null){
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
				}
				
				String phone = _userNameTextView.getText().toString();
				String pwd = _passWordTextView.getText().toString();
				String verifi = _verifCodeTextView.getText().toString();
				
				// The checks run in a fixed order: phone, password, code, agreement. The first one
				// that fails shows its toast and returns, so each tap gives at most one message
				// and bind() runs only when all pass.
				if(!Utils.isPhoneNumber(phone)){
					ContextUtils.showToast(BindActivity.this, getString(ResUtils.getString(BindActivity.this, "phone_format_wrong_tips")));
					return;
				}
				if(!Utils.isPassword(pwd)){
					ContextUtils.showToast(BindActivity.this,	getString(ResUtils.getString(BindActivity.this, "password_format_wrong_tips")));
					return;
				}
				if(!Utils.isVerificationCode(verifi)){
					ContextUtils.showToast(BindActivity.this, getString(ResUtils.getString(BindActivity.this, "verifcode_format_wrong_tips")));
					return;
				}
				if(!_agreementCheckbox.isChecked()){
					ContextUtils.showToast(BindActivity.this,	getString(ResUtils.getString(BindActivity.this, "agreement_check_tips")));
					return;
				}
				
				bind(phone,pwd,verifi);
			}
		});
	}

	/**
	 * Sets up the email form, which has no verification code. Its ids, agreement checkbox and
	 * password toggle are separate from the phone form's, but it fills the same shared text
	 * fields.
	 */
	private void initEmailView() {
		setContentView(ResUtils.getLayout(this,"k_activity_binding_email"));
		
		_userNameTextView = (TextView) findViewById(ResUtils.getId(this, "edt_bind_email_username"));
		_passWordTextView = (TextView) findViewById(ResUtils.getId(this, "edt_bind_email_password"));
		_agreementText = (TextView) findViewById(ResUtils.getId(this, "tv_bind_email_useragreement"));
		agreementEmailCheckbox = (CheckBox) findViewById(ResUtils.getId(this, "cb_bind_email_agreement"));
		
		// Draws the agreement text underlined. setFlags sets the paint's whole flag set to this
		// single value.
		_agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		_agreementText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AgreementView.Instance(BindActivity.this).ShowView();
			}
		});
		findViewById(ResUtils.getId(this, "btn_bind_email_back")).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((CheckBox) findViewById(ResUtils.getId(this, "cb_bind_email_pwd"))).setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					_passWordTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				else
				{
					_passWordTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
			
		});
		findViewById(ResUtils.getId(this, "btn_bind_email_register")).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View focusView = getCurrentFocus();
				if(focusView != null){
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
				}
				
				String email = _userNameTextView.getText().toString();
				String password = _passWordTextView.getText().toString();
				
				// Email, password and agreement are checked in that order, and the first one that
				// fails stops the tap with its toast.
				if(!Utils.isEmailAddress(email)){
					ContextUtils.showToast(BindActivity.this, getString(ResUtils.getString(BindActivity.this, "email_format_wrong_tips")));
					return;
				}
				if(!Utils.isPassword(password)){
					ContextUtils.showToast(BindActivity.this,	getString(ResUtils.getString(BindActivity.this, "password_format_wrong_tips")));
					return;
				}
				if(!agreementEmailCheckbox.isChecked()){
					ContextUtils.showToast(BindActivity.this,	getString(ResUtils.getString(BindActivity.this, "agreement_check_tips")));
					return;
				}
				// Email binding passes null as the verification code to bind().
				bind(email,password,null);
			}
		});
	}
	
	/**
	 * Shows a progress dialog, requests a code for the number and starts the countdown. Both
	 * request callbacks only dismiss the dialog.
	 */
	private void verif(String username) {
		ContextUtils.showProgressDialog(this, getString(ResUtils.getString(BindActivity.this, "sending_verifcode_tips")));
		RequestAPI.getInstance().sendVerify(username, new RequestListener() {
			@Override
			public void onFailure(ErrorInfo errorInfo) {
				ContextUtils.cancelProgressDialog(BindActivity.this);
			}
			@Override
			public void onSuccess(Map<String, Object> data) {
				ContextUtils.cancelProgressDialog(BindActivity.this);
			}
		});
		// Started right after the request is sent, before any reply, so the button stays locked
		// for the full 60 s whether the send succeeds or fails.
		_countDownTimer.start();
	}

	/**
	 * Sends the binding request with a progress dialog open. On failure it shows a toast and
	 * reports through _bindListener, and the form stays open for another try. On success it saves
	 * the user, reports and closes.
	 */
	private void bind(final String username,final String password,final String verifcode) {
		ContextUtils.showProgressDialog(this, getString(ResUtils.getString(BindActivity.this, "binding")));
		RequestAPI.getInstance().bind(username,password,verifcode, new RequestListener() {
			
			@Override
			public void onFailure(ErrorInfo errorInfo) {
				ContextUtils.cancelProgressDialog(BindActivity.this);
				// The toast is chosen here only without a UIManager listener; with one, _bindListener
				// shows the same toast when the failure is passed on.
				if(UIManager.getInstance().getBindListener() == null) {
					if("1050".equals(errorInfo.getError()))
						ContextUtils.showLongToast(BindActivity.this,getString(ResUtils.getString(BindActivity.this, "bind_error_tips")));
					else
						ContextUtils.showToast(BindActivity.this, errorInfo.getMessage());
				}
				
				if(_bindListener != null)
					_bindListener.onBindFailure(errorInfo);
			}
			@Override
			public void onSuccess(Map<String, Object> data) {
				ContextUtils.cancelProgressDialog(BindActivity.this);
				// With a UIManager listener, _bindListener shows this toast instead.
				if(UIManager.getInstance().getBindListener() == null)
					ContextUtils.showToast(BindActivity.this, getString(ResUtils.getString(BindActivity.this, "bind_success_tips")));
				// The user is built from the response map, and then userName is set to the phone
				// number or email that was entered, whatever name the map held.
				UserInfo userInfo = new UserInfo();
				userInfo.loadMap(data);
				userInfo.userName=username;
				DataManager.getInstance();
				// The same UserInfo object is placed in the static DataManager.userInfo field and
				// passed to update().
				DataManager.userInfo=userInfo;
				DataManager.getInstance().update(userInfo);
				if(_bindListener != null){
					_bindListener.onBindSuccess(userInfo);
					System.out.println("bjdoe");
				}
				// Runs after the stored user has been updated and _bindListener has been told, so
				// anything it does on success already sees the new user.
				finish();
			}
		});
	}
}
