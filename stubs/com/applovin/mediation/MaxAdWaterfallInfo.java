// Stand-in for AppLovin MAX (ad service): the waterfall that served a load.
package com.applovin.mediation;

public interface MaxAdWaterfallInfo {
    String getName();
}
