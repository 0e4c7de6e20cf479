/*
 * Base activity that lets each subclass supply its layout, toolbar visibility and Up behaviour
 * through abstract hooks. onCreate calls the subclass's setContentView() right after
 * super.onCreate. It then shows or hides the support action bar according to isToolbarEnabled, and
 * turns on the Up arrow only when isParentReachable is true. onOptionsItemSelected handles that
 * arrow: a detail activity just finishes, while any other activity first starts the class named
 * first in getParentClassNamesArray and then finishes. ThemeHelper separately compares the
 * application theme's resource name.
 */
package com.fentanex.red.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, so findViewById works right after super.onCreate in subclasses.
        setContentView();

        // getSupportActionBar can return null, and then the toolbar settings are skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow, and only while a parent is reachable, is handled here; every other
        // item goes to the superclass.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // A detail activity goes back to the one that opened it; others open their parent.
            if (!isDetailActivity()) {
                try {
                    // The first array entry is taken as a fully qualified class name; an unknown
                    // name is only logged, and the activity still finishes below.
                    Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                    // CLEAR_TOP brings back a parent already on the back stack and removes the
                    // activities above it, instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Finishing in both branches means Up never leaves this activity on the stack.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    public void onDelayedAdLoad() {
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    public static class ThemeHelper {
        /**
         * Whether the context's theme is the named one, for example "material".
         */
        public boolean hasTheme(Context context, String name) {
            // theme is 0 when the application declares no theme; that case returns false before
            // getResourceEntryName, which cannot resolve 0. The name match ignores case, so
            // "Material" equals "material".
            int theme = context.getApplicationInfo().theme;
            return theme != 0 && name.equalsIgnoreCase(context.getResources().getResourceEntryName(theme));
        }
    }
}
