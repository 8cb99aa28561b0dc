/*
 * Shows a full-screen login dialog that cannot be cancelled, and swaps one of three screens into
 * its container: a main screen of social login buttons, a username and password form, or a screen
 * for logging back in with a saved account. ShowView must run first, because it builds mDialog and
 * all_Layout, and every screen method fills those. backFlag and _lastActivityType record the
 * current screen and the one the form came from, so the back key and the form's back button can
 * return correctly. Each login path shows a progress dialog and ends in _loginListener or the
 * listener in checkLogin. Those listeners save the openID, forward the result to the UIManager
 * listener and, on success, remove the dialog.
 */
package com.syverel.manysdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syverel.manysdk.R;
import com.syverel.manysdk.api.GameAPI;
import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.listener.LoginListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.request.RequestAPI;
import com.syverel.manysdk.third.ThirdAPI;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.LogUtils;
import com.syverel.manysdk.utils.ResUtils;
import com.syverel.manysdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoginViewEn {
    private static LayoutInflater inflater;
    private static Context mContext;
    private static LoginViewEn loginView = null;
    /**
     * Marks the current screen: initMainView sets 0, initLoginView sets 1 and initLandedView sets
     * 2. The back-key handler in ShowView reads it, and it also treats 3 as a return to the main
     * screen.
     */
    private int backFlag = 0;
    /**
     * The dialog's container, assigned in the dialog's onCreate. Each init method clears it and
     * adds exactly one screen.
     */
    private LinearLayout all_Layout;
    /**
     * Set to 1 (main) or 2 (saved account) just before the phone form opens, so the form's back
     * actions return to where it came from. initMainView resets it to 0, and with 0 the form's
     * back actions do nothing.
     */
    private int _lastActivityType = 0;
    /**
     * These four views belong to the saved-account screen and are assigned in initLandedView.
     * selectUserInfo and hideUsers dereference them, so those methods depend on that screen having
     * been built.
     */
    TextView _userNameTextView;
    ImageView _userTypeImageView;
    ImageView _dropdownCheckBox;
    ListView _landedUserListView;
    Button _phoneLoginbtn;
    FrameLayout _fl_phone;
    private Button _facebookLoginbtn;
    private FrameLayout _fl_facebook;
    private Button _twitterLoginbtn;
    private FrameLayout _fl_twitter;
    private Button weixinLoginbtn;
    private FrameLayout fl_weixin1;
    /**
     * Created in ShowView. Both login success handlers call isShowing on it, so ShowView must have
     * run before any login completes.
     */
    public Dialog mDialog;

    /**
     * Returns the one shared instance and creates it on the first call. The static context and
     * inflater are overwritten on every call, even when the instance already exists, so all later
     * screens inflate against the newest context.
     */
    public static LoginViewEn Instance(Context mContext) {
        LoginViewEn.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        if (loginView == null) {
            loginView = new LoginViewEn();
        }
        return loginView;
    }

    public void ShowView() {
        // The dialog is built in a Runnable posted to the main looper, so ShowView can be called
        // from any thread and the UI work still runs on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                mDialog = new Dialog(mContext, R.style.edit_AlertDialog_style) {

                    protected void onCreate(Bundle savedInstanceState) {
                        // The window feature is requested before setContentView, which Android
                        // requires, and fullscreen is set on the window before the layout is
                        // added.
                        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        super.onCreate(savedInstanceState);
                        View layout = inflater.inflate(ResUtils.getLayout(LoginViewEn.mContext, "showdialog"), null);
                        all_Layout = (LinearLayout) layout.findViewById(R.id.alllayout);
                        this.setContentView(layout);
                        // Sizes the window to its content after the content is set, so the dialog
                        // wraps the current screen instead of using the theme's default size.
                        this.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);
                    }

                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        super.onWindowFocusChanged(hasFocus);
                        // Runs on every focus change, so the navigation bar is hidden again each
                        // time focus moves to or from the dialog.
                        Utils.hideNavigation(all_Layout);
                    }
                };
                // Because the dialog is not cancelable, the back key does not dismiss it and
                // reaches only the key listener below.
                mDialog.setCancelable(false);
                mDialog.show();
                // Registered so that the success handlers and exitBy2Click can close it later
                // through DialogManager.removeDialog.
                DialogManager.addDialog(mDialog);
                // show() runs onCreate before it returns, so all_Layout is already set here. With
                // no saved accounts the main screen is shown; otherwise the saved-account screen
                // is shown.
                if (DataManager.getInstance().queryCount() <= 0) {
                    initMainView(all_Layout);
                } else {
                    initLandedView(all_Layout);
                }
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // Acts only on key release, so one press is handled once. On screens 0 and
                        // 2 back goes to the double-press exit. On the form (1) it returns to the
                        // screen in _lastActivityType. State 3 returns to the main screen.
                        // Returning false leaves the event unconsumed.
                        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            if (backFlag == 0 || backFlag == 2) {
                                exitBy2Click();
                            } else if (backFlag == 1) {
                                if (_lastActivityType == 1) {
                                    initMainView(all_Layout);
                                } else if (_lastActivityType == 2) {
                                    initLandedView(all_Layout);
                                }
                            } else if (backFlag == 3) {
                                initMainView(all_Layout);
                            }
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * 登陆的主界面
     *
     * @param all_Layout
     */
    private void initMainView(final LinearLayout all_Layout) {
        backFlag = 0;
        View mainView = inflater.inflate(ResUtils.getLayout(mContext, "k_activity_login_main_e"), null);
        Utils.hideNavigation(mainView);
        _lastActivityType = 0;
        Button phone_btn = (Button) mainView.findViewById(R.id.btn_main_login);
        phone_btn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        _lastActivityType = 1;
                        initLoginView(LoginViewEn.this.all_Layout);
                    }
                }
        );
        FrameLayout _fl_weibo = (FrameLayout) mainView.findViewById(R.id.fl_main_weibo);
        FrameLayout _fl_weixin = (FrameLayout) mainView.findViewById(R.id.fl_main_weixin);
        FrameLayout _fl_twitter = (FrameLayout) mainView.findViewById(R.id.fl_main_qq);
        FrameLayout _fl_fb = (FrameLayout) mainView.findViewById(R.id.fl_main_fb);

        Button _tb_twitter = (Button) mainView.findViewById(R.id.btn_main_qq);
        Button _tb_weibo = (Button) mainView.findViewById(R.id.btn_main_weibo);
        Button _tb_weixin = (Button) mainView.findViewById(R.id.btn_main_weixin);
        Button _tb_fb = (Button) mainView.findViewById(R.id.btn_main_fb);

        // The list always holds twitter and FaceBook, and adds wechat first when the WeChat check
        // passes. Without WeChat the list is [twitter, FaceBook], so two buttons are shown and the
        // WeChat button keeps its layout default.
        List<String> list = new ArrayList<String>();

        if (Utils.isWeixinAvilible(mContext)) {
            list.add("wechat");
        }
        list.add("twitter");
        list.add("FaceBook");

        if (list.size() > 0) {
            mainView.findViewById(ResUtils.getId(mContext, "fl_huo")).setVisibility(View.VISIBLE);
        } else {
            mainView.findViewById(ResUtils.getId(mContext, "fl_huo")).setVisibility(View.GONE);
        }

        if (list.size() > 0) {
            for (String str : list) {
                if (str.equals("wechat")) {
                    _tb_weixin.setVisibility(View.VISIBLE);
                    // The params are read, given weight 1 and zero margins, then set again so the
                    // layout picks up the change. As a result, all visible frames share the row
                    // width equally.
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) _fl_weixin.getLayoutParams();
                    params1.weight = 1.0f;
                    params1.setMargins(0, 0, 0, 0);
                    _fl_weixin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    _fl_weixin.setLayoutParams(params1);

                }
                if (str.equals("FaceBook")) {
                    _tb_fb.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) _fl_fb.getLayoutParams();
                    params2.weight = 1.0f;
                    params2.setMargins(0, 0, 0, 0);
                    _fl_fb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    _fl_fb.setLayoutParams(params2);
                }
                if (str.equals("twitter")) {
                    _tb_twitter.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) _fl_twitter.getLayoutParams();
                    params3.weight = 1.0f;
                    params3.setMargins(0, 0, 0, 0);
                    _fl_twitter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    _fl_twitter.setLayoutParams(params3);
                }
            }
        }
        // The listeners are attached whether or not a button was made visible. Each one leads to a
        // login that shows progress and reports through _loginListener.
        _tb_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginTW();
            }
        });
        _tb_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginFB();
            }
        });
        _tb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWX();
            }
        });
        // Clearing the container before adding keeps exactly one screen in it, so repeated
        // navigation does not stack views.
        all_Layout.removeAllViews();
        all_Layout.addView(mainView);
    }

    /**
     * 登陆的手机登陆界面
     *
     * @param all_Layout
     */
    public void initLoginView(final LinearLayout all_Layout) {
        backFlag = 1;
        View loginView = inflater.inflate(ResUtils.getLayout(mContext, "k_activity_login_login_e"), null);
        Utils.hideNavigation(loginView);
        // This local EditText hides the field of the same name, so the form never touches the
        // saved-account screen's name view or its stored tag.
        final EditText _userNameTextView = (EditText) loginView.findViewById(R.id.edt_login_username);
        final EditText _passWordTextView = (EditText) loginView.findViewById(R.id.edt_login_password);
        Button back = (Button) loginView.findViewById(R.id.btn_login_back);
        back.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Goes back to the screen recorded when the form opened. If the value is
                        // 0, the click does nothing.
                        if (_lastActivityType == 1) {
                            initMainView(LoginViewEn.this.all_Layout);
                        } else if (_lastActivityType == 2) {
                            initLandedView(LoginViewEn.this.all_Layout);
                        }
                    }
                }
        );
        Button reg = (Button) loginView.findViewById(R.id.btn_login_register);
        reg.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opens the shared registration view on top of this dialog with account
                        // transfer switched off. This dialog keeps showing the form underneath.
                        RegisterView registerView = RegisterView.Instance(mContext);
                        registerView.is_account_transfer = false;
                        registerView.ShowView();
                    }
                }
        );
        Button changepassword = (Button) loginView.findViewById(R.id.btn_login_change_password);
        changepassword.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ChangeViewEn changeView = ChangeViewEn.Instance(mContext);
                        changeView.ShowView();
                    }
                }
        );

        Button login = (Button) loginView.findViewById(R.id.btn_login_login);
        login.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        /**
                         * 手机登陆点击登陆执行以下方法
                         * **/
                        View view = ((Activity) mContext).getCurrentFocus();//获取当前获取焦点的View
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) mContext//得到输入法管理对象
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//关闭输入法
                        }
                        String userName = _userNameTextView.getText().toString();
                        String passWord = _passWordTextView.getText().toString();
                        loginUser(userName, passWord);
                    }
                }
        );
        all_Layout.removeAllViews();
        all_Layout.addView(loginView);
    }

    /**
     * 底部显示用户信息
     *
     * @param userInfo
     */
    private void selectUserInfo(UserInfo userInfo) {
        // Stores the account as the tag of the name view, which the login button on that screen
        // reads back later, and makes it DataManager's current user. A null account, such as after
        // the last one is deleted, falls back to the main screen.
        if (userInfo != null) {
            _userNameTextView.setTag(userInfo);
            _userNameTextView.setText(userInfo.userName);
            _userTypeImageView.setImageResource(getResId(userInfo));
            DataManager.getInstance().userInfo = userInfo;
        } else {
            initMainView(all_Layout);
        }
    }

    /**
     * 获取对应登陆所显示的图标图片的资源id
     *
     * @param userInfo
     * @return
     */
    private int getResId(UserInfo userInfo) {
        // Maps the channel to an icon and, as a side effect, stores a login-type label in
        // DataManager. Channel 0 is split by isGuest; channels 1, 2, 10 and 11 each have their own
        // icon. Any other channel, for example 5, stores no label and returns 0.
        int channel = userInfo.channel;
        if (channel == 0) {
            if (userInfo.isGuest()) {
                DataManager.getInstance().setLoginType("游客");
                return ResUtils.getDrawable(mContext, "k_ic_guest");
            } else {
                DataManager.getInstance().setLoginType("邮箱");
                return ResUtils.getDrawable(mContext, "k_ic_default");
            }
        } else if (channel == 1) {
            DataManager.getInstance().setLoginType("QQ");
            return ResUtils.getDrawable(mContext, "k_ic_qq");
        } else if (channel == 2) {
            DataManager.getInstance().setLoginType("微信");
            return ResUtils.getDrawable(mContext, "k_ic_wechat");
        } else if (channel == 10) {
            DataManager.getInstance().setLoginType("Facebook");
            return ResUtils.getDrawable(mContext, "k_ic_facebook");
        } else if (channel == 11) {
            DataManager.getInstance().setLoginType("Twitter");
            return ResUtils.getDrawable(mContext, "k_ic_twitter");
        }
        return 0;
    }

    /**
     * 底部界面
     *
     * @param all_Layout
     */
    public void initLandedView(final LinearLayout all_Layout) {
        backFlag = 2;
        View landedView = inflater.inflate(ResUtils.getLayout(mContext, "k_activity_login_landed_e"), null);
        Utils.hideNavigation(landedView);
        _userNameTextView = (TextView) landedView.findViewById(R.id.tv_login_landed_username);
        _userTypeImageView = (ImageView) landedView.findViewById(R.id.im_login_landed_usertype);
        _dropdownCheckBox = (ImageView) landedView.findViewById(R.id.cb_login_landed_dropdown);
        _landedUserListView = (ListView) landedView.findViewById(R.id.lv_login_landed_userlist);
        // Moves the account whose openID matches the last successful login to the front, then
        // selects it. With no saved accounts, nothing is selected and the name view's tag stays
        // unset.
        UserInfo[] userArray = DataManager.getInstance().query();
        if (userArray != null && userArray.length > 0) {
            changeArray(userArray, getOpenId());
            selectUserInfo(userArray[0]);
        }
        Button phone_btn = (Button) landedView.findViewById(R.id.btn_landed_phone);
        phone_btn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        _lastActivityType = 2;
                        initLoginView(LoginViewEn.this.all_Layout);
                    }
                }
        );
        // These ids are looked up by name through ResUtils. The Facebook frame and button take the
        // fl_landed_weixin ids, Twitter takes the qq ids, and WeChat takes the ids ending in 1.
        _fl_facebook = (FrameLayout) landedView.findViewById(ResUtils.getId(mContext, "fl_landed_weixin"));
        fl_weixin1 = (FrameLayout) landedView.findViewById(ResUtils.getId(mContext, "fl_landed_weixin1"));

        _fl_twitter = (FrameLayout) landedView.findViewById(ResUtils.getId(mContext, "fl_landed_qq"));
        _fl_phone = (FrameLayout) landedView.findViewById(R.id.fl_landed_phone);

        _twitterLoginbtn = (Button) landedView.findViewById(ResUtils.getId(mContext, "btn_landed_qq"));
        _facebookLoginbtn = (Button) landedView.findViewById(ResUtils.getId(mContext, "btn_landed_weixin"));
        _phoneLoginbtn = (Button) landedView.findViewById(R.id.btn_landed_phone);
        weixinLoginbtn = (Button) landedView.findViewById(ResUtils.getId(mContext, "btn_landed_weixin1"));

        // The phone button is always visible and weighted 1, so it shares the row with whichever
        // social buttons the list below enables.
        _phoneLoginbtn.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) _fl_phone.getLayoutParams();
        params.weight = 1.0f;
        params.setMargins(0, 0, 0, 0);
        _fl_phone.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        _fl_phone.setLayoutParams(params);


        // This builds the same list as the main screen: twitter and FaceBook always, plus wechat
        // first when available. The same weighting is then applied to this screen's frames.
        List<String> list = new ArrayList<String>();
        if (Utils.isWeixinAvilible(mContext)) {
            list.add("wechat");
        }
        list.add("twitter");
        list.add("FaceBook");

        if (list.size() > 0) {
            landedView.findViewById(ResUtils.getId(mContext, "fl_huo1")).setVisibility(View.VISIBLE);
        } else {
            landedView.findViewById(ResUtils.getId(mContext, "fl_huo1")).setVisibility(View.GONE);
        }
        for (String str : list) {

            if (str.equals("wechat")) {
                weixinLoginbtn.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) fl_weixin1.getLayoutParams();
                params1.weight = 1.0f;
                params1.setMargins(0, 0, 0, 0);
                fl_weixin1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                fl_weixin1.setLayoutParams(params1);

            }
            if (str.equals("FaceBook")) {
                _facebookLoginbtn.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) _fl_facebook.getLayoutParams();
                params2.weight = 1.0f;
                params2.setMargins(0, 0, 0, 0);
                _fl_facebook.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                _fl_facebook.setLayoutParams(params2);

            }
            if (str.equals("twitter")) {
                _twitterLoginbtn.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) _fl_twitter.getLayoutParams();
                params3.weight = 1.0f;
                params3.setMargins(0, 0, 0, 0);
                _fl_twitter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                _fl_twitter.setLayoutParams(params3);

            }
        }
        _twitterLoginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("点击qq登录-----------------------------------------------------");
                loginTW();
            }
        });

        _facebookLoginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginFB();
            }
        });

        weixinLoginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWX();
            }
        });


        _dropdownCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null tag or a tag of 1 means the list is closed. The accounts are then
                // re-queried, reordered and shown, and the tag becomes 2. Any other tag closes the
                // list. If the query returns no accounts, the tag stays as it was, so the next tap
                // tries again.
                if ((_dropdownCheckBox.getTag() == null) || _dropdownCheckBox.getTag().equals(1)) {
                    UserInfo[] userArray = DataManager.getInstance().query();
                    changeArray(userArray, getOpenId());
                    if (userArray != null && userArray.length > 0) {
                        showUsers(userArray);
                        _dropdownCheckBox.setBackgroundResource(R.drawable.k_ic021);
                        _dropdownCheckBox.setTag(2);
                    }
                } else {
                    hideUsers();
                    _dropdownCheckBox.setBackgroundResource(R.drawable.k_ic02);
                    _dropdownCheckBox.setTag(1);
                }
            }
        });

        Button _loginBtn = (Button) landedView.findViewById(R.id.btn_landed_login);
        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dropdown first, then logs in with the account that selectUserInfo
                // last stored on the name view's tag. If no account was ever selected, the tag is
                // null and loginLast does nothing.
                hideUsers();
                UserInfo userInfo = (UserInfo) _userNameTextView.getTag();
                loginLast(userInfo);
            }
        });
        all_Layout.removeAllViews();
        all_Layout.addView(landedView);
    }

    /**
     * Removing the adapter empties the list, which is how the dropdown is closed; the dropdown
     * shows closed again, so its next tap opens the list.
     */
    private void hideUsers() {
        _landedUserListView.setAdapter(null);
        _dropdownCheckBox.setBackgroundResource(R.drawable.k_ic02);
        _dropdownCheckBox.setTag(1);
    }

    /**
     * Each opening builds a fresh adapter from the given array, so the list always reflects the
     * latest query.
     */
    private void showUsers(UserInfo[] infoArray) {
        MyAdapter adapter = new MyAdapter(mContext);
        adapter.initDataSet(infoArray);
        _landedUserListView.setAdapter(adapter);
    }

    /**
     * Lists saved accounts. Tapping a name selects it and closes the list. The delete button
     * removes the account from DataManager and refreshes both the list and the current selection.
     */
    class MyAdapter extends BaseAdapter {
        private List<UserInfo> _userList;
        private LayoutInflater _inflater;

        public MyAdapter(Context context) {
            _userList = new ArrayList<UserInfo>();
            _inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the contents in the array's order. A null or empty array leaves the list empty,
         * and notifyDataSetChanged redraws the rows.
         */
        public void initDataSet(UserInfo[] infoArray) {
            _userList.clear();
            if (infoArray != null && infoArray.length > 0) {
                for (int i = 0; i < infoArray.length; ++i) {
                    _userList.add(infoArray[i]);
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Closes the dropdown before selecting the account, so the name view shows the chosen
         * account as the list disappears. A null account is ignored.
         */
        public void selectItem(UserInfo userInfo) {

            if (userInfo != null) {
                hideUsers();
                selectUserInfo(userInfo);
            }
        }

        @Override
        public int getCount() {
            return _userList.size();
        }

        @Override
        public Object getItem(int position) {
            return _userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id because rows have no stable key. Deleting an account
            // shifts the ids of later rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row inflates its layout and caches its three child views in a ViewHolder. A
            // recycled row takes the cached holder back from its tag.
            if (convertView == null) {
                convertView = _inflater.inflate(ResUtils.getLayout(mContext, "k_layout_options"), parent, false);
                holder = new ViewHolder();
                holder.deleteImageBtn = (ImageButton) convertView.findViewById(ResUtils.getId(mContext, "ib_login_list_func"));
                holder.userNameTextView = (TextView) convertView.findViewById(ResUtils.getId(mContext, "tv_login_list_item"));
                holder.userTypeImageView = (ImageView) convertView.findViewById(ResUtils.getId(mContext, "iv_login_list_type"));
                convertView.setTag(holder);
            }
            if (holder == null) {
                holder = (ViewHolder) convertView.getTag();
            }
            UserInfo userInfo = (UserInfo) getItem(position);
            // getResId also sets the login type; the selected account's type is kept.
            String loginType = DataManager.getInstance().getLoginType();
            int resId = getResId(userInfo);
            DataManager.getInstance().setLoginType(loginType);
            holder.userTypeImageView.setImageResource(resId);
            holder.userNameTextView.setText(userInfo.userName);
            holder.userNameTextView.setTag(userInfo);
            // Listeners and tags are set again on every bind, so a recycled row always acts on the
            // account it currently shows, not the one it showed before.
            holder.userNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem((UserInfo) v.getTag());
                }
            });
            holder.deleteImageBtn.setTag(userInfo);
            holder.deleteImageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo userInfo = (UserInfo) v.getTag();
                    if (userInfo != null) {
                        ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "delete_success_tips")));
                        // After the delete the list is re-queried, and the first remaining account
                        // is selected, in query order without the openID reordering. If none
                        // remain, selectUserInfo(null) swaps in the main screen.
                        DataManager.getInstance().delete(userInfo);
                        UserInfo[] infoArray = DataManager.getInstance().query();
                        if (infoArray != null && infoArray.length > 0) {
                            initDataSet(infoArray);
                            selectUserInfo(infoArray[0]);
                        } else {
                            selectUserInfo(null);
                        }

                    }
                }
            });

            return convertView;
        }
    }

    private class ViewHolder {
        ImageButton deleteImageBtn;
        TextView userNameTextView;
        ImageView userTypeImageView;
    }

    /**
     * Shared by the password, Facebook, Twitter and WeChat logins. On success it saves the openID,
     * so the next saved-account screen puts this account first, closes the progress dialog,
     * notifies the host and removes the dialog if it is showing. On failure the dialog stays open
     * for another try.
     */
    private LoginListener _loginListener = new LoginListener() {

        @Override
        public void onLoginSuccess(UserInfo info) {
            writOpenId(info.openID);
            ContextUtils.cancelProgressDialog(mContext);
            ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "login_success_tips")));
            if (UIManager.getInstance().getLoginListener() != null) {
                UIManager.getInstance().getLoginListener().onLoginSuccess(info);
            }
            if (mDialog.isShowing()) {
                DialogManager.removeDialog();
            }
        }

        @Override
        public void onLoginFailure(ErrorInfo info) {
            ContextUtils.cancelProgressDialog(mContext);
            ContextUtils.showToast(mContext, info.getMessage());
            LogUtils.e(info.getMessage());
            if (UIManager.getInstance().getLoginListener() != null) {
                UIManager.getInstance().getLoginListener().onLoginFailure(info);
            }
        }
    };

    /**
     * Compares the current time in seconds with the account's timestamp. If now is later, it logs
     * in again by channel: password for channel 0 with an empty deviceID, Facebook for 10, Twitter
     * for 11, and nothing otherwise. For example, timestamp 1000 with now 1001 takes this path,
     * while now 1000 goes to checkLogin instead.
     */
    private void loginLast(UserInfo userInfo) {
        if (userInfo != null) {
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            Log.i("xyz--login", "currentTime: " + currentTime + "    lastTime" + userInfo.timestamp);
            if (currentTime > userInfo.timestamp) {
                if ((userInfo.channel == 0)
                        && (userInfo.deviceID.equals(""))) {
                    loginUser(userInfo.userName, userInfo.passWord);
                }
                if (userInfo.channel == 10) {
                    loginFB();
                }
                if (userInfo.channel == 11) {
                    loginTW();
                }
            } else {
                checkLogin(userInfo);
            }
        }
    }

    /**
     * The login-type label is set before validation, so it changes even when the input is
     * rejected. An empty name is checked before the password, so only one toast appears, and the
     * request starts only after both checks pass.
     */
    private void loginUser(String userName, String passWord) {
        DataManager.getInstance().setLoginType("邮箱");
        if (Utils.isNullOrEmpty(userName)) {
            ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "username_null_tips")));
            return;
        }

        if (Utils.isNullOrEmpty(passWord)) {
            ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "password_null_tips")));
            return;
        }
        ContextUtils.showProgressDialog(mContext, mContext.getString(ResUtils.getString(mContext, "logining_tips")));
        RequestAPI.getInstance().loginUser(userName, passWord, _loginListener);
    }

    /**
     * Static, so the double-press state is shared by every instance and survives new calls to
     * Instance.
     */
    private static Boolean isExit = false;

    /**
     * The first back press sets isExit and shows a toast. A second press within 2000 ms removes
     * the dialog and calls GameAPI exit. After 2000 ms the Timer clears the flag on its own
     * thread.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(mContext, ResUtils.getString(mContext, "secondclickexit"), Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    isExit = false;
                    // Its one task done, the Timer's thread ends.
                    timer.cancel();
                }
            }, 2000);
        } else {
            DialogManager.removeDialog();
            GameAPI.getInstance().exit(null);
        }

    }

    void writOpenId(String openID) {
        // Writes synchronously with commit to the private "data" preferences under the key OpenId.
        // getOpenId reads the same key and returns its default when nothing has been saved.
        SharedPreferences preferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("OpenId", openID);
        editor.commit();
    }

    String getOpenId() {
        SharedPreferences preferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        return preferences.getString("OpenId", "");
    }

    /**
     * Swaps the first account whose openID equals openId into index 0, changing the caller's array
     * in place. For example, [A, B, C] with B matching becomes [B, A, C]. If nothing matches, the
     * order stays the same.
     */
    void changeArray(UserInfo[] infoArray, String openId) {
        boolean flag = false;
        int i = 0;
        UserInfo info = null;
        for (i = 0; i <= infoArray.length - 1; i++) {
            if (infoArray[i].openID.equals(openId)) {
                flag = true;
                info = infoArray[i];
                break;
            }
        }
        if (flag) {
            infoArray[i] = infoArray[0];
            infoArray[0] = info;
        }
    }

    /**
     * Shows the progress dialog before handing off to ThirdAPI. _loginListener closes it on both
     * success and failure.
     */
    private void loginTW() {
        LogUtils.i("进入twitter登录-----------------------------");
        ContextUtils.showProgressDialog(mContext, mContext.getString(ResUtils.getString(mContext, "logining_tips")));
        LogUtils.i("到达第二部-----------------------------");

        ThirdAPI.getInstance().loginTW(_loginListener);
    }

    private void loginFB() {

        ContextUtils.showProgressDialog(mContext, mContext.getString(ResUtils.getString(mContext, "logining_tips")));
        ThirdAPI.getInstance().loginFB(_loginListener);
    }

    private void loginWX() {

        ContextUtils.showProgressDialog(mContext, mContext.getString(ResUtils.getString(mContext, "logining_tips")));
        ThirdAPI.getInstance().loginWX(_loginListener);
    }

    /**
     * Asks RequestAPI to confirm a saved account whose timestamp has not yet passed. Success is
     * handled the same way as in _loginListener. On failure it falls back to a fresh login by
     * channel, as loginLast does, and that path shows progress again. For any other channel it
     * closes the progress dialog and shows the error.
     */
    private void checkLogin(final UserInfo userInfo) {
        ContextUtils.showProgressDialog(mContext, mContext.getString(ResUtils.getString(mContext, "logining_tips")));
        RequestAPI.getInstance().checkLogin(userInfo, new LoginListener() {

            @Override
            public void onLoginSuccess(UserInfo info) {
                writOpenId(info.openID);
                ContextUtils.cancelProgressDialog(mContext);
                ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "login_success_tips")));
                if (UIManager.getInstance().getLoginListener() != null) {
                    UIManager.getInstance().getLoginListener().onLoginSuccess(info);
                }
                if (mDialog.isShowing()) {
                    DialogManager.removeDialog();
                }
            }

            @Override
            public void onLoginFailure(ErrorInfo info) {
                if ((userInfo.channel == 0)
                        && (userInfo.deviceID.equals(""))) {
                    loginUser(userInfo.userName, userInfo.passWord);
                } else if (userInfo.channel == 10) {
                    loginFB();
                } else if (userInfo.channel == 11) {
                    loginTW();
                } else {
                    ContextUtils.cancelProgressDialog(mContext);
                    ContextUtils.showToast(mContext, info.getMessage());
                    LogUtils.e(info.getMessage());
                }
            }
        });
    }
}
