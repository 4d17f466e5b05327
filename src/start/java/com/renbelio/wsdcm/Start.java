/*
 * Runs the app as a scripted session under Robolectric. A local HD123Server answers on the port in
 * the app's own server address, and the manifest's launcher activity is built and set up. Then
 * each entry of the -Dcalls property runs in order: a name with optional ":"-separated arguments,
 * echoed as "> name", with any result printed as "= result". Between steps, settle lets the main
 * looper and worker threads run and builds any house interstitial screen the app started, which
 * the inter* calls then drive. The finally block stops the server even when a call throws.
 */
package com.renbelio.wsdcm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.hd.myvibrate.MyVibrate;
import com.renbelio.htsdk.HD123InteradActivity;
import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import hd123.HD123Server;

/**
 * The start: Robolectric makes MyApplication and this launches the manifest's launcher activity,
 * as Android does, with the HD123 server stand-in serving -Dconfig (default: the sample in
 * stubs/). It then plays the Unity game's and the player's part: it makes the calls of -Dcalls,
 * in order, and prints what came of each. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private Application app;
    private MyMainActivity main;
    private MyVibrate vibrate;
    private HD123InteradActivity inter;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The device: its storage is mounted and it has an ANDROID_ID, as real devices do.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The port comes from the app's own server string, so the app's requests reach this
        // server.
        int port = Uri.parse(app.getString(R.string.hd123_server)).getPort();
        HD123Server server = new HD123Server(port, new File(System.getProperty("config", "stubs/hd123/config.json")), System.out);
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("> launch " + launch.getComponent().getClassName());
            main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(MyMainActivity.class), launch).setup().get();
            settle();
            // An empty or unset property splits into one empty string, which the check below
            // skips, so the session ends after launch.
            for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
                if (call.isEmpty()) {
                    continue;
                }
                System.out.println("> " + call);
                // "DoVibrator:300:128" splits into three parts and takes the two-argument
                // overload; "DoVibrator:200" takes the one-argument one.
                Object result = call(call.split(":"));
                if (result != null) {
                    System.out.println("= " + result);
                }
                settle();
            }
        } finally {
            server.stop();
        }
    }

    private Object call(String[] call) throws Exception {
        switch (call[0]) {
            case "back":
                return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) + ", finishing: " + main.isFinishing();
            case "tapExit":
                main.findViewById(R.id.button_exit).performClick();
                return "finishing: " + main.isFinishing();
            case "GetInstance":
                // Must come before ShowTest or DoVibrator, which use the instance stored here.
                vibrate = MyVibrate.GetInstance(call[1]);
                return null;
            case "ShowTest":
                vibrate.ShowTest();
                return null;
            case "DoVibrator":
                if (call.length > 2) {
                    vibrate.DoVibrator(Integer.parseInt(call[1]), Integer.parseInt(call[2]));
                } else {
                    vibrate.DoVibrator(Integer.parseInt(call[1]));
                }
                Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
                // Reads back the last duration the shadow Vibrator recorded.
                return "vibrator got " + shadowOf(vibrator).getMilliseconds() + " ms";
            case "grantStorage":
                shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return null;
            case "grantInstall":
                shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
                return null;
            case "interWait":
                // Advances the main looper's clock by three seconds. inter is set only once settle
                // has seen the house screen start, and is null before that.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                return "close button " + visibility(R.id.imageButtoninterClose) + ", countdown " + visibility(R.id.textViewinter);
            case "interClose":
                inter.findViewById(R.id.imageButtoninterClose).performClick();
                return "finishing: " + inter.isFinishing();
            case "interTapImage":
                inter.findViewById(R.id.imageViewinter).performClick();
                return null;
            default:
                // Any other name is taken as a public no-argument method of MyMainActivity, such
                // as "showBanner". Void methods give null and print nothing; an unknown name
                // throws and ends the run.
                return MyMainActivity.class.getMethod(call[0]).invoke(main);
        }
    }

    private String visibility(int id) {
        return inter.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    /** Lets a second pass for the main looper and the app's threads, and shows the activities started. */
    private void settle() throws Exception {
        // Forty rounds of 25 ms of looper time plus 25 ms of real sleep give about one second of
        // each, enough for worker threads to post back.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started: action=" + next.getAction() + " data=" + next.getDataString() + " type=" + next.getType()
                    + " component=" + (next.getComponent() == null ? null : next.getComponent().getClassName()));
            if (next.getComponent() != null && next.getComponent().getClassName().equals(HD123InteradActivity.class.getName())) {
                // Robolectric only records a started activity; building it from the recorded
                // intent runs its setup, so the inter* calls have views to act on.
                inter = Robolectric.buildActivity(HD123InteradActivity.class, next).setup().get();
            }
        }
    }
}
