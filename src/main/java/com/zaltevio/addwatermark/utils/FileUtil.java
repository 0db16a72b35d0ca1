/*
 * Reads a whole file into a byte array through an 8 KB buffer; try-with-resources closes the
 * stream even when a read throws.
 */
package com.zaltevio.addwatermark.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /** The whole file at path, read into memory. */
    public static byte[] readFileByBytes(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Only the n bytes actually read are copied; -1 marks the end.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
