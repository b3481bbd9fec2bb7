// Stand-in for Amazon APS (ad service, not served): why a bid failed.
package com.amazon.device.ads;

public class AdError {
    private final String code;
    private final String message;

    AdError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError " + code + " " + message;
    }
}
