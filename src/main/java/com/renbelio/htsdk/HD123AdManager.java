/*
 * Fetches this app's ad config from the HD123 server and uses it to decide whether any ad may show
 * and which house interstitials to serve. initAD sends a JSON request on a worker thread and hands
 * the parsed results to the main thread. There it writes the shared fields, saves the third-party
 * placement ids through Constants and tells the listener. Until a config has arrived canShowAd is
 * false, so showBanner and showInter refuse. The house interstitial screen reads the current ad
 * through the getters, reports shows and clicks with trackAdByType, and moves on with requestAd.
 */
package com.renbelio.htsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renbelio.wsdcm.Constants;
import com.unity3d.player.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the HD123 server for this app's config, says whether third-party ads may show, and serves
 * the house interstitials that the config lists. Nothing shows until a config allows ads.
 */
public class HD123AdManager {
    static HD123AdManager instance;
    public static String TAG = "HD123AdManager";

    /**
     * One manager per process, created on first use; its fields carry the config between the main
     * activity and the house interstitial screen.
     */
    public static HD123AdManager getInstance() {
        if (instance == null) {
            instance = new HD123AdManager();
        }
        return instance;
    }

    private Activity mActivity;
    private String mAppKey;
    private String mServerUrl;
    private HD123DeviceUuidFactory mDeviceFactory;
    /**
     * Bound to the main looper, so the config results and the listener calls run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private HD123AppInfo mAppInfo;
    private List<HD123AdInfo> mInterAds = new ArrayList<>();
    /**
     * Stays within 0..size-1, because it is only reset to 0 or advanced modulo the list size.
     */
    private int mInterIndex = 0;
    private int mNonetwork = 0;

