package com.jaltetix.blurry.internal;

/**
 * How to blur: the output size, the blur radius and the down-sampling applied first.
 */
public class BlurFactor {
    public static final int DEFAULT_RADIUS = 25;
    public static final int DEFAULT_SAMPLING = 1;

    public int width;
    public int height;
    public int radius = DEFAULT_RADIUS;
    public int sampling = DEFAULT_SAMPLING;
}
