/*
 * Base for ad controllers, holding the host activity, a main-thread handler, retry counters and a
 * ready flag. isReadyAd starts a load whenever the flag is false.
 */
package com.renbelio.wsdcm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class AdBaseCtrl {
    protected Activity activity;
    protected View rootView ;
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected int requestFailCount = 0;
    protected int requestFailMaxCount = 3;

    protected boolean isReady = false;

    public boolean isReadyAd(){
        if(isReady == false )
        {
            loadAd();
        }

        return isReady;
    }

    public abstract void loadAd();

    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dip2px(float dpValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
