/*
 * Application subclass that hands itself to BsdkInterface when it is created and holds the SDK
 * start-up steps in initGameAPI.
 */
package com.syverel;

import android.app.Application;

import com.syverel.manysdk.api.GameAPI;
import com.syverel.manysdk.channel.DefaultChannel;

/**
 * The game's application. The SDK starts only when the game asks for it through
 * BsdkInterface.initThreeSDK, which calls initGameAPI.
 */
public class BITApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate runs before the application is passed on.
        BsdkInterface.InitApplication(this);
    }

    /**
     * Registers the SDK's own channel, then starts the SDK for the application.
     */
    public void initGameAPI() {
        // The channel is registered before GameAPI.onCreate, so onCreate runs with this channel
        // already set.
        GameAPI.getInstance().initChannel(new DefaultChannel());
        GameAPI.getInstance().onCreate(this);
    }
}
