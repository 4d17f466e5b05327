/*
 * Prepares the process at startup. It loads saved ad ids into Constants, then initialises the
 * Reyun tracking SDK with an app key and channel. Last, it initialises the anythink ad SDK with
 * network debug logging and an integration check.
 */
package com.renbelio.wsdcm;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.anythink.core.api.ATSDK;
import com.reyun.tracking.sdk.Tracking;

public class MyApplication extends Application  {
    private static final String TAG = "MyApplication";

    public void onSuccess(String message) {
    }

    public void onFailure(String error, int statusCode) {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        System.out.println("MyApplication.onCreate..");
        // Runs before any activity, so controllers created later read the saved placement ids
        // rather than the placeholders.
        Constants.refreshConfig(this);

        Tracking.setDebugMode(true);
        /**
         * 在游戏开始的时候调用Init, 带上你注册的appKey和channelId 两个参数。
         */
        String channel = "bytedance";
        Tracking.initWithKeyAndChannelId(this, "YOUR_REYUN_APP_KEY", channel);

        ATSDK.setNetworkLogDebug(true);
        Log.i(TAG, "TopOn SDK version: " + ATSDK.getSDKVersionName());
        ATSDK.integrationChecking(getApplicationContext());
        // Initialised only after the debug flag and integration check are set, using the
        // application context so no activity is held.
        ATSDK.init(getApplicationContext(), "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
