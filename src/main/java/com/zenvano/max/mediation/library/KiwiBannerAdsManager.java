/*
 * A singleton that owns one MaxAdView banner, forwards each of its callbacks to Unity as a named
 * event, and hands placement to a BannerLayoutHelper. createBanner builds the view once, using
 * LEADER on tablets and BANNER otherwise, and passes it to the helper on the UI thread. Loading
 * starts either directly or after an Amazon APS bid, whose response or error is handed to MAX as a
 * local extra parameter. showBanner and hideBanner attach or detach the view and start or stop
 * auto refresh. destroy tears down both the helper and the view on the UI thread and sets
 * isDestroyed, so that late bid callbacks skip loading.
 */
package com.zenvano.max.mediation.library;

import static com.zenvano.max.mediation.library.KiwiMaxAdsManager.forwardUnityEvent;
import static com.zenvano.max.mediation.library.KiwiMaxAdsManager.log;
import static com.zenvano.max.mediation.library.KiwiMaxAdsManager.maxAdToJson;
import static com.zenvano.max.mediation.library.KiwiMaxAdsManager.maxErrorToJson;

import android.app.Activity;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.zenvano.utils.KiwiUtils;

import java.util.Locale;

/**
 * Manage the adviews for helping load AppLovin SDK banner ads.
 */
public class KiwiBannerAdsManager {
    private static final String TAG = "KiwiAdsBanner";

    /**
     * Created eagerly; getInstance is package-private, so only this package reaches it.
     */
    private static final KiwiBannerAdsManager ourInstance = new KiwiBannerAdsManager();

    static KiwiBannerAdsManager getInstance() {
        return ourInstance;
    }

    /**
     * Non-null from createBanner until destroy's UI-thread runnable clears it; createBanner does
     * nothing while it is set, so a new banner needs destroy first.
     */
    private MaxAdView adView;
    private final BannerLayoutHelper layoutHelper = new BannerLayoutHelper();
    /**
     * Cleared whenever a new view is created and set by destroy; loadMaxAd checks it so that an
     * APS callback arriving after destroy does not use the cleared adView.
     */
    private boolean isDestroyed;

    /**
     * Each callback logs the event and forwards a fixed Unity event name with the ad serialized by
     * maxAdToJson; a load failure sends the ad unit id instead, because it has no MaxAd.
     */
    private final MaxAdViewAdListener maxAdListener = new MaxAdViewAdListener() {

        @Override
        public void onAdExpanded(MaxAd ad) {
            log(TAG, String.format(Locale.ENGLISH, "onAdExpanded: id-%s, revenue-%f, network-%s", ad.getAdUnitId(), ad.getRevenue(), ad.getNetworkName()));
            forwardUnityEvent("OnKiwiBannerAdExpandedEvent", maxAdToJson(ad));
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            log(TAG, String.format(Locale.ENGLISH, "onAdCollapsed: id-%s, revenue-%f, network-%s", ad.getAdUnitId(), ad.getRevenue(), ad.getNetworkName()));
            forwardUnityEvent("OnKiwiBannerAdCollapsedEvent", maxAdToJson(ad));
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            log(TAG, String.format(Locale.ENGLISH, "onAdLoaded: id-%s, revenue-%f, network-%s, waterfall-%s", ad.getAdUnitId(), ad.getRevenue(), ad.getNetworkName(), ad.getWaterfall().getName()));
            forwardUnityEvent("OnKiwiBannerMaxAdLoadedEvent", maxAdToJson(ad));
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log(TAG, String.format(Locale.ENGLISH, "onAdDisplayed: id-%s, revenue-%f, network-%s", ad.getAdUnitId(), ad.getRevenue(), ad.getNetworkName()));
            forwardUnityEvent("OnKiwiBannerAdDisplayedEvent", maxAdToJson(ad));
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log(TAG, String.format(Locale.ENGLISH, "onAdHidden: id-%s, revenue-%f, network-%s", ad.getAdUnitId(), ad.getRevenue(), ad.getNetworkName()));
            forwardUnityEvent("OnKiwiBannerAdHiddenEvent", maxAdToJson(ad));
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log(TAG, String.format(Locale.ENGLISH, "onAdClicked: id-%s, revenue-%f, network-%s", ad.getAdUnitId(), ad.getRevenue(), ad.getNetworkName()));
            forwardUnityEvent("OnKiwiBannerAdClickedEvent", maxAdToJson(ad));
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // The waterfall can be absent on failure, in which case an empty name is logged.
            log(TAG, String.format("onAdLoadFailed: id-%s, code-%s, msg-%s, waterfall-%s", adUnitId, error.getCode(), error.getMessage(), error.getWaterfall() != null ? error.getWaterfall().getName() : ""));
            forwardUnityEvent("OnKiwiBannerAdLoadFailedEvent", adUnitId, maxErrorToJson(error));
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log(TAG, String.format(Locale.ENGLISH, "onAdDisplayFailed: id-%s, revenue-%f, network-%s, error-%s", ad.getAdUnitId(), ad.getRevenue(), ad.getNetworkName(), error.getMessage()));
            forwardUnityEvent("OnKiwiBannerAdDisplayFailedEvent", maxAdToJson(ad), maxErrorToJson(error));
        }
    };

