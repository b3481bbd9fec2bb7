// Stand-in for AppLovin MAX (ad service): a banner view with no ad server behind it. loadAd()
// answers on the main thread with an ad of this view's unit id and its revenue, or with no fill
// while a test has set noFill.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends View {
    public static boolean noFill;

    private final String adUnitId;
    private final Map<String, Object> localExtras = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    /**
     * adFormat is ignored in this stub, while MAX uses it to size the banner.
     */
    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * This stub only logs the value.
     */
    public void setCustomData(String customData) {
        Log.d("MaxAdView", "customData " + customData);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtras.put(key, value);
    }

    /**
     * The body is empty, so no reload is ever scheduled, unlike MAX, which refreshes banners on a
     * timer; stopAutoRefresh is empty as well.
     */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void loadAd() {
        Log.d("MaxAdView", "loadAd " + adUnitId + " localExtras=" + localExtras);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            MaxAdWaterfallInfo waterfall = () -> "stand-in";
            if (noFill) {
                listener.onAdLoadFailed(adUnitId, new MaxError() {
                    public int getCode() { return 204; }
                    public String getMessage() { return "No fill"; }
                    public MaxAdWaterfallInfo getWaterfall() { return waterfall; }
                });
                return;
            }
            MaxAd ad = new MaxAd() {
                public String getAdUnitId() { return adUnitId; }
                public String getNetworkName() { return "stand-in"; }
                // The revenue is fixed at zero, so revenue listeners always hear 0.0.
                public double getRevenue() { return 0.0; }
                public MaxAdWaterfallInfo getWaterfall() { return waterfall; }
            };
            listener.onAdLoaded(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
