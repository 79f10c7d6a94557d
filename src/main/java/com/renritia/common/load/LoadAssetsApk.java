package com.renritia.common.load;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import com.renritia.common.RwAdConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the game's code package from the assets. Unless DEFAULT_LOAD_APK is set, the asset
 * RwAdConstant.APK_NAME is copied into app storage (with NEED_COPY_SO also the assets' lib/ABI
 * libraries), and the main activity then reports that copy as its code path.
 */
public class LoadAssetsApk {

    private static String apkFilePath = null;
    private static String nativeLibraryDir = null;

    public static void loadApk(Application application) {
        if (!RwAdConstant.DEFAULT_LOAD_APK) {
            AssetManager assets = application.getAssets();
            try {
                File apk = new File(application.getFilesDir(), RwAdConstant.APK_NAME);
                copy(assets.open(RwAdConstant.APK_NAME), apk);
                apkFilePath = apk.getAbsolutePath();

                if (RwAdConstant.NEED_COPY_SO) {
                    String abiDir = "lib/" + RwAdConstant.ABI;
                    File libDir = new File(application.getFilesDir(), abiDir);
                    libDir.mkdirs();
                    for (String name : assets.list(abiDir)) {
                        if (name.endsWith(".so")) {
                            copy(assets.open(abiDir + "/" + name), new File(libDir, name));
                        }
                    }
                    nativeLibraryDir = libDir.getAbsolutePath();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        RwAdConstant.iAdSdk.setApkLoadOk(true);
    }

    /** The copied package, or defaultPath when none was copied. */
    public static String getApkFilePath(String defaultPath) {
        return apkFilePath != null ? apkFilePath : defaultPath;
    }

    /** The copied libraries' folder, or the installed one when none were copied. */
    public static String getNativeLibraryDir(ApplicationInfo info) {
        return nativeLibraryDir != null ? nativeLibraryDir : info.nativeLibraryDir;
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
