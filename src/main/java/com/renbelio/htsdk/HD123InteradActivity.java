/*
 * Shows a full-screen image interstitial whose image, link and download URLs come from
 * HD123AdManager. A countdown from 3 seconds hides the close button until it reaches zero. The
 * close button then finishes the screen, sends "closeInterAd" to the Unity object "hutuisdk" and
 * asks the manager for another ad. Tapping the image reports a click and tries an APK download,
 * then opens the link with a view intent if that call returns false.
 */
package com.renbelio.htsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

public class HD123InteradActivity extends Activity {

    /**
     * Seconds left before the close button appears. Three ticks take it from 3 to 0.
     */
    private int sec = 3;
    private ImageButton imgBtn;
    TextView textViewinter;

    /**
     * Created with the activity on the main thread, so posted ticks run there and may touch views.
     */
    Handler handler = new Handler();

    // Counts down once per second until the close button is shown
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: 3 becomes 2, then 1, then 0. At 0 no further tick is posted and updateSec
            // shows the button.
            sec--;
            updateSec();
            if (sec > 0)
                handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_interad);

        imgBtn = findViewById(R.id.imageButtoninterClose);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                UnityPlayer.UnitySendMessage("hutuisdk", "closeInterAd", "");
                HD123AdManager.getInstance().requestAd(true);
            }
        });


        // The first tick comes after one second. Meanwhile, updateSec below shows "3s" at once.
        handler.postDelayed(runnable, 1000);
        // Must be found before the first updateSec call, which uses it.
        textViewinter = findViewById(R.id.textViewinter);
        updateSec();

        ImageView imgview = findViewById(R.id.imageViewinter);
        imgview.setScaleType(ImageView.ScaleType.FIT_XY);
        imgview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HD123AdManager.getInstance().trackAdByType(true, true);
                // A false result from downloadAPK falls back to opening the interstitial link.
                if (!HD123ApkMgr.getInstance().downloadAPK(HD123AdManager.getInstance().getInterApkDownloadUrl(), HD123InteradActivity.this)) {
                    //下载失败,直接打开链接
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(HD123AdManager.getInstance().getInterLinkUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });

        Glide.with(this).load(HD123AdManager.getInstance().getInterImgUrl()).into(imgview);
        // Same report call as on a click, but with false as the second argument, made once the
        // image load is requested.
        HD123AdManager.getInstance().trackAdByType(true, false);
    }

    private void updateSec() {

        if (sec > 0) {
            imgBtn.setVisibility(View.GONE);
            textViewinter.setVisibility(View.VISIBLE);
        } else {

            imgBtn.setVisibility(View.VISIBLE);
            textViewinter.setVisibility(View.GONE);
        }
        textViewinter.setText(sec + "s");
    }

}
