/*
 * Checks that a single apply call on BitsliceRoundKeyer leaves fixed bitwise relations among a few
 * CipherState words, whatever values those words held before.
 */
package com.telriza.android.lib.internal.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Random;

public class BitsliceRoundKeyerTest {

    @Test
    public void roundLeavesItsClosingRelationsOnTheSharedState() throws Exception {
        CipherState state = new CipherState();
        Random random = new Random(42);
        // Assumes every declared field is an int that this package can set; setInt throws on any
        // other type. Seed 42 makes the starting values repeat on each run.
        for (Field field : CipherState.class.getDeclaredFields()) {
            field.setInt(state, random.nextInt());
        }

        new BitsliceRoundKeyer(state).apply(new byte[16], new byte[16]);

        assertEquals(state.w63 & ~state.w55, state.w147);
        assertEquals(state.w55 ^ state.w63, state.w115);
        assertEquals(state.w63 & state.w55, state.w142);
        assertEquals(state.w142, state.w72);
    }
}
