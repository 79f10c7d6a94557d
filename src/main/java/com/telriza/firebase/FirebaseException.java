/*
 * Checked exception base whose public constructors reject an empty detail message through
 * Preconditions.checkNotEmpty before passing it to Exception; the protected no-arg constructor
 * skips that check.
 */
package com.telriza.firebase;

import com.telriza.android.lib.common.internal.Preconditions;

public class FirebaseException extends Exception {
    @Deprecated
    protected FirebaseException() {
    }

    public FirebaseException(String str) {
        super(Preconditions.checkNotEmpty(str, "Detail message must not be empty"));
    }

    public FirebaseException(String str, Throwable th) {
        super(Preconditions.checkNotEmpty(str, "Detail message must not be empty"), th);
    }
}
