/* Stand-in for the OPPO ad SDK (not available here): only the members this app calls. */
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.IInitListener;

/**
 * Init succeeds for a non-empty app id and fails otherwise; the result comes on the main looper.
 */
public class MobAdManager {
    private static final MobAdManager instance = new MobAdManager();
    private String appId;

    public static MobAdManager getInstance() {
        return instance;
    }

    public void init(Context context, final String appId, InitParams params, final IInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    listener.onFailed("app id is empty");
                } else {
                    MobAdManager.this.appId = appId;
                    listener.onSuccess();
                }
            }
        });
    }

    /** Releases the SDK: a later session has to init again. */
    public void exit(Context context) {
        appId = null;
    }
}
