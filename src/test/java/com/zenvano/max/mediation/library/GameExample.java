/*
 * Calls every plugin entry point once, in the order a game would, against a Robolectric activity.
 * It prints what each call returns and streams the Android log to stdout, so the output reads as a
 * transcript of one session. Nothing is asserted; the output is only for reading. All steps share
 * one activity: the dialog and web page steps pick up the newest dialog or started activity from
 * it, and idle() drains main-looper work between steps so each step's callbacks print before the
 * next heading.
 */
package com.zenvano.max.mediation.library;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;

import com.ironsource.adqualitysdk.sdk.i.iw;
import com.ironsource.adqualitysdk.sdk.i.iy;
import com.unity3d.player.UnityPlayer;
import com.zenvano.applog.library.UnityPlugin;
import com.zenvano.utils.KiwiUtils;
import com.zenvano.view.KiwiWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays the Unity game's part: makes an activity the game's UnityPlayer.currentActivity, calls each
 * job once from its entry point and prints what came back, with the log that Unity hears.
 * Run with: mvn -q test -Dtest=GameExample (the normal test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Runs every task queued on the main looper, such as posted load results and callbacks, before
     * the next step prints.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Shared by both dialogs. The two-argument form also prints the url that came with the action.
     */
    private static final KiwiUtils.DialogCallback printCallback = new KiwiUtils.DialogCallback() {
        @Override
        public void onEvent(String action) {
            System.out.println("dialog callback: " + action);
        }

        @Override
        public void onEvent(String action, String url) {
            System.out.println("dialog callback: " + action + " " + url);
        }
    };

    @Test
    public void play() throws Exception {
        // Sends Log output to stdout, which is how the Unity messages and the banner's log lines
        // appear in the transcript.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This must come before any call below that reaches the game's activity through
        // UnityPlayer.
        UnityPlayer.currentActivity = activity;

        System.out.println("== MAX banner at the bottom, 8 dp over the edge");
        KiwiBannerAdsManager banner = KiwiBannerAdsManager.getInstance();
        // The margin string is left, top, right, bottom in dp, so only the bottom margin gets 8.
        // KiwiBannerAdsManagerTest shows position 1 as bottom-centred.
        banner.createBanner(activity, "banner-unit", null, 1, "0,0,0,8");
        // Lets the load finish so the loaded and revenue messages print before the banner is
        // shown.
        idle();
        banner.setCustomData("level=1");
        banner.showBanner();
        banner.hideBanner();
        // The manager is a singleton, so the first banner is destroyed before the same instance
        // creates the next one.
        banner.destroy();
        System.out.println("== Banner with an Amazon bid first");
        // Passing a slot id runs an Amazon bid first. Its response or error is then handed to the
        // MAX load in localExtras, as KiwiBannerAdsManagerTest checks.
        banner.createBanner(activity, "banner-unit", "aps-slot", 0, null);
        idle();
        banner.destroy();

        System.out.println("== AppLog start");
        // The callback prints every id it receives. The remote id callback only appears after the
        // looper is idled below.
        UnityPlugin.initialize("10001", true, new UnityPlugin.KiwiAppLogCallback() {
            public void onIdLoaded(String did, String iid, String ssid) {
                System.out.println("applog callback: onIdLoaded did=" + did + " iid=" + iid + " ssid=" + ssid);
            }

            public void onRemoteIdGet(boolean changed, String did, String iid, String ssid, String bdDid, String udid, String openUdid) {
                System.out.println("applog callback: onRemoteIdGet " + changed + " did=" + did);
            }

            public void onRemoteConfigGet(boolean changed) {
                System.out.println("applog callback: onRemoteConfigGet " + changed);
            }

            public void onRemoteAbConfigGet(boolean changed) {
                System.out.println("applog callback: onRemoteAbConfigGet " + changed);
            }

            public void onAbVidsChange(String vids, String extVids) {
                System.out.println("applog callback: onAbVidsChange " + vids);
            }
        });
        idle();
        System.out.println("== A/B config");
        // Writes the A/B file that the pull reads. reward holds the whole number 50 under vid 301.
        Files.write(new File(activity.getFilesDir(), "applog_ab.json").toPath(),
                "{\"reward\": {\"val\": 50, \"vid\": \"301\"}}".getBytes(StandardCharsets.UTF_8));
        UnityPlugin.pullAbTestConfigs();
        // Type 1 reads reward as a whole number, so this is expected to print 50. bonus is absent,
        // so its default false comes back.
        System.out.println("reward (int) = " + UnityPlugin.getAbConfig("reward", "10", 1));
        System.out.println("bonus (boolean, absent) = " + UnityPlugin.getAbConfig("bonus", "false", 4));

        System.out.println("== IAB TCF consent");
        // commit writes synchronously, unlike apply, so the summary on the next line already sees
        // both keys.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_TCString", "CPexample").putInt("IABTCF_gdprApplies", 1).commit();
        // KiwiUtilsTest shows this as 18 lines of the form key: value, with nothing after the
        // colon for unset keys.
        System.out.println(KiwiUtils.getHumanReadableTCString());

        System.out.println("== Privacy dialog");
        KiwiUtils.showPrivacyDialog("Screw Master", "https://example.com/terms", "https://example.com/privacy", printCallback);
        // The privacy dialog is the newest one shown, so getLatestAlertDialog returns it.
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("message: " + shadowOf(privacy).getMessage());
        // The positive button is the agree path. printCallback hears OnPositiveButtonClicked once
        // the looper runs.
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        System.out.println("== Plain dialog");
        // The message is HTML, so the printed text has its tags dropped. Clicking Later reports
        // OnNegativeButtonClicked.
        KiwiUtils.showDialog("<b>New levels</b> are here", "Play", printCallback, "Later", printCallback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("message: " + shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        System.out.println("== Web page");
        // Robolectric only records the start request. The page is therefore built from the
        // recorded intent, and back is pressed to produce its result.
        KiwiUtils.openWebView("https://example.com/privacy", true);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        KiwiWebViewActivity page = Robolectric.buildActivity(KiwiWebViewActivity.class, request.intent).setup().get();
        page.onBackPressed();
        // Expected output: request 1001, result OK, the same url, and is_private true, because the
        // page copies its launch extras into its result.
        System.out.println("request " + request.requestCode + " result " + shadowOf(page).getResultCode()
                + " url=" + shadowOf(page).getResultIntent().getStringExtra("url")
                + " is_private=" + shadowOf(page).getResultIntent().getBooleanExtra("is_private", false));

        // Prints false, because no activity is registered here for the notification settings
        // action; KiwiUtilsTest shows it becomes true once one is.
        System.out.println("== Notification settings opened: " + KiwiUtils.showNotificationSetting());

        // The adaptive width follows the screen width in dp. 320x50 matches the banner preset. The
        // pixel count for 50 dp depends on the configured density.
        AdSize adaptive = KiwiUtils.getAdaptiveAdSize(activity);
        System.out.println("== Adaptive banner " + adaptive.getWidth() + "x" + adaptive.getHeight() + " dp, 320x50 is a banner: "
                + KiwiUtils.isBannerOrLeaderBoard(320, 50) + ", 50 dp = " + KiwiUtils.convertDpToPixel(50) + " px");

        System.out.println("== Ad quality custom event");
        // The latch waits up to five seconds for the listener's single answer.
        iw adQuality = new iw(activity);
        CountDownLatch answered = new CountDownLatch(1);
        adQuality.ﻛ("level_complete", new JSONObject().put("level", 3), new iy() {
            public void ﻛ() {
                System.out.println("custom event taken");
                answered.countDown();
            }

            public void ﾇ(String error) {
                System.out.println("custom event failed: " + error);
                answered.countDown();
            }
        });
        // The await result is ignored, so a lost answer only delays the run by five seconds.
        answered.await(5, TimeUnit.SECONDS);
        // After ﻐ, a send is expected to throw at the call, as AdQualityCustomEventTest checks;
        // here that happens with a null listener. The catch prints the exception's simple class
        // name.
        adQuality.ﻐ();
        try {
            adQuality.ﻛ("after_shutdown", new JSONObject(), null);
        } catch (Exception refused) {
            System.out.println("after shutdown the event is refused: " + refused.getClass().getSimpleName());
        }
    }
}
