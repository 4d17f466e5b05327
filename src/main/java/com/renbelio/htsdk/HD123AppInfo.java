/*
 * Parses app settings from a JSON object, turning version, isupgrade and is_display_ad from
 * strings into numbers. A missing key or a non-numeric value stops the reads, leaving later fields
 * at their defaults, and the error is only logged.
 */
package com.renbelio.htsdk;

import android.util.Log;

import org.json.JSONObject;

public class HD123AppInfo {
    public HD123AppInfo(JSONObject jsonObject){
        try {
            name = jsonObject.getString("name");
            packageName = jsonObject.getString("package");
            appid = jsonObject.getString("appid");

            fangxiang = jsonObject.getString("fangxiang");
            platform = jsonObject.getString("platform");
            versionCode = Integer.parseInt(jsonObject.getString("version"));
            // Any positive value means true: "1" gives true, while "0" or "-1" gives false.
            isupgrade = Integer.parseInt(jsonObject.getString("isupgrade")) > 0;
            is_display_ad = Integer.parseInt(jsonObject.getString("is_display_ad"));

        }catch (Exception e){
            Log.d(HD123AdManager.TAG, e.getLocalizedMessage());
        }

    }

    /**
     * False when is_display_ad is 0 or negative, including when parsing stopped before it was
     * read.
     */
    public boolean canShowAd(){
        return is_display_ad > 0;
    }

    // key value
    public String name;
    public int versionCode;
    public boolean isupgrade;
    public String appid;
    public String fangxiang;
    public String platform;
    public String packageName;
    public int is_display_ad;
}
