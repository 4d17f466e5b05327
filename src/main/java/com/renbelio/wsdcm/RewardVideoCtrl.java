/*
 * Loads and shows rewarded video ads through the AnyThink SDK, keeping at most one ATRewardVideoAd
 * instance. loadAd builds an instance only when none exists. Failure, play-failure and close
 * callbacks drop the instance so the next load builds a fresh one. Failures retry until
 * requestFailCount reaches requestFailMaxCount. onReward only sets a flag, and the reward is sent
 * to Unity when the ad closes.
 */
package com.renbelio.wsdcm;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.unity3d.player.UnityPlayer;

/** 激励视频广告
 */
public class RewardVideoCtrl extends AdBaseCtrl implements ATRewardVideoListener {

    private final static String TAG = "RewardVideoCtrl";
    ATRewardVideoAd mRewardVideoAd;



    /**
     * Set by onReward and read on close, so the reward message goes out once, after the video is
     * dismissed.
     */
    boolean isReward = false;



    public RewardVideoCtrl(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示广告
     */
    public void showAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // On the fallback path the instance is dropped, and stops calling back, so loadAd
                // builds a new one, with the failure count reset.
                if (isReadyAd() && mRewardVideoAd != null) {
                    isReady = false;
                    mRewardVideoAd.show(activity);
                } else {
                    requestFailCount = 0;
                    if (mRewardVideoAd != null) {
                        mRewardVideoAd.setAdListener(null);
                    }
                    mRewardVideoAd = null;
                    loadAd();
                }
            }
        });
    }

    /**
     * 加载广告
     */
    @Override
    public void loadAd() {
        // isReady is cleared at once, before the posted work runs, so isReadyAd reports false
        // while a load is pending.
        isReady = false;
        Log.d(TAG, "loadVideo");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An existing instance, whether loading or loaded, is kept rather than replaced.
                if (mRewardVideoAd != null) {
                    return;
                }
                mRewardVideoAd = new ATRewardVideoAd(activity, Constants.REWARD_VIDEO_POS_ID);
                mRewardVideoAd.setAdListener(RewardVideoCtrl.this);
                mRewardVideoAd.load();
            }
        });
    }


    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d(TAG, "onRewardedVideoAdLoaded");
        isReady = true;
    }

    @Override
    public void onRewardedVideoAdFailed(AdError adError) {
        Log.d(TAG, "onRewardedVideoAdFailed。adError = " + adError.toString());
        // Dropping the instance lets the retry in loadAd build a new one. For example, if
        // requestFailMaxCount is 3, the first two failures each retry and the third stops.
        mRewardVideoAd = null;

        requestFailCount++;
        if(requestFailCount< requestFailMaxCount) {
            loadAd();
        }
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
        isReady = false;
        Log.d(TAG, "onRewardedVideoAdPlayStart");
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
        Log.d(TAG, "onRewardedVideoAdPlayEnd");
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
        Log.d(TAG, "onRewardedVideoAdPlayFailed");
        mRewardVideoAd = null;
        requestFailCount++;
        if(requestFailCount< requestFailMaxCount) {
            // A failed play retries after 3000 ms, under the same failure limit as a failed load.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            },3000);
        }
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo entity) {
        Log.d(TAG, "onRewardedVideoAdClosed");

        if(isReward) {
            isReward = false;
            // Sends the onAdReward message to the Unity object named Advertise with an empty
            // argument.
            UnityPlayer.UnitySendMessage("Advertise", "onAdReward", "");
        }
        mRewardVideoAd = null;

        // A completed show resets the failure count and preloads the next ad after 3000 ms.
        requestFailCount = 0;
        isReady = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onRewardedVideoAdClosed.2");
                loadAd();
            }
        }, 3000);
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
        Log.d(TAG, "onRewardedVideoAdPlayClicked");
    }

    @Override
    public void onReward(ATAdInfo entity) {
        Log.d(TAG, "onReward");
        isReward = true;
    }
}
