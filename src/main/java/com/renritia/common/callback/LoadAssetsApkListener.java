/*
 * Single callback reporting that the assets package loaded.
 */
package com.renritia.common.callback;

public interface LoadAssetsApkListener {
    void onLoadOk();
}
