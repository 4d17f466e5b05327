/*
 * Parses one ad entry from a JSON object into public fields, reading each value as a string,
 * converting refresh_duration to an int and logging advertiserid and refresh_duration.
 */
package com.renbelio.htsdk;

import android.util.Log;

import org.json.JSONObject;

public class HD123AdInfo{
    public HD123AdInfo(JSONObject jsonObject){
        // A missing key or a non-numeric refresh_duration ends the reads at that point: later
        // fields stay null or 0, and the error is only logged, never thrown.
        try {
            name = jsonObject.getString("name");
            kind = jsonObject.getString("kind");
            platform = jsonObject.getString("platform");
            fangxiang = jsonObject.getString("fangxiang");
            link = jsonObject.getString("link");
            url = jsonObject.getString("url");
            apk_download_url = jsonObject.getString("apk_download_url");
            advertiserid = jsonObject.getString("advertiserid");
            // For example "30" gives 30, while "" or "30s" throws NumberFormatException.
            refresh_duration = Integer.parseInt(jsonObject.getString("refresh_duration"));
            Log.d(HD123AdManager.TAG,"advertiserid="+advertiserid+";refresh_duration="+refresh_duration);
        }catch (Exception e){
            Log.d(HD123AdManager.TAG, e.getLocalizedMessage());
        }

    }
    // key value
    public String name;
    public String kind;
    public String url;
    public String platform;
    public String link;
    public String fangxiang;
    public String apk_download_url;
    public String advertiserid;
    public int refresh_duration;
}
