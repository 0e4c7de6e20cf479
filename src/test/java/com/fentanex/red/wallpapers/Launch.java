/*
 * Launches the app's main activity as a launcher would, by resolving the package's launch intent
 * to a class and building that activity with Robolectric. Once the grid's thumbnails have loaded,
 * it renders the decor view into a bitmap saved as target/screen.png. It then prints the toolbar
 * title and how many thumbnails show an image. It makes no assertions, so it fails only if a step
 * throws.
 */
package com.fentanex.red.wallpapers;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way a launcher does, with Robolectric as its host: `mvn -B test -Dtest=Launch`.
 * It draws the window into target/screen.png and prints the title and the thumbnails shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent's component names the activity class. asSubclass throws
        // ClassCastException unless that class is an AppCompatActivity, which the action bar
        // lookup below needs.
        Class<? extends AppCompatActivity> activityClass = Class.forName(launch.getComponent().getClassName())
                .asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        int shown = Thumbnails.awaitLoaded(recycler);

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
        // height, so this relies on setup having laid the window out.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        // shown is below the item count when awaitLoaded ran out of tries, or when fewer cells are
        // laid out than there are items.
        System.out.println("Thumbnails showing an image: " + shown + " of " + recycler.getAdapter().getItemCount());
    }
}
