package com.ironsource.adqualitysdk.sdk.i;

import org.json.JSONObject;

/**
 * One custom ad quality event: its name and params.
 */
public final class iu {
    final String ﻛ;
    final JSONObject ﾇ;

    iu(String name, JSONObject params) {
        this.ﻛ = name;
        this.ﾇ = params;
    }
}
