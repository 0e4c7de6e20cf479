/*
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad and leaves the banner
 * layout empty.
 */
package com.fentanex.red.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager {
    public static void loadBanner(Activity activity, LinearLayout adLayout) {
    }
}
