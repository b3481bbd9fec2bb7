/*
 * ﻛ reports that the core took the event. ﾇ reports a refusal along with a readable reason.
 */
package com.ironsource.adqualitysdk.sdk.i;

/**
 * Hears whether the core took one custom event.
 */
public interface iy {
    void ﻛ();

    void ﾇ(String error);
}
