package com.ironsource.adqualitysdk.sdk.i;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad quality core: keeps each custom event it takes until it is shut down.
 */
public final class iz {
    private final Context ﻐ;
    final List<iu> ﾇ = new ArrayList<>();
    private boolean ﾒ = false;

    iz(Context context) {
        this.ﻐ = context;
    }

    final synchronized boolean ﻐ(iu event) {
        if (ﾒ) {
            return false;
        }
        ﾇ.add(event);
        return true;
    }

    final synchronized void ﻛ() {
        ﾒ = true;
    }
}
