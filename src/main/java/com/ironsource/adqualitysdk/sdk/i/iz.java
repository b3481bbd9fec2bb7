/*
 * Collects accepted events in arrival order, with duplicates kept. add and ﻛ share the object's
 * monitor, so a shutdown cannot interleave with an add, and every add that starts after ﻛ returns
 * is refused.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad quality core: keeps each custom event it takes until it is shut down.
 */
public final class iz {
    private final Context context;
    final List<iu> events = new ArrayList<>();
    /**
     * Shutdown is one-way: nothing shown here ever sets it back to false.
     */
    private boolean isShutDown = false;

    iz(Context context) {
        this.context = context;
    }

    /**
     * Returns false without storing the event once the core is shut down, so callers can report
     * the refusal.
     */
    final synchronized boolean add(iu event) {
        if (isShutDown) {
            return false;
        }
        events.add(event);
        return true;
    }

    /**
     * Calling this again has no further effect.
     */
    final synchronized void ﻛ() {
        isShutDown = true;
    }
}
