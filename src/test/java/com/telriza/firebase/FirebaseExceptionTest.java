/*
 * Checks that FirebaseException and FirebaseApiNotAvailableException both reject an empty detail
 * message with IllegalArgumentException, and that getMessage returns a non-empty message
 * unchanged.
 */
package com.telriza.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class FirebaseExceptionTest {

    @Test
    public void emptyMessageIsRefusedAndOtherMessagesAreKept() {
        IllegalArgumentException empty = assertThrows(IllegalArgumentException.class,
                () -> new FirebaseException(""));
        // The exact wording is compared, so rewording the message breaks this test.
        assertEquals("Detail message must not be empty", empty.getMessage());
        assertThrows(IllegalArgumentException.class, () -> new FirebaseApiNotAvailableException(""));

        assertEquals("no api", new FirebaseApiNotAvailableException("no api").getMessage());
    }
}
