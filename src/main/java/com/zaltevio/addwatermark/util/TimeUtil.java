/*
 * Formats a millisecond timestamp as text with a fresh SimpleDateFormat on each call, so no
 * formatter instance is shared.
 */
package com.zaltevio.addwatermark.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 毫秒时间戳按 pattern 格式化为默认时区的日期
     */
    public static String timeStamp2Date(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
