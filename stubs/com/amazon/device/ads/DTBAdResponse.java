// Stand-in for Amazon APS (ad service, not served): a bid for the requested sizes.
package com.amazon.device.ads;

import java.util.Arrays;
import java.util.List;

public class DTBAdResponse {
    private final List<DTBAdSize> sizes;

    DTBAdResponse(DTBAdSize[] sizes) {
        this.sizes = Arrays.asList(sizes);
    }

    @Override
    public String toString() {
        return "DTBAdResponse" + sizes;
    }
}
