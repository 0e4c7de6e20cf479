package com.fentanex.red.wallpapers;

public final class FeatureFlags {
    public static boolean isWallpaperDisabled() {
        // Wallpapers are enabled in this app.
        return false;
    }
}
