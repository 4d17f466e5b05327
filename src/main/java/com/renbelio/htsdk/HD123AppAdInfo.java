/*
 * Holds ad-unit ids parsed from a JSON object; a missing key stops the reads and leaves that field
 * and later ones null, and the error is only logged.
 */
package com.renbelio.htsdk;

import android.util.Log;

import org.json.JSONObject;

public class HD123AppAdInfo{
    public HD123AppAdInfo(JSONObject jsonObject){
        try {
            name = jsonObject.getString("name");
            kind = jsonObject.getString("kind");
            appid = jsonObject.getString("appid");
            adid = jsonObject.getString("adid");
        }catch (Exception e){
            Log.d(HD123AdManager.TAG, e.getLocalizedMessage());
        }

    }
    // key value
    public String name;
    public String kind;
    public String appid;
    public String adid;
}
