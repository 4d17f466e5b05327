/*
 * Checks HD123AdManager and the house interstitial flow end to end against the HD123Server that
 * setUp starts. newProcess clears singletons and Constants first, so each test begins as a fresh
 * app. Results are read through the listener, the server's printed log, ShadowLog counts and the
 * activities recorded by the shadow Application. Tests that need the config wait for it with
 * startWithConfig. Tests that call initAD themselves wait for the listener with waitFor, which
 * idles the main looper so the posted answer runs.
 */
package com.renbelio.htsdk;

import static com.renbelio.wsdcm.TestSupport.logCount;
import static com.renbelio.wsdcm.TestSupport.serverLog;
import static com.renbelio.wsdcm.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbelio.wsdcm.Constants;
import com.renbelio.wsdcm.MyMainActivity;
import com.renbelio.wsdcm.TestSupport;
import com.unity3d.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class HD123AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MyMainActivity activity;
    /**
     * Null until the listener answers; the callback posted to the main thread sets it.
     */
    private String heard;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        TestSupport.startServer();
    }

    private void initAD() throws Exception {
        // A second initAD beside the one the activity makes; heard records only this call's
        // answer.
        HD123AdManager.getInstance().initAD("key", activity, "test", new HD123Listener() {
            @Override
            public void onAdConfigSuc() {
                heard = "success";
            }

            @Override
            public void onAdConfigFail() {
                heard = "failure";
            }
        });
        waitFor(() -> heard != null);
    }

    @Test
    public void configArrivesWithTheRequestFromTheDevice() throws Exception {
        activity = TestSupport.start();
        initAD();
        assertEquals("success", heard);
        assertEquals(30, MyMainActivity.networkCheckSec());
        // The server's log holds the request body, so these checks look for pieces of the JSON
        // that initAD builds.
        String request = serverLog();
        assertTrue(request.contains("\"appkey\":\"key\""));
        assertTrue(request.contains("\"package\":\"com.renbelio.wsdcm\""));
        assertTrue(request.contains("\"request_count\""));
    }

    @Test
    public void withoutServerTheListenerHearsFailureAndAdsAreVetoed() throws Exception {
        // Stopped before start, so the activity's own config request fails as well.
        TestSupport.stopServer();
        activity = TestSupport.start();
        initAD();
        assertEquals("failure", heard);
        assertEquals(0, MyMainActivity.networkCheckSec());

        activity.showBanner();
        activity.showInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        // With no config canShowAd is false: no banner view is added, the third-party interstitial
        // never logs a show, and no house screen starts.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.banner_contain)).getChildCount());
        assertEquals(0, logCount("ATInterstitial", "show"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void placementIdsAreSavedAndReadBackAtTheNextStart() throws Exception {
        // startWithConfig returns after the activity logs onAdConfigSuc, and saveConfig runs
        // before that listener, so the server's ids are already in Constants.
        activity = TestSupport.startWithConfig();
        assertEquals("b_server_banner", Constants.BANNER_POS_ID);

        TestSupport.newProcess();
        // newProcess restores every public Constants field to the value first seen, so only
        // refreshConfig can bring the saved ids back.
        assertEquals("YOUR_BANNER_POS_ID", Constants.BANNER_POS_ID);
        Constants.refreshConfig(app);
        assertEquals("b_server_banner", Constants.BANNER_POS_ID);
        assertEquals("b_server_reward", Constants.REWARD_VIDEO_POS_ID);
        assertEquals("a_server_app", Constants.APP_ID);
    }

    @Test
    public void houseInterstitialOpensWhenTheThirdPartyIsNotReady() throws Exception {
        activity = TestSupport.startWithConfig();
        // The third-party interstitial shows, then its next loads find no placement.
        Constants.INTERSTITIAL_Image_POS_ID = "";
        activity.showInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logCount("ATInterstitial", "show"));

        // The first show used up the ready ad and its reload found no placement. So showInter gets
        // isReady false and opens the house screen instead of a second third-party show.
        activity.showInterstitialAd();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HD123InteradActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, logCount("ATInterstitial", "show"));
    }

    @Test
    public void interstitialCountsDownThenCloseMovesToTheNextAd() throws Exception {
        activity = TestSupport.startWithConfig();
        // Built without an intent, it shows the current house ad at index 0, which the server
        // lists as house_game_1.
        HD123InteradActivity inter = Robolectric.buildActivity(HD123InteradActivity.class).setup().get();
        View close = inter.findViewById(R.id.imageButtoninterClose);
        TextView countdown = inter.findViewById(R.id.textViewinter);
        assertEquals(View.GONE, close.getVisibility());
        assertEquals("3s", countdown.getText().toString());
        // The show is tracked on a worker thread, so the log is polled rather than read once.
        waitFor(() -> serverLog().contains("name=house_game_1&type=show"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, close.getVisibility());
        // After two seconds the close button is still hidden and the third second reveals it,
        // matching the "3s" countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, countdown.getVisibility());

        close.performClick();
        assertTrue(inter.isFinishing());
        assertEquals(1, logCount("Unity", "UnitySendMessage hutuisdk.closeInterAd()"));
        // Closing moved the index from 0 to 1 through requestAd, so the link is now the second
        // house ad's.
        assertEquals("http://127.0.0.1:8123/house_game_2.html", HD123AdManager.getInstance().getInterLinkUrl());
    }

    @Test
    public void imageTapTracksAClickAndEachDownloadReachesTheInstaller() throws Exception {
        // Mounted storage, the write permission and the install permission together let a tap
        // download the APK instead of opening the link.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        activity = TestSupport.startWithConfig();
        HD123InteradActivity inter = Robolectric.buildActivity(HD123InteradActivity.class).setup().get();
        byte[] apk = Files.readAllBytes(Paths.get("stubs/hd123/house.apk"));

        // Two rounds show that a repeated download still reaches the installer with the full
        // bytes.
        for (int download = 0; download < 2; download++) {
            inter.findViewById(R.id.imageViewinter).performClick();
            Intent[] install = new Intent[1];
            waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals("com.renbelio.wsdcm.fileprovider", install[0].getData().getAuthority());
            File file = new File(app.getCacheDir(), "game_download_installer_apk/" + install[0].getData().getLastPathSegment());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        }
        waitFor(() -> serverLog().contains("name=house_game_1&type=click"));

        // A server that sends no length: the download runs to the end of the stream.
        byte[] longer = new byte[1500];
        Arrays.fill(longer, (byte) 7);
        // Port 0 lets the system pick a free loopback port.
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            // A length of 0 makes the JDK server use chunked encoding, so no Content-Length
            // reaches the client.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(longer);
            exchange.close();
        });
        chunked.start();
        try {
            HD123ApkMgr.getInstance().downloadAPK("http://127.0.0.1:" + chunked.getAddress().getPort() + "/game.apk", inter);
            Intent[] install = new Intent[1];
            waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            File file = new File(app.getCacheDir(), "game_download_installer_apk/" + install[0].getData().getLastPathSegment());
            assertArrayEquals(longer, Files.readAllBytes(file.toPath()));
        } finally {
            // Stops at once, with no grace period for open exchanges.
            chunked.stop(0);
        }
    }

    @Test
    public void imageTapWithoutStoragePermissionOpensTheLink() throws Exception {
        activity = TestSupport.startWithConfig();
        HD123InteradActivity inter = Robolectric.buildActivity(HD123InteradActivity.class).setup().get();
        // No permission is granted in this test, so the tap requests storage from the main
        // activity and also opens the ad's link.
        inter.findViewById(R.id.imageViewinter).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:8123/house_game_1.html", link.getDataString());
    }

    @Test
    public void deviceIdKeepsItsTypeDigitAcrossStartsAndRequestsAreCounted() throws Exception {
        HD123DeviceUuidFactory first = new HD123DeviceUuidFactory(app);
        String id = first.getDeviceUuid();
        // Begins with the digit "1" and round-trips through UUID.fromString, so it is in canonical
        // UUID form.
        assertTrue(id.startsWith("1"));
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(1, first.getRequestTime());
        assertEquals(2, first.getRequestTime());

        TestSupport.newProcess();
        HD123DeviceUuidFactory next = new HD123DeviceUuidFactory(app);
        // newProcess clears the static uuid, yet the id matches, so it survives a restart. The
        // counter goes on at 3, and a third factory at 4, so the count is not held per instance
        // either.
        assertEquals(id, next.getDeviceUuid());
        assertEquals(3, next.getRequestTime());
        assertEquals(4, new HD123DeviceUuidFactory(app).getRequestTime());
    }
}
