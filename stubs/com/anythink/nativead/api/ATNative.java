/*
 * The main-looper task of makeAdRequest fails on an empty placement id or stores a NativeAd before
 * onNativeAdLoaded; getNativeAd gives null after the first take, and setLocalExtra only logs.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.AdError;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.Map;

/**
 * Stand-in for the ad SDK's native loader: a request answers later on the main looper, and a
 * loaded ad is handed out once.
 */
public class ATNative {
    private static final String TAG = "ATNative";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        Log.i(TAG, "setLocalExtra " + localExtra);
    }

    public void makeAdRequest() {
        Log.i(TAG, "makeAdRequest " + placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onNativeAdLoadFail(new AdError("3001", "placement id is empty"));
                } else {
                    nativeAd = new NativeAd(new CustomNativeAd(placementId));
                    listener.onNativeAdLoaded();
                }
            }
        });
    }

    public NativeAd getNativeAd() {
        NativeAd ad = nativeAd;
        nativeAd = null;
        return ad;
    }
}
