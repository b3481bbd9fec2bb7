/*
 * An immutable width and height pair with two shared presets. AdSize does not override equals, so
 * sizes with the same numbers are equal only when they are the same instance.
 */
package com.zenvano.max.mediation.library;

/**
 * A banner size in dp.
 */
public class AdSize {
    /**
     * Callers and tests compare against these exact instances, for example with assertSame.
     */
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
