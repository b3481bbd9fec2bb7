/*
 * Builds the event from the provider and offers it to the core that the owner returns. It then
 * calls the listener exactly once: ﻛ when the core accepted the event, or ﾇ with a message naming
 * the event when it refused.
 */
package com.ironsource.adqualitysdk.sdk.i;

/**
 * Hands one custom event to the core off the caller's thread and tells the listener.
 */
final class iw$4 implements Runnable {
    private final iw owner;
    private final iy listener;
    private final iw.b provider;

    iw$4(iw owner, iy listener, iw.b provider) {
        this.owner = owner;
        this.listener = listener;
        this.provider = provider;
    }

    @Override
    public final void run() {
        // The event is built only when the task runs, not when the runnable is created.
        iu event = provider.ﾇ();
        // The core is looked up through the owner at run time. add returns false only after the
        // core has been shut down, and a refused event is never stored.
        if (owner.ﻛ().add(event)) {
            listener.ﻛ();
        } else {
            listener.ﾇ("custom event " + event.name + " refused: the core is shut down");
        }
    }
}
