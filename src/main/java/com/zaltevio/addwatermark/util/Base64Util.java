package com.zaltevio.addwatermark.util;

import java.util.Base64;

public class Base64Util {

    /** Plain Base64, on one line. */
    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
