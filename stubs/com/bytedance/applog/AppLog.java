// Stand-in for ByteDance AppLog (analytics and A/B service, not served): a small working client
// that sends nothing anywhere. Device ids are kept in the app's SharedPreferences. A/B configs
// stand in the app's files dir as applog_ab.json, {"key": {"val": value, "vid": "id"}}, the
// answer that the A/B server would give.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final List<IDataObserver> observers = new CopyOnWriteArrayList<>();
    private static Context context;
    private static InitConfig config;
    private static JSONObject abConfigs = new JSONObject();
    private static String abVids = "";

    public static void setEncryptAndCompress(boolean enabled) {
        // Nothing is sent, so nothing is encrypted or compressed.
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        AppLog.context = context;
        AppLog.config = config;
        SharedPreferences ids = context.getSharedPreferences("applog_ids", Context.MODE_PRIVATE);
        boolean made = !ids.contains("did");
        if (made) {
            // The ids here are random UUIDs made once per install, while AppLog gets its ids from
            // its server.
            ids.edit().putString("did", UUID.randomUUID().toString())
                    .putString("iid", UUID.randomUUID().toString())
                    .putString("ssid", UUID.randomUUID().toString())
                    .apply();
        }
        String did = ids.getString("did", "");
        String iid = ids.getString("iid", "");
        String ssid = ids.getString("ssid", "");
        log("init app " + config.appId + " channel " + config.channel + " domain "
                + (config.uriConfig == null ? null : config.uriConfig.domain) + " did " + did);
        // Posted, so that an observer added right after init hears the ids too.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IDataObserver observer : observers) {
                observer.onIdLoaded(did, iid, ssid);
                if (made) {
                    // The three other ids are always empty here, and this call comes only on the
                    // first init, with changed fixed at true.
                    observer.onRemoteIdGet(true, did, iid, ssid, "", "", "");
                }
            }
        });
    }

    public static void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }

    public static void pullAbTestConfigs() {
        JSONObject configs;
        File file = new File(context.getFilesDir(), "applog_ab.json");
        try {
            // The configs are read from the local file on the calling thread, while AppLog fetches
            // them from its server.
            configs = file.exists()
                    ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    : new JSONObject();
        } catch (IOException | JSONException e) {
            Log.e(TAG, "pullAbTestConfigs failed: " + e);
            return;
        }
        boolean changed = !configs.toString().equals(abConfigs.toString());
        abConfigs = configs;
        List<String> vids = new ArrayList<>();
        for (Iterator<String> keys = configs.keys(); keys.hasNext(); ) {
            JSONObject entry = configs.optJSONObject(keys.next());
            if (entry != null && entry.has("vid")) {
                vids.add(entry.optString("vid"));
            }
        }
        String newVids = TextUtils.join(",", vids);
        log("pulled " + configs);
        for (IDataObserver observer : observers) {
            observer.onRemoteAbConfigGet(changed, configs);
        }
        if (!newVids.equals(abVids)) {
            abVids = newVids;
            for (IDataObserver observer : observers) {
                observer.onAbVidsChange(newVids, "");
            }
        }
    }

    /**
     * The pulled value as the default's type, or the default when A/B is off or the key absent.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getAbConfig(String key, T defaultValue) {
        JSONObject entry = config != null && config.abEnable ? abConfigs.optJSONObject(key) : null;
        if (entry == null || !entry.has("val")) {
            return defaultValue;
        }
        try {
            Object value;
            if (defaultValue instanceof Integer) {
                value = entry.getInt("val");
            } else if (defaultValue instanceof Long) {
                value = entry.getLong("val");
            } else if (defaultValue instanceof Float) {
                value = (float) entry.getDouble("val");
            } else if (defaultValue instanceof Double) {
                value = entry.getDouble("val");
            } else if (defaultValue instanceof Boolean) {
                value = entry.getBoolean("val");
            } else {
                value = entry.getString("val");
            }
            return (T) value;
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    private static void log(String message) {
        if (config != null && config.logEnable) {
            Log.d(TAG, message);
        }
    }
}
