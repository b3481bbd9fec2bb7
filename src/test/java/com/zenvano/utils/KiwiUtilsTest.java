/*
 * Tests KiwiUtils against a test activity placed in UnityPlayer.currentActivity. It covers IAB TCF
 * values read from the default shared preferences, the privacy and plain dialogs and their
 * callbacks, the web page round trip through KiwiWebViewActivity, the notification settings
 * intent, and ad size conversions. Callbacks are recorded in events as the action, plus the url
 * for the two-argument form, so a list compare checks both their order and their count. Each
 * dialog click is followed by a looper idle so that any posted callback work has run.
 */
package com.zenvano.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.applovin.mediation.MaxAdFormat;
import com.unity3d.player.UnityPlayer;
import com.zenvano.max.mediation.library.AdSize;
import com.zenvano.view.KiwiWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KiwiUtilsTest {
    private Activity activity;
    /**
     * Shared by both dialog tests; each test gets a fresh list because JUnit creates a new
     * instance per test.
     */
    private final List<String> events = new ArrayList<>();
    private final KiwiUtils.DialogCallback callback = new KiwiUtils.DialogCallback() {
        @Override
        public void onEvent(String action) {
            events.add(action);
        }

        @Override
        public void onEvent(String action, String url) {
            events.add(action + " " + url);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    @Test
    public void tcfConsentIsReadFromDefaultPreferencesAndSummarisedOneEntryALine() {
        // With nothing stored, the defaults are -1 for gdprApplies, 0 for purpose one treatment,
        // and an empty consent string.
        assertEquals(-1, KiwiUtils.getGDPRApplies());
        assertEquals(0, KiwiUtils.getPurposeOneTreatment());
        assertEquals("", KiwiUtils.getTCFConsentString());

        // commit writes at once, so the reads below see the values. PublisherRestrictions2 is the
        // key that getPublisherRestrictions(2) reads.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_TCString", "CPtcf")
                .putInt("IABTCF_gdprApplies", 1)
                .putInt("IABTCF_CmpSdkID", 7)
                .putString("IABTCF_PublisherRestrictions2", "0102")
                .commit();
        assertEquals("CPtcf", KiwiUtils.getTCFConsentString());
        assertEquals(1, KiwiUtils.getGDPRApplies());
        assertEquals("0102", KiwiUtils.getPublisherRestrictions(2));

        // The summary has one key: value per line, 18 keys in a fixed order. CmpSdkID comes first,
        // TCString eighth (index 7), and PublisherCustomPurposesLegitimateInterests last, empty
        // when unset.
        String[] lines = KiwiUtils.getHumanReadableTCString().split("\n");
        assertEquals(18, lines.length);
        assertEquals("IABTCF_CmpSdkID: 7", lines[0]);
        assertEquals("IABTCF_TCString: CPtcf", lines[7]);
        assertEquals("IABTCF_PublisherCustomPurposesLegitimateInterests: ", lines[17]);
    }

    @Test
    public void privacyDialogLinksOpenTheirPagesAndContinueCallsBack() {
        // The name contains both link phrases and a percent sign. Every span must start after "To
        // use " plus the name, which proves the phrases inside the name are never linked.
        String appName = "100% Privacy Policy Pro: Terms & Conditions";
        KiwiUtils.showPrivacyDialog(appName, "https://example.com/terms", "https://example.com/privacy", callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        assertTrue(text.toString().startsWith("To use " + appName + " you must agree"));
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links, one for each phrase.
        assertEquals(2, spans.length);
        ClickableSpan privacy = null;
        for (ClickableSpan span : spans) {
            assertTrue(text.getSpanStart(span) > ("To use " + appName).length());
            String phrase = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            if (phrase.equals("Privacy Policy")) {
                privacy = span;
            } else {
                assertEquals("Terms & Conditions", phrase);
            }
        }

        // Clicking the privacy link starts KiwiWebViewActivity for a result with is_private set to
        // true.
        privacy.onClick(message);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(KiwiWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("https://example.com/privacy", started.intent.getStringExtra("url"));
        assertTrue(started.intent.getBooleanExtra("is_private", false));

        // Continue is the positive button. The link click added no event, so this one event is the
        // only entry.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("OnPositiveButtonClicked"), events);
    }

    @Test
    public void plainDialogShowsHtmlAndEachButtonCallsBack() {
        // Tags are dropped from the message. Either button may have a null callback; only a click
        // on a button that has a callback records an event.
        KiwiUtils.showDialog("<b>Update</b> ready", "OK", callback, "Later", null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update ready", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // An empty message hides the message view entirely.
        KiwiUtils.showDialog("", "OK", null, "Later", callback);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.findViewById(android.R.id.message).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // One event per click, in click order.
        assertEquals(List.of("OnPositiveButtonClicked", "OnNegativeButtonClicked"), events);
    }

    @Test
    public void webViewShowsThePageAndReturnsItToTheUnityActivity() {
        // is_private false is passed in and must come back false. The request code is 1001.
        KiwiUtils.openWebView("https://example.com/terms", false);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);

        KiwiWebViewActivity page = Robolectric.buildActivity(KiwiWebViewActivity.class, started.intent).setup().get();
        // The WebView is the content frame's first child, because KiwiWebViewActivity sets it as
        // its content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/terms", shadowOf(webView).getLastLoadedUrl());
        // Back finishes the page. The caller receives the result set in onCreate.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("https://example.com/terms", result.getStringExtra("url"));
        // The default here is true, so reading false proves the extra really came back.
        assertFalse(result.getBooleanExtra("is_private", true));
    }

    @Test
    public void notificationSettingsOpenOnlyWhereTheDeviceHasThem() {
        // With no activity for the settings action, nothing starts and the call returns false.
        assertFalse(KiwiUtils.showNotificationSetting());

        // Registers an activity for the action so the intent resolves. The started intent then
        // carries the app's package under the APP_PACKAGE extra.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "NotificationSettings";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent("android.settings.APP_NOTIFICATION_SETTINGS"), settings);
        assertTrue(KiwiUtils.showNotificationSetting());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started.getAction());
        assertEquals(activity.getPackageName(), started.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void adSizesAreAdaptiveTransformedCheckedAndConverted() {
        AdSize adaptive = KiwiUtils.getAdaptiveAdSize(activity);
        assertEquals(411, adaptive.getWidth());
        assertTrue(adaptive.getHeight() >= 50 && adaptive.getHeight() <= 90);

        // These must be the preset instances themselves, since AdSize has no equals.
        assertSame(AdSize.BANNER, KiwiUtils.transformAdSize(MaxAdFormat.BANNER));
        assertSame(AdSize.LEADERBOARD, KiwiUtils.transformAdSize(MaxAdFormat.LEADER));
        assertTrue(KiwiUtils.isBannerOrLeaderBoard(320, 50));
        assertTrue(KiwiUtils.isBannerOrLeaderBoard(728, 90));
        // A size must match a preset in both width and height, so 320x90 fails.
        assertFalse(KiwiUtils.isBannerOrLeaderBoard(320, 90));
        // At xhdpi 1 dp is 2 px: 10 dp gives 20 px, and 20 px gives back 10 dp.
        assertEquals(20f, KiwiUtils.convertDpToPixel(10), 0f);
        assertEquals(10f, KiwiUtils.convertPixelsToDp(20), 0f);
    }
}
