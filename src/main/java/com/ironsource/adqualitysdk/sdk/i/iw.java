/*
 * Holds an iz built from the application context and gates named requests before handing them on.
 * ﻛ(String, JSONObject, iy) rejects an empty name with a log call through n; otherwise it wraps
 * the name and parameters in an iw$1 provider and passes it to ﾇ. ﾇ refuses work once ﻐ has marked
 * the instance shut down, and otherwise posts an iw$4 through ju.ﻐ, so calls after ﻐ only log.
 * Most methods also step the shared static counters ﱟ and ﺙ modulo 128, and in ﻛ() and ﻐ() every
 * branch they choose ends the same way.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import org.json.JSONObject;

public final class iw {
    // Counters that only drive the opaque branch checks.
    static int ﱟ = 1;
    static int ﺙ;
    private static boolean ﱡ = true;
    private static int ﻐ = 44;
    private static boolean ﾒ = true;
    private static char[] ｋ = {};
    /**
     * Assigned once in the constructor; ﻐ calls its ﻛ() before setting the shutdown flag.
     */
    final iz ﻛ;
    /**
     * Set only by ﻐ and never cleared here, so once true, ﾇ rejects every later request.
     */
    private boolean isShutDown = false;

    public iw(Context context) {
        // Passes the application context, so the iz never receives the caller's Context itself.
        this.ﻛ = new iz(context.getApplicationContext());
    }

    public final iz ﻛ() {
        // With the initial ﱟ of 1, i is 92, which is even, so odd stays false and ﱟ becomes (92 +
        // 95) % 128 = 59; both branches return the same field.
        int i = (ﱟ + 91) % 128;
        ﺙ = i;
        boolean odd = false;
        if ((i % 2 != 0 ? '=' : 'B') != '=') {
            odd = false;
        } else {
            odd = true;
        }
        iz core = this.ﻛ;
        if (!odd) {
            ﱟ = (ﺙ + 95) % 128;
            return core;
        }
        ﱟ = (ﺙ + 95) % 128;
        return core;
    }

    public final void ﻐ() {
        boolean odd = true;
        int i = (ﱟ + 27) % 128;
        ﺙ = i;
        if (i % 2 == 0) {
            odd = false;
        }
        // Calls the held iz's ﻛ() first and only then marks the instance shut down.
        this.ﻛ.ﻛ();
        this.isShutDown = true;
        if (odd) {
            ﱟ = (ﺙ + 77) % 128;
            return;
        }
        ﱟ = (ﺙ + 77) % 128;
    }

    public final void ﻛ(String name, JSONObject params, iy listener) {
        int i = ﺙ + 45;
        ﱟ = i % 128;
        // TextUtils.isEmpty treats both null and "" as empty, so either name is logged through n.ﱟ
        // and dropped without the listener ever being used.
        if ((TextUtils.isEmpty(name) ? 39 : 80) != 80) {
            int j = ﺙ + 41;
            ﱟ = j % 128;
            String tag;
            String message;
            if ((j % 2 == 0 ? 59 : 46) != 59) {
                tag = ﾒ(null, null, (ViewConfiguration.getWindowTouchSlop() >> 8) + 127,
                        "").intern();
                message = ﾒ(null, null, ExpandableListView.getPackedPositionType(0L) + 127,
                        "");
            } else {
                tag = ﾒ(null, null, 20 / (ViewConfiguration.getWindowTouchSlop() / 33),
                        "").intern();
                message = ﾒ(null, null, 65 % ExpandableListView.getPackedPositionType(1L),
                        "");
            }
            n.ﱟ(tag, message.intern());
            return;
        }
        // iw$1 captures params and name and is what ﾇ receives as its b provider.
        ﾇ(listener, new iw$1(params, name));
    }

    /**
     * Shared gate for submitted work: it checks the shutdown flag, then hands this instance, the
     * listener and the provider to ju.ﻐ inside an iw$4.
     */
    final void ﾇ(iy listener, b provider) {
        int i = ﱟ + 99;
        ﺙ = i % 128;
        int shutDown = isShutDown ? 91 : 73;
        // isShutDown maps to 91, not 73, so a shut-down instance logs through n.ｋ and returns
        // without scheduling anything.
        if (shutDown != 73) {
            n.ｋ(ﾒ(null, null, 127 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                    "").intern(),
                    ﾒ(null, null, 127 - View.resolveSizeAndState(0, 0, 0),
                    "")
                    .intern());
            return;
        }
        ju.ﻐ(new iw$4(this, listener, provider));
        int j = ﱟ + 55;
        ﺙ = j % 128;
        if ((j % 2 != 0 ? 1 : 0) == 0) {
            return;
        }
        // Deliberately fails with a NullPointerException.
        try {
            ((iw) null).super$hashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Decodes an obfuscated string through the character table.
    private static String ﾒ(String encodedChars, int[] encodedInts, int shift, String encodedBytes) {
        try {
            byte[] bytes = encodedBytes != null ? encodedBytes.getBytes("") : null;
            char[] chars = encodedChars != null ? encodedChars.toCharArray() : null;
            // The loop index and length live in the shared static fields o.ﾒ and o.ﾇ, not in
            // locals, so the lock on o.ｋ keeps two concurrent decodes from overwriting each
            // other's position.
            synchronized (o.ｋ) {
                char[] table = ｋ;
                int offset = ﻐ;
                // ﱡ is initialised true and never assigned in this class, so the byte branch is
                // the one taken. Each branch reads its input from the last element to the first,
                // looks up the table at that value shifted by shift, and subtracts offset.
                if (ﱡ) {
                    int length = bytes.length;
                    o.ﾇ = length;
                    char[] result = new char[length];
                    o.ﾒ = 0;
                    while (o.ﾒ < o.ﾇ) {
                        result[o.ﾒ] = (char) (table[bytes[(o.ﾇ - 1) - o.ﾒ] + shift] - offset);
                        o.ﾒ++;
                    }
                    return new String(result);
                } else if (ﾒ) {
                    int length = chars.length;
                    o.ﾇ = length;
                    char[] result = new char[length];
                    o.ﾒ = 0;
                    while (o.ﾒ < o.ﾇ) {
                        result[o.ﾒ] = (char) (table[chars[(o.ﾇ - 1) - o.ﾒ] - shift] - offset);
                        o.ﾒ++;
                    }
                    return new String(result);
                } else {
                    int length = encodedInts.length;
                    o.ﾇ = length;
                    char[] result = new char[length];
                    o.ﾒ = 0;
                    while (o.ﾒ < o.ﾇ) {
                        result[o.ﾒ] = (char) (table[encodedInts[(o.ﾇ - 1) - o.ﾒ] - shift] - offset);
                        o.ﾒ++;
                    }
                    return new String(result);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Rethrows any Throwable, checked ones included, without wrapping: the cast to T is erased, so
     * the original exception propagates while the compiler sees an unchecked path. The method
     * never returns, and callers put throw in front of it only to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Supplies an iu on demand; ﾇ receives one, which ﻛ(String, JSONObject, iy) builds as an iw$1.
     */
    interface b {
        iu ﾇ();
    }

    private int super$hashCode() {
        return super.hashCode();
    }
}
