/*
 * Static helpers for an Android app hosted by a Unity player. getActivity finds the current
 * activity by reflection, and many other methods build on it to read IAB TCF consent values from
 * the default SharedPreferences, show alert dialogs, or open the web view activity or the
 * notification settings screen. The privacy dialog turns two phrases of its text into clickable
 * spans that go through openWebView, and button presses reach the caller through DialogCallback. A
 * second group converts between pixels and dp and maps sizes and ad formats to AdSize values,
 * including an adaptive banner size fetched by reflection from the Google Mobile Ads AdSize class.
 */
package com.zenvano.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.applovin.mediation.MaxAdFormat;
import com.zenvano.max.mediation.library.AdSize;
import com.zenvano.max.mediation.library.KiwiMaxAdsManager;
import com.zenvano.view.KiwiWebViewActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 工具类
 *
 */
public class KiwiUtils {

    /**
     * Request code given to startActivityForResult when the web view is opened, so the host
     * activity's onActivityResult can tell that result apart from others.
     */
    private final static int REQUEST_CODE_WEB_VIEW = 1001;

    private static DialogCallback mDialogCallback;

    /**
     * 获取上下文环境
     *
     * @return com.unity3d.player.UnityPlayer#currentActivity
     */
    public static Activity getActivity() {
        // Stays null when the UnityPlayer class or its currentActivity field cannot be found or
        // read, so callers get null instead of an exception.
        Activity ret = null;
        try {
            Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
            Field field = classtype.getDeclaredField("currentActivity");
            // currentActivity is static, so the object passed to get is ignored; the cast assumes
            // the field holds an Activity.
            ret = (Activity) field.get(classtype);
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException ignored) {
        }
        return ret;
    }

    /**
     * 获取TCF 数据
     *
     * @return result 对应数据
     */
    public static String getTCFConsentString() {
        // Each TCF getter reads the app's default SharedPreferences through the Unity activity, so
        // getActivity() must return an activity; string getters yield an empty string when the key
        // is absent.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        return sharedPreferences.getString("IABTCF_TCString", "");
    }

