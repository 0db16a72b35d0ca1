/*
 * Only saveBmpToAlbum is kept here, whereas XPopup's XPopupUtils also holds size and window
 * helpers such as dp2px.
 */
package com.lxj.xpopup.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for XPopup's utilities (the XPopup library is not served), written for this app:
 * saveBmpToAlbum fetches a picture through the loader on a worker thread, writes it into the
 * gallery (MediaStore, under Pictures) and toasts the outcome on the main thread.
 */
public class XPopupUtils {

    public static void saveBmpToAlbum(final Context context, final XPopupImageLoader loader, final Object uri) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean saved;
            try {
                File file = loader.getImageFile(context, uri);
                saved = file != null && writeToAlbum(context, file);
            } catch (Exception e) {
                saved = false;
            }
            final String msg = saved ? "已保存到相册" : "保存失败";
            mainHandler.post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }).start();
    }

    private static boolean writeToAlbum(Context context, File file) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outMimeType == null) {
            // not a picture
            return false;
        }
        String mime = options.outMimeType;
        String name = System.currentTimeMillis() + "." + mime.substring(mime.indexOf('/') + 1);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            values.put(MediaStore.Images.Media.DATA, new File(dir, name).getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        Uri target = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (target == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }
}
