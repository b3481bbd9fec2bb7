// Stand-in for Amazon APS (ad service, not served): a bid request with no bid server behind it.
// loadAd answers on the main thread with a bid for the requested sizes, or with no fill while a
// test has set noFill.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public class DTBAdRequest {
    public static boolean noFill;

    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                callback.onFailure(new AdError("NO_FILL", "No bid for " + Arrays.toString(sizes)));
            } else {
                callback.onSuccess(new DTBAdResponse(sizes));
            }
        });
    }
}
