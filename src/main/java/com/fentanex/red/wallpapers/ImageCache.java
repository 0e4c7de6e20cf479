package com.fentanex.red.wallpapers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The decoded thumbnails of the app, one cache per application, keyed by asset path.
 */
public final class ImageCache {
    private static ImageCache instance;
    private final Context appContext;
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(64);

    private ImageCache(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized ImageCache getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new ImageCache(appContext);
        }
        return instance;
    }

    /**
     * The cached drawable for the path. When there is none, the task is started to load it and
     * null is returned.
     */
    public BitmapDrawable getDrawable(String path, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null && task != null) {
            task.execute();
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
