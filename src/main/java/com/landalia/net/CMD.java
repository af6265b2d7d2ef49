/*
 * getDateTime formats the current time with the given pattern, using Locale.US so the output does
 * not follow the device locale.
 */
package com.landalia.net;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CMD {
    public static String getDateTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
