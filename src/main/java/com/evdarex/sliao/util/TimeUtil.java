package com.evdarex.sliao.util;

import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Formats a millisecond timestamp in the default time zone as month, day, AM/PM label and a
 * 12-hour clock, with every number zero-padded to two digits.
 */
public class TimeUtil {
    /**
     * 获取几月几日 上下午几点
     */
    public static String getPartyTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);//毫秒
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);//得到天数
        int hour = calendar.get(Calendar.HOUR_OF_DAY);//得到小时
        int minute = calendar.get(Calendar.MINUTE);//得到分钟

        // Hours from 12 on get the PM label, shown on a 12-hour clock, e.g. 15:05 shows as 03:05;
        // earlier hours get the AM label, with midnight shown as 12.
        if (hour >= 12) {
            return String.format(Locale.getDefault(), "%02d%s%02d%s%s%02d:%02d",
                    month, Utils.getApp().getString(R.string.app_util_time_month),
                    day, Utils.getApp().getString(R.string.app_util_time_day),
                    Utils.getApp().getString(R.string.app_util_time_pm), hour == 12 ? 12 : hour-12, minute);
        } else {
            return String.format(Locale.getDefault(), "%02d%s%02d%s%s%02d:%02d",
                    month, Utils.getApp().getString(R.string.app_util_time_month),
                    day, Utils.getApp().getString(R.string.app_util_time_day),
                    Utils.getApp().getString(R.string.app_util_time_am), hour == 0 ? 12 : hour, minute);
        }
    }

    /**
     * 把时间秒 格式化 0:59:59
     */
    public static String getTime(int time) {
        // Splits seconds into unpadded parts, e.g. 3725 gives "1:2:5".
        int h = time / 3600;
        time -= h * 3600;
        int m = time / 60;
        time -= m * 60;
        int s = time;
        return h+":"+m+":"+s;
    }

    /**
     * 把时间秒 格式化 00:00:00
     */
    public static String getHMTime(int time) {
        // Pads each part below 10 to two digits, e.g. 3725 gives "01:02:05"; hours of 100 or more
        // keep all their digits.
        int h = time / 3600;
        time -= h * 3600;
        int m = time / 60;
        time -= m * 60;
        int s = time;
        return (h<10?"0"+h:h)+":"+(m<10?"0"+m:m)+":"+(s<10?"0"+s:s);
    }

    /**
     * 把时间秒 格式化 0:00
     */
    public static String getGameTime(int time) {
        // The hour part is dropped when zero, and nothing is padded, e.g. 125 gives "2:5" and 3725
        // gives "1:2:5".
        int h = time / 3600;
        time -= h * 3600;
        int m = time / 60;
        time -= m * 60;
        int s = time;
        if (h == 0) {
            return m+":"+s;
        }
        return h+":"+m+":"+s;
    }

    /**
     * 获取流水时间
     */
    public static String getIncomeRecordTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);//毫秒
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);//得到天数
        int hour = calendar.get(Calendar.HOUR_OF_DAY);//得到小时
        int minute = calendar.get(Calendar.MINUTE);//得到分钟

        // Elapsed minutes are rounded up, so 90 seconds counts as 2; a future timestamp gives a
        // negative count and takes the short form.
        int time2 = (int) Math.ceil((System.currentTimeMillis() - time) / (1000 * 60F));
        int hour2 = time2/60;
        // Under 24 elapsed hours shows only HH:mm; from 24 hours on the month and day are added.
        if (hour2 < 24) {
            return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
        } else {
            return String.format(Locale.getDefault(), "%02d-%02d %02d:%02d", month, day, hour, minute);
        }
    }

    /**
     * 获取距今时间：几分钟前、几小时前或 月-日 时:分
     */
    public static String getTimeDifference(long time) {
        // Minutes are rounded up, e.g. 125 minutes 10 seconds gives 126, which shows as 2 hours.
        int time2 = (int) Math.ceil((System.currentTimeMillis() - time) / (1000 * 60F));
        // Zero or negative counts, meaning now or the future, skip both relative forms and show
        // the date.
        if (time2 < 60 && time2 > 0) {
            return time2 + Utils.getApp().getString(R.string.app_util_time_minu_before);
        }
        int hour = time2 / 60;
        if (hour < 24 && time2 > 0) {
            return hour + Utils.getApp().getString(R.string.app_util_time_hour_before);
        } else {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(time).trim();
        }
    }
    //时间戳返回日期字符串
    public static String getTimeToStringYearMotheDay(long time) {
        String date;
        // The date pattern comes from a string resource, so the output follows the resource for
        // the current locale.
        SimpleDateFormat sdf = new SimpleDateFormat(StringUtils.getString(R.string.app_common_date_format), Locale.getDefault());
        date = sdf.format(time).trim();
        return date;
    }
    //字符串返回Calendar
    public static Calendar getStringToCalendar(String time){
        Calendar calendar = Calendar.getInstance();
        try {
            // On a parse failure the calendar keeps the current time, including its hour and
            // minute; only a parsed date is cut to midnight.
            calendar.setTime(new SimpleDateFormat(StringUtils.getString(R.string.app_common_date_format), Locale.getDefault()).parse(time));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        } catch (ParseException e) {
            Log.d("getStringToCalendar","日期解析错误");
        }
        return calendar;
    }
    //时间戳返回年龄
    public static int getUserAge(long beginTimes) {
        Calendar birthday = Calendar.getInstance();
        Calendar nowDate = Calendar.getInstance();
        birthday.setTimeInMillis(beginTimes);
        // The year fields are subtracted, less one if this year's birthday is still to come.
        int age = nowDate.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        if (nowDate.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
                || (nowDate.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)
                && nowDate.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

}
