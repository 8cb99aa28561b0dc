/*
 * A package-private contract that joins the activity, pay, ads and share interfaces with channel
 * identity, account, game-event, order recovery and init methods. ChannelBase supplies default
 * behaviour, and ChannelAPI implements the same contract by forwarding to a registered
 * ChannelBase.
 */
package com.syverel.manysdk.channel;

import com.syverel.manysdk.listener.BindListener;
import com.syverel.manysdk.listener.CheckOrderListener;
import com.syverel.manysdk.listener.ExitListener;
import com.syverel.manysdk.listener.InitSdkListener;
import com.syverel.manysdk.listener.LoginListener;
import com.syverel.manysdk.listener.LogoutListener;
import com.syverel.manysdk.listener.VipInfoListener;

import java.util.Map;

interface IChannel extends IActivity, IPay, IAds, IShare {

	int getChannelID();

	String getChannelKey();

	int getPayChannelID();

	int getPayChannelType();

	boolean isLogin();

	boolean isGuestLogin();

	void guest(LoginListener listener);

	void login(LoginListener listener);

	void accountTransfer(LoginListener listener);

	void bind(BindListener listener);

	/**
	 * ChannelBase chooses between guest and login here using the current or last stored user.
	 */
	void silentLogin(LoginListener listener);

	void logout(LogoutListener listener);

	void exit(ExitListener listener);

	void onEnterGame(Map<String, Object> dic);

	void onExitGame(Map<String, Object> dic);

	void sendEmail(String emailAddress, String subject, String emailContent);

	void getVipInfo(VipInfoListener listener);

	void createRole(String roleInfo);

	void enterGame(String roleInfo);

	/**
	 * 找回订单
	 */
	void checkOrderId(CheckOrderListener listener);

	void openCommunity();

	/**
	 * ChannelBase implements this as a no-op.
	 */
	void isSend(boolean isSend);

	void initSDK(InitSdkListener listener);
}
