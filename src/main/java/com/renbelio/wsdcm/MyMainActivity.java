/*
 * Unity host activity that connects the ad controllers to the game. onCreate stores a static
 * instance and starts HD123AdManager. It then creates banner, interstitial, reward and native
 * controllers, preloads all but the banner and adds an exit button. The public show, hide and
 * readiness methods are the entry points, and banner and native ads are kept apart by hiding one
 * before showing the other. Both the Back key and the exit button finish the activity.
 */
package com.renbelio.wsdcm;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.renbelio.htsdk.HD123AdManager;
import com.renbelio.htsdk.HD123Listener;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

public class MyMainActivity extends UnityPlayerActivity implements HD123Listener  {

	public static MyMainActivity Instance;
	private BannerCtrl mBannerAd;
	private InterstitialImageCtrl mInterstitialImgAd;
	private RewardVideoCtrl mRewardVideoAd;
	protected Handler handler = new Handler(Looper.getMainLooper());

	private static String TAG="MyMainActivity";

	private NativeCtrl nativeCtrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and initAD, because initAD is passed this static.
        // gotoWifiSetting also depends on it.
        Instance = this;
        super.onCreate(savedInstanceState);
        System.out.println("MyMainActivity1.onCreate...");

        HD123AdManager.getInstance().initAD("YOUR_HD123_APP_KEY", MyMainActivity.Instance,"oppo",this);

        appLog("game_start",null);
        initAds();
        initExitUI();
    }

    private void initExitUI()
    {
        View rootView = LayoutInflater.from(MyMainActivity.this).inflate(R.layout.image_display, null);
        FrameLayout.LayoutParams rootViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Places the exit button at the top centre, over the game view.
        rootViewParams.gravity = Gravity.TOP |Gravity.CENTER_HORIZONTAL ;
        Button bt = rootView.findViewById(R.id.button_exit);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitGame();
            }
        });

        addContentView(rootView, rootViewParams);
    }

	public void initAds()
	{
		// Banner and native views are laid over the Unity view. The banner is not preloaded; it
		// loads only when shown.
		mBannerAd = new BannerCtrl(MyMainActivity.this, mUnityPlayer);
		mInterstitialImgAd = new InterstitialImageCtrl(MyMainActivity.this);
		mRewardVideoAd = new RewardVideoCtrl(MyMainActivity.this);
		nativeCtrl = new NativeCtrl(MyMainActivity.this, mUnityPlayer);
		mInterstitialImgAd.loadAd();
		mRewardVideoAd.loadAd();
		nativeCtrl.loadAd();
	}



	public void appLog(String eventName, HashMap<String, Object> param)
	{
		System.out.println("MyMainActivity1.appLog.name = "+ eventName);
	}


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 如果返回键按下
            exitGame();
            // super.onKeyDown is skipped for Back, so only exitGame handles it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitGame()
	{
		finish();
    }


    public void showNative()
	{
		appLog("show_native",null);
		// isReadyAd also starts a native load when nothing is ready, so an early call may show
		// nothing while the banner stays up.
		if (nativeCtrl.isReadyAd()) {
			hiddenBanner();
		nativeCtrl.showNativeAd();
		}
    }

	public void hiddenNative()
	{
		// Only hides when the native ad is showing.
		if(nativeCtrl.isShowing())
		{
			nativeCtrl.hiddenNativeAd();
		}
	}

	public void showBanner()
	{
		appLog("show_banner",null);
		// Hidden first so that banner and native never appear together.
		hiddenNative();
		mBannerAd.showBanner();
	}

	public void hiddenBanner()
	{
		mBannerAd.hiddenBanner();
	}

	public boolean isRewardReady()
	{
		return mRewardVideoAd.isReadyAd();
	}

	public void showReward()
	{
		mRewardVideoAd.showAd();
	}

	public boolean isInterstitialReady()
	{
		return mInterstitialImgAd.isReadyAd();
	}

	public void showInterstitialAd()
	{
		appLog("show_interstitial",null);


		// The manager decides whether to show, given the current readiness. Readiness is checked
		// again because the first isReadyAd may only have started a load.
		if (HD123AdManager.getInstance().showInter(isInterstitialReady())) {
			if( mInterstitialImgAd.isReadyAd() )
			{
				mInterstitialImgAd.showAd();
			}
		}
	}


	/**
	 * Static so that it can be called without the instance. The value comes straight from
	 * HD123AdManager.
	 */
	public static int networkCheckSec()
	{
		return HD123AdManager.getInstance().getNonetwork();
	}

	public static void gotoWifiSetting()
	{
		Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);

		// Uses the static instance, so onCreate must have run first.
		MyMainActivity.Instance.startActivity(intent);
	}

	public void showImageInterAd()
	{
		appLog("showImageInterAd",null);
		// Skips the HD123AdManager check that showInterstitialAd applies.
		if(mInterstitialImgAd.isReadyAd() ) {
			mInterstitialImgAd.showAd();
		}
	}

	public void showMoreGame()
	{
	}

	public int getInterAdSec()
	{
		// Fixed at 20 whatever the configuration.
		return 20;
	}


	@Override
	public void onAdConfigSuc() {
		Log.d(TAG, "onAdConfigSuc" );
	}

	@Override
	public void onAdConfigFail() {

	}
}
