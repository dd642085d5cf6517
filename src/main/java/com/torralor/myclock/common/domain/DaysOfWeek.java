/*
 * Wraps the repeat-day bitmask and offers setting and clearing bits, a Monday-first boolean array,
 * the number of days until the next set day, and display text. Bit 0 is Monday, while
 * Calendar.DAY_OF_WEEK starts at Sunday = 1, so converting between them shifts by five modulo
 * seven.
 */
package com.torralor.myclock.common.domain;

import android.content.Context;

import com.torralor.myclock.R;
import com.torralor.myclock.common.CommonValue;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 闹钟重复的天, 存为一个整数: 第 i 位 = 第 i 天, 0 = 星期一 ... 6 = 星期天.
 * 例: 0 = 只响一次, 31 = 星期一到星期五, 127 = 每天.
 */
public class DaysOfWeek {

    private int mDays;

    public DaysOfWeek(int days) {
        this.mDays = days;
    }

    public int getCoded() {
        return mDays;
    }

    // 复制另一个对象的值, 引用不变
    public void set(DaysOfWeek dow) {
        this.mDays = dow.mDays;
    }

    // day: 0 = 星期一 ... 6 = 星期天
    public void set(int day, boolean set) {
        if (set) {
            // For example, set(5, true) on 31 gives 63, adding Saturday to Monday to Friday.
            mDays |= (1 << day);
        } else {
            mDays &= ~(1 << day);
        }
    }

    private boolean isSet(int day) {
        return (mDays & (1 << day)) != 0;
    }

    // 星期一在前, 用于自定义重复的对话框
    public boolean[] getBooleanArray() {
        boolean[] ret = new boolean[7];
        for (int i = 0; i < 7; i++) {
            ret[i] = isSet(i);
        }
        return ret;
    }

    public boolean isRepeatSet() {
        return mDays != 0;
    }

    /**
     * 从 c 的那天到下一个重复日的天数: c 的星期重复时为 0, 没有设定重复日时为 -1.
     */
    public int getNextAlarm(Calendar c) {
        if (mDays == 0) {
            return -1;
        }
        // Calendar.DAY_OF_WEEK: 1 = 星期天 ... 7 = 星期六, 换成 0 = 星期一
        int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // The count wraps around the week. With mask 96 and today Friday (4), dayCount 0 misses,
        // and dayCount 1 hits Saturday (5).
        for (int dayCount = 0; dayCount < 7; dayCount++) {
            if (isSet((today + dayCount) % 7)) {
                return dayCount;
            }
        }
        return -1;
    }

    /**
     * 与重复选择弹窗相同的文字: 0, 127, 31; 其它为选中的星期简称, 用 day_concat 连接.
     */
    public String toString(Context context, boolean showNever) {
        if (mDays == 0) {
            return showNever ? context.getString(R.string.radio_only_one) : "";
        }
        if (mDays == CommonValue.repeat_time_every_day) {
            return context.getString(R.string.radio_every_day);
        }
        if (mDays == CommonValue.repeat_time_one_to_five) {
            return context.getString(R.string.radio_one_to_five);
        }
        // The short day names are indexed by Calendar day numbers and follow the default locale.
        String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
        String dayConcat = context.getString(R.string.day_concat);
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (isSet(i)) {
                // The separator goes only between names, never before the first one.
                if (ret.length() > 0) {
                    ret.append(dayConcat);
                }
                // 0 = 星期一 -> Calendar.MONDAY(2), 6 = 星期天 -> Calendar.SUNDAY(1)
                ret.append(shortWeekdays[(i + 1) % 7 + 1]);
            }
        }
        return ret.toString();
    }
}
