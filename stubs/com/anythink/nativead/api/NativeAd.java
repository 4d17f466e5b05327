package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

/**
 * Stand-in for the ad SDK's loaded native ad: the renderer draws it into the ad frame, and
 * prepare makes the given views report clicks.
 */
public class NativeAd {
    private final CustomNativeAd customNativeAd;
    private ATNativeEventListener eventListener;

    public NativeAd(CustomNativeAd customNativeAd) {
        this.customNativeAd = customNativeAd;
    }

    public void setNativeEventListener(ATNativeEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** The stand-in draws no close button, so this listener is never called. */
    public void setDislikeCallbackListener(ATNativeDislikeListener dislikeListener) {
    }

    public void renderAdView(ATNativeAdView adView, ATNativeAdRenderer<CustomNativeAd> renderer) {
        View view = renderer.createView(adView.getContext(), 0);
        renderer.renderAdView(view, customNativeAd);
        adView.addView(view);
    }

    public void prepare(final ATNativeAdView adView, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        final ATAdInfo adInfo = new ATAdInfo(customNativeAd.getAdFrom());
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventListener.onAdClicked(adView, adInfo);
                }
            });
        }
        eventListener.onAdImpressed(adView, adInfo);
    }
}