    public static int getGDPRApplies() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // -1 is returned when nothing was stored; SharedPreferences.getInt throws
        // ClassCastException if the key was stored with another type, such as a string.
        return sharedPreferences.getInt("IABTCF_gdprApplies", -1);
    }

    public static String getVendorConsents() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        return sharedPreferences.getString("IABTCF_VendorConsents", "");
    }

    public static int getCmpSdkID() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        return sharedPreferences.getInt("IABTCF_CmpSdkID", -1);
    }

    public static int getCmpSdkVersion() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        return sharedPreferences.getInt("IABTCF_CmpSdkVersion", -1);
    }

    public static int getPolicyVersion() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        return sharedPreferences.getInt("IABTCF_PolicyVersion", -1);
    }

    public static int getPurposeOneTreatment() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // An absent key yields 0 here, unlike the -1 default of the integer getters above;
        // getUseNonStandardTexts below does the same.
        return sharedPreferences.getInt("IABTCF_PurposeOneTreatment", 0);
    }

    public static int getUseNonStandardTexts() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        return sharedPreferences.getInt("IABTCF_UseNonStandardTexts", 0);
    }

    public static String getPublisherCC() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        return sharedPreferences.getString("IABTCF_PublisherCC", "");
    }

    public static String getVendorLegitimateInterests() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        return sharedPreferences.getString("IABTCF_VendorLegitimateInterests", "");
    }

    public static String getPurposeConsents() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        return sharedPreferences.getString("IABTCF_PurposeConsents", "");
    }

    public static String getPurposeLegitimateInterests() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        return sharedPreferences.getString("IABTCF_PurposeLegitimateInterests", "");
    }

    public static String getSpecialFeaturesOptIns() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        return sharedPreferences.getString("IABTCF_SpecialFeaturesOptIns", "");
    }

    public static String getPublisherRestrictions(int purposeId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // The argument is appended to the key as is; for example, purposeId 2 reads
        // "IABTCF_PublisherRestrictions2".
        return sharedPreferences.getString("IABTCF_PublisherRestrictions" + purposeId, "");
    }

    public static String getPublisherConsent() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        return sharedPreferences.getString("IABTCF_PublisherConsent", "");
    }

    public static String getPublisherLegitimateInterests() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        return sharedPreferences.getString("IABTCF_PublisherLegitimateInterests", "");
    }

    public static String getPublisherCustomPurposesConsents() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        return sharedPreferences.getString("IABTCF_PublisherCustomPurposesConsents", "");
    }

    public static String getPublisherCustomPurposesLegitimateInterests() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        return sharedPreferences.getString("IABTCF_PublisherCustomPurposesLegitimateInterests", "");
    }

    public static String getHumanReadableTCString() {
        // Each getter is called once, so every entry rereads SharedPreferences; absent values
        // appear as the getters' defaults of -1, 0 or empty text.
        StringBuilder result = new StringBuilder();

        // Entries are separated by line breaks.
        // Locale.ENGLISH keeps the %d digits ASCII on every device locale.
        result.append(String.format(Locale.ENGLISH, "IABTCF_CmpSdkID: %d\n", getCmpSdkID()));
        result.append(String.format(Locale.ENGLISH, "IABTCF_CmpSdkVersion: %d\n", getCmpSdkVersion()));
        result.append(String.format(Locale.ENGLISH, "IABTCF_PolicyVersion: %d\n", getPolicyVersion()));
        result.append(String.format(Locale.ENGLISH, "IABTCF_gdprApplies: %d\n", getGDPRApplies()));
        result.append(String.format(Locale.ENGLISH, "IABTCF_PublisherCC: %s\n", getPublisherCC()));
        result.append(String.format(Locale.ENGLISH, "IABTCF_PurposeOneTreatment: %d\n", getPurposeOneTreatment()));
        result.append(String.format(Locale.ENGLISH, "IABTCF_UseNonStandardTexts: %d\n", getUseNonStandardTexts()));
        result.append(String.format(Locale.ENGLISH, "IABTCF_TCString: %s\n", getTCFConsentString()));
        result.append(String.format(Locale.ENGLISH, "IABTCF_VendorConsents: %s\n", getVendorConsents()));
        result.append(String.format(Locale.ENGLISH, "IABTCF_VendorLegitimateInterests: %s\n", getVendorLegitimateInterests()));
        result.append(String.format(Locale.ENGLISH, "IABTCF_PurposeConsents: %s\n", getPurposeConsents()));
        result.append(String.format(Locale.ENGLISH, "IABTCF_PurposeLegitimateInterests: %s\n", getPurposeLegitimateInterests()));
        result.append(String.format(Locale.ENGLISH, "IABTCF_SpecialFeaturesOptIns: %s\n", getSpecialFeaturesOptIns()));
        // Only the restrictions for purpose 0 are listed, read from the key
        // IABTCF_PublisherRestrictions0.
        result.append(String.format(Locale.ENGLISH, "IABTCF_PublisherRestrictions: %s\n", getPublisherRestrictions(0)));
        result.append(String.format(Locale.ENGLISH, "IABTCF_PublisherConsent: %s\n", getPublisherConsent()));
        result.append(String.format(Locale.ENGLISH, "IABTCF_PublisherLegitimateInterests: %s\n", getPublisherLegitimateInterests()));
        result.append(String.format(Locale.ENGLISH, "IABTCF_PublisherCustomPurposesConsents: %s\n", getPublisherCustomPurposesConsents()));
        // The last entry has no trailing newline, so the text does not end in an empty line.
        result.append(String.format(Locale.ENGLISH, "IABTCF_PublisherCustomPurposesLegitimateInterests: %s", getPublisherCustomPurposesLegitimateInterests()));

        return result.toString();
    }

    public static void showPrivacyDialog(final String appName, final String TermsOfService, final String PrivacyPolicy, final DialogCallback callback) {
        KiwiMaxAdsManager.log("KiwiUtils", "showPrivacyDialog Start");
        // The activity hosts the dialog; the clickable spans later reach openWebView, which looks
        // up the activity again at click time.
        final Activity activity = getActivity();

        String message = String.format(Locale.ENGLISH, "To use %s you must agree to our Terms & Conditions and affirm you have reviewed our Privacy Policy.\n\n" +
                "Please press \"Continue\" if you choose to start using our app.", appName);

        // The phrases are searched after the app name, so an appName that contains either phrase
        // keeps the spans on the sentence's own phrases.
        int phrasesStart = ("To use " + appName).length();
        // Worked example with appName "Foo": phrasesStart is 10, "Terms & Conditions" is found at
        // 33, and its end index is 33 + 18 = 51.
        int TermsStartIndex = message.indexOf("Terms & Conditions", phrasesStart);
        int TermsEndIndex = TermsStartIndex + "Terms & Conditions".length();
        int PrivacyStartIndex = message.indexOf("Privacy Policy", phrasesStart);
        int PrivacyEndIndex = PrivacyStartIndex + "Privacy Policy".length();

        SpannableString spannableString = new SpannableString(message);

        // Tapping the terms phrase opens its URL with isPrivateUrl false; the privacy span below
        // passes true.
        ClickableSpan TermsOfServiceSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebView(TermsOfService, false);
            }
        };

        ClickableSpan PrivacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebView(PrivacyPolicy, true);
            }
        };

        // Each phrase gets four spans over the same range: click handling, underline, bold and
        // black text.
        spannableString.setSpan(TermsOfServiceSpan, TermsStartIndex, TermsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(PrivacyPolicySpan, PrivacyStartIndex, PrivacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new UnderlineSpan(), TermsStartIndex, TermsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), PrivacyStartIndex, PrivacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new StyleSpan(Typeface.BOLD), TermsStartIndex, TermsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), PrivacyStartIndex, PrivacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), TermsStartIndex, TermsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), PrivacyStartIndex, PrivacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Uses the platform's light alert theme, so the dialog's look does not depend on the host
        // activity's theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);

        builder.setMessage(spannableString);
        // Pressing CONTINUE reports OnPositiveButtonClicked through the one-argument onEvent;
        // AlertDialog closes itself after a button click.
        builder.setPositiveButton("CONTINUE", (dialog, which) -> callback.onEvent("OnPositiveButtonClicked"));

        AlertDialog dialog = builder.create();

        // show() comes before the message lookup, because the message TextView is only available
        // once the dialog is shown; setting LinkMovementMethod on it is what makes the
        // ClickableSpans respond to taps.
        dialog.show();
        // With cancelling off, the back key and touches outside do not close the dialog, leaving
        // CONTINUE as the way out.
        dialog.setCancelable(false);
        ((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

        KiwiMaxAdsManager.log("KiwiUtils", "showPrivacyDialog End");
    }

    /**
     * Each part is optional: a message or button whose text is null or empty is left out, and a
     * null callback only skips the notification.
     */
    public static void showDialog(final String message, final String positiveText, final DialogCallback positiveCallback, final String negativeText, final DialogCallback negativeCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (!isNullOrEmpty(message)) {
            // The message is parsed as HTML, so an anchor tag becomes a link that the
            // LinkMovementMethod set after show() makes tappable.
            builder.setMessage(Html.fromHtml(message));
        }

        if (!isNullOrEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                if (positiveCallback != null) {
                    positiveCallback.onEvent("OnPositiveButtonClicked");
                }
                // The dialog is closed after the callback runs.
                dialog.dismiss();
            });
        }

        if (!isNullOrEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, (dialog, which) -> {
                if (negativeCallback != null) {
                    negativeCallback.onEvent("OnNegativeButtonClicked");
                }
                dialog.dismiss();
            });
        }

        // the dialog is created only after message and buttons are set on the builder
        AlertDialog alertDialog = builder.create();

        alertDialog.show();
        // Looked up after show(), when the view exists; the null check skips link handling if no
        // message view is found.
        TextView messageView = alertDialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static boolean isNullOrEmpty(String string) {
        // Only null and zero length count; a string of spaces is not empty.
        return string == null || string.length() == 0;
    }

    public static AdSize getAdaptiveAdSize(Context context) {
        // Screen width comes from the window manager's default display, or from the context's
        // resources when that service is unavailable.
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();

        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }
        else {
            outMetrics = context.getResources().getDisplayMetrics();
        }

        // Width in dp, truncated: 1080 px at density 2.625 gives 411.43, cast to 411.
        int width = (int)(outMetrics.widthPixels / outMetrics.density);

        try {
            // The Google Mobile Ads AdSize class is reached by reflection, so this code needs no
            // compile-time link to it; if the class is absent or any call fails, the Throwable is
            // swallowed and null is returned.
            Class<?> adSizeClass = Class.forName("com.google.android.gms.ads.AdSize");
            Method getCurrentOrientationAnchoredAdaptiveBannerAdSizeMethod = adSizeClass.getMethod("getCurrentOrientationAnchoredAdaptiveBannerAdSize", Context.class, int.class);
            Method getWidthMethod = adSizeClass.getMethod("getWidth");
            Method getHeightMethod = adSizeClass.getMethod("getHeight");

            Object bannerAdaptiveAdSize = getCurrentOrientationAnchoredAdaptiveBannerAdSizeMethod.invoke(null, context, width);

            // The width and height returned as boxed Integers are unboxed into this library's own
            // AdSize.
            return new AdSize((Integer)getWidthMethod.invoke(bannerAdaptiveAdSize), (Integer)getHeightMethod.invoke(bannerAdaptiveAdSize));
        }
        catch (Throwable ignored) {}

        return null;
    }

    public static boolean invalidActivity(Activity activity) {
        // Checked before using an activity: null, finishing and already destroyed all count as
        // unusable.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static AdSize transformAdSize(final int width, final int height) {
        return new AdSize(width, height);
    }

    public static AdSize transformAdSize(final MaxAdFormat adFormat) {
        // Any format other than BANNER maps to LEADERBOARD.
        return adFormat == MaxAdFormat.BANNER ? AdSize.BANNER : AdSize.LEADERBOARD;
    }

    public static float convertPixelsToDp(float px) {
        // Uses the system resources' density, not an app context's: 300 px at density 3.0 gives
        // 100 dp.
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static float convertDpToPixel(float dp) {
        // Inverse of convertPixelsToDp: 50 dp at density 2.0 gives 100 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static boolean isBannerOrLeaderBoard(final int width, final int height) {
        // True only when both width and height match BANNER exactly, or both match LEADERBOARD;
        // any other pair, such as a BANNER width with a LEADERBOARD height, is false.
        return (width == AdSize.BANNER.getWidth() && height == AdSize.BANNER.getHeight())
                || (width == AdSize.LEADERBOARD.getWidth() && height == AdSize.LEADERBOARD.getHeight());
    }

    /**
     * 跳转到通知设置页面
     * @return true 可以打开通知设置，false 打开失败
     */
    public static boolean showNotificationSetting()
    {
        // The current activity serves as the context for the package name, uid and package manager
        // lookups below.
        Context context = getActivity();
        if(context == null)
            return false;

        try {
            Intent intent = new Intent();

            // 根据 Android 版本使用不同的 Action
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0+
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                // Both branches use the same action and app_uid extra; they differ only in the key
                // under which the package name is passed.
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            } else {
                // Android 8.0 以下
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }

            // 添加 FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 检查是否有应用可以处理该 Intent
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // Starting only after resolveActivity finds a handler avoids
                // ActivityNotFoundException; any other exception, such as a SecurityException, is
                // caught below and reported as false.
                context.startActivity(intent);
                Log.i("NotificationSettings", "成功打开通知设置页面");
                return true;
            } else {
                Log.w("NotificationSettings", "该设备没有通知设置页面");
                return false;
            }

        } catch (Exception e) {
            Log.e("NotificationSettings", "打开通知设置失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 打开网页
     * @param url 网址
     * @param isPrivateUrl 是否是隐私政策
     */
    public static void openWebView(final String url, final boolean isPrivateUrl) {
        // getActivity() must return an activity here; the intent is built and started on that
        // activity's UI thread, so this may be called from any thread.
        final Activity activity = getActivity();

        activity.runOnUiThread(() -> {
            Intent intent = new Intent(activity, KiwiWebViewActivity.class);

            intent.putExtra("url", url);
            intent.putExtra("is_private", isPrivateUrl);
            // Starting for a result tags the outcome with REQUEST_CODE_WEB_VIEW for the host
            // activity.
            activity.startActivityForResult(intent, REQUEST_CODE_WEB_VIEW);
        });
    }

    public static void setResultListener() {
    }

    /**
     * Receives dialog events as action names such as OnPositiveButtonClicked; the dialogs here
     * only call the one-argument onEvent, but implementers must provide both.
     */
    public interface DialogCallback {
        void onEvent(String action);
        void onEvent(String action, String url);
    }
}
