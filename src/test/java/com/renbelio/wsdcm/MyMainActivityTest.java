/*
 * Drives MyMainActivity's ad controls and the MyVibrate plugin under Robolectric. Each result is
 * judged by the log lines that the ad SDK classes and the Unity bridge write, counted with
 * logCount or placed with logIndex. Tests that work with the default placement ids call start;
 * those that need the server's ids or the config gate call startWithConfig. setUp resets the
 * statics and makes sure the HD123Server is up before each test.
 */
package com.renbelio.wsdcm;

import static com.renbelio.wsdcm.TestSupport.logCount;
import static com.renbelio.wsdcm.TestSupport.logIndex;
import static com.renbelio.wsdcm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.hd.myvibrate.MyVibrate;
import com.unity3d.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyMainActivityTest {
    private MyMainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        TestSupport.startServer();
    }

    @Test
    public void appStartsAndPreloadsAds() throws Exception {
        // Checks the start sequence without waiting for the config: each SDK is initialised once,
        // each ad kind is loaded once, and the preloaded interstitial and reward ads already
        // report ready.
        activity = TestSupport.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(MyMainActivity.class.getName(), activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());
        assertSame(activity, MyMainActivity.Instance);
        assertEquals(1, logCount("Tracking", "initWithKeyAndChannelId"));
        assertEquals(1, logCount("ATSDK", "init"));
        assertEquals(1, logCount("ATInterstitial", "load"));
        assertEquals(1, logCount("ATRewardVideoAd", "load"));
        assertEquals(1, logCount("ATNative", "makeAdRequest"));
        assertTrue(activity.isInterstitialReady());
        assertTrue(activity.isRewardReady());
    }

    @Test
    public void bannerShowsAtSixPointFourToOneAndHides() throws Exception {
        activity = TestSupport.startWithConfig();
        activity.showBanner();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup contain = activity.findViewById(R.id.banner_contain);
        assertEquals(1, contain.getChildCount());
        ATBannerView banner = (ATBannerView) contain.getChildAt(0);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, banner.getLayoutParams().width);
        // The height is the width divided by 6.4, truncated: a width of 1080 gives 168.75, so 168.
        assertEquals((int) (width / 6.4f), banner.getLayoutParams().height);
        // The banner loads the placement id saved from the server's config, not the default.
        assertEquals(1, logCount("ATBannerView", "loadAd b_server_banner"));

        activity.hiddenBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, contain.getChildCount());
    }

    @Test
    public void nativeAdShowsRenderedAndHides() throws Exception {
        activity = TestSupport.start();
        activity.showNative();
        shadowOf(Looper.getMainLooper()).idle();
        View container = activity.findViewById(R.id.ad_container_templet);
        assertEquals(View.VISIBLE, container.getVisibility());
        TextView title = container.findViewById(R.id.native_ad_title);
        // Without a config the native ad uses the default placement id, and the rendered title
        // carries it.
        assertEquals("Ad YOUR_NATIVE_POS_ID", title.getText().toString());
        assertEquals("Install", ((TextView) container.findViewById(R.id.native_ad_install_btn)).getText().toString());

        activity.hiddenNative();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());
        // Hiding both hides the container and removes its rendered children.
        assertEquals(0, ((ViewGroup) container).getChildCount());
    }

    @Test
    public void interstitialShowsOnceConfigAllowsIt() throws Exception {
        activity = TestSupport.startWithConfig();
        activity.showInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logCount("ATInterstitial", "show"));
        // The closed ad is replaced by a new load of the server's placement.
        assertEquals(1, logCount("ATInterstitial", "load b_server_inter"));
    }

    @Test
    public void rewardVideoRewardsTheGameAfterOnReward() throws Exception {
        activity = TestSupport.start();
        activity.showReward();
        shadowOf(Looper.getMainLooper()).idle();
        int reward = logIndex("UnitySendMessage Advertise.onAdReward()");
        assertNotEquals(-1, reward);
        // logIndex compares positions in the whole log, so the reward message must come after both
        // the onReward and the close callbacks; -1 would mean it never came.
        assertTrue(logIndex("onReward") < reward);
        assertTrue(logIndex("onRewardedVideoAdClosed") < reward);
    }

    @Test
    public void adAskedForWhileLoadingWaitsForTheNewAd() throws Exception {
        activity = TestSupport.startWithConfig();
        // A separate controller gives a known task queue, which runOneTask steps through one task
        // at a time.
        RewardVideoCtrl reward = new RewardVideoCtrl(activity);
        reward.loadAd();
        reward.showAd();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.runOneTask(); // the first ad starts loading
        looper.runOneTask(); // not ready yet, so it is dropped for a new one
        looper.runOneTask(); // the dropped ad's load answers
        // The dropped ad has answered but its replacement has not, so nothing is ready until idle
        // runs the rest.
        assertFalse(reward.isReady);
        looper.idle();
        assertTrue(reward.isReady);

        InterstitialImageCtrl inter = new InterstitialImageCtrl(activity);
        inter.showAd();
        looper.runOneTask(); // the first ad starts loading, and is dropped for a new one
        looper.runOneTask(); // the dropped ad's load answers
        assertFalse(inter.isReady);
        looper.idle();
        assertTrue(inter.isReady);
    }

    @Test
    public void loadFailuresStopAfterThreeTries() throws Exception {
        // Without a server no config brings a placement id in between.
        TestSupport.stopServer();
        // An empty placement id makes each load fail.
        Constants.INTERSTITIAL_Image_POS_ID = "";
        activity = TestSupport.start();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly three load lines: the failed load is retried until the third try, then it stops.
        assertEquals(3, logCount("ATInterstitial", "load"));
    }

    @Test
    public void backKeyAndExitButtonEndTheGame() throws Exception {
        activity = TestSupport.start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        // A second activity, since the first is already finishing.
        activity = TestSupport.start();
        activity.findViewById(R.id.button_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myVibrateAttachesAnswersAndVibrates() throws Exception {
        activity = TestSupport.start();
        MyVibrate vibrate = MyVibrate.GetInstance("Vibrate");
        shadowOf(Looper.getMainLooper()).idle();
        // GetInstance adds itself as a retained fragment tagged "TestLibrary" once the main looper
        // runs the transaction.
        assertSame(vibrate, activity.getFragmentManager().findFragmentByTag("TestLibrary"));
        assertTrue(vibrate.getRetainInstance());

        vibrate.ShowTest();
        assertEquals(1, logCount("Unity", "UnitySendMessage Vibrate.PluginCallBack(Hello Unity!)"));

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrate.DoVibrator(200);
        // The shadow keeps only the latest duration: 200 ms here, and 300 ms after the
        // two-argument call.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        vibrate.DoVibrator(300, 128);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }
}
