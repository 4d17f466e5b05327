/*
 * loadAd posts a main-looper task that fails on an empty placement id, or adds a text view and
 * reports loaded then shown; a listener must be set before that task runs.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the ad SDK's banner view: a loaded banner shows its placement id, and destroy
 * drops a load that has not answered yet.
 */
public class ATBannerView extends FrameLayout {
    private static final String TAG = "ATBannerView";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String placementId;
    private ATBannerExListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onBannerFailed(new AdError("3001", "placement id is empty"));
                    return;
                }
                TextView text = new TextView(getContext());
                text.setText(placementId);
                setBackgroundColor(0xFFFFE082);
                addView(text);
                listener.onBannerLoaded();
                listener.onBannerShow(new ATAdInfo(placementId));
            }
        });
    }

    public void destroy() {
        Log.i(TAG, "destroy " + placementId);
        handler.removeCallbacksAndMessages(null);
    }
}
