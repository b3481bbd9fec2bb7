/*
 * Drives UnityPlugin from a test activity placed in UnityPlayer.currentActivity, recording each
 * callback as one line of text. One test starts twice with the same app id: it expects the same
 * did both times, with onRemoteIdGet on the first start but not the second. The other writes an
 * A/B file into the app's files dir, pulls it, and reads each key back through getAbConfig as a
 * string.
 */
package com.zenvano.applog.library;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
    private Activity activity;

    /** What the Unity callback heard, one entry a call. */
    private static class Heard implements UnityPlugin.KiwiAppLogCallback {
        final List<String> events = new ArrayList<>();
        /**
         * The last did seen, kept so the two starts can be compared.
         */
        String did;

        @Override
        public void onIdLoaded(String did, String iid, String ssid) {
            this.did = did;
            // Only emptiness is recorded, so the expected lines don't depend on the actual id
            // values.
            events.add("onIdLoaded " + !iid.isEmpty() + " " + !ssid.isEmpty());
        }

        @Override
        public void onRemoteIdGet(boolean changed, String did, String iid, String ssid, String bdDid, String udid, String openUdid) {
            events.add("onRemoteIdGet " + changed);
        }

        @Override
        public void onRemoteConfigGet(boolean changed) {
            events.add("onRemoteConfigGet " + changed);
        }

        @Override
        public void onRemoteAbConfigGet(boolean changed) {
            events.add("onRemoteAbConfigGet " + changed);
        }

        @Override
        public void onAbVidsChange(String vids, String extVids) {
            events.add("onAbVidsChange " + vids);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before every test so that code reading UnityPlayer.currentActivity gets this
        // activity.
        UnityPlayer.currentActivity = activity;
    }

    @Test
    public void initializeTellsTheCallbackTheSameIdsOnEveryStart() {
        Heard first = new Heard();
        UnityPlugin.initialize("10001", true, first);
        // Drains queued main-looper tasks so any callbacks posted there have run before the
        // asserts.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("onIdLoaded true true", "onRemoteIdGet true"), first.events);
        assertFalse(first.did.isEmpty());

        // This second start reuses the app id. It must report onIdLoaded alone and the same did as
        // the first start.
        Heard second = new Heard();
        UnityPlugin.initialize("10001", true, second);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("onIdLoaded true true"), second.events);
        assertEquals(first.did, second.did);
    }

    @Test
    public void pulledAbConfigsAreReadAsEachTypeWithTheDefaultWhenAbsent() throws Exception {
        Heard heard = new Heard();
        UnityPlugin.initialize("10001", false, heard);
        // Each key maps to a val and a vid. The six vids are expected in onAbVidsChange joined by
        // commas in file order. The coins value, 9000000000, is larger than the int maximum of
        // 2147483647.
        Files.write(new File(activity.getFilesDir(), "applog_ab.json").toPath(), ("{"
                + "\"title\": {\"val\": \"Spring\", \"vid\": \"71\"},"
                + "\"lives\": {\"val\": 5, \"vid\": \"72\"},"
                + "\"speed\": {\"val\": 1.5, \"vid\": \"73\"},"
                + "\"ratio\": {\"val\": 0.25, \"vid\": \"74\"},"
                + "\"sale\": {\"val\": true, \"vid\": \"75\"},"
                + "\"coins\": {\"val\": 9000000000, \"vid\": \"76\"}}").getBytes(StandardCharsets.UTF_8));
        UnityPlugin.pullAbTestConfigs();
        assertTrue(heard.events.contains("onRemoteAbConfigGet true"));
        assertTrue(heard.events.contains("onAbVidsChange 71,72,73,74,75,76"));

        // The third argument is paired with the value's kind: 0 with text, 1 with a whole number,
        // 2 and 3 with decimals, 4 with a boolean, and 5 with the oversized number. Every result
        // comes back as a string.
        assertEquals("Spring", UnityPlugin.getAbConfig("title", "Winter", 0));
        assertEquals("5", UnityPlugin.getAbConfig("lives", "3", 1));
        assertEquals("1.5", UnityPlugin.getAbConfig("speed", "1.0", 2));
        assertEquals("0.25", UnityPlugin.getAbConfig("ratio", "0.5", 3));
        assertEquals("true", UnityPlugin.getAbConfig("sale", "false", 4));
        assertEquals("9000000000", UnityPlugin.getAbConfig("coins", "0", 5));
        // Type 9 matches none of the pairings above, yet the stored value 5 still comes back
        // instead of the default 3.
        assertEquals("5", UnityPlugin.getAbConfig("lives", "3", 9));
        // An absent key yields the given default unchanged.
        assertEquals("3", UnityPlugin.getAbConfig("missing", "3", 1));
    }
}
