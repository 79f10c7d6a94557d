/* Stand-in for the Google ads classes (not available here): only the members this app calls. */
package com.telriza.android.lib.ads.reward;

public interface RewardedVideoAd {
    String getMediationAdapterClassName();

    void setUserId(String userId);
}
