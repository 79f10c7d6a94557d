/* Stand-in for the Google ads classes (not available here): only the members this app calls. */
package com.telriza.android.lib.ads;

/** An ad request; the bridges hand it on without reading it. */
public class AdRequest {
}
