/*
 * Keeps at most one ATInterstitial for the image interstitial placement and shows it on request.
 * Load success sets isReady. Load failures retry until three in a row have failed. Closing the ad,
 * or a video error, clears the object and loads the next one.
 */
package com.renbelio.wsdcm;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

public class InterstitialImageCtrl extends AdBaseCtrl implements ATInterstitialListener {
	private static final String TAG = "InterstitialActivity";
	private ATInterstitial mInterstitialAd;

	public InterstitialImageCtrl( Activity act) {

		this.activity = act;
	}

	@Override
	public void loadAd() {
		// Blocks a second load while one object exists, so callers null the field first to force a
		// fresh load.
		if(mInterstitialAd != null ) return;
		mInterstitialAd = new ATInterstitial(activity, Constants.INTERSTITIAL_Image_POS_ID);
		mInterstitialAd.setAdListener(this);
		mInterstitialAd.load();
	}

	public void showAd()
	{
		// Reset so that a show request restores the full three load attempts.
		requestFailCount = 0;
		handler.post(new Runnable() {
			@Override
			public void run() {

				if (isReadyAd()) {

					if( mInterstitialAd != null )
					{
						// The flag is cleared before show and the field nulled after it, so the
						// next load builds a new object.
						isReady = false;

						mInterstitialAd.show(activity);
						mInterstitialAd = null;
					}else {
						mInterstitialAd = null;
						loadAd();
					}
				}else
				{
					if (mInterstitialAd != null) {
						// Detached so that callbacks from the discarded object no longer change
						// this controller's state.
						mInterstitialAd.setAdListener(null);
					}
					mInterstitialAd = null;
					loadAd();
				}
			}
		});
	}

	@Override
	public void onInterstitialAdLoaded() {
		isReady = true;
	}

	@Override
	public void onInterstitialAdLoadFail(AdError adError) {
		requestFailCount++;
		mInterstitialAd = null;
		// Trace: counts 1 and 2 retry, while 3 stops until showAd, a close or a video error resets
		// the count.
		if(requestFailCount < requestFailMaxCount)
		{
			loadAd();
		}
	}

	@Override
	public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

	}

	@Override
	public void onInterstitialAdShow(ATAdInfo atAdInfo) {

		isReady = false;
	}

	@Override
	public void onInterstitialAdClose(ATAdInfo atAdInfo) {

		requestFailCount = 0;
		mInterstitialAd = null;
		loadAd();
	}

	@Override
	public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

	}

	@Override
	public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

	}

	@Override
	public void onInterstitialAdVideoError(AdError adError) {
		requestFailCount = 0;
		mInterstitialAd = null;
		loadAd();
	}




}
