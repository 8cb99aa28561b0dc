/*
 * Runs the whole login flow in one activity by swapping four layouts with setContentView: a main
 * screen, a quick guest screen, an account and password form, and a landed screen for accounts
 * already stored by DataManager. Every login path ends in the shared _loginListener: QQ, WeChat
 * and Weibo through ThirdAPI, guest or password through RequestAPI, or a stored account. That
 * listener closes the progress dialog, notifies UIManager's listener, stores the account and
 * finishes the activity. The field _lastActivityType records which screen the form or quick screen
 * was opened from, so the back key and the form's back button return there. Each layout swap
 * inflates new views, so the view fields are looked up again and their click handlers attached
 * again every time a screen is built.
 */
package com.syverel.manysdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class LoginActivity extends BaseActivity {

    /**
     * Shared by every instance because it is static; it stays true for two seconds after a first
     * back press on the main screen, and a second press in that window asks to exit.
     */
    private static Boolean isExit = false;
    /**
     * Holds the form's username field or the landed screen's name label, whichever layout was
     * built last. On the landed screen its tag carries the selected UserInfo, which the login
     * button reads.
     */
    private TextView _userNameTextView;
    private TextView _passWordTextView;
    private ImageView _dropdownCheckBox;
    private ImageView _userTypeImageView;
    private ListView _landedUserListView;

    /**
     * These frames and buttons are fetched again by whichever of the main or landed screens is
     * built, so they point at views of the current layout only.
     */
    private FrameLayout _fl_qq;
    private FrameLayout _fl_weibo;
    private FrameLayout _fl_weixin;
    private FrameLayout _fl_phone;
    private Button _qqLoginbtn;
    private Button _wechatLoginbtn;
    private Button _sinaweiboLoginbtn;
    private Button _phoneLoginbtn;

    /**
     * 0 means the main screen, or the landed screen when onCreate opened it. 1 means the form or
     * quick screen was reached from the main screen, and 2 means the form was reached from the
     * landed screen. Both the back key and the form's back button switch on this value.
     */
    private int _lastActivityType = 0;

    /**
     * Chooses the first screen: with no stored account (queryCount of 0 or less) the main screen,
     * otherwise the landed screen listing stored accounts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("又是一次新的登录");
        if (DataManager.getInstance().queryCount() <= 0) {
            initMainView();
        } else {
            initLandedView();
        }
    }

    /**
     * Builds the main screen and resets _lastActivityType to 0, so a back press here goes to the
     * double-press exit. Both of its buttons set the type to 1 before switching, which lets back
     * on the next screen return here.
     */
    private void initMainView() {
        _lastActivityType = 0;
        setContentView(ResUtils.getLayout(this, "k_activity_login_main"));
        findViewById(ResUtils.getId(this, "btn_main_login")).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                _lastActivityType = 1;
                initLoginView();
            }
        });
        findViewById(ResUtils.getId(this, "btn_main_quick")).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                _lastActivityType = 1;
                initQuickView();
            }
        });

        // The frames are fetched so their layout weights can be changed; the three buttons get
        // their click handlers below.
        _fl_weibo = (FrameLayout)findViewById(ResUtils.getId(this, "fl_main_weibo"));
        _fl_weixin = (FrameLayout)findViewById(ResUtils.getId(this, "fl_main_weixin"));
        _fl_qq = (FrameLayout)findViewById(ResUtils.getId(this, "fl_main_qq"));
        _qqLoginbtn = (Button) findViewById(ResUtils.getId(this, "btn_main_qq"));
        _sinaweiboLoginbtn = (Button) findViewById(ResUtils.getId(this, "btn_main_weibo"));
        _wechatLoginbtn = (Button) findViewById(ResUtils.getId(this, "btn_main_weixin"));


        List<String> list = new ArrayList<>();
        if (list.size() > 0) {
            for (String key : list) {
                if (key.equals("SinaWeibo")) {
                    _sinaweiboLoginbtn.setVisibility(View.VISIBLE);
                    findViewById(ResUtils.getId(this, "fl_huo")).setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) _fl_weibo.getLayoutParams();
                    p.weight = 1;
                    p.setMargins(0, 0, 0, 0);
                    _fl_weibo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    _fl_weibo.setLayoutParams(p);
                }
                if (key.equals("Wechat")) {
                    _wechatLoginbtn.setVisibility(View.VISIBLE);
                    findViewById(ResUtils.getId(this, "fl_huo")).setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) _fl_weixin.getLayoutParams();
                    p.weight = 1;
                    p.setMargins(0, 0, 0, 0);
                    _fl_weixin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    _fl_weixin.setLayoutParams(p);
                }
                if (key.equals("QQ")) {
                    _qqLoginbtn.setVisibility(View.VISIBLE);
                    findViewById(ResUtils.getId(this, "fl_huo")).setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) _fl_qq.getLayoutParams();
                    p.weight = 1;
                    p.setMargins(0, 0, 0, 0);
                    _fl_qq.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    _fl_qq.setLayoutParams(p);

                }
            }
        }
        // Each third-party button shows a progress dialog and hands _loginListener to ThirdAPI;
        // the result arrives only through that listener.
        _qqLoginbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginQQ();
            }
        });
        _sinaweiboLoginbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWB();
            }
        });
        _wechatLoginbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWX();
            }
        });
    }

    /**
     * Guest screen: its back button rebuilds the main screen, which resets the type to 0, and its
     * login button starts a guest login. This method does not set _lastActivityType itself; the
     * main screen's button has already set it to 1.
     */
    private void initQuickView() {
        setContentView(ResUtils.getLayout(this, "k_activity_login_quick"));
        findViewById(ResUtils.getId(this, "btn_quick_back")).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initMainView();
            }
        });
        findViewById(ResUtils.getId(this, "btn_quick_login")).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loginGuest();
            }
        });
    }

    /**
     * Builds the account and password form. Its back button goes to the screen recorded in
     * _lastActivityType and finishes the activity for any other value, so callers set the type
     * before calling this.
     */
    public void initLoginView() {
        setContentView(ResUtils.getLayout(this, "k_activity_login_login"));
        _userNameTextView = (TextView) findViewById(ResUtils.getId(this, "edt_login_username"));
        _passWordTextView = (TextView) findViewById(ResUtils.getId(this, "edt_login_password"));
        findViewById(ResUtils.getId(this, "btn_login_back")).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (_lastActivityType == 1) {
                    initMainView();
                } else if (_lastActivityType == 2) {
                    initLandedView();
                } else {
                    finish();
                }
            }
        });

        // Registration and password change open as separate activities without finishing this one,
        // so returning from them lands back on the form.
        findViewById(ResUtils.getId(this, "btn_login_register")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        findViewById(ResUtils.getId(this, "btn_login_change_password")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ChangeActivity.class));
            }
        });
        findViewById(ResUtils.getId(this, "btn_login_login")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden first, using whichever view has focus; with nothing
                // focused there is no window token to pass, so the step is skipped.
                View focusView = LoginActivity.this.getCurrentFocus();
                if (focusView != null) {
                    InputMethodManager inputManager = (InputMethodManager) LoginActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
                // The raw text is passed on unchanged; loginUser rejects an empty value before any
                // request is made.
                String userName = _userNameTextView.getText().toString();
                String passWord = _passWordTextView.getText().toString();

                loginUser(userName, passWord);
            }
        });
    }

    /**
     * Builds the screen for returning users: it shows the first stored account and offers a
     * phone/password login, third-party buttons and a dropdown of all stored accounts. When the
     * store returns null or an empty array nothing is selected, so the label has no tag and the
     * login button does nothing.
     */
    public void initLandedView() {
        setContentView(ResUtils.getLayout(this, "k_activity_login_landed"));
        _userNameTextView = (TextView) findViewById(ResUtils.getId(this, "tv_login_landed_username"));
        _userTypeImageView = (ImageView) findViewById(ResUtils.getId(this, "im_login_landed_usertype"));
        _dropdownCheckBox = (ImageView) findViewById(ResUtils.getId(this, "cb_login_landed_dropdown"));
        _landedUserListView = (ListView) findViewById(ResUtils.getId(this, "lv_login_landed_userlist"));
        UserInfo[] uCs = DataManager.getInstance().query();
        if (uCs != null && uCs.length > 0) {
            selectUserInfo(uCs[0]);
        }
        // Sets type 2 so the form's back button and the back key return to this landed screen
        // instead of the main one.
        findViewById(ResUtils.getId(this, "btn_landed_phone")).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                _lastActivityType = 2;
                initLoginView();
            }
        });

        _fl_weibo = (FrameLayout) findViewById(ResUtils.getId(this, "fl_landed_weibo"));
        _fl_weixin = (FrameLayout) findViewById(ResUtils.getId(this, "fl_landed_weixin"));
        _fl_qq = (FrameLayout) findViewById(ResUtils.getId(this, "fl_landed_qq"));
        _fl_phone = (FrameLayout) findViewById(ResUtils.getId(this, "fl_landed_phone"));
        _qqLoginbtn = (Button) findViewById(ResUtils.getId(this, "btn_landed_qq"));
        _sinaweiboLoginbtn = (Button) findViewById(ResUtils.getId(this, "btn_landed_weibo"));
        _wechatLoginbtn = (Button) findViewById(ResUtils.getId(this, "btn_landed_weixin"));
        _phoneLoginbtn = (Button) findViewById(ResUtils.getId(this, "btn_landed_phone"));
        // The phone button is always shown here. Its frame gets weight 1 and zero margins so it
        // takes an equal share of its row, and the edited params object is applied last so the
        // change takes effect.
        _phoneLoginbtn.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) _fl_phone.getLayoutParams();
        p.weight = 1;
        p.setMargins(0, 0, 0, 0);
        _fl_phone.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        _fl_phone.setLayoutParams(p);

        List<String> list = new ArrayList<>();
        if (list.size() > 0) {
            for (String key : list) {
                if (key.equals("SinaWeibo")) {
                    _sinaweiboLoginbtn.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) _fl_weibo.getLayoutParams();
                    p1.weight = 1;
                    p1.setMargins(0, 0, 0, 0);
                    _fl_weibo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    _fl_weibo.setLayoutParams(p1);
                }
                if (key.equals("Wechat")) {
                    _wechatLoginbtn.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) _fl_weixin.getLayoutParams();
                    p1.weight = 1;
                    p1.setMargins(0, 0, 0, 0);
                    _fl_weixin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    _fl_weixin.setLayoutParams(p1);
                }
                if (key.equals("QQ")) {
                    _qqLoginbtn.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) _fl_qq.getLayoutParams();
                    p1.weight = 1;
                    p1.setMargins(0, 0, 0, 0);
                    _fl_qq.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    _fl_qq.setLayoutParams(p1);

                }
            }
        }
        _qqLoginbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("点击qq登录-----------------------------------------------------");
                loginQQ();
            }
        });
        _sinaweiboLoginbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("点击微博登录-----------------------------------------------------");
                loginWB();
            }
        });
        _wechatLoginbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWX();
            }
        });

        _dropdownCheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tag 2 means the list is open; no tag or tag 1 opens it
                if (_dropdownCheckBox.getTag() != null && !_dropdownCheckBox.getTag().equals(1)) {
                    // Closing clears the adapter, which empties the list; tag 1 and the k_ic02
                    // icon mark it closed.
                    hideUsers();
                    _dropdownCheckBox.setBackgroundResource(R.drawable.k_ic02);
                    _dropdownCheckBox.setTag(1);
                } else {
                    // Opening queries the store again each time, so deletions made through the
                    // list are reflected. With no stored accounts the tag and icon stay unchanged
                    // and the list stays closed.
                    UserInfo[] uCs = DataManager.getInstance().query();
                    if (uCs != null && uCs.length > 0) {
                        showUsers(uCs);
                        _dropdownCheckBox.setBackgroundResource(R.drawable.k_ic021);
                        _dropdownCheckBox.setTag(2);
                    }
                }
            }
        });
        // The list is closed first, then the account held in the name label's tag is used; only
        // selectUserInfo sets that tag.
        findViewById(ResUtils.getId(this, "btn_landed_login")).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideUsers();
                loginLast((UserInfo) _userNameTextView.getTag());
            }
        });
    }

    /**
     * The progress dialog is shown before the call and stays up until _loginListener closes it on
     * either outcome.
     */
    private void loginQQ() {
        LogUtils.i("进入qq登录-----------------------------");
        ContextUtils.showProgressDialog(LoginActivity.this, getString(ResUtils.getString(LoginActivity.this, "logining_tips")));
        LogUtils.i("到达第二部-----------------------------");
        ThirdAPI.getInstance().loginQQ(_loginListener);
    }

    private void loginWX() {
        ContextUtils.showProgressDialog(LoginActivity.this, getString(ResUtils.getString(LoginActivity.this, "logining_tips")));
        ThirdAPI.getInstance().loginWX(_loginListener);
    }

    private void loginWB() {
        LogUtils.i("进入login微博-----------------------------------------------------");
        ContextUtils.showProgressDialog(LoginActivity.this, getString(ResUtils.getString(LoginActivity.this, "logining_tips")));
        LogUtils.i("转圈的地方-----------------------------------------------------");
        ThirdAPI.getInstance().loginWB(_loginListener);
    }

    /**
     * Guest login sends the guest name from string resources together with the device ID from
     * DataManager.
     */
    private void loginGuest() {
        ContextUtils.showProgressDialog(LoginActivity.this, getString(ResUtils.getString(LoginActivity.this, "logining_tips")));
        RequestAPI.getInstance().loginGuest(getResources().getString(R.string.guest_name), DataManager.getInstance().getDeviceID(), _loginListener);
    }

    /**
     * An empty username or password only shows a toast and returns before the progress dialog
     * appears, so no dialog is left open. For example, an empty username with any password stops
     * at the first check.
     */
    private void loginUser(String userName, String passWord) {
        if (Utils.isNullOrEmpty(userName)) {
            ContextUtils.showToast(LoginActivity.this, getString(ResUtils.getString(LoginActivity.this, "username_null_tips")));
            return;
        }
        if (Utils.isNullOrEmpty(passWord)) {
            ContextUtils.showToast(LoginActivity.this, getString(ResUtils.getString(LoginActivity.this, "password_null_tips")));
            return;
        }
        ContextUtils.showProgressDialog(LoginActivity.this, getString(ResUtils.getString(LoginActivity.this, "logining_tips")));
        RequestAPI.getInstance().loginUser(userName, passWord, _loginListener);
    }

    /**
     * Logs in again with a stored account, and a null account does nothing. The clock is reduced
     * to whole seconds to compare with uC.timestamp, for example 5,500 ms becomes 5. One branch
     * sends the stored name and password through loginUser; the other passes the stored UserInfo
     * straight to the success path without any request.
     */
    private void loginLast(UserInfo uC) {
        if (uC != null) {
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            Log.i("xyz--login", "currentTime: " + currentTime + "    lastTime" + uC.timestamp);
            if (currentTime < uC.timestamp) {
                loginUser(uC.userName, uC.passWord);
            } else {
                _loginListener.onLoginSuccess(uC);
            }
        }
    }

    /**
     * Acts only on the first event of a held back key. On type 0 it runs the double-press exit, on
     * 1 it rebuilds the main screen, and on 2 the landed screen. The method returns false for
     * every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (_lastActivityType == 0) {
                exitBy2Click();
            } else if (_lastActivityType == 1) {
                initMainView();
            } else if (_lastActivityType == 2) {
                initLandedView();
            }
        }
        return false;
    }

    /**
     * A first press sets the static flag, shows a toast and schedules a Timer to clear the flag
     * after 2000 ms. A second press inside that window shows a confirmation dialog, posted through
     * the main looper. The Timer task itself runs on the Timer's own background thread.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, ResUtils.getString(this, "secondclickexit"), Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {

                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            ContextUtils.runOnMainLooper(new Runnable() {

                @Override
                public void run() {
                    new AlertDialog.Builder(LoginActivity.this).setTitle("温馨提示").setMessage("确认要退出反斗联盟吗？").
                            setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming finishes this activity and then calls GameAPI's
                                    // exit with a null argument; cancelling only closes the
                                    // dialog.
                                    finish();
                                    GameAPI.getInstance().exit(null);
                                    Log.i("eee", "退出 success111");
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                }
            });


        }
    }

    /**
     * Shared result handler for every login path. On success it closes the progress dialog, shows
     * a toast and forwards the account to UIManager's listener. It stores the account through
     * DataManager.update only when UIManager has a listener set, and it always finishes the
     * activity.
     */
    private LoginListener _loginListener = new LoginListener() {
        @Override
        public void onLoginSuccess(UserInfo info) {

            ContextUtils.cancelProgressDialog(LoginActivity.this);

            ContextUtils.showToast(LoginActivity.this, getString(ResUtils
                    .getString(LoginActivity.this, "login_success_tips")));

            if (UIManager.getInstance().getLoginListener() != null) {
                UIManager.getInstance().getLoginListener().onLoginSuccess(info);
                DataManager.getInstance().update(info);
            }

            finish();
        }

        @Override
        public void onLoginFailure(ErrorInfo error) {
            ContextUtils.cancelProgressDialog(LoginActivity.this);
            ContextUtils.showToast(LoginActivity.this, error.getMessage());
            LogUtils.e(error.getMessage());

        }
    };


    /**
     * A new adapter is created on every open, filled from the given array and attached. hideUsers
     * detaches it by setting a null adapter, which empties the list view.
     */
    private void showUsers(UserInfo[] uCs) {
        MyAdapter adapter = new MyAdapter(this);
        adapter.initDataSet(uCs);
        _landedUserListView.setAdapter(adapter);
    }

    private void hideUsers() {
        _landedUserListView.setAdapter(null);
    }

    /**
     * Maps the account's channel to an icon: 0 picks the guest or the default icon by isGuest, 1
     * gives QQ, 2 WeChat and 7 Weibo. Any other channel returns 0. For example, channel 2 gives
     * k_ic_wechat.
     */
    private int getResId(UserInfo uc) {
        int imgResId = 0;
        switch (uc.channel) {
            case 0:
                if (uc.isGuest()) {
                    imgResId = ResUtils.getDrawable(this, "k_ic_guest");
                } else {
                    imgResId = ResUtils.getDrawable(this, "k_ic_default");
                }
                break;
            case 1:
                imgResId = ResUtils.getDrawable(this, "k_ic_qq");
                break;
            case 2:
                imgResId = ResUtils.getDrawable(this, "k_ic_wechat");
                break;
            case 7:
                imgResId = ResUtils.getDrawable(this, "k_ic_weibo");
                break;
        }
        return imgResId;
    }

    /**
     * Shows the account in the landed screen's label and icon, keeps it in the label's tag for the
     * login button, and sets it as DataManager's static userInfo. A null account switches to the
     * main screen instead; the delete handler relies on this when the last stored account is
     * removed.
     */
    private void selectUserInfo(UserInfo uc) {
        if (uc != null) {
            _userNameTextView.setTag(uc);
            _userNameTextView.setText(uc.getDisplayName());
            _userTypeImageView.setImageResource(getResId(uc));
            DataManager.getInstance();
            DataManager.userInfo = uc;
        } else {
            initMainView();
        }
    }


    /**
     * Caches the three child views of a list row, so getView can reuse a recycled row without
     * looking them up again.
     */
    private class ViewHolder {
        TextView userNameTextView;
        ImageView userTypeImageView;
        ImageButton deleteImageBtn;
    }

    /**
     * Adapter for the dropdown of stored accounts. It keeps the accounts in its own list, so after
     * a change in DataManager it must be refilled through initDataSet.
     */
    class MyAdapter extends BaseAdapter {

        private List<UserInfo> _userList = new ArrayList<UserInfo>();
        private LayoutInflater _inflater;

        public MyAdapter(Context context) {
            _inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the contents with the given array in order, and null or empty leaves the list
         * empty. notifyDataSetChanged makes the attached list view redraw.
         */
        public void initDataSet(UserInfo[] uCs) {
            _userList.clear();
            if (uCs != null && uCs.length > 0) {
                for (int i = 0; i < uCs.length; i++) {
                    _userList.add(uCs[i]);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Picking a row closes the dropdown and makes that account the selected one; a null tag is
         * ignored.
         */
        public void selectItem(UserInfo uc) {
            if (uc != null) {
                hideUsers();
                selectUserInfo(uc);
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

        /**
         * The row position serves as the item id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no recycled view is offered, storing a new holder in its tag; a
         * recycled row gives its holder back from the tag. Each call then binds the icon, the name
         * and both click handlers to this position's account, so a reused row never keeps the
         * previous account.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = _inflater.inflate(ResUtils.getLayout(LoginActivity.this, "k_layout_options"), parent, false);
                holder = new ViewHolder();
                holder.deleteImageBtn = (ImageButton) convertView
                        .findViewById(ResUtils.getId(LoginActivity.this, "ib_login_list_func"));
                holder.userNameTextView = (TextView) convertView.findViewById(ResUtils
                        .getId(LoginActivity.this, "tv_login_list_item"));
                holder.userTypeImageView = (ImageView) convertView.findViewById(ResUtils
                        .getId(LoginActivity.this, "iv_login_list_type"));
                convertView.setTag(holder);
            }
            if (holder == null) {
                holder = (ViewHolder) convertView.getTag();
            }
            final UserInfo uc = (UserInfo) getItem(position);
            holder.userTypeImageView.setImageResource(getResId(uc));
            holder.userNameTextView.setText(uc.getDisplayName());
            // The click handlers read the account back from the clicked view's tag, which is set
            // here for each bind.
            holder.userNameTextView.setTag(uc);
            holder.userNameTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectItem((UserInfo) v.getTag());
                }
            });
            holder.deleteImageBtn.setTag(uc);
            holder.deleteImageBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deleting removes the account from DataManager, queries the store again,
                    // refills this adapter and selects the first remaining account. When none
                    // remain, selectUserInfo(null) switches to the main screen. The toast is shown
                    // before the delete call.
                    UserInfo uc1 = (UserInfo) v.getTag();
                    if (uc1 != null) {
                        ContextUtils.showToast(LoginActivity.this, getString(ResUtils.getString(LoginActivity.this, "delete_success_tips")));

                        DataManager.getInstance().delete(uc1);
                        UserInfo[] userArr = DataManager.getInstance().query();
                        if (userArr != null && userArr.length > 0) {
                            initDataSet(userArr);
                            selectUserInfo(userArr[0]);
                        } else {
                            selectUserInfo(null);
                        }
                    }
                }
            });
            return convertView;
        }

    }

}
