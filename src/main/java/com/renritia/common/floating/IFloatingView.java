/*
 * Floating view control whose calls return the view, so they can be chained.
 */
package com.renritia.common.floating;

public interface IFloatingView {
    IFloatingView attach();

    IFloatingView detach();

    IFloatingView customView(FloatingMagnetView view);

    FloatingMagnetView getView();

    IFloatingView listener(MagnetViewListener magnetViewListener);

    IFloatingView remove();
}
