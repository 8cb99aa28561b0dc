/*
 * Builds and drives the account-login dialog: ShowView creates a fullscreen, non-cancelable dialog
 * and swaps one of three screens into its root layout. The screens are a first-run main screen, a
 * username/password form and a screen for accounts already cached in DataManager. Every screen
 * builder replaces the children of all_Layout and records itself in backFlag, so the back key and
 * back buttons know where to return. Phone, QQ and WeChat logins report through a LoginListener
 * that closes the progress dialog, saves the account's openID to SharedPreferences and forwards
 * the result to UIManager's listener. The cached screen uses that saved openID to put the last
 * account first.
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

public class LoginView {

    /**
     * Static, and replaced on every Instance call, so the views built afterwards use the context
     * passed most recently.
     */
    private static Context mContext;
    private static LayoutInflater inflater;
    /**
     * One shared instance; its screen state (backFlag, _lastActivityType, view fields) lives
     * across ShowView calls.
     */
    private static LoginView loginView = null;
    /**
     * Created anew by each ShowView; the login callbacks check isShowing on it before removing it
     * through DialogManager.
     */
    public Dialog mDialog;

    /*
     * 主界面
     */
    private LinearLayout all_Layout;
    /**
     * Which screen opened the username/password form: 0 after the main screen is built, 1 when the
     * form came from the main screen, 2 when it came from the cached-account screen.
     */
    private int _lastActivityType = 0;
    /**
     * Screen currently shown: 0 main, 1 username/password form, 2 cached-account screen; the
     * back-key listener branches on it.
     */
    private int backFlag = 0;

    /**
     * Label of the selected cached account; its tag holds that UserInfo, which the landed login
     * button reads back.
     */
    TextView _userNameTextView;
    ImageView _userTypeImageView;
    ImageView _dropdownCheckBox;
    ListView _landedUserListView;

    private FrameLayout _fl_weixin;
    private FrameLayout _fl_qq;
    FrameLayout _fl_phone;

    private Button _qqLoginbtn;
    private Button _wechatLoginbtn;
    Button _phoneLoginbtn;

    /**
     * 获取 LoginView 的唯一入口
     *
     * @param context 上下文
     * @return LoginView
     */
    public static LoginView Instance(Context context) {
        // The context and inflater are replaced on every call, even when the instance already
        // exists.
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        if (loginView == null) {
            loginView = new LoginView();
        }
        return loginView;
    }

    /**
     * 展示通行证界面
     */
    public void ShowView() {
        // Posted to the main looper so the dialog is built on the UI thread, whatever thread
        // ShowView is called from.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // all_Layout is assigned in onCreate, which runs inside mDialog.show(), so the
                // screen builders must only be called after show().
                mDialog = new Dialog(mContext, R.style.edit_AlertDialog_style) {
                    @Override
                    protected void onCreate(Bundle savedInstanceState) {
                        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Window window = this.getWindow();
                        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        super.onCreate(savedInstanceState);
                        View mView = inflater.inflate(ResUtils.getLayout(mContext, "showdialog"), null);
                        all_Layout = (LinearLayout) mView.findViewById(R.id.alllayout);
                        setContentView(mView);
                        Window dialogWindow = this.getWindow();
                        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }


                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        super.onWindowFocusChanged(hasFocus);
                        // Reapplied on each focus change so the navigation bar stays hidden, for
                        // example after the keyboard or another dialog closes.
                        Utils.hideNavigation(all_Layout);
                    }

                };
                // Not cancelable, so back presses reach only the key listener below and never
                // close the dialog directly.
                mDialog.setCancelable(false);
                mDialog.show();
                DialogManager.addDialog(mDialog);
                // With no cached accounts the main screen appears; otherwise the cached-account
                // screen does.
                if (DataManager.getInstance().queryCount() <= 0) {
                    initMainView(all_Layout);
                } else {
                    initLandedView(all_Layout);
                }

                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        // Acts on key release only, so one press triggers one action rather than
                        // two.
                        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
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
                        // Returning false leaves the event unconsumed; the dialog still stays open
                        // because it is not cancelable.
                        return false;
                    }
                });
            }
        });

    }


    /**
     * 初始化 主界面View
     *
     * @param v 需要改变的全布局当前View
     */
    private void initMainView(LinearLayout v) {
        // Resets both state fields so back presses here go to the double-press exit.
        backFlag = 0;
        View mView = inflater.inflate(ResUtils.getLayout(mContext, "k_activity_login_main"), null);
        Utils.hideNavigation(mView);
        Button to_phone = mView.findViewById(R.id.btn_main_login);

        // Set before the click listener, which later changes it to 1 when the form is opened from
        // here.
        _lastActivityType = 0;
        to_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _lastActivityType = 1;
                initLoginView(all_Layout);
            }
        });

        //获取第三方登录视图
        FrameLayout fl_weixin = (FrameLayout) mView.findViewById(R.id.fl_main_weixin);
        FrameLayout fl_qq = (FrameLayout) mView.findViewById(R.id.fl_main_qq);
        Button btn_qq = (Button) mView.findViewById(R.id.btn_main_qq);
        Button btn_weixin = (Button) mView.findViewById(R.id.btn_main_weixin);

        // Holds only the third-party clients installed on the device; a missing client leaves its
        // button in the layout's default visibility.
        List<String> list = new ArrayList<>();
        if (Utils.isQQClientAvailable(mContext)) {
            list.add("QQ");
        }
        if (Utils.isWeixinAvilible(mContext)) {
            list.add("Wechat");
        }

        //有可用的第三方登录时显示分隔区域
        if (list.size() > 0) {
            // The divider area shows only when at least one third-party option exists; e.g. QQ
            // alone gives a list of size 1, so it becomes VISIBLE.
            mView.findViewById(ResUtils.getId(mContext, "fl_huo")).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(ResUtils.getId(mContext, "fl_huo")).setVisibility(View.GONE);
        }

        if (list.size() > 0) {
            for (String channelName : list) {
                if (channelName.equals("Wechat")) {
                    btn_weixin.setVisibility(View.VISIBLE);
                    // Weight 1 and zero margins let the visible buttons share the spare width of
                    // their row; the params object read here is the one applied last.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_weixin.getLayoutParams();
                    params.weight = 1.0f;
                    params.setMargins(0, 0, 0, 0);
                    fl_weixin.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    fl_weixin.setLayoutParams(params);
                }
                if (channelName.equals("QQ")) {
                    btn_qq.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_qq.getLayoutParams();
                    params.weight = 1.0f;
                    params.setMargins(0, 0, 0, 0);
                    fl_qq.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    fl_qq.setLayoutParams(params);
                }
            }
        }

        btn_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginQQ();
            }
        });

        btn_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWX();
            }
        });

        // Replaces whatever screen was shown before, so only one screen is in the dialog at a
        // time.
        v.removeAllViews();
        v.addView(mView);
    }

    /**
     * 初始化登录界面View
     *
     * @param v 需要改变的全布局当前View
     */
    public void initLoginView(LinearLayout v) {
        // Back presses now return to the screen recorded in _lastActivityType.
        backFlag = 1;
        View mView = inflater.inflate(ResUtils.getLayout(mContext, "k_activity_login_login"), null);
        Utils.hideNavigation(mView);
        // A local that shadows the field of the same name; the field keeps pointing at the
        // cached-account label.
        final EditText _userNameTextView = (EditText) mView.findViewById(R.id.edt_login_username);
        final EditText _passWordTextView = (EditText) mView.findViewById(R.id.edt_login_password);

        //返回按钮
        mView.findViewById(R.id.btn_login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With _lastActivityType 0 neither branch runs, so the back button does nothing.
                if (_lastActivityType == 1) {
                    initMainView(all_Layout);
                } else if (_lastActivityType == 2) {
                    initLandedView(all_Layout);
                }
            }
        });

        //注册按钮
        mView.findViewById(R.id.btn_login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterView registerView = RegisterView.Instance(mContext);
                registerView.is_account_transfer = false;
                registerView.ShowView();
            }
        });

        //修改密码按钮
        mView.findViewById(R.id.btn_login_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeView.Instance(mContext).ShowView();
            }
        });

        //登录按钮
        mView.findViewById(R.id.btn_login_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assumes mContext is an Activity; the keyboard is hidden before the request so
                // the progress dialog is not covered.
                View focus = ((Activity) mContext).getCurrentFocus();
                if (null != focus) {
                    InputMethodManager methodManager =
                            (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    methodManager.hideSoftInputFromWindow(
                            focus.getWindowToken(), 0);
                }
                String password = _passWordTextView.getText().toString();
                String userName = _userNameTextView.getText().toString();
                loginUser(
                        userName,
                        password
                );
            }
        });
        // Inflated views are attached only after all listeners are set.
        v.removeAllViews();
        v.addView(mView);
    }

    /**
     * 已登录用户
     *
     */
    public void initLandedView(LinearLayout v) {
        // Back presses here go to the double-press exit, like on the main screen.
        backFlag = 2;
        View mView = inflater.inflate(ResUtils.getLayout(mContext, "k_activity_login_landed"), null);
        Utils.hideNavigation(mView);
        _userNameTextView =  mView.findViewById(R.id.tv_login_landed_username);
        _userTypeImageView = (ImageView) mView.findViewById(R.id.im_login_landed_usertype);
        _dropdownCheckBox = (ImageView) mView.findViewById(R.id.cb_login_landed_dropdown);

        //账号列表
        _landedUserListView = mView.findViewById(R.id.lv_login_landed_userlist);

        //获取缓存账号，上次登录的账号排在首位，并显示到当前界面
        UserInfo[] userInfos = DataManager.getInstance().query();
        // Moves the account whose openID matches the saved one to index 0 and selects it, so the
        // last account shown is the preselected one.
        if (userInfos != null && userInfos.length > 0) {
            changeArray(userInfos, getOpenId());
            selectUserInfo(userInfos[0]);
        }

        mView.findViewById(R.id.btn_landed_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _lastActivityType = 2;
                initLoginView(all_Layout);
            }
        });

        _fl_weixin = (FrameLayout) mView.findViewById(ResUtils.getId(mContext, "fl_landed_weixin"));
        _fl_qq = (FrameLayout) mView.findViewById(ResUtils.getId(mContext, "fl_landed_qq"));
        _fl_phone = mView.findViewById(R.id.fl_landed_phone);


        _qqLoginbtn =  mView.findViewById(ResUtils.getId(mContext, "btn_landed_qq"));
        _wechatLoginbtn =  mView.findViewById(ResUtils.getId(mContext, "btn_landed_weixin"));
        _phoneLoginbtn = mView.findViewById(R.id.btn_landed_phone);

        // The phone option is always visible on this screen, unlike the QQ and WeChat buttons.
        _phoneLoginbtn.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) _fl_phone.getLayoutParams();
        params.weight = 1.0f;
        params.setMargins(0, 0, 0, 0);
        _fl_phone.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        _fl_phone.setLayoutParams(params);

        //底部第三方登录选项
        List<String> list = new ArrayList<>();
        if (Utils.isQQClientAvailable(mContext)) {
            list.add("QQ");
        }
        if (Utils.isWeixinAvilible(mContext)) {
            list.add("Wechat");
        }
        // Unlike the main screen, this divider is shown even when neither client is installed.
        mView.findViewById(ResUtils.getId(mContext, "fl_huo1")).setVisibility(View.VISIBLE);
        for (String channelName : list) {
            if (channelName.equals("Wechat")) {
                _wechatLoginbtn.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params_weixin = (LinearLayout.LayoutParams) _fl_weixin.getLayoutParams();
                params_weixin.weight = 1.0f;
                params_weixin.setMargins(0, 0, 0, 0);
                _fl_weixin.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                _fl_weixin.setLayoutParams(params_weixin);
            }
            if (channelName.equals("QQ")) {
                _qqLoginbtn.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params_qq = (LinearLayout.LayoutParams) _fl_qq.getLayoutParams();
                params_qq.weight = 1.0f;
                params_qq.setMargins(0, 0, 0, 0);
                _fl_qq.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                _fl_qq.setLayoutParams(params_qq);
            }
        }


        _qqLoginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("点击qq登录-----------------------------------------------------");
                loginQQ();
            }
        });

        _wechatLoginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWX();
            }
        });
        //下拉按钮
        _dropdownCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag of null or 1 means the list is closed; 2 means it is open.
                if (_dropdownCheckBox.getTag() == null || _dropdownCheckBox.getTag().equals(1)) {
                    //获取账号列表
                    UserInfo[] infos = DataManager.getInstance().query();

                    changeArray(infos, getOpenId());

                    // With no cached accounts the tag is left unchanged, so the dropdown stays
                    // closed.
                    if (infos != null && infos.length > 0) {
                        showUsers(infos);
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

        mView.findViewById(R.id.btn_landed_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideUsers();
                // The label's tag is the account set by selectUserInfo; loginLast does nothing if
                // it is null.
                UserInfo info = (UserInfo) _userNameTextView.getTag();
                loginLast(info);
            }
        });
        v.removeAllViews();
        v.addView(mView);
    }


    /**
     * 隐藏账号列表
     */
    private void hideUsers() {
        // Removing the adapter empties the list view. The cached accounts are not changed. The
        // dropdown shows closed again, so its next tap opens the list.
        _landedUserListView.setAdapter(null);
        _dropdownCheckBox.setBackgroundResource(R.drawable.k_ic02);
        _dropdownCheckBox.setTag(1);
    }

    /**
     * 显示账号列表
     *
     * @param userInfos 要显示的账号
     */
    private void showUsers(UserInfo[] userInfos) {

        for (int i = 0; i < userInfos.length; i++) {
            String userName = userInfos[i].userName;
        }

        //设置适配器
        MyAdapter adapter = new MyAdapter(mContext);
        // A new adapter is created on each opening, holding the accounts in the order given, the
        // saved account first.
        adapter.initDataSet(userInfos);
        _landedUserListView.setAdapter(adapter);

    }

    /**
     * 账号列表基础适配器
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Copy of the accounts being listed; initDataSet replaces it and refreshes the list.
         */
        private List<UserInfo> _userList = new ArrayList<UserInfo>();
        private LayoutInflater _inflater;

        public MyAdapter(Context context) {
            _inflater = LayoutInflater.from(context);
        }

        /**
         * Clears first, so a null or empty array leaves an empty list rather than the previous
         * rows.
         */
        public void initDataSet(UserInfo[] infos) {
            _userList.clear();
            if (infos != null && infos.length > 0) {
                for (int i = 0; i < infos.length; i++) {
                    _userList.add(infos[i]);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Picking a row closes the list and makes that account the selected one on the screen.
         */
        public void selectItem(UserInfo info) {
            if (info != null) {
                hideUsers();
                selectUserInfo(info);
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
            // The position doubles as the id, since rows have no stable key of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated and its holder stored in the tag, and
            // reused rows read the holder back.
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

            // Each row rebinds its account to the tags, since a recycled row may show a different
            // account.
            UserInfo info = (UserInfo) getItem(position);
            // getResId also sets the login type; the selected account's type is kept.
            String loginType = DataManager.getInstance().getLoginType();
            holder.userTypeImageView.setImageResource(getResId(info));
            DataManager.getInstance().setLoginType(loginType);
            holder.userNameTextView.setText(info.userName);
            holder.userNameTextView.setTag(info);
            // Listeners are reset on every bind, so a click always acts on the account currently
            // in the row.
            holder.userNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem((UserInfo) v.getTag());
                }
            });

            holder.deleteImageBtn.setTag(info);
            holder.deleteImageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo info = (UserInfo) v.getTag();
                    if (info != null) {
                        ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "delete_success_tips")));
                        // The account is removed from storage, the cache is queried again and the
                        // first remaining account becomes the selection.
                        DataManager.getInstance().delete(info);
                        //获取账号列表
                        UserInfo[] infos = DataManager.getInstance().query();
                        // When the last account is deleted, selectUserInfo(null) switches the
                        // dialog to the main screen.
                        if (infos != null && infos.length > 0) {
                            initDataSet(infos);
                            //修改选中Info
                            selectUserInfo(infos[0]);
                        } else {
                            selectUserInfo(null);
                        }

                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView userNameTextView;
        ImageView userTypeImageView;
        ImageButton deleteImageBtn;
    }

    /**
     * 选中某一个账号列表中的账号
     *
     * @param userInfo 选中的账号，为空时回到主界面
     */
    private void selectUserInfo(UserInfo userInfo) {
        // A null account means nothing is left to select, so the main screen replaces this one.
        if (userInfo != null) {
            _userNameTextView.setTag(userInfo);
            _userNameTextView.setText(userInfo.userName);
            _userTypeImageView.setImageResource(getResId(userInfo));

            // Also makes the account DataManager's current user, so later code sees the selection.
            DataManager.getInstance().userInfo = userInfo;
        } else {
            initMainView(all_Layout);
        }
    }

    /**
     * 获取账号类型
     *
     * @param userInfo 账号
     * @return 账号类型图标的资源id
     */
    private int getResId(UserInfo userInfo) {
        // Channels other than 0, 1 and 2 return 0 and leave the login type unchanged.
        int imgResId = 0;
        // Besides picking the icon, each case sets DataManager's login type; e.g. channel 1 sets
        // "QQ" and returns k_ic_qq.
        switch (userInfo.channel) {
            case 0:
                if (userInfo.isGuest()) {
                    DataManager.getInstance().setLoginType("游客");
                    imgResId = ResUtils.getDrawable(mContext, "k_ic_guest");
                } else {
                    DataManager.getInstance().setLoginType("邮箱");
                    imgResId = ResUtils.getDrawable(mContext, "k_ic_default");
                }
                break;
            case 1:
                DataManager.getInstance().setLoginType("QQ");
                imgResId = ResUtils.getDrawable(mContext, "k_ic_qq");
                break;
            case 2:
                DataManager.getInstance().setLoginType("微信");
                imgResId = ResUtils.getDrawable(mContext, "k_ic_wechat");
                break;
        }
        return imgResId;
    }

    /**
     * Shared by the phone, QQ and WeChat logins; on either outcome it closes the progress dialog
     * those calls open.
     */
    private LoginListener _loginListener = new LoginListener() {
        @Override
        public void onLoginFailure(ErrorInfo error) {
            ContextUtils.cancelProgressDialog(mContext);
            ContextUtils.showToast(mContext, error.getMessage());
            LogUtils.e(error.getMessage());
            if (UIManager.getInstance().getLoginListener() != null) {
                UIManager.getInstance().getLoginListener().onLoginFailure(error);
            }
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            // Saved before anything else, so the next cached-account screen puts this account
            // first.
            writOpenId(userInfo.openID);

            ContextUtils.cancelProgressDialog(mContext);
            ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "login_success_tips")));
            if (UIManager.getInstance().getLoginListener() != null) {
                UIManager.getInstance().getLoginListener().onLoginSuccess(userInfo);
            }

            // The dialog is removed only if still showing, so a late callback after it closed does
            // not remove it again.
            if (mDialog.isShowing()) {
                DialogManager.removeDialog();
            }
        }
    };

    /**
     * Chooses between a fresh login and a server check by comparing the current time in seconds
     * with the account's timestamp.
     */
    private void loginLast(UserInfo user) {
        if (user != null) {
            // Seconds since the epoch, cut to int to match the unit used by user.timestamp.
            int currentTime = (int) (System.currentTimeMillis() / 1000);//当前时间
            Log.i("xyz--login", "currentTime: " + currentTime + "    lastTime" + user.timestamp);
            // Example: timestamp 1000 and current time 1001 gives a fresh login through the
            // account's channel; a current time of 1000 or less sends the account to checkLogin.
            if (currentTime > user.timestamp) {
                if (user.channel == 0 && user.deviceID.equals("")) {
                    loginUser(user.userName, user.passWord);
                }
                if (user.channel == 1) {
                    loginQQ();
                }
                if (user.channel == 2) {
                    loginWX();
                }
            } else {
                // The server check has its own fallback to a fresh login if it fails.
                checkLogin(user);
            }
        }
    }

    /**
     * Static, so it is shared by all uses; true only during the 2000 ms after a first back press.
     */
    private static Boolean isExit = false;

    /**
     * 连续两次点击退出程序
     */
    private void exitBy2Click() {
        // First press: shows the hint and starts a one-shot timer that clears the flag after 2000
        // ms.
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
            // A second press within that window closes the dialog and asks GameAPI to exit.
            DialogManager.removeDialog();
            //回调退出
            GameAPI.getInstance().exit(null);
        }


    }

    /**
     * commit writes synchronously, so the openID is stored before the success callback goes on.
     */
    void writOpenId(String openID) {
        //获取SharedPreferences对象
        SharedPreferences sp = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        //存入数据
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("OpenId", openID);
        //提交修改
        editor.commit();
    }

    /**
     * Reads the openID saved by the last successful login from the same "data" file and "OpenId"
     * key.
     */
    String getOpenId() {
        //获得SharedPreferences对象
        SharedPreferences sp = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        return sp.getString("OpenId", "");

    }

    /**
     * Swaps the first account whose openID equals openId with the one at index 0, in place; e.g.
     * [A, B, C] with C's openID becomes [C, B, A].
     */
    void changeArray(UserInfo[] userInfos, String openId) {
        boolean flag = false;
        int index = 0;
        UserInfo info = null;
        for (int i = 0; i <= userInfos.length - 1; i++) {
            if (userInfos[i].openID.equals(openId)) {
                flag = true;
                info = userInfos[i];
                index = i;
                break;
            }
        }

        // With no match the array keeps its order.
        if (flag) {  //包含
            userInfos[index] = userInfos[0];
            userInfos[0] = info;
        }

    }


    /**
     * Opens the progress dialog before handing off, since _loginListener closes it on either
     * outcome.
     */
    private void loginQQ() {
        LogUtils.i("进入qq登录-----------------------------");
        ContextUtils.showProgressDialog(mContext, mContext.getString(ResUtils.getString(mContext, "logining_tips")));
        LogUtils.i("到达第二部-----------------------------");
        ThirdAPI.getInstance().loginQQ(_loginListener);
    }

    /**
     * Same flow as loginQQ, but through the WeChat login.
     */
    private void loginWX() {
        ContextUtils.showProgressDialog(mContext, mContext.getString(ResUtils.getString(mContext, "logining_tips")));
        ThirdAPI.getInstance().loginWX(_loginListener);
    }

    /**
     * Asks the server whether the cached account's login is still valid; on failure it falls back
     * to the same fresh login loginLast would choose.
     */
    private void checkLogin(UserInfo userInfo) {
        ContextUtils.showProgressDialog(mContext, mContext.getString(ResUtils.getString(mContext, "logining_tips")));
        RequestAPI.getInstance().checkLogin(userInfo, new LoginListener() {
            @Override
            public void onLoginFailure(ErrorInfo error) {
                // The fallback logins open their own progress dialog and report through
                // _loginListener.
                if (userInfo.channel == 0 && userInfo.deviceID.equals("")) {
                    loginUser(userInfo.userName, userInfo.passWord);
                } else if (userInfo.channel == 1) {
                    loginQQ();
                } else if (userInfo.channel == 2) {
                    loginWX();
                }
                else {
                    ContextUtils.cancelProgressDialog(mContext);
                    ContextUtils.showToast(mContext, error.getMessage());
                    LogUtils.e(error.getMessage());
                }
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo2) {
                //保存openid
                writOpenId(userInfo2.openID);

                // Matches _loginListener's success path, after the openID has been saved.
                ContextUtils.cancelProgressDialog(mContext);
                ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "login_success_tips")));
                if (UIManager.getInstance().getLoginListener() != null) {
                    UIManager.getInstance().getLoginListener().onLoginSuccess(userInfo2);
                }

                if (mDialog.isShowing()) {
                    DialogManager.removeDialog();
                }
            }
        });
    }

    /**
     * Checks the inputs locally and only sends the request when both are non-empty.
     */
    private void loginUser(String userName, String passWord) {
        // The type is set even when validation fails and no request is sent.
        DataManager.getInstance().setLoginType("邮箱");
        // A missing username is reported first; the password is checked only when a username
        // exists.
        if (Utils.isNullOrEmpty(userName)) {
            ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "username_null_tips")));
        } else {
            if (Utils.isNullOrEmpty(passWord)) {
                ContextUtils.showToast(mContext, mContext.getString(ResUtils.getString(mContext, "password_null_tips")));
            } else {
                ContextUtils.showProgressDialog(mContext, mContext.getString(ResUtils.getString(mContext, "logining_tips")));
                RequestAPI.getInstance().loginUser(userName, passWord, _loginListener);
            }
        }
    }

}
