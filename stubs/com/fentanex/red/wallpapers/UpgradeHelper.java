/*
 * Stand-in for the store's upgrade offer, which is not rebuilt here: there is no offer, so it is
 * neither enabled nor available, and show does nothing.
 */
package com.fentanex.red.wallpapers;

import android.app.Activity;

public final class UpgradeHelper {
    public static boolean isEnabled() {
        return false;
    }

    public static boolean isAvailable() {
        return false;
    }

    public static void show(Activity activity) {
    }
}
