// Stand-in for the Facebook Audience Network SDK's AdSize (the real SDK is not available here).
// Nothing leaves the machine. It only carries the banner height that the stand-in AdView uses.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    /** Height in dp. */
    public final int height;

    public AdSize(int height) {
        this.height = height;
    }
}