    /**
     * Sends the config request off the main thread, then answers the listener on the main thread.
     */
    public void initAD(String appKey, Activity activity, String channel, final HD123Listener listener) {
        mActivity = activity;
        mAppKey = appKey;
        mServerUrl = activity.getString(R.string.hd123_server);
        if (mDeviceFactory == null) {
            mDeviceFactory = new HD123DeviceUuidFactory(activity);
        }
        final JSONObject request = new JSONObject();
        // A failing put is only logged, and the request goes out with the fields already added.
        try {
            request.put("appkey", appKey);
            request.put("channel", channel);
            request.put("package", activity.getPackageName());
            request.put("version", mDeviceFactory.getVersionCode(activity));
            request.put("device_id", mDeviceFactory.getDeviceUuid());
            request.put("request_count", mDeviceFactory.getRequestTime());
            request.put("device_info", mDeviceFactory.getDeviceInfo(activity));
        } catch (Exception e) {
            Log.d(TAG, "initAD: " + e);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure here lands in the catch and leaves the previous config in place:
                    // the network, a non-JSON answer, or a missing "app", "ads", "appads" or
                    // "nonetwork" key.
                    final JSONObject config = new JSONObject(send(mServerUrl + "config", request.toString()));
                    final HD123AppInfo appInfo = new HD123AppInfo(config.getJSONObject("app"));
                    final List<HD123AdInfo> interAds = new ArrayList<>();
                    JSONArray ads = config.getJSONArray("ads");
                    for (int i = 0; i < ads.length(); i++) {
                        HD123AdInfo ad = new HD123AdInfo(ads.getJSONObject(i));
                        if ("inter".equals(ad.kind)) {
                            interAds.add(ad);
                        }
                    }
                    // The third-party placement ids, by kind, with the ad SDK's app id.
                    final JSONObject ids = new JSONObject();
                    JSONArray appAds = config.getJSONArray("appads");
                    for (int i = 0; i < appAds.length(); i++) {
                        HD123AppAdInfo appAd = new HD123AppAdInfo(appAds.getJSONObject(i));
                        // Every entry overwrites "appid", so the last entry's app id wins, and a
                        // repeated kind keeps its last adid. Entries of kinds "banner" then
                        // "inter" give {"appid": the second's appid, "banner": the first's adid,
                        // "inter": the second's adid}.
                        ids.put("appid", appAd.appid);
                        ids.put(appAd.kind, appAd.adid);
                    }
                    final int nonetwork = config.getInt("nonetwork");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // All four fields are assigned together on the main thread; the index
                            // restarts at 0 because the new list may be shorter.
                            mAppInfo = appInfo;
                            mInterAds = interAds;
                            mInterIndex = 0;
                            mNonetwork = nonetwork;
                            // Saved before the listener runs, so code reacting to onAdConfigSuc
                            // already finds the server's placement ids.
                            Constants.saveConfig(mActivity, ids);
                            listener.onAdConfigSuc();
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, "initAD failed: " + e);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdConfigFail();
                        }
                    });
                }
            }
        }).start();
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    private boolean canShowAd() {
        return mAppInfo != null && mAppInfo.canShowAd();
    }

    /**
     * Whether the third-party banner may show.
     */
    public boolean showBanner(Activity activity, boolean isShow) {
        return isShow && canShowAd();
    }

    /**
     * Whether the third-party interstitial may show. When it is not ready, the current house
     * interstitial opens instead, if the config has one.
     */
    public boolean showInter(boolean isReady) {
        if (!canShowAd()) {
            return false;
        }
        // Returning isReady unchanged lets the caller show the third-party ad only when it is
        // loaded. With ads allowed, isReady false and two house ads, the house screen opens and
        // false comes back; with no house ads nothing opens.
        if (!isReady && !mInterAds.isEmpty()) {
            mActivity.startActivity(new Intent(mActivity, HD123InteradActivity.class));
        }
        return isReady;
    }

    /**
     * Moves on to the next house interstitial.
     */
    public void requestAd(boolean isInter) {
        if (isInter && !mInterAds.isEmpty()) {
            // Round-robin: with three ads, an index of 2 wraps to 0.
            mInterIndex = (mInterIndex + 1) % mInterAds.size();
        }
    }

    private HD123AdInfo getInterAd() {
        // Throws IndexOutOfBoundsException on an empty list, so the URL getters need a config that
        // lists house interstitials.
        return mInterAds.get(mInterIndex);
    }

    public String getInterImgUrl() {
        return getInterAd().url;
    }

    public String getInterLinkUrl() {
        return getInterAd().link;
    }

    public String getInterApkDownloadUrl() {
        return getInterAd().apk_download_url;
    }

    public int getNonetwork() {
        return mNonetwork;
    }

    /**
     * Reports a show or a click of the current house ad, without waiting for the answer.
     */
    public void trackAdByType(boolean isInter, boolean isClick) {
        if (!isInter || mInterAds.isEmpty()) {
            return;
        }
        HD123AdInfo ad = getInterAd();
        // Built on the calling thread from the ad that is current now, so a later requestAd cannot
        // change which ad is reported. It needs mDeviceFactory, which initAD sets.
        final String url = Uri.parse(mServerUrl + "track").buildUpon()
                .appendQueryParameter("appkey", mAppKey)
                .appendQueryParameter("advertiserid", ad.advertiserid)
                .appendQueryParameter("name", ad.name)
                .appendQueryParameter("type", isClick ? "click" : "show")
                .appendQueryParameter("device_id", mDeviceFactory.getDeviceUuid())
                .build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fire-and-forget: the answer is discarded and a failure is only logged.
                    send(url, null);
                } catch (Exception e) {
                    Log.d(TAG, "trackAdByType failed: " + e);
                }
            }
        }).start();
    }

    /**
     * GETs the url, or POSTs the body as JSON when there is one, and returns the answer.
     */
    private static String send(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        if (body != null) {
            // Enabling output makes HttpURLConnection send a POST; without a body the request
            // stays a GET.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
        }
        // An error status makes this throw, so callers handle it like a network failure.
        InputStream is = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        is.close();
        conn.disconnect();
        // Decoded only after every byte is in, so a multi-byte UTF-8 character split across two
        // 1024-byte reads stays intact.
        return out.toString("UTF-8");
    }
}
