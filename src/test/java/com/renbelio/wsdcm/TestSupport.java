package com.renbelio.wsdcm;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import hd123.HD123Server;

/**
 * Shared by the tests: the HD123 server stand-in on the app's address, a fresh process's statics,
 * and a wait for work that comes back from other threads.
 */
public class TestSupport {
    private static HD123Server server;
    private static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    private static final Map<Field, Object> constants = new HashMap<>();

    /**
     * Robolectric keeps the app's statics from test to test; a new process starts without them.
     * The device gets the ANDROID_ID that every Android device has and Robolectric leaves unset.
     */
    public static void newProcess() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        clear("com.renbelio.htsdk.HD123AdManager", "instance");
        clear("com.renbelio.htsdk.HD123ApkMgr", "instance");
        clear("com.renbelio.htsdk.HD123DeviceUuidFactory", "uuid");
        clear("com.hd.myvibrate.MyVibrate", "Instance");
        serverLog.reset();
        for (Field f : Constants.class.getFields()) {
            if (!constants.containsKey(f)) {
                constants.put(f, f.get(null));
            }
            f.set(null, constants.get(f));
        }
    }

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    public static void startServer() throws Exception {
        if (server == null) {
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.hd123_server)).getPort();
            server = new HD123Server(port, new File("stubs/hd123/config.json"), new PrintStream(serverLog, true));
        }
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static String serverLog() {
        return serverLog.toString();
    }

    public static MyMainActivity start() {
        return Robolectric.buildActivity(MyMainActivity.class).setup().get();
    }

    public static MyMainActivity startWithConfig() throws Exception {
        MyMainActivity activity = start();
        waitFor(() -> logCount("MyMainActivity", "onAdConfigSuc") == 1);
        return activity;
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    public static int logCount(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    /** The position of the first log line that holds text, or -1. */
    public static int logIndex(String text) {
        int i = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
