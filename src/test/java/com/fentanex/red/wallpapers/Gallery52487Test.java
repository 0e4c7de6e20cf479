/*
 * Robolectric tests that drive the Gallery52487 grid activity end to end. start builds the
 * activity, finds its RecyclerView and waits through Thumbnails.awaitLoaded until the
 * background-decoded thumbnails are on screen. choose long-presses a cell and clicks an entry of
 * its menu dialog, and nextChooserTarget unwraps the chooser intent the activity started. Expected
 * pixels and bytes are read from the same asset folder the app uses, so each check compares
 * against the real files. Native graphics mode makes BitmapFactory decode real pixels, which the
 * centre-colour checks rely on.
 */
package com.fentanex.red.wallpapers;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery52487Test {
    /**
     * Asset folder of the gallery; names such as red.jpg or red_thumb.jpg are appended to it.
     */
    private static final String FOLDER = "Gallery52487/gallery_426071_279075_52487/";
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * List positions in the thumbnail's menu dialog, as choose clicks them.
     */
    private static final int MENU_WALLPAPER = 0;
    private static final int MENU_SHARE = 1;

    private final Application app = RuntimeEnvironment.getApplication();
    private Gallery52487 activity;
    private RecyclerView recycler;

    /**
     * Every test calls this first; setup() takes the activity through create, start and resume,
     * and waiting for thumbnails means later lookups find bound, filled cells.
     */
    private void start() throws InterruptedException {
        activity = Robolectric.buildActivity(Gallery52487.class).setup().get();
        recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        Thumbnails.awaitLoaded(recycler);
    }

    /** Long-presses the thumbnail at the position and picks an item of its context menu. */
    private void choose(int position, int menuItem) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // only cells visible after start can be chosen.
        recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling the main looper afterwards runs anything the click posted, so the caller sees its
        // effects.
        menu.getListView().performItemClick(null, menuItem, menuItem);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] asset(String name) throws IOException {
        try (InputStream in = app.getAssets().open(FOLDER + name)) {
            return in.readAllBytes();
        }
    }

    /**
     * The 0xFFFFFF mask keeps the red, green and blue bytes and drops alpha, so a drawn bitmap and
     * a decoded asset can compare equal.
     */
    private static int centreColour(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    /**
     * Decodes the JPEG bytes and reduces them to their centre colour, giving the expected value
     * for a shown bitmap.
     */
    private static int colour(byte[] jpeg) {
        return centreColour(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }

    /**
     * Takes the next started activity, asserts it is a chooser, checks the action of the intent it
     * wraps and returns that intent.
     */
    private Intent nextChooserTarget(String action) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    @Test
    public void startShowsTitleAndThumbnailGrid() throws Exception {
        start();
        assertEquals("Red Wallpapers", activity.getSupportActionBar().getTitle());
        // The gallery is the app's root: no Up.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Four cells must show an image. The second shows orange_thumb.jpg at 120 pixels wide, so
        // the thumbnail, not the 480-pixel photo, is bound.
        assertEquals(4, Thumbnails.awaitLoaded(recycler));
        ImageView second = recycler.getChildAt(1).findViewById(R.id.thumbnail);
        Bitmap shown = ((BitmapDrawable) second.getDrawable()).getBitmap();
        assertEquals(colour(asset("orange_thumb.jpg")), centreColour(shown));
        assertEquals(120, shown.getWidth());
    }

    @Test
    public void thumbnailIsSetOnlyWhileTheViewStillWaitsForIt() throws Exception {
        start();
        String path = FOLDER + "red_thumb.jpg";
        ImageView rebound = new ImageView(activity);
        rebound.setTag(FOLDER + "maroon_thumb.jpg");
        // The tag names another path, as if the cell had been rebound while loading; get() blocks
        // until doInBackground ends, and idling runs onPostExecute.
        new ThumbnailLoadTask(rebound, path).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With a mismatched tag, onPostExecute neither set the image nor cleared the tag.
        assertNull(rebound.getDrawable());
        assertEquals(FOLDER + "maroon_thumb.jpg", rebound.getTag());

        // The load still filled the cache, for the next bind of that path.
        BitmapDrawable cached = ImageCache.getInstance(activity).getDrawable(path, null);
        assertEquals(colour(asset("red_thumb.jpg")), centreColour(cached.getBitmap()));
    }

    @Test
    public void tapOpensTheFullSizePhoto() throws Exception {
        start();
        // The default of -1 makes a missing extra fail the check rather than read as position 0.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("index_position", -1));

        // The started intent is reused, so the extra reaches Gallery52487_Content as it would on a
        // device.
        Gallery52487_Content content = Robolectric.buildActivity(Gallery52487_Content.class, intent).setup().get();
        Bitmap photo = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
        assertEquals(480, photo.getWidth());
        assertEquals(colour(asset("orange.jpg")), centreColour(photo));
    }

    @Test
    public void setAsWallpaperExportsThePhotoAndOffersIt() throws Exception {
        start();
        choose(0, MENU_WALLPAPER);
        // Without the write permission, the first choice requests it with code 2 instead of
        // exporting.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(WRITE, request.requestedPermissions);
        // Clearing started activities lets nextChooserTarget see only what the grant result
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(app).grantPermissions(WRITE);
        // Delivering the grant by hand resumes the export; the ATTACH_DATA target carries a
        // content URI.
        activity.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("content", nextChooserTarget(Intent.ACTION_ATTACH_DATA).getData().getScheme());

        // Once the permission is granted, a choice goes straight to the chooser.
        choose(2, MENU_WALLPAPER);
        assertEquals("content", nextChooserTarget(Intent.ACTION_ATTACH_DATA).getData().getScheme());

        // Both exports land in Pictures/Red Wallpapers. The second is named wallpaper1.jpg instead
        // of overwriting wallpaper.jpg, and each file's bytes equal its source: position 0 is
        // red.jpg and position 2 is purple.jpg.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Red Wallpapers");
        assertArrayEquals(asset("red.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertArrayEquals(asset("purple.jpg"), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
    }

    @Test
    public void wallpaperWaitsForThePermission() throws Exception {
        start();
        // Asking for a rationale makes the choice show an explanation dialog before any permission
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        choose(0, MENU_WALLPAPER);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        choose(0, MENU_WALLPAPER);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();

        // A denial, and a result with empty arrays as when the request is interrupted, must both
        // start nothing.
        activity.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withNoChooserTheWallpaperIsSetDirectly() throws Exception {
        start();
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities makes startActivity fail when nothing resolves the intent, so the
        // activity must set the wallpaper itself through WallpaperManager.
        shadowOf(app).checkActivities(true);
        choose(3, MENU_WALLPAPER);

        // The system wallpaper's centre must match maroon.jpg, the photo at position 3.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(colour(asset("maroon.jpg")), centreColour(wallpaper));
        // The system announces the change; the toast shows once however often it does.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareServesThePhotoThroughFileAssetProvider() throws Exception {
        start();
        // Pairs each chosen position with its expected photo: 0 is red.jpg and 3 is maroon.jpg.
        String[] photos = {"red.jpg", "maroon.jpg"};
        int[] positions = {0, 3};
        for (int i = 0; i < positions.length; i++) {
            choose(positions[i], MENU_SHARE);
            // The EXTRA_STREAM URI is opened through the content resolver, which reaches
            // FileAssetProvider, and must return the asset's exact bytes.
            Uri stream = nextChooserTarget(Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
            try (InputStream in = app.getContentResolver().openInputStream(stream)) {
                assertArrayEquals(asset(photos[i]), in.readAllBytes());
            }
        }
        // A nonexistent asset path must surface as FileNotFoundException, the conversion
        // openAssetFile makes.
        try {
            app.getContentResolver().openInputStream(
                    Uri.parse("content://com.fentanex.red.wallpapers.provider.FileAssetProvider/" + FOLDER + "none.jpg"));
            fail();
        } catch (FileNotFoundException expected) {
        }
    }
}
