/*
 * Init outcome: onInitCompleted on success, or onInitFail with a message.
 */
package com.renritia.common.callback;

public interface DFInitCallback {
    void onInitCompleted();

    void onInitFail(String msg);
}
