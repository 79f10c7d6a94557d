package com.telriza.android.lib.internal.ads;

/**
 * One step of a block cipher.
 */
interface BlockTransform {
    void apply(byte[] subkey, byte[] key);
}
