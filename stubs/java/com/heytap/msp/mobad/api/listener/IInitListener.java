/* Stand-in for the OPPO ad SDK (not available here): only the members this app calls. */
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String msg);
}
