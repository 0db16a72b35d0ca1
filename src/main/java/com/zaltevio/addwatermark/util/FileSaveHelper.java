/*
 * createFile reports through its listener rather than by returning a value. It keeps the
 * MediaStore Uri it inserts in this helper, so a later notifyThatFileIsNowPubliclyAvailable clears
 * the pending flag on that same entry. Each createFile on the MediaStore path replaces the stored
 * Uri.
 */
package com.zaltevio.addwatermark.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Creates the file a picture is saved into. From API 29 it is a pending MediaStore image, which
 * notifyThatFileIsNowPubliclyAvailable publishes once written; below that, a file in the public
 * Pictures folder.
 */
public class FileSaveHelper {

    private static final String TAG = "FileSaveHelper";
    private final ContentResolver mContentResolver;
    // the MediaStore entry the last createFile inserted
    private Uri mImageUri;

    public interface OnFileCreateResult {
        void onFileCreateResult(boolean created, String filePath, String error, Uri uri);
    }

    public FileSaveHelper(Activity activity) {
        mContentResolver = activity.getContentResolver();
    }

    /**
     * True from API 29 (Q) upward, that is for any level above 28.
     */
    public static boolean isSdkHigherThan28() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public void createFile(String fileName, OnFileCreateResult listener) {
        String filePath = null;
        String error = null;
        try {
            if (isSdkHigherThan28()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                // While IS_PENDING is 1 the entry stays hidden from other apps; only
                // notifyThatFileIsNowPubliclyAvailable sets it back to 0.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                mImageUri = mContentResolver.insert(
                        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
                // the file path MediaStore gave the new entry
                try (Cursor cursor = mContentResolver.query(mImageUri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                    cursor.moveToFirst();
                    filePath = cursor.getString(0);
                }
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // If the folder is missing and can't be made, filePath stays null, so the listener
                // gets created false with a null error.
                if (dir.isDirectory() || dir.mkdirs()) {
                    filePath = new File(dir, fileName).getAbsolutePath();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "createFile: ", e);
            // Any exception from the insert, the query or the folder steps ends here and its
            // message is passed on; filePath may still be null.
            error = e.getMessage();
        }
        // created is true exactly when a path was found. Below API 29 the Uri is always null,
        // since only the MediaStore branch assigns it.
        listener.onFileCreateResult(filePath != null, filePath, error, mImageUri);
    }

    public void notifyThatFileIsNowPubliclyAvailable(ContentResolver contentResolver) {
        // Does nothing when no MediaStore entry was made, as below API 29.
        if (mImageUri != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            contentResolver.update(mImageUri, values, null, null);
        }
    }
}
