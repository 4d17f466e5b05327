/*
 * Places a wrap-content banner container over the activity's content and shows or removes an
 * ATBannerView inside it on the main thread. showBanner creates a view only when none exists and
 * HD123AdManager allows it, then loads it directly. hiddenBanner removes and destroys that view,
 * so the two calls can alternate any number of times. The listener callbacks and loadAd do nothing
 * here.
 */
package com.renbelio.wsdcm;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.renbelio.htsdk.HD123AdManager;
import com.unity3d.player.R;

public class BannerCtrl extends AdBaseCtrl implements ATBannerExListener {
    private static final String TAG = "BannerCtrl";
    private ViewGroup mFrameLayout;
    private ATBannerView mBannerView;

    public BannerCtrl(Activity act, ViewGroup container) {
        this.activity = act;

        // Inflates the banner layout and adds it on top of the activity content. The banner view
        // is later placed in its banner_contain child.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.activity_layout_banner, null);
        FrameLayout.LayoutParams rootViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        activity.addContentView(rootView, rootViewParams);

        mFrameLayout = rootView.findViewById(R.id.banner_contain);

    }

    public void showBanner()
    {
        Log.d(TAG,"showBanner");
        // Checked here and again inside the post. Two posts queued before the first one runs would
        // otherwise each add a view.
        if(mBannerView != null) return;
        Log.d(TAG,"showBanner1");

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mBannerView != null) return;
                // When the manager refuses, nothing is created and a later call can try again.
                if( !HD123AdManager.getInstance().showBanner(activity, true))
                {
                    Log.d(TAG,"showBanner2");
                    return;
                }
                Log.d(TAG,"showBanner.Constants.BANNER_POS_ID" + Constants.BANNER_POS_ID);

                mBannerView =new ATBannerView(activity);
                mBannerView.setPlacementId(Constants.BANNER_POS_ID);
                mBannerView.setBannerAdListener(BannerCtrl.this);

                int w = activity.getResources().getDisplayMetrics().widthPixels;
                // Height keeps a 6.4 : 1 ratio to the screen width. For example, 1080 px gives
                // 1080 / 6.4 = 168.75, truncated to 168.
                int h = (int)(w / 6.4f);

                mBannerView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                mFrameLayout.addView(mBannerView);

                mBannerView.loadAd();
            }
        });

    }

    public void hiddenBanner()
    {
        // Posted to the same handler, so it runs after any showBanner post queued earlier. Nulling
        // the field lets the next showBanner build a fresh view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mBannerView != null)
                {
                    mFrameLayout.removeView(mBannerView);
                    mBannerView.destroy();
                    mBannerView = null;
                }
            }
        });

    }



    @Override
    public void loadAd() {

    }

    @Override
    public void onDeeplinkCallback(boolean b, ATAdInfo atAdInfo, boolean b1) {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailed(AdError adError) {

    }

    @Override
    public void onBannerClicked(ATAdInfo atAdInfo) {

    }

    @Override
    public void onBannerShow(ATAdInfo atAdInfo) {

    }

    @Override
    public void onBannerClose(ATAdInfo atAdInfo) {

    }

    @Override
    public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

    }

    @Override
    public void onBannerAutoRefreshFail(AdError adError) {

    }

}
