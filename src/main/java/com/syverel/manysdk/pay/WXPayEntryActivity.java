/*
 * Receives the result that the WeChat app sends back after a payment. The activity builds an
 * IWXAPI from the static WX_APP_ID and hands each incoming intent to it. The API then calls
 * onResp, which forwards pay results to PayManager and closes the activity. WX_APP_ID must be set
 * before the activity starts, and Wechat.pay does this.
 */
package com.syverel.manysdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
    private static final String TAG = "WXPayEntryActivity";

    /**
     * This is static so the pay code can set it before the system creates this activity; it is
     * read through getWXAppID when the API is built.
     */
    public static String WX_APP_ID = "";
    public String getWXAppID(){
        return WX_APP_ID;
    }


    private IWXAPI wxAPI;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        wxAPI = WXAPIFactory.createWXAPI(this,getWXAppID() );
        Log.i(TAG, getWXAppID());

        wxAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent being handled when
        // an existing instance is reused.
        setIntent(intent);
        wxAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req)
    {

    }

    @Override
    public void onResp(BaseResp resp)
    {
        // 5: pay response
        if (resp.getType() == 5) {
            PayManager.getInstance().onWechatPayCallback(resp.errCode);
        }
        Log.i(TAG, "onResp");
        // The activity closes after every response, pay or not, so it never stays on screen.
        finish();
    }
}
