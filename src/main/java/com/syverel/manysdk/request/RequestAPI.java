/*
 * Singleton front over the SDK's HTTP request classes. Each public method forwards its arguments
 * to one request object. For login, register and bind, it wraps the caller's listener so that a
 * successful response map becomes a UserInfo, which is made DataManager's current user and
 * persisted before the caller is told. Announcements are filtered by end time and saved to
 * DataManager, and ad responses become AdInfo. Order checks update the ActionInfoDao order table
 * and retry on error code 3.
 */
package com.syverel.manysdk.request;

import android.content.Context;
import android.util.Log;

import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.db.ActionInfoDao;
import com.syverel.manysdk.listener.BindListener;
import com.syverel.manysdk.listener.CheckOrderListener;
import com.syverel.manysdk.listener.CheckStatusListener;
import com.syverel.manysdk.listener.GetAdListener;
import com.syverel.manysdk.listener.LoginListener;
import com.syverel.manysdk.listener.LogoutListener;
import com.syverel.manysdk.listener.RegisterListener;
import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.model.AdInfo;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.EventInfo;
import com.syverel.manysdk.model.OrderInfo;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RequestAPI {
    /**
     * Created lazily by getInstance with no locking; the request objects are built once in the
     * private constructor and reused by every call.
     */
    private static RequestAPI _instance = null;

    private TestRequest _testRequest = null;
    private RequestPay _payRequest = null;
    private RequestUser _userRequest = null;
    private RequestVerify _verifyRequest=null;
    private RequestEvent _eventRequest=null;

    private RequestAd _adRequest=null;
    private RequestAnnouncement _announcementRequest = null;
    private RequestGooglePay _requestGooglePay =null;

    public static RequestAPI getInstance() {
        if (_instance == null) {
            _instance = new RequestAPI();
        }
        return _instance;
    }

    private RequestAPI() {
        _testRequest = new TestRequest();
        _payRequest = new RequestPay();
        _userRequest = new RequestUser();
        _verifyRequest=new RequestVerify();
        _eventRequest=new RequestEvent();

        _adRequest=new RequestAd();
        _announcementRequest = new RequestAnnouncement();
        _requestGooglePay = new RequestGooglePay();
    }

    /**
     * 判断本地userinfo是否存在，存在且未过期，直接返回
     * @param account
     * @param pwd
     * @param loginListener
     */
    public void loginUser(final String account, final String pwd, final LoginListener loginListener) {
        // Stored users are checked first. An entry that passes the userName test and whose
        // timestamp, in seconds, is later than now becomes the current user, and the method
        // returns at once with no request and no loginListener call.
        UserInfo[] infos = DataManager.getInstance().query();
        if (infos != null && infos.length != 0) {
            for (UserInfo info : infos) {
                if (info.userName == account && info.timestamp > System.currentTimeMillis() / 1000) {
                    DataManager.getInstance().userInfo = info;
                    return;
                }
            }
        }
        _userRequest.loginUser(account, pwd, new RequestListener() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                UserInfo userInfo = new UserInfo();
                userInfo.loadMap(map);
                // DataManager holds this same object, so the name and password set just after this
                // assignment are visible there too.
                DataManager.getInstance().userInfo = userInfo;
                // userName and passWord come from the arguments so that the stored record can be
                // matched by account in the cached check above; update persists it.
                userInfo.userName = account;
                userInfo.passWord = pwd;
                Log.i("infotest02", userInfo.toString());
                DataManager.getInstance().update(userInfo);
                Log.i("infotest02", DataManager.getInstance().userInfo.toString());
                Log.i("xyz-userinfo", "" + userInfo.timestamp);
                if (loginListener != null) {
                    loginListener.onLoginSuccess(userInfo);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (loginListener != null) {
                    loginListener.onLoginFailure(errorInfo);
                }
            }
        });
    }

    public void checkLogin(final UserInfo userInfo, final LoginListener loginListener) {
        // The server only confirms the given userInfo. The response map is ignored, and the passed
        // object itself becomes the current user.
        _userRequest.checkLogin(userInfo, new RequestListener() {
            @Override
            public void onSuccess(Map<String, Object> map) {

                DataManager.getInstance().userInfo = userInfo;
                if (loginListener != null) {
                    loginListener.onLoginSuccess(userInfo);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (loginListener != null) {
                    loginListener.onLoginFailure(errorInfo);
                }
            }
        });
    }

    public void loginGuest(final String guest_name, final String userId, final LoginListener loginListener) {
        // An empty userId fails immediately with a null ErrorInfo and sends no request; a null
        // userId does not match this test and is sent.
        if ("".equals(userId)){
            loginListener.onLoginFailure(null);
        }else {
            _userRequest.loginGuest(userId, new RequestListener() {
                @Override
                public void onSuccess(Map<String, Object> map) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.loadMap(map);
                    // Only userId goes to the server; guest_name is attached locally as the user
                    // name.
                    userInfo.userName = guest_name;
                    DataManager.getInstance().userInfo = userInfo;
                    DataManager.getInstance().update(userInfo);
                    Log.i("guest", userInfo.openToken);
                    if (loginListener != null) {
                        loginListener.onLoginSuccess(userInfo);
                    }
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    if (loginListener != null) {
                        loginListener.onLoginFailure(errorInfo);
                    }
                }
            });
        }
    }



    public void loginThird(final String account,final String thirdId, final String thirdToken, final String thirdExtra, final int channel, final LoginListener loginListener) {
        _userRequest.loginThird(thirdId,thirdToken,thirdExtra,channel,new RequestListener() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                UserInfo userInfo = new UserInfo();
                userInfo.loadMap(map);
                // An empty account keeps whatever user name loadMap read from the response;
                // account must not be null, because equals is called on it.
                if (!account.equals("")) {
                    userInfo.userName = account;
                }
                // channel is set from the argument after loadMap, so it takes precedence over any
                // channel value in the response.
                userInfo.channel=channel;
                DataManager.getInstance().userInfo = userInfo;
                DataManager.getInstance().update(userInfo);
                if (loginListener != null) {
                    loginListener.onLoginSuccess(userInfo);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (loginListener != null) {
                    loginListener.onLoginFailure(errorInfo);
                }
            }
        });
    }

