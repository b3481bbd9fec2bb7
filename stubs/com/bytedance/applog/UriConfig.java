// Stand-in for ByteDance AppLog (analytics and A/B service, not served): the service's domain,
// which this client only logs, since it sends nothing.
package com.bytedance.applog;

public class UriConfig {
    final String domain;

    private UriConfig(String domain) {
        this.domain = domain;
    }

    public static UriConfig createByDomain(String domain, String[] settingUrls) {
        // settingUrls is ignored in this stub.
        return new UriConfig(domain);
    }
}
