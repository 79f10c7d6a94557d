/* Stand-in for the OPPO game center SDK (not available here): only the members this app calls. */
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.callback.GameExitCallback;

/**
 * init keeps the app key; onExit confirms the exit at once by calling exitGame.
 */
public class GameCenterSDK {
    private static final GameCenterSDK instance = new GameCenterSDK();
    private String appKey;

    public static void init(String appKey, Context context) {
        instance.appKey = appKey;
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }
}
