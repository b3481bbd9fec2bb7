// Stand-in for Amazon APS (ad service, not served): one slot size to bid on.
package com.amazon.device.ads;

public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotId;

    public DTBAdSize(int width, int height, String slotId) {
        this.width = width;
        this.height = height;
        this.slotId = slotId;
    }

    @Override
    public String toString() {
        return slotId + ":" + width + "x" + height;
    }
}
