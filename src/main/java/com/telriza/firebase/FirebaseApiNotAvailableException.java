/*
 * Checked FirebaseException subtype carrying a detail message, which must not be empty.
 */
package com.telriza.firebase;

public class FirebaseApiNotAvailableException extends FirebaseException {
    public FirebaseApiNotAvailableException(String str) {
        super(str);
    }
}
