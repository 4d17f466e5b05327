/*
 * Derives one device identifier per process, caches it in a static field and persists it in the
 * "device_id" preferences file. The same file also holds a request counter and two uploaded
 * strings. The constructor loads the stored id, or else builds one from the Android id or a random
 * UUID and overwrites its first hex digit with a source type. getDeviceUuid and getDeviceInfo read
 * the cached value, so some instance must have been constructed before they are called. The
 * remaining methods report the app version, locale, country and basic build facts.
 */
package com.renbelio.htsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class HD123DeviceUuidFactory {
    protected static final String PREFS_DEVICE_ID = "device_id";
    protected static final String PREFS_FILE = "device_id";
    protected static final String PREFS_PKNAME_ID = "pkname_id";
    protected static final String PREFS_DINFONAME_ID = "dinfo_id";
    protected static final String PREFS_REQUEST_COUNT = "request_time";
    /**
     * Shared by all instances. It is set at most once per process under the class lock and read by
     * getDeviceUuid.
     */
    protected static UUID uuid;
    private static final String TYPE_ANDROID_ID = "1";
    private static final String TYPE_DEVICE_ID = "2";
    private static final String TYPE_RANDOM_UUID = "3";
    /**
     * Source digit written over the first character of a newly built id. It stays "0" when the id
     * is read back from preferences.
     */
    private static String deviceType = "0";
    SharedPreferences prefs;


    public HD123DeviceUuidFactory(Context context) {
        prefs = context.getSharedPreferences(PREFS_FILE, 0);
        // The second check inside the lock means that two threads constructing at once build and
        // store only one id.
        if (uuid == null) {
            synchronized (HD123DeviceUuidFactory.class) {
                if (uuid == null) {
                    // check if deviceId Exists
                    String id = prefs.getString(PREFS_DEVICE_ID, null);

                    // A stored id wins, so the value survives restarts and keeps whatever source
                    // digit it was saved with.
                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        uuid = UUID.fromString(id);

                    } else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        try {
                            // An Android id equal to this constant falls back to a random UUID,
                            // and so does an encoding failure. Otherwise the id's UTF-8 bytes give
                            // a name-based UUID, so the same Android id always yields the same
                            // value. In the finally block, for example, 7f3c2a10-... becomes
                            // 1f3c2a10-... for an Android-id source.
                            if (!"9774d56d682e549c".equals(androidId)) {
                                deviceType = TYPE_ANDROID_ID;
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                deviceType = TYPE_RANDOM_UUID;
                                uuid = UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            deviceType = TYPE_RANDOM_UUID;
                            uuid = UUID.randomUUID();
                        } finally {
                            // The type of its source replaces the id's first digit
                            uuid = UUID.fromString(deviceType + uuid.toString().substring(1));
                        }
                        // Write the value out to the prefs file
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                    }
                }
            }
        }
    }

    /**
     * Returns the stored count and then stores count + 1, so calls give 1, 2, 3 and so on, even
     * across restarts. commit writes synchronously before the old value is returned.
     */
    public long getRequestTime() {
        int request_time = prefs.getInt(PREFS_REQUEST_COUNT, 1);
        prefs.edit().putInt(PREFS_REQUEST_COUNT, request_time + 1).commit();
        return request_time;
    }

    /**
     * Reads the same file the constructor uses and returns an empty string when nothing has been
     * saved.
     */
    public String getUploadPKName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, 0);
        return sp.getString(PREFS_PKNAME_ID, "");
    }

    /**
     * commit writes synchronously, so a following getUploadPKName sees the new value.
     */
    public void saveUploadPKName(Context context, String pkname) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, 0);
        sp.edit().putString(PREFS_PKNAME_ID, pkname).commit();
    }

    public String getUploadDDInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, 0);
        return sp.getString(PREFS_DINFONAME_ID, "");
    }

    public void saveUploadDDInfo(Context context, String ddinfo) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, 0);
        sp.edit().putString(PREFS_DINFONAME_ID, ddinfo).commit();
    }


    /**
     * Depends on a constructor having set the static uuid; before that, uuid is null.
     */
    public String getDeviceUuid() {
        return uuid.toString();
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Each character is drawn uniformly from 62 letters and digits. A length of 0 or less gives an
     * empty string.
     */
    public String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Combines build fields, the primary locale's language, the cached device id and the
     * upper-cased country into one JSON object.
     */
    public JSONObject getDeviceInfo(Context context) throws Exception {
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("MODEL", Build.MODEL);
        deviceInfo.put("MANUFACTURER", Build.MANUFACTURER);
        deviceInfo.put("RELEASE", Build.VERSION.RELEASE);
        deviceInfo.put("SDK_INT", Build.VERSION.SDK_INT);
        deviceInfo.put("PRODUCT", Build.PRODUCT);
        deviceInfo.put("Language", getLocale().getLanguage());
        deviceInfo.put("device_id", getDeviceUuid());
        deviceInfo.put("country", getCountry(context));
        return deviceInfo;
    }

    public String getCountry(Context context) {
        // Because this starts empty, the first check below always reads the locale's country. The
        // result is upper-cased with US rules, or is an empty string when no country is set.
        String countryCode = "";
        try {

            if (TextUtils.isEmpty(countryCode)) {
                countryCode = this.getLocale().getCountry();
            }
            if (TextUtils.isEmpty(countryCode))
                countryCode = "";
            return countryCode.toUpperCase(Locale.US);

        } catch (Exception e) {
            countryCode = this.getLocale().getCountry();
            if (TextUtils.isEmpty(countryCode))
                countryCode = "";
            return countryCode.toUpperCase(Locale.US);
        }
    }

    /**
     * Takes the first locale of the system configuration and uses the JVM default if that lookup
     * throws.
     */
    public Locale getLocale() {
        Locale locale = null;
        try {
            locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        } catch (Exception e) {
            locale = Locale.getDefault();
        }
        return locale;
    }


}
