/*
 * Shows one native ad from the AnyThink SDK inside a layout that the constructor inflates into a
 * caller-supplied parent. loadAd sizes the ad view from the screen and asks ATNative for an ad.
 * The network listener sets the shared isReady and isRequestAd flags, which showNativeAd,
 * isReadyAd and loadAd read. showNativeAd attaches one reusable ATNativeAdView to the ad container
 * and has the inner NativeDemoRender fill it. hiddenNativeAd hides the layout, empties the
 * container and starts the next load. View work is posted through handler rather than done on the
 * calling thread.
 */
package com.renbelio.wsdcm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.unity3d.player.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeCtrl extends AdBaseCtrl {
    private static final String TAG = "NativeCtrl";

    /**
     * Owns the ad request; the loaded ad stays here until showNativeAd takes it with getNativeAd.
     */
    ATNative atNatives;
    //广告视图
    ATNativeAdView anyThinkNativeAdView;
    NativeAd mNativeAd;

    /**
     * 上层布局
     */
    private ViewGroup mAdContainerVP;
    /**
     * 广告的容器
     */
    private ViewGroup mAdContainer;
    private View mAdRootView;

    /**
     * True while a request is in flight, so loadAd does not start a second one; both network
     * callbacks clear it.
     */
    private boolean isRequestAd = false;

    /**
     * Height in pixels of the ad view inside the container, set by loadAd. adViewWidth and
     * adViewHeight are the size sent to the SDK: the screen width and this height, each less the
     * padding on both sides.
     */
    int containerHeight;
    int adViewWidth;
    int adViewHeight;


    /**
     * 初始化
     */
    public NativeCtrl(Activity activity, ViewGroup mAdContainerVP) {

        this.activity = activity;
        this.mAdContainerVP = mAdContainerVP;

        //加载广告根布局
        mAdRootView = LayoutInflater.from(this.activity).inflate(R.layout.activity_native_templet_normal, null);
        // The root layout fills the parent; mAdContainer is looked up inside it and receives the
        // ad view on show.
        this.mAdContainerVP.addView(mAdRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mAdContainer = mAdRootView.findViewById(R.id.ad_container_templet);

        atNatives = new ATNative(this.activity, Constants.NATIVE_POS_ID, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // A loaded ad ends the request and resets the failure count; nothing is shown
                // until showNativeAd is called.
                isReady = true;
                requestFailCount = 0;
                isRequestAd = false;
                Log.i(TAG, "onNativeAdLoaded");
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                Log.i(TAG, "onNativeAdLoadFail:" +adError.getFullErrorInfo());
                // A failure only clears the flags, with no retry here; the next isReadyAd or
                // hiddenNativeAd call starts a new load.
                isReady = false;
                isRequestAd = false;
            }
        });
        // The single ATNativeAdView is made here and reused for every ad shown.
        if (anyThinkNativeAdView == null) {
            anyThinkNativeAdView = new ATNativeAdView(this.activity);
        }
    }

    /**
     * 显示界面
     */
    public void showNativeAd() {
        Log.i(TAG, "showNativeAd1");
        // Clearing isReady at once turns a second call before the next load into a no-op, so a
        // loaded ad is shown at most once.
        if (!isReady) return;
        isReady = false;
        requestFailCount = 0;

        Log.i(TAG, "showNativeAd2");


        handler.post(new Runnable() {
            @Override
            public void run() {

                // The layout is made visible even when getNativeAd returns null below, in which
                // case the container shows nothing.
                mAdRootView.setVisibility(View.VISIBLE);
                mAdContainer.setVisibility(View.VISIBLE);


                Log.i(TAG, "showNativeAd3");

                NativeAd nativeAd = atNatives.getNativeAd();
                if (nativeAd != null) {
                    Log.i(TAG, "showNativeAd4");
                    if (anyThinkNativeAdView != null) {
                        Log.i(TAG, "showNativeAd5");
                        // Clears whatever the previous ad left inside the reused view.
                        anyThinkNativeAdView.removeAllViews();
                        // The view is added only when detached. destoryAd and the close button
                        // both detach it, so after either one the next show attaches it again at
                        // full screen width and containerHeight.
                        if (anyThinkNativeAdView.getParent() == null) {

                            Log.i(TAG, "showNativeAd.mAdContainer。width = " + mAdContainer.getWidth());
                            Log.i(TAG, "showNativeAd.mAdContainer。height = " + mAdContainer.getHeight());
                            Log.i(TAG, "showNativeAd6.adViewWidth = " + adViewWidth);
                            Log.i(TAG, "showNativeAd6.adViewHeight = " + adViewHeight);

                            mAdContainer.addView(anyThinkNativeAdView, new FrameLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, containerHeight));
                        }
                    }

                    Log.i(TAG, "showNativeAd7");
                    mNativeAd = nativeAd;
                    mNativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                            Log.i(TAG, "native ad onAdImpressed:\n" + atAdInfo.toString());
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                            Log.i(TAG, "native ad onAdClicked:\n" + atAdInfo.toString());
                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                            Log.i(TAG, "native ad onAdVideoStart");
                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                            Log.i(TAG, "native ad onAdVideoEnd");
                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
                            Log.i(TAG, "native ad onAdVideoProgress:" + i);
                        }
                    });
                    // Closing removes the ad view from its parent but leaves the layout visible,
                    // so isShowing still reports true.
                    mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                        @Override
                        public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                            Log.i(TAG, "native ad onAdCloseButtonClick");
                            if(atNativeAdView.getParent() != null) {
                                ((ViewGroup) atNativeAdView.getParent()).removeView(atNativeAdView);
                            }
                        }
                    });

                    anyThinkNativeAdView.setVisibility(View.VISIBLE);
                    Log.i(TAG, "showNativeAd.anyThinkNativeAdView。width = " + anyThinkNativeAdView.getWidth());
                    // A new renderer is made for each show. getClickView returns the list that the
                    // renderer's renderAdView fills, which is why prepare is called after
                    // renderAdView.
                    NativeDemoRender nativeDemoRender = new NativeDemoRender(activity);
                    nativeAd.renderAdView(anyThinkNativeAdView, nativeDemoRender);
                    nativeAd.prepare(anyThinkNativeAdView,nativeDemoRender.getClickView(),null);
                }
            }
        });
    }

    /**
     * 判断广告资源是否可用，不可用时发起加载
     */
    @Override
    public boolean isReadyAd() {
        // When not ready, this starts a load and reports false. loadAd ignores the call while a
        // request is pending, so repeated polling does not stack requests.
        if (isReady) {
            return true;
        } else {
            requestFailCount = 0;
            loadAd();
            return false;
        }
    }


    /**
     * 获取广告显示的状态
     * @return true 为显示; false 为未显示
     */
    public boolean isShowing() {
        // Reflects only the container's visibility, not whether an ad was rendered into it.
        return mAdContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏界面
     */
    public void hiddenNativeAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mAdRootView.setVisibility(View.GONE);
                mAdContainer.setVisibility(View.GONE);
                hideSoftInput();

                requestFailCount = 0;

                // Emptying the container detaches the ad view, so the next show re-adds it; loadAd
                // then requests the next ad.
                destoryAd();
                loadAd();
            }
        });
    }

    /**
     * 清理广告资源
     */
    public void destoryAd() {
        // Removes the ad view along with any other child of the container.
        if (mAdContainer.getChildCount() > 0) {
            mAdContainer.removeAllViews();
        }
    }

    /**
     * 隐藏弹窗键盘
     */
    private void hideSoftInput() {
        View focusView = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (focusView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void loadAd() {
        // Skips while a request is pending or an ad is already loaded, so there is at most one
        // request and one unshown ad at a time.
        if (!isRequestAd && !isReady) {
            isRequestAd = true;
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (atNatives != null) {
                        //广告容器的大小
                        int padding = dip2px(10);
                        containerHeight = dip2px(340);

                        anyThinkNativeAdView.setPadding(padding,padding,padding,padding);

                        adViewWidth = activity.getResources().getDisplayMetrics().widthPixels - 2 * padding;
                        adViewHeight = containerHeight - 2 * padding;


                        // key_width and key_height pass the wanted ad size to the SDK before the
                        // request is made.
                        Map<String, Object> localExtras = new HashMap<>();
                        localExtras.put("key_width", adViewWidth);
                        localExtras.put("key_height", adViewHeight);

                        atNatives.setLocalExtra(localExtras);

                        atNatives.makeAdRequest();
                    }

                }
            });
        }
    }


    /**
     * Builds the self-rendered ad layout and collects the views that should register clicks.
     */
    public class NativeDemoRender implements ATNativeAdRenderer<CustomNativeAd> {

        List<View> mClickView = new ArrayList<>();
        Context mContext;
        View mDevelopView;
        int mNetworkFirmId;


        public NativeDemoRender(Context context) {
            mContext = context;
        }

        @Override
        public View createView(Context context, int networkFirmId) {
            // One item view is inflated per renderer and reused. It is detached from any earlier
            // parent so the SDK can attach it again.
            if (mDevelopView == null) {
                mDevelopView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
            }

            mNetworkFirmId = networkFirmId;
            if (mDevelopView.getParent() != null) {
                ((ViewGroup) mDevelopView.getParent()).removeView(mDevelopView);
            }
            return mDevelopView;
        }

        @Override
        public void renderAdView(View view, CustomNativeAd nativeAd) {

            // The click list and every field are reset first because the item view is reused, so
            // nothing from a previous ad stays on screen.
            mClickView.clear();
            TextView titleTxt = view.findViewById(R.id.native_ad_title);
            TextView descTxt = view.findViewById(R.id.native_ad_desc);
            TextView callToActionBtn = view.findViewById(R.id.native_ad_install_btn);
            TextView adFromTxt = view.findViewById(R.id.native_ad_from);
            FrameLayout advertiserLogoContainer = view.findViewById(R.id.native_ad_content_image_area);
            // 广告图标容器
            FrameLayout imageView = view.findViewById(R.id.native_ad_image);
            // 广告标识图标
            ATNativeImageView adChoiceImage = view.findViewById(R.id.native_ad_logo);

            titleTxt.setText("");
            descTxt.setText("");
            callToActionBtn.setText("");
            adFromTxt.setText("");
            advertiserLogoContainer.removeAllViews();
            imageView.removeAllViews();
            adChoiceImage.setImageDrawable(null);

            // The media view is sized to the content area's current width, which is 0 if that area
            // has not been laid out yet.
            View mediaView = nativeAd.getAdMediaView(advertiserLogoContainer,advertiserLogoContainer.getWidth());
            Log.d(TAG, "renderAdView.11。contentArea。width="+advertiserLogoContainer.getWidth());

            // An express ad brings its own rendered view, so only the media view is shown, and no
            // click views are collected.
            if (nativeAd.isNativeExpress()) {
                //模板渲染方式，只显示mediaView
                Log.d(TAG, "renderAdView.22。mediaView。width="+mediaView.getWidth());

                titleTxt.setVisibility(View.GONE);
                descTxt.setVisibility(View.GONE);
                callToActionBtn.setVisibility(View.GONE);
                adChoiceImage.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);

                if (mediaView.getParent() !=null) {
                    Log.d(TAG, "renderAdView.33");
                    ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                }

                Log.d(TAG, "renderAdView.331");

                advertiserLogoContainer.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                Log.d(TAG, "renderAdView.44");
                titleTxt.setVisibility(View.VISIBLE);
                descTxt.setVisibility(View.VISIBLE);
                callToActionBtn.setVisibility(View.VISIBLE);
                adChoiceImage.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);

                View iconView = nativeAd.getAdIconView();
                ATNativeImageView adImageView = new ATNativeImageView(mContext);//广告图标
                // Without an SDK icon view, an image view is loaded from the icon URL and made
                // clickable. An SDK icon view is added but not put in the click list.
                if (iconView == null) {
                    Log.d(TAG, "renderAdView.1");
                    imageView.addView(adImageView);
                    adImageView.setImage(nativeAd.getIconImageUrl());
                    mClickView.add(adImageView);
                } else {
                    Log.d(TAG, "renderAdView.2");
                    imageView.addView(iconView);
                }

                if(!TextUtils.isEmpty(nativeAd.getAdChoiceIconUrl())) {
                    adChoiceImage.setImage(nativeAd.getAdChoiceIconUrl());
                    Log.d(TAG, "renderAdView.3");
                }


                // A media view fills the content area. Otherwise the main image URL is loaded into
                // a full-size image view, which also takes clicks.
                if (mediaView != null) {//大图
                    Log.d(TAG, "renderAdView.4");
                    if(mediaView.getParent() != null) {
                        Log.d(TAG, "renderAdView.5");
                        ((ViewGroup)mediaView.getParent()).removeView(mediaView);
                    }
                    advertiserLogoContainer.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    Log.d(TAG, "renderAdView.6");
                    ATNativeImageView adLogoView = new ATNativeImageView(mContext);
                    adLogoView.setImage(nativeAd.getMainImageUrl());
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    adLogoView.setLayoutParams(layoutParams);

                    advertiserLogoContainer.addView(adLogoView, layoutParams);

                    mClickView.add(adLogoView);
                }

                titleTxt.setText(nativeAd.getTitle());
                descTxt.setText(nativeAd.getDescriptionText());
                callToActionBtn.setText(nativeAd.getCallToActionText());


                // The source label is shown only when non-empty; otherwise it is hidden so it
                // takes no space.
                if (!TextUtils.isEmpty(nativeAd.getAdFrom())) {
                    Log.d(TAG, "renderAdView.7");
                    adFromTxt.setText(nativeAd.getAdFrom() != null ? nativeAd.getAdFrom() : "");
                    adFromTxt.setVisibility(View.VISIBLE);
                } else {
                    Log.d(TAG, "renderAdView.8");
                    adFromTxt.setVisibility(View.GONE);
               }


                // Title, description and button always take clicks in the self-rendered case.
                mClickView.add(titleTxt);
                mClickView.add(descTxt);
                mClickView.add(callToActionBtn);

            }
        }

        /**
         * Returns the live list, which reflects the last renderAdView call.
         */
        public List<View> getClickView() {
            return mClickView;
        }
    }

}
