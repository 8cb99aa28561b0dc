/*
 * Shows a full-screen, non-cancelable dialog that holds a WebView loading the agreement page, with
 * back, forward, refresh, share and close buttons. Instance stores the caller's context and an
 * inflater in static fields used by the single shared instance. ShowView builds the dialog on the
 * main thread, and the dialog's onCreate inflates the outer layout and captures its container.
 * init then inflates the page into that container and wires up the WebView and the buttons.
 * Forward and back start dimmed and unclickable, and are enabled once a link inside the page is
 * followed.
 */
package com.syverel.manysdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syverel.manysdk.R;
import com.syverel.manysdk.utils.ResUtils;
import com.syverel.manysdk.utils.Utils;

public class AgreementView{
	private static AgreementView agreementView=null;
	/**
	 * Returns one lazily created instance, but every call overwrites the static context and
	 * inflater, so the dialog is built with the context of the most recent caller.
	 */
	public static AgreementView Instance(Context cx){
		AgreementView.mContext=cx;
		inflater=LayoutInflater.from(mContext);
		if(agreementView==null){
			agreementView=new AgreementView();
		}
		return agreementView;
	}
	private static LayoutInflater inflater;
	private static Context mContext;
	public Dialog mDialog;
	public void ShowView(){
		// The work is posted to the main looper so ShowView can be called from any thread while
		// the dialog and views are still created on the UI thread.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				// Each call creates a new Dialog and replaces mDialog, which the page callbacks
				// later use to set the title and to dismiss.
				mDialog= new Dialog(mContext, R.style.edit_AlertDialog_style) {
					protected void onCreate(Bundle savedInstanceState) {
						requestWindowFeature(Window.FEATURE_NO_TITLE);
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
				        super.onCreate(savedInstanceState);
				   
			        	// The outer layout is looked up by name through ResUtils, and its
			        	// alllayout container is kept in all_Layout for init to fill.
			        	View view=inflater.inflate(ResUtils.getLayout(mContext,"show_agreementdialog"), null);
			        	all_Layout=(LinearLayout)view.findViewById(R.id.alllayout);
			     
			        		setContentView(view);
						getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
					}
				};
				// The back key and touches outside the dialog do not close it, so only the close
				// button dismisses it.
				mDialog.setCancelable(false);
				mDialog.show();
				// The first show() runs the dialog's onCreate, so all_Layout is already set when
				// init receives it.
				init(all_Layout);
			}
		});
	}
	private LinearLayout all_Layout;
	private Button  _agreementBack;
	private Button  _agreementGo;
	private Button  _agreementRefresh;
	private Button  _agreementShare;
	private Button  _agreementClose;
	private WebView _webView;
    private int _lastActivityType=0;
	
	/**
	 * The parameter shadows the field, but the only caller passes the field itself, so both name
	 * the same container.
	 */
	private void init(LinearLayout all_Layout){
		int resid=ResUtils.getLayout(mContext, "k_activity_agreement");

		View pageView=inflater.inflate(resid,null);
		 Utils.hideNavigation(pageView);
		_webView = (WebView)pageView.findViewById(ResUtils.getId(mContext,"web_agreement"));
		_agreementBack = (Button)pageView.findViewById(ResUtils.getId(mContext,"btn_agreement_back"));
		_agreementGo = (Button)pageView.findViewById(ResUtils.getId(mContext,"btn_agreement_go"));
		_agreementRefresh = (Button)pageView.findViewById(ResUtils.getId(mContext,"btn_agreement_refresh"));
		_agreementShare= (Button)pageView.findViewById(ResUtils.getId(mContext,"btn_agreement_share"));
		_agreementClose= (Button)pageView.findViewById(ResUtils.getId(mContext,"btn_agreement_close"));
		
		WebSettings webSettings = _webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
        //设置支持缩放
		webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        // The URL is a string resource found by name at runtime, the same way the layout, view ids
        // and animation are found.
        _webView.loadUrl(mContext.getString(ResUtils.getString(mContext,"agreement_url")));
        _webView.requestFocus();


        _webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The title changes only at exactly 100, so any lower value, including the restart
                // of progress after a reload, shows the loading title again.
                if (newProgress == 100) {
                    // 网页加载完成
                	mDialog.setTitle("加载完成");
                } else {
                    // 加载中
                	mDialog.setTitle("加载中.......");

                }

            }

        });
    
        _webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each followed link loads in this same WebView, and returning true stops the
                // WebView from handling the URL itself. The first such navigation enables forward
                // and back, and nothing in this class dims them again.
                view.loadUrl(url);

                setButtonclick(_agreementGo,_agreementBack);

                return true;
            }

        });
        

        _agreementBack.setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(final View v) {

                Animation _animation = AnimationUtils.loadAnimation(mContext, ResUtils.getAnim(mContext,"k_btn_webview"));
                v.startAnimation(_animation);

                // The action runs in onAnimationStart, so the WebView goes back as soon as the
                // press animation begins, not after it ends.
                _animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        _webView.goBack();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });


            }
        });

        _agreementGo.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                Animation _animation = AnimationUtils.loadAnimation(mContext,ResUtils.getAnim(mContext,"k_btn_webview"));
                v.startAnimation(_animation);

                _animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // goForward leaves the page unchanged when there is no forward history.
                        _webView.goForward();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });


            }
        });

        _agreementRefresh.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                Animation _animation = AnimationUtils.loadAnimation(mContext,ResUtils.getAnim(mContext,"k_btn_webview"));
                v.startAnimation(_animation);

                _animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Reloading starts the progress callbacks again, so the title moves back
                        // through the loading state.
                        _webView.reload();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

            }
        });

        _agreementShare.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(final View v) {

                Animation _animation = AnimationUtils.loadAnimation(mContext,ResUtils.getAnim(mContext,"k_btn_webview"));
                v.startAnimation(_animation);

                // This listener has no action, so pressing share only plays the animation.
                _animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });


        _agreementClose.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(final View v) {

                Animation _animation = AnimationUtils.loadAnimation(mContext,ResUtils.getAnim(mContext,"k_btn_webview"));
                v.startAnimation(_animation);

                _animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                       // Dismissing drops this dialog and its WebView, and a later ShowView builds
                       // a fresh dialog and page.
                       mDialog.dismiss();
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
        
        // Any earlier contents of the container are removed before the page is added.
        all_Layout.removeAllViews();
        all_Layout.addView(pageView);
        // setOnClickListener makes a view clickable, so the dimming and disabling must run after
        // the listeners are attached, or they would be undone.
        setButtonNOclick(_agreementGo,_agreementBack);
        setButtonNOclickShare(_agreementShare);
	}
/**
 * 
 * @param _go 前进按钮
 * @param _back  后退按钮
 */
    void setButtonNOclick(Button _go, Button _back){
        //给Button 加一个灰色的滤镜
        _go.getBackground().setAlpha(100);
        // An alpha of 100 out of 255 leaves the background about 39% opaque, which marks the
        // button as inactive.
        _back.getBackground().setAlpha(100);
        _go.setClickable(false);
        _back.setClickable(false);
    }
    void setButtonclick(Button _go, Button _back){
        // Alpha 255 restores a fully opaque background, and clickable lets clicks reach the
        // listeners set in init.
        _go.getBackground().setAlpha(255);
        _back.getBackground().setAlpha(255);
        _go.setClickable(true);
        _back.setClickable(true);
    }
    void setButtonNOclickShare(Button _share){
        // Share is dimmed and disabled the same way as the navigation buttons, but only at the end
        // of init.
        _share.getBackground().setAlpha(100);
        _share.setClickable(false);
    }

}
