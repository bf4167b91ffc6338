/*
 * Formats a date with the given pattern, building a new SimpleDateFormat for each call.
 */
package com.evvemex.wonder.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
  public static String formatDate(Date date, String formatPattern) {
    SimpleDateFormat format = new SimpleDateFormat(formatPattern);
    return format.format(date);
  }
}
