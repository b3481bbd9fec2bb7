// Stand-in for ByteDance AppLog (analytics and A/B service, not served): the client's settings.
// Tracking, exposure events and user switching are not part of this client, so their settings
// change nothing.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    UriConfig uriConfig;
    boolean abEnable;
    boolean logEnable;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAutoTrackEnabled(boolean enabled) {
    }

    public void setAbEnable(boolean enabled) {
        abEnable = enabled;
    }

    public void setLogEnable(boolean enabled) {
        logEnable = enabled;
    }

    public void clearABCacheOnUserChange(boolean clear) {
    }

    public void setAbTestExposureEventRepeatEnabled(boolean enabled) {
    }
}
