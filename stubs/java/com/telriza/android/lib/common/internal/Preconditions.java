/* Stand-in for the Google common Preconditions class (not available here): the one check this app calls. */
package com.telriza.android.lib.common.internal;

public final class Preconditions {

    private Preconditions() {
    }

    /** Returns string when it is neither null nor empty; else throws IllegalArgumentException. */
    public static String checkNotEmpty(String string, Object errorMessage) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return string;
    }
}
