// Stand-in for Google Mobile Ads' MobileAds (Play services ads need Google's services on the
// device, which are not here). Nothing leaves the machine: initialize only records the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** The app id given to the last initialize call, null before any. */
    public static String appId;

    /** The third argument (the SDK's settings) is not used by the stand-in; the app passes null. */
    public static void initialize(Context context, String applicationId, Object settings) {
        appId = applicationId;
    }
}
