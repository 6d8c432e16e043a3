// Stand-in for Google Mobile Ads' AdRequest (Play services ads are not available here).
// Nothing leaves the machine: a request carries nothing; the stand-in ads answer it locally.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    /**
     * No setters, unlike the SDK.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
