package com.renbelio.wsdcm;

import android.content.Context;

import org.json.JSONObject;

/**
 * Placement IDs read by the ad controllers when they create ad objects. They are mutable statics,
 * so a change affects only later loads.
 */
public class Constants {
    public static String APP_ID = "YOUR_APP_ID";
    public static String SPLASH_POS_ID = "YOUR_SPLASH_POS_ID";
    public static String BANNER_POS_ID = "YOUR_BANNER_POS_ID";
    public static String INTERSTITIAL_Image_POS_ID = "YOUR_INTERSTITIAL_IMAGE_POS_ID";
    public static String INTERSTITIAL_Vedio_POS_ID = "YOUR_INTERSTITIAL_VIDEO_POS_ID";
    public static String NATIVE_Vedio_ID = "YOUR_NATIVE_VIDEO_ID";
    public static String NATIVE_POS_ID = "YOUR_NATIVE_POS_ID";
    public static String REWARD_VIDEO_POS_ID = "YOUR_REWARD_VIDEO_POS_ID";

    public static void saveConfig(Context mContext, JSONObject jData) {

    }

    protected  static final String PREFS_FILE = "ad_config_id";
    public static void refreshConfig(Context mContext) {
    }

}
