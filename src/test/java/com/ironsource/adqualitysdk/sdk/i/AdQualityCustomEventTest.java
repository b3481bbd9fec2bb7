/*
 * Exercises the custom event path through an iw built on the Robolectric application context.
 * Events sent through ﻛ must land in the core's list in send order, and the listener must hear
 * once per event. After shutdown, events are refused either by a throw at the call or, when only
 * the core is shut, by a message to the listener. Answers can arrive off the test thread, so they
 * go into a CopyOnWriteArrayList and each step arms a latch before sending.
 */
package com.ironsource.adqualitysdk.sdk.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdQualityCustomEventTest {
    private final List<String> answers = new CopyOnWriteArrayList<>();
    /**
     * Must be created before each send: the listener counts it down, and a null latch would throw
     * on the listener's thread.
     */
    private CountDownLatch answered;
    /**
     * Records "ok" or the error text and then counts down, so answers holds the calls in the order
     * the listener received them.
     */
    private final iy listener = new iy() {
        @Override
        public void ﻛ() {
            answers.add("ok");
            answered.countDown();
        }

        @Override
        public void ﾇ(String error) {
            answers.add(error);
            answered.countDown();
        }
    };

    @Test
    public void customEventsReachTheCoreInOrderUntilShutdown() throws Exception {
        iw sender = new iw(RuntimeEnvironment.getApplication());
        // Two sends need two answers. The await below fails after 5 seconds instead of hanging if
        // one answer is lost.
        answered = new CountDownLatch(2);
        sender.ﻛ("level_start", new JSONObject().put("level", 1), listener);
        sender.ﻛ("level_end", new JSONObject().put("level", 2), listener);
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("ok", "ok"), answers);
        // The core returned here is the one the events went into, and its list must show
        // level_start before level_end.
        iz core = sender.ﻛ();
        assertEquals("level_start", core.events.get(0).name);
        assertEquals(1, core.events.get(0).params.getInt("level"));
        assertEquals("level_end", core.events.get(1).name);

        // After ﻐ the test expects the next ﻛ to throw at the call and the core to still hold only
        // the two earlier events.
        sender.ﻐ();
        assertThrows(Exception.class, () -> sender.ﻛ("late", new JSONObject(), listener));
        assertEquals(2, core.events.size());
    }

    @Test
    public void aShutCoreRefusesAQueuedEventAndAnEventNeedsAName() throws Exception {
        iw sender = new iw(RuntimeEnvironment.getApplication());
        // An empty event name must be refused with a throw before anything is queued.
        assertThrows(Exception.class, () -> sender.ﻛ("", new JSONObject(), listener));

        // This shuts the core but not the sender. The send below is therefore still accepted, and
        // the refusal comes back through the listener's ﾇ with the event name in the text.
        sender.ﻛ().ﻛ();
        answered = new CountDownLatch(1);
        sender.ﻛ("late", new JSONObject(), listener);
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("custom event late refused: the core is shut down"), answers);
        // A refused event is never added, so the list stays empty.
        assertTrue(sender.ﻛ().events.isEmpty());
    }
}
