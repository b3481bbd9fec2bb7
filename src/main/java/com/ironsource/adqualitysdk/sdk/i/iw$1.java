package com.ironsource.adqualitysdk.sdk.i;

import org.json.JSONObject;

/**
 * Makes the custom event that iw hands to its runner.
 */
final class iw$1 implements iw.b {
    private final JSONObject ﻛ;
    private final String ﻐ;

    iw$1(JSONObject params, String name) {
        this.ﻛ = params;
        this.ﻐ = name;
    }

    @Override
    public final iu ﾇ() {
        return new iu(ﻐ, ﻛ);
    }
}
