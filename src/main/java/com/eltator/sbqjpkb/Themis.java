package com.eltator.sbqjpkb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Device facts read for the game: storage, CPU, GPU, device id, model and Android version.
 */
public class Themis {

    private static final String TAG = "Themis";

    /** Free bytes of internal storage, as the data partition reports them. */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static String getHardWare() {
        return Build.HARDWARE;
    }

    /** The renderer of the GL context current on the calling thread; null when there is none. */
    public static String getGpuRenderer(Activity activity) {
        return GLES20.glGetString(GLES20.GL_RENDERER);
    }

    /** The device id, or "" when the system refuses it (no READ_PHONE_STATE, or Android 10 and later). */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEIDeviceId(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            Log.w(TAG, "getIMEIDeviceId: refused", e);
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
