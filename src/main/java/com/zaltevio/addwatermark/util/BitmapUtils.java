/*
 * Decodes a picture file at full size into a Bitmap through BitmapFactory, with no sampling or
 * other decode options.
 */
package com.zaltevio.addwatermark.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * 按文件路径解码图片；路径为空或无法解码时返回 null。
     */
    public static Bitmap getBitmapFromFilePath(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }
}
