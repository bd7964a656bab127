package me.iwf.photopicker.utils;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.entity.PhotoDirectory;

/**
 * Stand-in for PhotoPicker's MediaStoreHelper (not served): reads the phone's images from
 * MediaStore, newest first, and hands them back as directories. The first directory holds all
 * images, the others one bucket each. The callback runs later on the main thread (callers finish
 * setting up first), never inside getPhotoDirs.
 */
public class MediaStoreHelper {

    /** args key: include GIF images (default true). */
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    public interface PhotosResultCallback {
        void onResultCallback(List<PhotoDirectory> dirs);
    }

    public static void getPhotoDirs(final Activity activity, final Bundle args, final PhotosResultCallback resultCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onResultCallback(query(activity, args.getBoolean(EXTRA_SHOW_GIF, true)));
            }
        });
    }

    private static List<PhotoDirectory> query(Activity activity, boolean showGif) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        String selection;
        String[] selectionArgs;
        if (showGif) {
            selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?";
            selectionArgs = new String[]{"image/jpeg", "image/png", "image/gif"};
        } else {
            selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
            selectionArgs = new String[]{"image/jpeg", "image/png"};
        }
        List<PhotoDirectory> dirs = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (SecurityException e) {
            // No storage permission: nothing to show.
            return dirs;
        }
        if (cursor == null) {
            return dirs;
        }
        PhotoDirectory all = new PhotoDirectory("所有图片");
        Map<String, PhotoDirectory> buckets = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                Photo photo = new Photo(cursor.getInt(0), cursor.getString(1));
                all.getPhotos().add(photo);
                String bucketId = cursor.getString(2);
                PhotoDirectory dir = buckets.get(bucketId);
                if (dir == null) {
                    dir = new PhotoDirectory(cursor.getString(3));
                    buckets.put(bucketId, dir);
                }
                dir.getPhotos().add(photo);
            }
        } finally {
            cursor.close();
        }
        if (!all.getPhotos().isEmpty()) {
            dirs.add(all);
            dirs.addAll(buckets.values());
        }
        return dirs;
    }
}
