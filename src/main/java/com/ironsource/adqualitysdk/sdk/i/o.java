/*
 * Holds a single shared lock object and two static int fields that start at zero.
 */
package com.ironsource.adqualitysdk.sdk.i;

/**
 * The lock and counters of iw's string routine.
 */
final class o {
    static final Object ｋ = new Object();
    static int ﾇ;
    static int ﾒ;
}
