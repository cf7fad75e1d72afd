// Stand-in for Google Mobile Ads (ad services are not rebuilt here): a banner size in dp.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    /**
     * Keeps neither value, unlike Google's AdSize, which exposes getWidth and getHeight.
     */
    public AdSize(int width, int height) {
    }
}
