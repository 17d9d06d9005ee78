/*
 * Sets the status bar colour on Android 5.0 and later and does nothing on older versions.
 */
package com.quanera.tedafgd;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/** Colours the status bar; it leaves the decor view alone so that window features can still be requested. */
public class StatusBarHelper {
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds, so that flag is added first.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
