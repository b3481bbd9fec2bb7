/*
 * Bridges a Unity game to the AppLog analytics SDK through static methods. initialize configures
 * and starts AppLog against the Activity that Unity's player exposes, then registers an observer
 * that relays ID and config events to the caller's KiwiAppLogCallback. getAbConfig and
 * pullAbTestConfigs call AppLog directly, so they rely on initialize having run, and getAbConfig
 * returns every A/B value as a string whatever its type.
 */
package com.zenvano.applog.library;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.UriConfig;

import java.lang.reflect.Field;
import java.util.Objects;

import org.json.JSONObject;

public class UnityPlugin {
    public static void initialize(String App_ID, boolean logEnabled, KiwiAppLogCallback callbacks){
        // The channel is fixed; only the app ID varies between calls.
        InitConfig config = new InitConfig(App_ID, "android_channel");
        config.setUriConfig(UriConfig.createByDomain("https://analytics.example",null));
        config.setAutoTrackEnabled(false);
        config.setAbEnable(true);
        config.setLogEnable(logEnabled);
        config.clearABCacheOnUserChange(true);
        config.setAbTestExposureEventRepeatEnabled(false);
        AppLog.setEncryptAndCompress(true);
        Activity activity = getActivity();
        // requireNonNull turns a failed activity lookup into a NullPointerException here, before
        // AppLog is initialised.
        AppLog.init(Objects.requireNonNull(activity).getApplicationContext(), config, activity);
        // The observer keeps the callbacks reference. The two config events forward only the
        // changed flag and drop the JSON payloads, so the game side must call getAbConfig to read
        // values.
        AppLog.addDataObserver(new IDataObserver() {
            @Override
            public void onIdLoaded(String did, String iid, String ssid) {
                callbacks.onIdLoaded(did,iid,ssid);
            }

            @Override
            public void onRemoteIdGet(boolean changed, String did, String iid, String ssid, String bdDid, String udid, String openUdid) {
                callbacks.onRemoteIdGet(changed,did,iid,ssid,bdDid,udid,openUdid);
            }

            @Override
            public void onRemoteConfigGet(boolean changed, JSONObject remoteConfig) {
                callbacks.onRemoteConfigGet(changed);
            }

            @Override
            public void onRemoteAbConfigGet(boolean changed, JSONObject abConfig) {
                callbacks.onRemoteAbConfigGet(changed);
            }

            @Override
            public void onAbVidsChange(String vids, String extVids) {
                callbacks.onAbVidsChange(vids,extVids);
            }
        });
    }
    /**
     * type picks how defValue is parsed into the typed default: 0 string, 1 int, 2 float, 3
     * double, 4 boolean, 5 long, and any other value behaves like 0. For example, type 1 with
     * defValue "5" asks for an Integer with default 5 and returns its toString, or "5" itself if
     * AppLog yields null. A non-numeric defValue makes types 1, 2, 3 and 5 throw; type 4 never
     * throws and maps anything but "true" (case-insensitive) to false.
     */
    public static String getAbConfig(String key, String defValue, int type) {
        switch (type) {
            case 0 -> {
                return AppLog.getAbConfig(key, defValue);
            }
            case 1 -> {
                Integer value = AppLog.getAbConfig(key, Integer.parseInt(defValue));
                return value != null ? value.toString() : defValue;
            }
            case 2 -> {
                Float value = AppLog.getAbConfig(key, Float.parseFloat(defValue));
                return value != null ? value.toString() : defValue;
            }
            case 3 -> {
                Double value = AppLog.getAbConfig(key, Double.parseDouble(defValue));
                return value != null ? value.toString() : defValue;
            }
            case 4 -> {
                Boolean value = AppLog.getAbConfig(key, Boolean.parseBoolean(defValue));
                return value != null ? value.toString() : defValue;
            }
            case 5 -> {
                Long value = AppLog.getAbConfig(key, Long.parseLong(defValue));
                return value != null ? value.toString() : defValue;
            }
        }
        return AppLog.getAbConfig(key, defValue);
    }
    public static void pullAbTestConfigs(){
        AppLog.pullAbTestConfigs();
    }
    /**
     * Looks up UnityPlayer by reflection, so this class compiles without the Unity library;
     * currentActivity is read as a static field, for which Field.get ignores its argument. A
     * missing class or field yields null, while other reflection failures propagate.
     */
    private static Activity getActivity(){
        try {
            Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            Field currentActivity = unityPlayer.getDeclaredField("currentActivity");
            return (Activity)currentActivity.get(unityPlayer);
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            return null;
        }
    }
    /**
     * Receives the events relayed by initialize's observer; the config events carry only whether
     * the configuration changed.
     */
    public interface KiwiAppLogCallback {
        void onIdLoaded(String did, String iid, String ssid);
        void onRemoteIdGet(boolean changed, String did, String iid, String ssid, String bdDid, String udid, String openUdid);
        void onRemoteConfigGet(boolean changed);
        void onRemoteAbConfigGet(boolean changed);
        void onAbVidsChange(String vids, String extVids);
    }
}
