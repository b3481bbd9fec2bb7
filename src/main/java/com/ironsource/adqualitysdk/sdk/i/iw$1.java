/*
 * Keeps the params and name given at construction. Every ﾇ call builds a new iu from them, and
 * each of those events shares the same params object.
 */
package com.ironsource.adqualitysdk.sdk.i;

import org.json.JSONObject;

/**
 * Makes the custom event that iw hands to its runner.
 */
final class iw$1 implements iw.b {
    private final JSONObject params;
    private final String name;

    iw$1(JSONObject params, String name) {
        this.params = params;
        this.name = name;
    }

    @Override
    public final iu ﾇ() {
        return new iu(name, params);
    }
}
