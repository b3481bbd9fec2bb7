package com.ironsource.adqualitysdk.sdk.i;

/**
 * Hands one custom event to the core off the caller's thread and tells the listener.
 */
final class iw$4 implements Runnable {
    private final iw ﻛ;
    private final iy ﾇ;
    private final iw.b ﾒ;

    iw$4(iw owner, iy listener, iw.b provider) {
        this.ﻛ = owner;
        this.ﾇ = listener;
        this.ﾒ = provider;
    }

    @Override
    public final void run() {
        iu event = ﾒ.ﾇ();
        if (ﻛ.ﻛ().ﻐ(event)) {
            ﾇ.ﻛ();
        } else {
            ﾇ.ﾇ("custom event " + event.ﻛ + " refused: the core is shut down");
        }
    }
}
