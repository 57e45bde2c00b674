/*
 * Decides whether the app runs on an emulator in two steps: first by matching the build constants
 * against known emulator traits, then, only when none of them match, by the name of the network
 * operator.
 */
package com.eltator.sbqjpkb;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Judges from the build's traits and the phone operator whether the app runs on an emulator.
 */
public class CheckSimulator {

    public static boolean isSimulator(Context context) {
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))) {
            return true;
        }
        // Reached only when no build trait matched. A null TelephonyManager gives false, and the
        // operator name must equal "android" ignoring case, so "Android" counts too.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }
}
