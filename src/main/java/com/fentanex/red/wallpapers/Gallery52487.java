/*
 * Shows a grid of thumbnails for images packaged as app assets, and lets the user open one, share
 * it, or set it as wallpaper. A tap opens a detail screen for that position. A long press opens a
 * context menu. Each menu item's id carries the adapter position and its group id picks the
 * action: 1 sets the wallpaper, 3 shares. Setting a wallpaper first checks the storage-write
 * permission. It then copies the asset to the public pictures folder, gets a media-store URI for
 * the copy and hands it to a "set as" chooser, falling back to WallpaperManager. The
 * wallpaperPending flag is shared by the direct-set paths and the broadcast receiver, so the
 * success toast appears only after a set started here.
 */
package com.fentanex.red.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery52487 extends AndromoActivity implements ItemClickListener {
    /**
     * Set once in the static initializer and read by the view holder to decide which context-menu
     * entries to add, so they apply to every instance of the screen.
     */
    private static boolean wallpaperEnabled;
    private static boolean shareEnabled;

    static {
        wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
        shareEnabled = true;

        // Static initializers may assign a field declared further down. The helper is shared by
        // all instances and is only consulted in isParentReachable.
        themeHelper = new AndromoActivity.ThemeHelper();
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;
    /**
     * -1 means no index has been loaded yet; onCreate then fills it from the saved preferences.
     */
    int savedIndex = -1;
    /**
     * Set to 2 just before a permission request and matched again in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    private int lastIndex = -1;
    /**
     * Set true right before a direct WallpaperManager call. It is cleared on an IOException, or by
     * the receiver once the system reports the change.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Kept in a field because the permission result arrives in a later callback, which must know
     * which image to set.
     */
    private int selectedPosition;
    private static AndromoActivity.ThemeHelper themeHelper;
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Fixed at grid here. The LAYOUT_LIST value only selects a linear layout manager in onCreate.
     */
    private int layoutMode = LAYOUT_GRID;

    private final static int LAYOUT_LIST = 0;
    private final static int LAYOUT_GRID = 1;

    /**
     * Copies the asset at index into a pictures subfolder under a name that does not clash, and
     * returns its file: URI. It returns null when the position has no asset path. With
     * forWallpaper the base name becomes "wallpaper" and the original extension is kept, so
     * "sunset.png" is saved as wallpaper.png, or as wallpaper1.png if that file already exists. If
     * the copy throws, the partial file is deleted but the URI is still returned.
     */
    private Uri exportImage(int index, boolean forWallpaper) {
        // Get the asset path of the image and copy it to the public pictures directory
        String assetPath = getAssetPath(index);
        Uri uri;
        String fileName;
        String fileExt;
        String directory;

        if (assetPath == "") {
            return null;
        }

        uri = Uri.parse(assetPath);

        if (uri == null) {
            return null;
        }

        fileName = uri.getLastPathSegment();
        // The extension keeps its leading dot, e.g. ".jpg", so uniqueFilePath can append it
        // directly.
        fileExt = fileName.substring(fileName.lastIndexOf("."));

        if (forWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                fileExt = ".jpg";
            } else {
                fileExt = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExt = ".jpg";
            }
        }

        // FROYO and later ask the platform for the public pictures directory. Older versions build
        // the same path by hand from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            directory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Red Wallpapers")
                    .getAbsolutePath();
        } else {
            directory = Environment.getExternalStorageDirectory() + File.separator
                    + "Pictures" + File.separator + "Red Wallpapers";
        }

        File dirFile = new File(directory);

        // mkdirs also creates missing parent folders. Its result is not checked, so a failure only
        // shows up later as an IOException from the copy.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        String dstPath = dirFile.getAbsolutePath();
        Uri dstUri = null;
        File dstFile = null;

        if (dstPath != null) {
            dstUri = Uri.parse(uniqueFilePath(dstPath, fileName, fileExt));
        }

        if (dstUri != null) {
            dstFile = new File(dstUri.getPath());
        }

        if (dstFile != null) {
            try {
                copyAsset(getResources().getAssets().openFd(assetPath), dstFile);
                // The scan broadcast makes the new file visible to gallery apps and lets it get a
                // media-store row, which setAsWallpaper looks up next.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri));
            } catch (IOException e) {
                e.printStackTrace();
                dstFile.delete();
            }
        }

        return dstUri;
    }

    private static String uniqueFilePath(String directory, String fileName, String fileExt) {
        int ndx = 0;
        String candidateName = fileName + fileExt;
        File candidate = new File(directory, candidateName);

        while (candidate.exists()) {
            ndx++;
            candidateName = fileName + ndx + fileExt;
            candidate = new File(directory, candidateName);
        }

        return "file://" + directory + File.separator + candidateName;
    }

    /**
     * Streams the asset in 8 KB chunks and closes the input, then the output, in finally. An
     * IOException from the copy or from closing is logged and rethrown, so the caller can delete
     * the partial file.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File dstFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            int c;
            // read returns -1 at the end of the stream. A chunk can be shorter than the buffer, so
            // only the first c bytes are written.
            while ((c = in.read(buf)) != -1) {
                out.write(buf, 0, c);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to its asset path through the photo_files string array. An empty entry
     * yields "", which callers treat as "no image". The index must lie inside the array, or the
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery52487_photo_files);
        String assetPath = "";

        if (!"".equals(photoFiles[index])) {
            // The same folder prefix is used by ThumbnailAdapter.onBindViewHolder, although the
            // adapter reads its names from the photo_index_files array instead.
            assetPath = "Gallery52487/gallery_426071_279075_52487/" + photoFiles[index];
        }

        return assetPath;
    }

    /**
     * Does nothing when wallpapers are disabled. Otherwise it takes either the old direct path or
     * the export-and-chooser path chosen below.
     */
    private void setAsWallpaper(int index) {
        if (!wallpaperEnabled) {
            return;
        }

        // Before Gingerbread, and with the upgrade helper not enabled, the asset bytes go straight
        // to WallpaperManager without being exported to storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !UpgradeHelper.isEnabled()) {
            String path = getAssetPath(index);

            if (path != "") {
                try {
                    // Set the selected image as wallpaper
                    wallpaperPending = true;
                    // wallpaperPending was set before this call because the wallpaper-changed
                    // broadcast can arrive at any time afterwards, and it must find the flag
                    // already set.
                    InputStream is = getResources().getAssets().open(path);
                    WallpaperManager.getInstance(this).setStream(is);
                    is.close();
                    String message = "Set as wallpaper";
                    getActivityTitleForAnalytics();
                    Analytics.trackEvent("Photo", message, path);
                    Analytics.trackAction("Photo", message);
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        if (wallpaperEnabled) {
            // Get the path of the image to be used as wallpaper
            String path = getAssetPath(index);

            if (path == "") {
                return;
            }

            // Passing true gives the exported copy the "wallpaper" base name.
            Uri uri = exportImage(index, wallpaperEnabled);
            File f = new File(uri.getPath());
            //  uri is a file: URI here
            String absPath = f.getAbsolutePath();
            ContentResolver cr = getContentResolver();
            // Looks for the media-store row whose DATA column equals the copy's absolute path. The
            // scan requested in exportImage may not have finished yet, so this can find nothing.
            Cursor c = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{Images.Media._ID},
                    Images.Media.DATA + "=? ",
                    new String[]{absPath}, null);

            if (c != null && c.moveToFirst()) {
                int id = c.getInt(c.getColumnIndex(Images.Media._ID));
                uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (f.exists()) {
                ContentValues values = new ContentValues();
                values.put(Images.Media.DATA, absPath);
                uri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                uri = null;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }

            // The cursor is closed after every branch, once the URI has been chosen.
            if (c != null) {
                c.close();
            }

            if (uri != null) {
                // Create the intent to send to Android to set the image as wallpaper
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                String message = "Set picture as";
                getActivityTitleForAnalytics();
                Analytics.trackEvent("Photo", message, path);
                Analytics.trackAction("Photo", message);


                // Try to start the set as wallpaper activity
                try {
                    // On success this path never sets wallpaperPending, so the receiver shows no
                    // toast for changes made through the chooser.
                    startActivity(chooser);
                    return;
                } catch (ActivityNotFoundException e) {
                    // When no activity can handle the chooser, the upgrade prompt is shown if one
                    // is available. Otherwise control falls through to the direct WallpaperManager
                    // call below.
                    if (UpgradeHelper.isAvailable()) {
                        UpgradeHelper.show(this);
                        return;
                    }

                    // Fall back to setting the wallpaper directly if no activity handled the intent.
                }

                try {
                    if (path != "") {
                        try {
                            // Set the selected image as wallpaper
                            wallpaperPending = true;
                            InputStream is = getResources().getAssets().open(path);
                            WallpaperManager.getInstance(this).setStream(is);
                            is.close();

                            message = "Set as wallpaper";
                            getActivityTitleForAnalytics();
                            Analytics.trackEvent("Photo", message, path);
                            Analytics.trackAction("Photo", message);
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException npe) {
                }
            }
        }
    }

    @Override
    public final void onPhotoClick(int position) {
        try {
            final Class contentClass = Class.forName("com.fentanex.red.wallpapers.Gallery52487_Content");
            Intent intent = new Intent(Gallery52487.this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException cnfe) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery52487_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The up/parent navigation is offered only when the material theme is active.
        return themeHelper.hasTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The item id is the adapter position from onCreateContextMenu. It is
        // RecyclerView.NO_POSITION when the holder was not bound, and such items go to the
        // superclass.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                // Context menu in ThumbnailViewHolder was selected -> item id holds the index of the related image
                if (!wallpaperEnabled) {
                    return true;
                }

                // The request code and position are stored before any permission request, so
                // onRequestPermissionsResult can resume with the same image.
                permissionRequestCode = 2;
                selectedPosition = itemId;

                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // When a rationale should be shown, a dialog explains it first. OK sends the
                    // permission request and Cancel does nothing.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;

                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery52487.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                }
                            }
                        };

                        new android.support.v7.app.AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .create()
                                .show();
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                    }
                } else {
                    // Permission is already granted, so the wallpaper is set at once.
                    setAsWallpaper(selectedPosition);
                }
                break;

            // The view holder never adds group 2, so this case only consumes the item.
            case 2:
                break;

            case 3:
                // Context menu in ThumbnailViewHolder was selected -> item id holds the index of the related image
                if (shareEnabled) {
                    Intent shareIntent = null;

                    if (shareEnabled) {
                        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String path = getAssetPath(itemId);
                        if (path != "") {
                            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.fentanex.red.wallpapers.provider.FileAssetProvider/" + path));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }

                break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register wallpaper change receiver
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, iFilter);

        if (savedIndex == -1) {
            savedIndex = PreferenceHelper.getSavedIndex(this);
        }

        setToolbarTitle(R.string.Gallery52487_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Example on a 1000x1800 display: the size is min(333, 600) = 333 and the column count
            // is 1000/333 = 3. Since 3 < 3.003 it becomes 4, and the final size is 1000/4 = 250.
            // On 1080x1920 the count stays 3 and the size stays 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            // Rounds the column count up when the width is not an exact multiple of the size, so
            // cells shrink rather than leave a gap at the right edge.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }

            // Integer division: any leftover pixels (width mod columnCount) stay unused.
            thumbnailSize = display.getWidth() / columnCount;

            // The item count comes from a fixed resource array, so the list size never changes
            // after creation.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                case LAYOUT_LIST:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new ThumbnailAdapter(this, thumbnailSize, this);

            if (layoutMode == LAYOUT_GRID) {
                // Spacing is added only between grid cells.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        // The banner is loaded here and again in onDelayedAdLoad.
        AdManager.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdManager.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled here; any other code goes to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array means the request was cancelled, and then nothing is set.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(selectedPosition);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Item count and file names come from the photo_index_files array. Each cell is a square of
     * thumbnailSize pixels, filled from ImageCache or by a background ThumbnailLoadTask.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        int arrayResId = R.array.Gallery52487_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] fileNames;
        private int thumbnailSize;
        private ItemClickListener listener;

        public ThumbnailAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(arrayResId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                String path = "Gallery52487/gallery_426071_279075_52487/" + fileNames[position];
                ThumbnailLoadTask task = new ThumbnailLoadTask(viewHolder.thumbnail, path);
                // The tag holds the path while a load may still be pending. It is cleared when a
                // cached drawable can be shown at once.
                viewHolder.thumbnail.setTag(path);
                BitmapDrawable drawable = imageCache.getDrawable(path, task);
                // A cached drawable is shown right away; otherwise the task fills in the image later
                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view, thumbnailSize, listener);
        }

        /**
         * Sizes the thumbnail to a size-by-size square, forwards taps to the listener, and builds
         * the long-press menu when either wallpaper or share is enabled.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public ThumbnailViewHolder(View view, int size, ItemClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                if (Gallery52487.wallpaperEnabled || Gallery52487.shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // This can be RecyclerView.NO_POSITION while the adapter has pending changes,
                    // and it is passed on unchanged.
                    int adapterPosition = getAdapterPosition();
                    listener.onPhotoClick(adapterPosition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int adapterPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery52487.wallpaperEnabled) {
                    // The item id carries the adapter position. Group ids 1 and 3 match the cases
                    // in Gallery52487.onContextItemSelected.
                    menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery52487.shareEnabled) {
                    menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * The system sends this broadcast for any wallpaper change. A toast is shown only when this
     * screen set the wallpaper directly, and the flag is then cleared so later outside changes
     * stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
