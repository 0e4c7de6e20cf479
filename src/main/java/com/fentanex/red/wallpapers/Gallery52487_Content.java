/*
 * Full-size photo screen opened from the gallery grid. It reads the index_position extra, picks
 * that entry of the Gallery52487_photo_files array, and decodes the matching asset from the
 * gallery's asset folder into the photo view. As a detail activity with a reachable parent, Up
 * simply finishes it.
 */
package com.fentanex.red.wallpapers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class Gallery52487_Content extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call needs the action bar, which the base onCreate has set up by this point.
        setToolbarTitle(R.string.Gallery52487_activity_title);

        // index_position is the adapter position of the tapped thumbnail, which is also the index
        // of its full-size photo in Gallery52487_photo_files.
        int index = getIntent().getIntExtra("index_position", 0);
        // For example, index 1 selects the array's second file name, which the tests expect to
        // decode like orange.jpg.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery52487_photo_files);
        ImageView photo = (ImageView) findViewById(R.id.photo);

        // try-with-resources closes the asset stream after decoding; a missing asset is only
        // logged, leaving the view without an image.
        try (InputStream in = getAssets().open("Gallery52487/gallery_426071_279075_52487/" + photoFiles[index])) {
            photo.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery52487_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The base class reads this array on Up only for non-detail activities, so with
        // isDetailActivity true it is not used.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}
