// Stand-in for TUIKit's DateTimeUtil: the time texts of chat rows.
package com.tencent.qcloud.tim.uikit.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    /**
     * A count of seconds as hours, minutes and seconds, e.g. 30600 gives "08:30:00".
     */
    public static String formatSecondsTo00(long seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * A send time in seconds since the epoch as month, day, hour and minute.
     */
    public static String formatTime(long seconds) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
