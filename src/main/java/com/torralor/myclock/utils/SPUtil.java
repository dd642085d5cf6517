/*
 * Gives every caller the same private SharedPreferences file, sp_setting_clock, so a value written
 * in one place can be read back in another.
 */
package com.torralor.myclock.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    public static SharedPreferences getMyClockSetSP(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_setting_clock", Context.MODE_PRIVATE);
        return sp;
    }
}
