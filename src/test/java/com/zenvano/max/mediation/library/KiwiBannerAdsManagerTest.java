/*
 * Tests the KiwiBannerAdsManager singleton on an xhdpi screen, where 1 dp is 2 px. Behaviour is
 * read from the messages logged under the tags Unity and MaxAdView and from the banner view in the
 * activity's content frame. The static noFill switches on MaxAdView and DTBAdRequest force load
 * and bid failures. They are reset after every test, together with destroy, because both the
 * manager and the switches outlive a single test.
 */
package com.zenvano.max.mediation.library;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.DTBAdRequest;
import com.applovin.mediation.ads.MaxAdView;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class KiwiBannerAdsManagerTest {
    /**
     * getInstance gives every test the same manager, so tearDown's destroy keeps one test's banner
     * out of the next.
     */
    private final KiwiBannerAdsManager manager = KiwiBannerAdsManager.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    @After
    public void tearDown() {
        manager.destroy();
        MaxAdView.noFill = false;
        DTBAdRequest.noFill = false;
    }

    /**
     * Joins every message under the tag with newlines, so contains can match text anywhere in the
     * log.
     */
    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    /**
     * Looks only at the content frame's direct children. null means no banner is attached.
     */
    private View banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void bannerLoadsShowsAtItsPlaceHidesAndIsDestroyed() {
        // The margins "10,20,0,5" are left, top, right, bottom in dp. At 2 px per dp they become
        // 20, 40, 0 and 10 px below.
        manager.createBanner(activity, "unit-1", null, 1, "10,20,0,5");
        shadowOf(getMainLooper()).idle();
        // Each Unity message body starts with the ad's JSON, adUnitId first.
        assertTrue(logs("Unity").contains("KiwiMaxAdsManager.OnKiwiBannerMaxAdLoadedEvent: {\"adUnitId\":\"unit-1\""));
        assertTrue(logs("Unity").contains("KiwiMaxAdsManager.OnKiwiBannerAdRevenuePaidEvent: {\"adUnitId\":\"unit-1\""));
        manager.setCustomData("level=3");
        assertTrue(logs("MaxAdView").contains("customData level=3"));

        manager.showBanner();
        View banner = banner();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        // 100 px is the 50 dp banner height doubled. The gravity shows position 1 as
        // bottom-centred.
        assertEquals(100, params.height);
        assertEquals(20, params.leftMargin);
        assertEquals(40, params.topMargin);
        assertEquals(0, params.rightMargin);
        assertEquals(10, params.bottomMargin);

        // Hiding detaches the view from its parent rather than only making it invisible. After
        // destroy, show attaches nothing.
        manager.hideBanner();
        assertNull(banner.getParent());
        manager.destroy();
        manager.showBanner();
        assertNull(banner());
    }

    @Test
    public void amazonBidGoesWithTheMaxLoadAndAFailedBidStillLoads() {
        // With a slot id the Amazon bid runs first. Its response travels in the MAX load's
        // localExtras under amazon_ad_response.
        manager.createBanner(activity, "unit-2", "slot-1", 0, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(logs("MaxAdView").contains("loadAd unit-2 localExtras={amazon_ad_response=DTBAdResponse[slot-1:320x50]}"));
        assertTrue(logs("Unity").contains("OnKiwiBannerMaxAdLoadedEvent: {\"adUnitId\":\"unit-2\""));

        manager.destroy();
        ShadowLog.clear();
        // A failed bid puts the error under amazon_ad_error instead, and the MAX load still goes
        // ahead and succeeds.
        DTBAdRequest.noFill = true;
        manager.createBanner(activity, "unit-3", "slot-1", 0, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(logs("MaxAdView").contains("loadAd unit-3 localExtras={amazon_ad_error=AdError NO_FILL"));
        assertTrue(logs("Unity").contains("OnKiwiBannerMaxAdLoadedEvent: {\"adUnitId\":\"unit-3\""));
    }

    @Test
    public void callsFromAnotherThreadRightAfterDestroyDoNothing() throws InterruptedException {
        manager.createBanner(activity, "unit-7", null, 0, null);
        shadowOf(getMainLooper()).idle();
        // These calls come from a plain thread with destroy first. The show, hide and custom data
        // calls that follow must neither touch a banner nor leave work that brings one back.
        Thread unity = new Thread(() -> {
            manager.destroy();
            manager.showBanner();
            manager.hideBanner();
            manager.setCustomData("level=4");
        });
        unity.start();
        unity.join();
        // Idling runs anything those calls posted. The asserts then show that none of it
        // reattached the banner or reached the view.
        shadowOf(getMainLooper()).idle();
        assertNull(banner());
        assertFalse(logs("MaxAdView").contains("customData level=4"));
    }

    @Test
    public void failedLoadReachesUnityWithUnitIdAndError() {
        // With no fill the load fails. The failure message is a JSON array of the unit id and the
        // error JSON, and the error JSON is escaped as a string because forwardUnityEvent wraps
        // several args in a JSONArray.
        MaxAdView.noFill = true;
        manager.createBanner(activity, "unit-4", null, 0, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(logs("Unity").contains(
                "OnKiwiBannerAdLoadFailedEvent: [\"unit-4\",\"{\\\"code\\\":204,\\\"message\\\":\\\"No fill\\\"}\"]"));
    }

    @Test
    public void emptyUnitIdMakesNothingAndAnUnknownPositionIsRefused() {
        // An empty unit id creates no banner, and show then does nothing rather than throwing.
        manager.createBanner(activity, "", null, 0, null);
        manager.showBanner();
        assertNull(banner());

        // Position 7 is accepted at create, but show throws IllegalArgumentException.
        manager.createBanner(activity, "unit-5", null, 7, null);
        assertThrows(IllegalArgumentException.class, manager::showBanner);
    }

    @Test
    @Config(qualifiers = "sw600dp-mdpi")
    public void tabletGetsTheLeaderboard() {
        manager.createBanner(activity, "unit-6", null, 6, "0,0,0,0");
        shadowOf(getMainLooper()).idle();
        manager.showBanner();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
        assertEquals(90, params.height);
        assertEquals(Gravity.CENTER, params.gravity);
    }
}
