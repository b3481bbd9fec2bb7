/*
 * Holds one custom event as a fixed name and params pair. The params object is stored by
 * reference, so later edits to that JSONObject still show in the event.
 */
package com.ironsource.adqualitysdk.sdk.i;

import org.json.JSONObject;

/**
 * One custom ad quality event: its name and params.
 */
public final class iu {
    final String name;
    final JSONObject params;

    iu(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }
}
