/*
 * Formats times as short text from string resources: the time left until a future moment as days,
 * hours and minutes, and a duration as minutes and seconds. Each leaves out the parts that are
 * zero.
 */
package com.torralor.myclock.utils;

import android.content.Context;

import com.torralor.myclock.R;

public class DateUtils {

    /**
     * 从现在到 millis 还有多久: 几天几小时几分钟, 只写不为 0 的部分; 不到一分钟时为 load_lowOneMinute.
     */
    public static String setTimeToRingString(Context context, long millis) {
        long delta = millis - System.currentTimeMillis();
        // Integer division drops partial minutes, so 59 seconds left gives 0 and the
        // under-a-minute text; a past time does too.
        long minutesAll = delta / (1000 * 60);
        if (minutesAll <= 0) {
            return context.getString(R.string.load_lowOneMinute);
        }
        long days = minutesAll / (60 * 24);
        // For example, 1565 minutes gives 1 day, 26 % 24 = 2 hours and 5 minutes. Exactly 60
        // minutes gives only the hour part.
        long hours = minutesAll / 60 % 24;
        long minutes = minutesAll % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(context.getString(R.string.load_days, (int) days));
        }
        if (hours > 0) {
            sb.append(context.getString(R.string.load_hours, (int) hours));
        }
        if (minutes > 0) {
            sb.append(context.getString(R.string.load_minutes, (int) minutes));
        }
        return sb.toString();
    }

    /**
     * 一段时长(毫秒)写成几分几秒; 不到一秒时为 media_select_durition_no_onesecond.
     */
    public static String longToTimeString(Context context, long ms) {
        long secondsAll = ms / 1000;
        if (secondsAll <= 0) {
            return context.getString(R.string.media_select_durition_no_onesecond);
        }
        // For example, 125000 ms gives 125 s, which is 2 minutes and 5 seconds. 60000 ms gives
        // only the minute part.
        long minutes = secondsAll / 60;
        long seconds = secondsAll % 60;
        StringBuilder sb = new StringBuilder();
        if (minutes > 0) {
            sb.append(context.getString(R.string.media_select_durition_minute, (int) minutes));
        }
        if (seconds > 0) {
            sb.append(context.getString(R.string.media_select_durition_second, (int) seconds));
        }
        return sb.toString();
    }
}
