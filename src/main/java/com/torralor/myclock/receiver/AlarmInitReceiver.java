/*
 * Reacts to system broadcasts about boot, clock or time zone changes, shutdown and the minute tick
 * by logging the action and then recomputing alarms. Only boot completion changes any state before
 * that step, by clearing the saved snooze.
 */
package com.torralor.myclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torralor.myclock.common.domain.CommonAlarmValue;
import com.torralor.myclock.utils.MM;

/**
 * 当系统的时间或者时区变化后，应该进行广播重新计算响铃时间
 *
 */
public class AlarmInitReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MM.sysout("AlarmInitReceiver : " + action);
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {//系统启动完成广播
            MM.sysout("ACTION_BOOT_COMPLETED : " + "重启完毕了");//重启完毕
            // After a reboot the saved snooze is reset by passing no alarm, false and -1.
            CommonAlarmValue.saveSnoozeAlert(context, null, false, -1);
        } else if (action.equals(Intent.ACTION_TIME_CHANGED)) {
            MM.sysout("ACTION_TIME_CHANGED : " + "时间的改变");//时间的改变
        } else if (action.equals("android.intent.action.ACTION_SHUTDOWN")) {
            MM.sysout("ACTION_SHUTDOWN : " + "关机了");//关机了
        } else if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            MM.sysout("ACTION_TIMEZONE_CHANGED : " + "时区的改变");//时区的改变
        } else if (action.equals(Intent.ACTION_TIME_TICK)) {
            MM.sysout("ACTION_TIME_TICK : ");//每分钟变化一次;
        }

        //将所有的过期闹钟停止
        // 计算下一个闹钟的响铃时间
        CommonAlarmValue.disableExpiredAlarms(context);
        // This runs for every action, including unrecognised ones, and only after expired alarms
        // have been handled, so the next alert is chosen from what remains.
        CommonAlarmValue.setNextAlert(context);


    }

}
