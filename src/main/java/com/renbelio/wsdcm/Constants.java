/*
 * Holds ad placement ids in mutable statics that start as placeholders and are overwritten from
 * the "ad_config_id" preferences file. saveConfig writes every key of a JSON object into that file
 * and then calls refreshConfig, which copies eight known keys back into the statics. MyApplication
 * calls refreshConfig at startup, so ids saved in an earlier run apply before any controller
 * loads.
 */
package com.renbelio.wsdcm;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

public class Constants {
    public static String APP_ID = "YOUR_APP_ID";
    public static String SPLASH_POS_ID = "YOUR_SPLASH_POS_ID";
    public static String BANNER_POS_ID = "YOUR_BANNER_POS_ID";
    public static String INTERSTITIAL_Image_POS_ID = "YOUR_INTERSTITIAL_IMAGE_POS_ID";
    public static String INTERSTITIAL_Vedio_POS_ID = "YOUR_INTERSTITIAL_VIDEO_POS_ID";
    public static String NATIVE_Vedio_ID = "YOUR_NATIVE_VIDEO_ID";
    public static String NATIVE_POS_ID = "YOUR_NATIVE_POS_ID";
    public static String REWARD_VIDEO_POS_ID = "YOUR_REWARD_VIDEO_POS_ID";

    /**
     * Stores the placement ids of jData, by kind, and puts them in the statics.
     */
    public static void saveConfig(Context mContext, JSONObject jData) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS_FILE, 0).edit();
        // Every key is stored as a string through optString, including keys refreshConfig never
        // reads. Nested values are stored in their string form.
        Iterator<String> keys = jData.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            editor.putString(key, jData.optString(key));
        }
        // commit writes synchronously, so refreshConfig below reads the new values.
        editor.commit();
        refreshConfig(mContext);
    }

    /**
     * A separate file from the "device_id" file used by HD123DeviceUuidFactory.
     */
    protected  static final String PREFS_FILE = "ad_config_id";
    /**
     * Reads the stored ids into the statics; a static keeps its value where nothing is stored.
     */
    public static void refreshConfig(Context mContext) {
        // Keys must match exactly: appid, splash, banner, inter, inter_video, native_video, native
        // and reward.
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, 0);
        APP_ID = prefs.getString("appid", APP_ID);
        SPLASH_POS_ID = prefs.getString("splash", SPLASH_POS_ID);
        BANNER_POS_ID = prefs.getString("banner", BANNER_POS_ID);
        INTERSTITIAL_Image_POS_ID = prefs.getString("inter", INTERSTITIAL_Image_POS_ID);
        INTERSTITIAL_Vedio_POS_ID = prefs.getString("inter_video", INTERSTITIAL_Vedio_POS_ID);
        NATIVE_Vedio_ID = prefs.getString("native_video", NATIVE_Vedio_ID);
        NATIVE_POS_ID = prefs.getString("native", NATIVE_POS_ID);
        REWARD_VIDEO_POS_ID = prefs.getString("reward", REWARD_VIDEO_POS_ID);
    }

}
