/*
 * Polls the main looper until every adapter item has a thumbnail drawable, giving background
 * decodes time to finish and their onPostExecute time to run.
 */
package com.fentanex.red.wallpapers;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lets the grid's ThumbnailLoadTasks finish, and counts the thumbnails that show an image.
 */
final class Thumbnails {
    static int awaitLoaded(RecyclerView recycler) throws InterruptedException {
        int shown = 0;
        // Makes at most 200 tries of 25 ms each, about five seconds. It stops early once shown
        // reaches the item count; otherwise it returns the last count.
        for (int tries = 0; tries < 200 && shown < recycler.getAdapter().getItemCount(); tries++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // The count restarts at zero on each try and covers only laid-out children, so with
            // fewer children than items the loop uses every try.
            shown = 0;
            for (int i = 0; i < recycler.getChildCount(); i++) {
                ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
                if (thumbnail.getDrawable() != null) {
                    shown++;
                }
            }
        }
        return shown;
    }
}
