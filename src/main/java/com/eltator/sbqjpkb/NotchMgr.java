package com.eltator.sbqjpkb;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Measures the screen's cutout (notch): from the display on API 29 and later, from the window
 * insets on API 28.
 */
public class NotchMgr {

    private final Activity activity;

    public NotchMgr(Activity activity) {
        this.activity = activity;
    }

    /** The cutout's height in px; 0 without one, before API 28, or on API 28 before the window is attached. */
    public int getNotchSize() {
        DisplayCutout cutout = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            cutout = insets == null ? null : insets.getDisplayCutout();
        }
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