    /**
     * Forwards a revenue event each time MAX reports paid revenue for this banner.
     */
    private final MaxAdRevenueListener revenueListener = ad -> {
        log(TAG, "onAdRevenuePaid " + ad.getRevenue());
        forwardUnityEvent("OnKiwiBannerAdRevenuePaidEvent", maxAdToJson(ad));
    };

    /**
     * 设置自定义参数
     * @param data 自定义参数
     */
    public void setCustomData(String data) {
        // Calls made before createBanner are dropped, not stored for a later banner.
        if (adView != null) {
            // Checked again on the UI thread, since a destroy posted earlier may have run first.
            layoutHelper.runOnUiThread(() -> {
                if (adView != null) adView.setCustomData(data);
            });
        }
    }

    /**
     * The whole teardown runs on the UI thread and is dropped if there is no valid activity. The
     * helper first removes the view and its listener, then the MAX view is destroyed; isDestroyed
     * is set only when a view existed.
     */
    public void destroy() {
        layoutHelper.runOnUiThread(() -> {
            layoutHelper.destroy();

            if (null != adView) {
                adView.destroy();
                adView = null;
                isDestroyed = true;
            }
        });
    }

    /**
     * The outer check skips posting when no banner exists, and the inner one covers a destroy that
     * ran before this runnable.
     */
    public void showBanner() {
        if (adView != null) {
            layoutHelper.runOnUiThread(() -> {
                if (adView == null) return;
                layoutHelper.attachWindow();
                adView.startAutoRefresh();
            });

        }
    }

    /**
     * Mirrors showBanner: the view is detached and hidden first, then auto refresh is stopped.
     */
    public void hideBanner() {
        if (adView != null) {
            layoutHelper.runOnUiThread(() -> {
                if (adView == null) return;
                layoutHelper.detachWindow();
                adView.stopAutoRefresh();

            });
        }
    }

    /**
     * Ignored for a null or empty ad unit id and while a banner already exists; margins and
     * positionCode therefore take effect only on the first creation.
     */
    public void createBanner(final Activity activity, final String adUnitId, final String slotId, int positionCode, String margins) {
        if (KiwiUtils.isNullOrEmpty(adUnitId)) {
            log(TAG, "banner ad unit id is null");
            return;
        }
        if (adView == null) {
            layoutHelper.setMargins(margins);
            // The chosen format also sets the size from KiwiUtils.transformAdSize, which is used
            // both for layout and for the APS request.
            final MaxAdFormat adFormat = AppLovinSdkUtils.isTablet(activity) ? MaxAdFormat.LEADER : MaxAdFormat.BANNER;
            adView = new MaxAdView(adUnitId, adFormat, activity);
            isDestroyed = false;
            adView.setRevenueListener(revenueListener);
            adView.setListener(maxAdListener);
            AdSize adSize = KiwiUtils.transformAdSize(adFormat);
            layoutHelper.runOnUiThread(() -> layoutHelper.preparedView(adView, adSize.getWidth(), adSize.getHeight(), positionCode));
            // With no slot id, MAX loads at once; otherwise an APS bid of the same width and
            // height is requested first, and the MAX load waits for its callback.
            if (TextUtils.isEmpty(slotId)) {
                adView.loadAd();
            } else {
                log(TAG, "load amazon banner: " + slotId);
                int width = adSize.getWidth();
                int height = adSize.getHeight();
                DTBAdSize dtbAdSize = new DTBAdSize(width, height, slotId);
                loadApsBid(dtbAdSize, new DTBAdCallback() {
                    @Override
                    public void onFailure(AdError adError) {
                        log(TAG, "load amazon banner fail. " + adError.getCode() + " " + adError.getMessage());
                        // Both outcomes lead to one MAX load: a failure passes the AdError under
                        // "amazon_ad_error", and a success passes the response under
                        // "amazon_ad_response".
                        loadMaxAd("amazon_ad_error", adError);
                    }

                    @Override
                    public void onSuccess(DTBAdResponse dtbAdResponse) {
                        log(TAG, "load amazon banner success");
                        loadMaxAd("amazon_ad_response", dtbAdResponse);
                    }
                });
            }
        }
    }

    /**
     * Requests a bid for the single given size; the result arrives through the callback.
     */
    private void loadApsBid(DTBAdSize dtbAdSize, DTBAdCallback callback) {
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(dtbAdSize);
        adLoader.loadAd(callback);
    }

    /**
     * Guards against a destroy that ran between the bid request and its callback, because destroy
     * nulls adView.
     */
    private void loadMaxAd(String localParamName, Object value) {
        if (isDestroyed) {
            log(TAG, "Ad is destroyed");
        } else {
            adView.setLocalExtraParameter(localParamName, value);
            adView.loadAd();
        }
    }
}
