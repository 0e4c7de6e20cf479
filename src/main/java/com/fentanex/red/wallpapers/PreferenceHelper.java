package com.fentanex.red.wallpapers;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferenceHelper {
    private static final String SAVED_INDEX = "saved_index";

    /**
     * The index saved in the app's default shared preferences, -1 when none is saved.
     */
    public static int getSavedIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(SAVED_INDEX, -1);
    }
}
