// Stand-in for AppLovin MAX (ad service): hears the revenue of a loaded ad.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
