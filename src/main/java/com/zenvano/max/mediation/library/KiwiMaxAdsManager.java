/*
 * Turns MAX ad and error objects into JSON text and sends it by event name to Unity. Every failure
 * is logged instead of thrown, so a missing Unity runtime or a bad field never reaches the ad
 * callbacks that call in. With several values, each one is sent as a string item of a JSON array.
 */
package com.zenvano.max.mediation.library;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Logging and the bridge that hands ad events to the Unity game object "KiwiMaxAdsManager".
 */
public class KiwiMaxAdsManager {
    private static final String TAG = "KiwiMaxAdsManager";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * One argument is sent as it is, several as a JSON array in their order. Unity is reached by
     * reflection, as KiwiUtils.getActivity reaches it, so there is no compile-time dependency.
     */
    static void forwardUnityEvent(String eventName, String... args) {
        // Example: the args "unit-4" and "{\"code\":204,...}" become
        // ["unit-4","{\"code\":204,...}"]. The second value stays a quoted, escaped string, not a
        // nested object. With no args the message is "[]".
        String message = args.length == 1 ? args[0] : new JSONArray(Arrays.asList(args)).toString();
        try {
            // The lookup happens on every call, so this works unchanged whether or not the Unity
            // player class is present at runtime.
            Method sendMessage = Class.forName("com.unity3d.player.UnityPlayer")
                    .getMethod("UnitySendMessage", String.class, String.class, String.class);
            sendMessage.invoke(null, "KiwiMaxAdsManager", eventName, message);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "UnitySendMessage " + eventName + " failed: " + e);
        }
    }

    static String maxAdToJson(MaxAd ad) {
        JSONObject json = new JSONObject();
        try {
            json.put("adUnitId", ad.getAdUnitId());
            json.put("networkName", ad.getNetworkName());
            // org.json refuses a NaN or infinite double here. In that case the adUnitId and
            // networkName already put are still returned.
            json.put("revenue", ad.getRevenue());
        } catch (JSONException e) {
            Log.e(TAG, "maxAdToJson failed: " + e);
        }
        return json.toString();
    }

    static String maxErrorToJson(MaxError error) {
        // Only the code and message are sent. If a put fails, the fields written before it are
        // kept.
        JSONObject json = new JSONObject();
        try {
            json.put("code", error.getCode());
            json.put("message", error.getMessage());
        } catch (JSONException e) {
            Log.e(TAG, "maxErrorToJson failed: " + e);
        }
        return json.toString();
    }
}
