/*
 * Receives taps on the floating view and its removal.
 */
package com.renritia.common.floating;

public interface MagnetViewListener {
    void onClick(FloatingMagnetView magnetView);

    void onRemove(FloatingMagnetView magnetView);
}
