/*
 * Lets Unity game code vibrate the device and send a test message back to a GameObject.
 * GetInstance lazily builds one shared instance, stores the GameObject name and attaches it to
 * Unity's current activity. ShowTest uses that stored name as the target for UnitySendMessage.
 * Both DoVibrator overloads choose the vibration API by Android version.
 */
package com.hd.myvibrate;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

public class MyVibrate extends Fragment {

    private String gameObjectName;

    private static final String TAG = "TestLibrary";


    /**
     * Shared by all callers; gameObjectName is set only on the first call, so a later call with
     * another name still targets the first GameObject.
     */
    private static MyVibrate Instance;
    public static MyVibrate GetInstance(String gameObject)
    {
        if(Instance == null){
            Instance = new MyVibrate();
            Instance.gameObjectName = gameObject;
            // commit() is asynchronous, so onCreate runs after this method has already returned
            // the instance.
            UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(Instance, TAG).commit();
        }
        return Instance;
    }

    public void ShowTest(){

        UnityPlayer.UnitySendMessage(gameObjectName, "PluginCallBack", "Hello Unity!");
    }

    public void DoVibrator(int time) {
        Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // From API 26 a one-shot VibrationEffect is used; older devices use the millisecond
        // overload, which takes no amplitude.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
        }else{
            vibrator.vibrate(time);
        }
    }


    /**
     * power becomes the amplitude, which VibrationEffect accepts only as 1 to 255 or
     * DEFAULT_AMPLITUDE; below API 26 power is ignored.
     */
    public void DoVibrator(int time , int power) {
        Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            vibrator.vibrate(VibrationEffect.createOneShot(time, power));
        }else{
            vibrator.vibrate(time);
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Keeps this fragment across configuration changes, so the static Instance stays attached.
        setRetainInstance(true);
    }

}
