/* Stand-in for the Google ads classes (not available here): only the members this app calls. */
package com.telriza.android.lib.ads;

public class InterstitialAd {

    /** No mediation adapter serves ads in this stand-in, so there is no adapter class name. */
    public String getMediationAdapterClassName() {
        return null;
    }
}