public void logout(final LogoutListener logoutListener) {
    _userRequest.logout(new RequestListener() {
        @Override
        public void onSuccess(Map<String, Object> map) {
            if (logoutListener != null) {
                logoutListener.onLogoutSuccess();
            }
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            if (logoutListener != null) {
                logoutListener.onLogoutFailure(errorInfo);
            }
        }
    });
}

    public void registerUser(final String account, final String passWord,String verifyCode, final RegisterListener registerListener) {
        _userRequest.registerUser(account, passWord, verifyCode,new RequestListener() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                // All the user handling sits inside this null check, so with a null
                // registerListener a successful registration is neither made current nor
                // persisted.
                if (registerListener != null) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.loadMap(map);
                    userInfo.userName = account;
                    DataManager.getInstance().userInfo = userInfo;
                    DataManager.getInstance().update(userInfo);
                    registerListener.onRegisterSuccess(userInfo);
                }

            }
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (registerListener != null) {
                    registerListener.onRegisterFailure(errorInfo);
                }
            }
        });
    }


    public void sendVerify(String str,RequestListener requestListener){
        _verifyRequest.sendVerify(str,requestListener);
    }

    public void createOrder(PayInfo payInfo, RequestListener listener) {
        Log.i("Req3","创建订单之前"+payInfo.callbackURL);
        _payRequest.createOrder(payInfo, listener);
    }

    public void changePassword(String oldPassword, String newPassword, String currentPassword, RequestListener changePasswordListener) {
        _userRequest.changePassword(oldPassword, newPassword, currentPassword,changePasswordListener);
    }

    public void changeUserInfo(String userName, String userNick, String userPhone, RequestListener changeUserInfoListener) {
        _userRequest.changeUserInfo(userName, userNick, userPhone,changeUserInfoListener);
    }

    public void trackEvent(EventInfo eventInfo,RequestListener eventListener){
        _eventRequest.trackEvent(eventInfo,eventListener);
    }

    public void bind(String bindType, String account, String verifyCode, RequestListener bindListener) {
        _userRequest.bind(bindType, account, verifyCode,bindListener);
    }

    public void bindThird(final String account, String thirdId, String thirdToken, String thirdExtra, final int channel, final BindListener bindListener) {
        // Unlike loginThird, account always overwrites the user name here, even when it is empty.
        _userRequest.bindThird(account,thirdId,thirdToken,thirdExtra,channel,new RequestListener() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                UserInfo userInfo = new UserInfo();
                userInfo.loadMap(map);
                userInfo.userName = account;
                userInfo.channel=channel;
                DataManager.getInstance().userInfo = userInfo;
                DataManager.getInstance().update(userInfo);
                if (bindListener != null) {
                    bindListener.onBindSuccess(userInfo);
                    System.out.println("successtester");
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (bindListener != null) {
                    bindListener.onBindFailure(errorInfo);
                    System.out.println("falsetester");
                }
            }
        });
    }

    public void requestAd( final GetAdListener getAdListener){
        LogUtils.i("开始请求广告");
        // The response map is converted by AdInfo.Json2Object before the caller sees it.
        _adRequest.requestAd(new RequestListener() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                LogUtils.i("调用监听器的成功");
                AdInfo adInfo = new AdInfo();
                adInfo.Json2Object(map);
                if (getAdListener != null){
                    getAdListener.onSuccess(adInfo);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.i("调用监听器的失败");
                if (getAdListener != null) {
                    getAdListener.onFailure(errorInfo);
                }
            }
        });
    }

    public void requestAnnouncement(String channel){
        LogUtils.i("开始请求公告");
        // Nothing is reported to a caller. On success the announcements that are still running are
        // handed to DataManager, and a failure is only logged.
        _announcementRequest.requestAnnouncement(channel, new RequestListener() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                LogUtils.i("调用监听器的成功");
                // data must be a list of maps. A null list throws inside the outer try and is
                // swallowed, which leaves newList empty.
                List<Map> list =(List<Map>) map.get("data");
                List<Map<String, Object>> newList = new ArrayList<>();
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    for (Map m : list) {
                        try {
                            // end_time is parsed as yyyy-MM-dd HH:mm:ss. Now is formatted and
                            // re-parsed in the same pattern, so both drop milliseconds. An
                            // announcement ending at the current second gives diff 0 and is kept,
                            // while one that ended a second ago gives -1000 and is dropped. A
                            // missing end_time becomes the text null, fails to parse and is
                            // skipped.
                            Date date = simpleDateFormat.parse(String.valueOf(m.get("end_time")));
                            Date now = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
                            long diff = date.getTime() - now.getTime();
                            if (diff >= 0) {
                                newList.add(m);
                            }
                        } catch (ParseException e) {
                            // 结束时间读不懂的公告跳过
                        }
                    }
                }
               catch (Exception e){
                   // 转换失败
               }
               // A size is never negative, so updateAnnouncement runs every time a response
               // arrives, even with an empty list.
               if (newList.size() >= 0) {
                   DataManager.getInstance().updateAnnouncement(newList);
               }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.i("调用监听器的失败");

            }
        });
    }

    public void checkGooglePay(String id,String productId,String purchaseToken,RequestListener googleListener){
        _requestGooglePay.requestGooglePay(id,productId,purchaseToken,googleListener);
    }

    // Checks the pay and game status of an order; error "3" is retried up to three times an order
    private int count = 0;
    /**
     * Sends one check for orderId. The listener then decides from the response what happens to the
     * local order record in ActionInfoDao and which callbacks fire.
     */
    public  void checkOrderID(final Context context, final String orderId , final CheckOrderListener checkOrderListener, final CheckStatusListener checkStatusListener){
        RequestListener listener =new RequestListener() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                // Any response resets the retry counter and tells checkStatusListener that the
                // check has finished, before the order is examined.
                count = 0;
                checkStatusListener.onSuccess();
                String productid = (String) map.get("product_id");
                String order_Id = (String) map.get("order_id");
                // pay_status and game_status must be Integers in the map; a missing value throws
                // when it is unboxed.
                int pay_status = (Integer) map.get("pay_status");
                int game_status = (Integer) map.get("game_status");
                // With pay_status 1 the local record is always removed. The caller gets an
                // OrderInfo to act on only when game_status is not 1.
                if(pay_status == 1){
                    if(game_status == 1){
                        //if game status is 1,delete the order_id
                        ActionInfoDao.getInstance(context).delete(order_Id);
                    }else {         //paystatus ==1,gamestatus!=1;
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.setOrder_id(order_Id);
                        orderInfo.setProduct_id(productid);
                        checkOrderListener.onCheckSuccess(orderInfo);
                        ActionInfoDao.getInstance(context).delete(order_Id);//delete
                    }

                }else {           //paystatus!=1;
                    checkOrderListener.onCheckFailure(new ErrorInfo("-1","未支付"));//支付未成功

                    // find must return the stored creation time in seconds as a numeric string;
                    // null or non-numeric text makes parseLong throw.
                    long create_time = Long.parseLong(ActionInfoDao.getInstance(context).find(order_Id));
                    long present_time = System.currentTimeMillis()/1000;
                    System.out.println(create_time + "tester");

                    long delta = present_time - create_time;//现在时间与创建订单之间的时间差
                    // For example, an unpaid order created 172801 seconds ago exceeds 172800 and
                    // is deleted, while one at exactly 172800 is kept for a later check.
                    long big = 3600 * 24 * 2;//两天
                    if(delta > big){
                        ActionInfoDao.getInstance(context).delete(order_Id);// more than two days ,delete the order_id
                    }

                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                //if errorinfo is 3
                if(errorInfo.getError().equals("3") && count < 3){
                    count++;
                    checkOrderID(context,orderId,checkOrderListener,checkStatusListener);//重新请求一次
                }else {
                    count = 0;
                    // Both listeners hear the end: checkOrderListener gets the error, and
                    // checkStatusListener reports completion just as it does on success.
                    checkOrderListener.onCheckFailure(errorInfo);
                    checkStatusListener.onSuccess();
                }

            }
        };
        _payRequest.checkOrderId(orderId,listener);
    }

    /**
     * Test1 to Test5 each forward to the matching TestRequest GET with the caller's listener.
     */
    public void Test1(RequestListener listener) {
        _testRequest.TestGet1(listener);
    }

    public void Test2(RequestListener listener) {
        _testRequest.TestGet2(listener);
    }

    public void Test3(RequestListener listener) {
        _testRequest.TestGet3(listener);
    }

    public void Test4(RequestListener listener) {
        _testRequest.TestGet4(listener);
    }
    public void Test5(RequestListener listener) {
        _testRequest.TestGet5(listener);
    }
}
