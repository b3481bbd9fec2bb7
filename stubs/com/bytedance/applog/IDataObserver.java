// Stand-in for ByteDance AppLog (analytics and A/B service, not served): what the client tells
// its observers.
package com.bytedance.applog;

import org.json.JSONObject;

public interface IDataObserver {
    void onIdLoaded(String did, String iid, String ssid);

    void onRemoteIdGet(boolean changed, String did, String iid, String ssid, String bdDid, String udid, String openUdid);

    /**
     * This stub's AppLog never calls this.
     */
    void onRemoteConfigGet(boolean changed, JSONObject config);

    void onRemoteAbConfigGet(boolean changed, JSONObject abConfig);

    void onAbVidsChange(String vids, String extVids);
}
