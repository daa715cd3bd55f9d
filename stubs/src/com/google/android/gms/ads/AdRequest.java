// Stand-in for play-services-ads' AdRequest and its Builder; the request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    /** The code every load reports: no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
