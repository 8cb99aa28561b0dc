/*
 * Single entry point through which a game calls the SDK. Most methods forward unchanged to the
 * ChannelAPI, DataManager, ComponentManager, Statistics or RequestAPI singletons, and most
 * lifecycle methods pass each event to ChannelAPI and then to ComponentManager. Both onCreate
 * overloads also ask the server for ad settings. The settings are kept in memory fields and in
 * SharedPreferences, and getAdsConfigType and getTapAdsConfigType read them from memory first and
 * from storage otherwise.
 */
package com.syverel.manysdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.syverel.manysdk.channel.ChannelAPI;
import com.syverel.manysdk.channel.ChannelBase;
import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.component.ComponentManager;
import com.syverel.manysdk.component.IComponentAds;
import com.syverel.manysdk.listener.AdsListener;
import com.syverel.manysdk.listener.BindListener;
import com.syverel.manysdk.listener.CheckOrderListener;
import com.syverel.manysdk.listener.ExitListener;
import com.syverel.manysdk.listener.InitSdkListener;
import com.syverel.manysdk.listener.LoginListener;
import com.syverel.manysdk.listener.LogoutListener;
import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.listener.ShareListener;
import com.syverel.manysdk.listener.VipInfoListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.EventInfo;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.model.ShareInfo;
import com.syverel.manysdk.request.RequestAPI;
import com.syverel.manysdk.statistics.Statistics;
import com.syverel.manysdk.ui.UIManager;
import com.syverel.manysdk.utils.LogUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameAPI {
	public static final int ORIENTATION_UNDEFINED = 0;
	public static final int ORIENTATION_PORTRAIT = 1;
	public static final int ORIENTATION_LANDSCAPE = 2;
	
	/**
	 * Created by the first getInstance call and kept in this static field afterwards.
	 */
	private static GameAPI _instance = null;

	public static GameAPI getInstance(){
		if (_instance == null){
			_instance = new GameAPI();
			
		}
		return _instance;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private GameAPI(){
	}

	/**
	 * Passes the channel to ChannelAPI.registerChannel; this class keeps no reference to it.
	 */
	public void initChannel(ChannelBase channel){
		ChannelAPI.getInstance().registerChannel(channel);
	}
	

	/**
	 * Returns the same value as getDeviceID, because both read DataManager's device ID.
	 */
	public String getUUID(){
		return DataManager.getInstance().getDeviceID();
	}

	public String getDeviceID(){
		return DataManager.getInstance().getDeviceID();
	}

	public String getIPAddress()
	{
		return DataManager.getInstance().getIpAddress();
	}

	public String getPhoneNumber()
	{
		return DataManager.getInstance().getPhoneNumber();
	}

	public String getCarrierType()
	{
		return DataManager.getInstance().getCarrierType();
	}

	public String getPhoneInfo()
	{
		return DataManager.getInstance().getPhoneInfo();
	}

	/**
	 * Static, unlike most members, so it can be called without getInstance.
	 */
	public static boolean isSupportPay(){
		return ChannelAPI.getInstance().isSupportPay();
	}
	public static boolean  isSupportShare(){
		return ChannelAPI.getInstance().isSupportShare();
	}


	/**
	 * 登录
	 */
	public void login(LoginListener listener){
		ChannelAPI.getInstance().login(listener);
	}
	public String getLoginType()
	{
		return DataManager.getInstance().getLoginType();
	}
	public void accountTransfer(LoginListener listener){
		ChannelAPI.getInstance().accountTransfer(listener);
	}

	public void Bind(BindListener listener){
		ChannelAPI.getInstance().bind(listener);
	}

	public void guest(LoginListener listener)
	{
		ChannelAPI.getInstance().guest(listener);
	}
	public void sendEmail(String email, String title, String content){
		ChannelAPI.getInstance().sendEmail(email, title, content);
	}


	/**
	 * create role
	 */
	public void createRole(String userID) {
		ChannelAPI.getInstance().createRole(userID);
	}

	/**
	 * role enter game
	 */
	public void enterGame(String userID) {
		ChannelAPI.getInstance().enterGame(userID);
	}

	/**
	 * 登出
	 * @param listener
	 */
	public void logout(LogoutListener listener){
		ChannelAPI.getInstance().logout(listener);
	}

	/**
	 * 退出
	 * @param listener
	 */
	public void exit(ExitListener listener){
		ChannelAPI.getInstance().exit(listener);
	}

	public boolean isGuestLogin()
	{
		return ChannelAPI.getInstance().isGuestLogin();
	}
	public void setQuickLoginInfo(String info){
		// Null or empty info is dropped here and never reaches ChannelAPI.
		if (info!= null && info.length() > 0) {
			ChannelAPI.getInstance().setQuickLoginInfo(info);
		}
	}

	/**
	 * 更新游戏公告
	 * @param announcement
	 */
	public void updateAnnouncement(String announcement){
		ChannelAPI.getInstance().updateAnnouncement(announcement);
	}

	/**
	 * 获取游戏公告
	 * @return  List<Map<String, Object>>
	 */
	public List<Map<String, Object>> getAnnouncement(){
		return ChannelAPI.getInstance().getAnnouncement();
	}


	/**
	 * 支付
	 * @param payInfo
	 * @param payListener
	 */
	public void pay(PayInfo payInfo, PayListener payListener) {
		// Reads payInfo.callbackURL for the log before forwarding, so payInfo must be non-null.
		Log.i("Req1", "创建订单之前" + payInfo.callbackURL);
		ChannelAPI.getInstance().pay(payInfo, payListener);
	}
	/* 查询订单 */
	public void checkOrderId(CheckOrderListener checkOrderIdListener) {
		ChannelAPI.getInstance().checkOrderId(checkOrderIdListener);
	}

	public void payPGC(PayInfo payInfo, PayListener payListener){
		ChannelAPI.getInstance().payPGC(payInfo, payListener);
	}
	public void getVipLevel(VipInfoListener vipInfoListener){
		ChannelAPI.getInstance().getVipInfo(vipInfoListener);
	}
	/**
	 * 是否发送数据
	 * @param isSend
	 */
	public void isSend(boolean isSend){
		ChannelAPI.getInstance().isSend(isSend);
	}

	/**
	 * 分享
	 * @param shareType
	 * @param shareInfo
	 * @param shareListener
	 */
	public void share(String shareType, ShareInfo shareInfo, ShareListener shareListener){
		// Only logs the share component from ComponentManager; the share itself goes through
		// ChannelAPI.
		LogUtils.i("分享组建现在有吗"+ComponentManager.getInstance().getShareComponent());
		ChannelAPI.getInstance().share(shareType,shareInfo,shareListener);
	}

	/**
	 * 静默登录
	 * @param listener
	 */
	public void silentLogin(LoginListener listener){
		ChannelAPI.getInstance().silentLogin(listener);
	}

	/**
	 * Custom events go to Statistics rather than ChannelAPI.
	 */
	public void statistic(EventInfo eventInfo){
		Statistics.getInstance().customEvent(eventInfo);
	}




	/**
	 * adsType must be non-null. When ComponentManager has an ads component, type "shared" is shown
	 * by UIManager.showAd and every other type goes to the component together with architecture.
	 * With no component, only an error is logged and adsListener is never called.
	 */
	public void playAds(String  adsType ,String  architecture, AdsListener adsListener){
		IComponentAds adsImpl = ComponentManager.getInstance().getAdsComponent();
		LogUtils.i("广告组件是"+adsImpl);
		if (adsImpl != null) {
			 if (adsType.equals("shared")){
			 	UIManager.getInstance().showAd(adsListener);
			}else {
				adsImpl.playAds(adsType , architecture , adsListener );
			}
		} else{
			LogUtils.e("no ads component!");

		}
	}

	/**
	 * 游戏内事件
	 * @param data
	 */
	public void onEnterGame(Map<String, Object> data){
		ChannelAPI.getInstance().onEnterGame(data);
	}

	public void onExitGame(Map<String, Object> data){
		ChannelAPI.getInstance().onExitGame(data);
	}

	/**
	 * 生命周期onCreate
	 * @param app Application app Activity
	 */
	public void onCreate(Application app) {
		// DataManager is set up before ChannelAPI and ComponentManager, and the ad-settings
		// request after them reads the main activity and application from DataManager.
		DataManager.getInstance().onCreate(app);
		ChannelAPI.getInstance().onCreate(app);
		ComponentManager.getInstance().onCreate(app);
		requestServerPostAdsParam();
	}

	/**
	 * Same order for an activity; the ad-settings request goes out only when DataManager holds
	 * both an application and a main activity.
	 */
	public void onCreate(Activity act) {
		DataManager.getInstance().onCreate(act);
		ChannelAPI.getInstance().onCreate(act);
		ComponentManager.getInstance().onCreate(act);

		requestServerPostAdsParam();
	}

	/**
	 * Each of these lifecycle events goes to ChannelAPI first and to ComponentManager second.
	 */
	public void onDestroy(){
		ChannelAPI.getInstance().onDestroy();
		ComponentManager.getInstance().onDestroy();
	}

	public void onPause(){
		ChannelAPI.getInstance().onPause();
		ComponentManager.getInstance().onPause();
	}

	public void onResume(){
		ChannelAPI.getInstance().onResume();
		ComponentManager.getInstance().onResume();
	}

	public void onRestart(){
		ChannelAPI.getInstance().onRestart();
		ComponentManager.getInstance().onRestart();
	}

	public void onStart(){
		ChannelAPI.getInstance().onStart();
		ComponentManager.getInstance().onStart();
	}

	public void onStop(){
		ChannelAPI.getInstance().onStop();
		ComponentManager.getInstance().onStop();
	}

	public void onWindowFocusChanged(boolean hasFocus){
		ChannelAPI.getInstance().onWindowFocusChanged(hasFocus);
		ComponentManager.getInstance().onWindowFocusChanged(hasFocus);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("dbg","GameAPI");

		ChannelAPI.getInstance().onActivityResult(requestCode, resultCode, data);
		ComponentManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent){
		ChannelAPI.getInstance().onNewIntent(intent);
		ComponentManager.getInstance().onNewIntent(intent);
	}

	/**
	 * Back presses go only to ComponentManager.
	 */
	public void onBackPressed(){
		ComponentManager.getInstance().onBackPressed();
	}

	/**
	 * Test1 to Test4 each pass the listener to the RequestAPI method of the same name.
	 */
	public void Test1(RequestListener listener){
		RequestAPI.getInstance().Test1(listener);
	}

	public void Test2(RequestListener listener){
		RequestAPI.getInstance().Test2(listener);
	}

	public void Test3(RequestListener listener){
		RequestAPI.getInstance().Test3(listener);
	}

	public void Test4(RequestListener listener){
		RequestAPI.getInstance().Test4(listener);
	}

	public void openCommunity(){
		 ChannelAPI.getInstance().openCommunity();
	}

	public void initSDK(InitSdkListener listener){
		ChannelAPI.getInstance().initSDK(listener);
	}
	/**
	 * In-memory copies of the server ad settings, set by the request callback and preferred by the
	 * two getters over stored values; empty until a response arrives in this process.
	 */
	private String andriod_ads_platform_type = "";
	private String tap_channel_ads_type = "";
	/**
	 * Returns without sending anything unless DataManager has both a main activity and an
	 * application, since the callback writes through the main activity's SharedPreferences.
	 */
	private void requestServerPostAdsParam() {
		if (DataManager.getInstance().getMainActivity() == null || DataManager.getInstance().getApplication() == null) {
			return;
		}
		RequestListener listener = new RequestListener() {
			@Override
			public void onFailure(ErrorInfo reason) {
				Log.i("com.syverel.bit","Fuck request Failure");
			}

			@Override
			public void onSuccess(Map<String, Object> data) {
				try {

					// Expects data["data"] to be a JSON array of objects with string "key" and
					// "value". For example, [{"key":"TapChannelAds","value":"x"}] stores "x" under
					// AdsConfig in AdsConfigFileForTap and in tap_channel_ads_type. Other keys are
					// logged and skipped, and a missing entry or malformed JSON ends in the catch,
					// keeping any entries already saved.
					JSONArray jsonArray = new JSONArray(data.get("data").toString());
					for (int i=0;i < jsonArray.length();i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String key = jsonObject.getString("key");
						String value = jsonObject.getString("value");
						Log.i("com.syverel.bit","Fuck request Success:" + key+"|"+value);
						if (key.equals("AndriodAdsPlatform")) {
							Log.i("com.syverel.bit","Fuck " + "保存数据" + value);
							SharedPreferences sharedPref = DataManager.getInstance().getMainActivity().getSharedPreferences("AdsConfigFile",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPref.edit();
							// commit writes synchronously, so the value is stored before the
							// memory field is set.
							editor.putString("AdsConfig", value);
							editor.commit();
							andriod_ads_platform_type = value;
						} else if (key.equals("TapChannelAds")) {
							Log.i("com.syverel.bit","Fuck "+ "保存数据" + value);
							SharedPreferences sharedPref = DataManager.getInstance().getMainActivity().getSharedPreferences("AdsConfigFileForTap",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPref.edit();
							editor.putString("AdsConfig", value);
							editor.commit();
							tap_channel_ads_type = value;
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		};

		// Sends the request; all results are handled by the listener above.
		RequestAPI.getInstance().Test5(listener);
	}

	/**
	 * Returns the in-memory AndriodAdsPlatform value when set, otherwise the value saved in
	 * AdsConfigFile, or "" if none was ever saved. The fallback needs DataManager's main activity.
	 */
	public String getAdsConfigType(){

		if(andriod_ads_platform_type != null && andriod_ads_platform_type != "") {
			Log.i("com.syverel.bit","Fuck getAdsConfigType 提前" + andriod_ads_platform_type);
			return andriod_ads_platform_type;
		}else {
			String AdsType = "";

			SharedPreferences sharedPref = DataManager.getInstance().getMainActivity().getSharedPreferences("AdsConfigFile", Context.MODE_PRIVATE);
			AdsType = sharedPref.getString("AdsConfig", "");
			Log.i("com.syverel.bit", "Fuck getAdsConfigType" + AdsType);
			return AdsType;
		}
	}

	/**
	 * Same lookup for the TapChannelAds value, using AdsConfigFileForTap.
	 */
	public String getTapAdsConfigType(){
		if(tap_channel_ads_type != null && tap_channel_ads_type != "") {
			Log.i("com.syverel.bit","Fuck AdsConfigFileForTap 提前" + tap_channel_ads_type);
			return tap_channel_ads_type;
		}else {
			String AdsType = "";

			SharedPreferences sharedPref = DataManager.getInstance().getMainActivity().getSharedPreferences("AdsConfigFileForTap", Context.MODE_PRIVATE);
			AdsType = sharedPref.getString("AdsConfig", "");
			Log.i("com.syverel.bit", "Fuck AdsConfigFileForTap" + AdsType);
			return AdsType;
		}
	}


}
