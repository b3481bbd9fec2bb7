// Stand-in for AppLovin MAX (ad service): the banner formats.
package com.applovin.mediation;

/**
 * This is an enum here, while MAX's MaxAdFormat is a class with static constants.
 */
public enum MaxAdFormat {
    BANNER,
    LEADER
}
