package com.renritia.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether this build is a debug build, read from the application's debuggable flag.
 */
public class AppMode {

    private static boolean isDebug = false;

    public static void syncIsDebug(Context context) {
        isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
