/*
 * One process-wide instance caches the media store's pictures in buckets keyed by folder name, in
 * first-seen order. The query sorts by date added, newest first, so both the folders and the
 * pictures inside each come out newest first.
 */
package com.prilavex.peiyin.localaImageManager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prilavex.peiyin.localaImageManager.entity.ImageBucket;
import com.prilavex.peiyin.localaImageManager.entity.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, grouped by folder, newest first.
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private final Context context;
    private final Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();

    private AlbumHelper(Context context) {
        // Keeps the application context so that the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context creates the instance, and the contexts of later callers are
     * ignored.
     */
    public static synchronized AlbumHelper getHelper(Context context) {
        if (instance == null) {
            instance = new AlbumHelper(context);
        }
        return instance;
    }

    /**
     * @param refresh read the media store again instead of returning what was read before
     */
    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        // An empty cache is read again even without refresh, so a device with no pictures queries
        // the store on every call.
        if (refresh || buckets.isEmpty()) {
            clearData();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 1 is the folder name and column 0 the file path, following the order
                    // of the projection.
                    String name = cursor.getString(1);
                    // Pictures whose folders share a display name end up in one bucket.
                    ImageBucket bucket = buckets.get(name);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = name;
                        buckets.put(name, bucket);
                    }
                    bucket.imageList.add(new ImageItem(cursor.getString(0)));
                }
                cursor.close();
            }
        }
        // A new list, so callers may change it without changing the cache, though the buckets in
        // it are the cached objects.
        return new ArrayList<ImageBucket>(buckets.values());
    }

    public synchronized void clearData() {
        buckets.clear();
    }
}
