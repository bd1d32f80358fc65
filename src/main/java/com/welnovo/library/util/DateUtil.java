/*
 * Formats Unix timestamps given in seconds as date-time text.
 */
package com.welnovo.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 时间戳（秒）转为 yyyy-MM-dd HH:mm:ss
     */
    public static String getDateToString(long time) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and it
        // uses the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time * 1000));
    }
}
